/*
 * Builds a host-selection page from the shared select-list FXML and lists every host in the
 * DataCenterTree with no filtering. Selecting a cell stores that Host object itself in
 * MigrateGuestData and enables Finish. Unlike MigrateGuestHostPage, it makes no manager call and
 * does not leave out a current host.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.SelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class MigrateManagerHostPage extends WizardPage {

    public MigrateManagerHostPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Select_", "host"));
    }

    @Override
    protected Parent getContent() {
        Parent root;
        String fxmlFile = "/fxml/WizardSelectList.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        // root stays an empty Group if loading throws, and the error is only logged.
        root = new Group();
        try {
            root = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        fxmlData = loader.getController();

        ((SelectListFxmlData) fxmlData).getListView().getItems().addAll(getHosts());
        ((SelectListFxmlData) fxmlData).getListView().setCellFactory(new Callback<ListView<Host>, ListCell<Host>>() {
            @Override
            public ListCell<Host> call(ListView<Host> hostListView) {
                return new DefaultListCell();
            }
        });

        return root;
    }

    @Override
    public void nextLoadAction() {
    }

    /**
     * Copies the host map's values into a new list in the map's iteration order; an empty map
     * gives an empty list.
     */
    private List<Host> getHosts() {
        ArrayList<Host> hostList = new ArrayList<>();
        for (Host host : DataCenterTree.getInstance().getHostObjects().values()) {
            hostList.add(host);
        }
        return hostList;
    }

    private class DefaultListCell extends ListCell<Host> {

        public DefaultListCell() {
            this.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    // Fires only on selection: the list's selected item is cast to Host and stored
                    // as it is. Deselecting leaves the stored host and Finish unchanged.
                    if (newValue) { // cell is selected
                        ((MigrateGuestData) wizardDialog.getWizardData()).setHost((Host) ((SelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItem());
                        wizardDialog.getFinishButton().setDisable(false);
                    }
                }
            });
        }

        @Override
        public void updateItem(Host item, boolean empty) {
            super.updateItem(item, empty);

            // Reused empty cells must clear their text or they would keep an earlier host id;
            // non-empty cells show the host's id.
            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                setText(item.getId());
                setGraphic(null);

            }
        }
    }
}
