/*
 * Shows each host in the data-center tree as a checkbox list and keeps the wizard's DSData host
 * list matched to the ticked boxes. getContent loads the shared checkbox-list FXML, adds one
 * CheckBoxElement per host and gives each one a listener. On any change, the listener rebuilds the
 * host list and the list selection from scratch and enables Finish only while at least one host is
 * ticked. nextLoadAction disables Next while no host is stored and, inside a ModifyDSWizard, ticks
 * the hosts already held in DSData, which fires those same listeners.
 */
package es.seldenor.dashboard.wizard.directstorage;

import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.CheckBoxSelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class DSHostPage extends WizardPage {

    public DSHostPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("wizard.selectHosts"));
    }

    @Override
    protected Parent getContent() {

        String fxmlFile = "/fxml/CheckBoxSelectList.fxml";
        FXMLLoader loader = new FXMLLoader();
        // The resource bundle lets %key references in the FXML resolve to translated text.
        loader.setResources(I18n.getBundle());
        loader.setLocation(this.getClass().getResource(fxmlFile));
        Parent root = new Group();
        try {
            // On IOException the error is logged and root stays an empty Group.
            root = (Parent) loader.load(this.getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        // The FXML controller is used as a CheckBoxSelectListFxmlData throughout this class; each
        // later cast relies on that.
        fxmlData = (WizardFxmlData) loader.getController();
        for (Host host : DataCenterTree.getInstance().getHostObjects().values()) {
            final CheckBoxElement<Host> checkBoxElement = new CheckBoxElement<>(host);
            // The same listener is attached to each host's checkbox, so a change to any single box
            // goes through one shared rebuild.
            checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                    ((CheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().clearSelection();
                    ((DSData) wizardDialog.getWizardData()).getHostList().clear();
                    // The list is rebuilt from all items instead of applying only the one change,
                    // so it mirrors the ticked boxes exactly, in list order, without duplicates:
                    // ticking h1 then h2 gives [h1, h2]; then unticking h1 gives [h2].
                    for (CheckBoxElement checkBox : ((CheckBoxSelectListFxmlData) fxmlData).getListView().getItems()) {
                        if (checkBox.selectedProperty().getValue()) {
                            ((CheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().select(checkBox);
                            ((DSData) wizardDialog.getWizardData()).getHostList().add(((Host) checkBox.getElement()).getId());
                        }
                    }
                    // Each ticked box was also selected above, so a non-empty selection means at
                    // least one host is ticked; only then is Finish enabled.
                    if (!((CheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItems().isEmpty()) {
                        wizardDialog.getFinishButton().setDisable(false);
                    } else {
                        wizardDialog.getFinishButton().setDisable(true);
                    }
                }
            });
            ((CheckBoxSelectListFxmlData) fxmlData).getListView().getItems().add(checkBoxElement);
        }
        // CheckBoxListCell binds each cell's checkbox to the property returned here, so a click
        // changes selectedProperty and fires the listener above.
        Callback<CheckBoxElement<Host>, ObservableValue<Boolean>> getProperty = new Callback<CheckBoxElement<Host>, ObservableValue<Boolean>>() {
            @Override
            public BooleanProperty call(CheckBoxElement<Host> item) {
                //note that setSelected property change will automatically refresh the view
                return item.selectedProperty();
            }
        };

        StringConverter<CheckBoxElement<Host>> converter = new StringConverter<CheckBoxElement<Host>>() {
            @Override
            public String toString(CheckBoxElement<Host> t) {
                // Each cell shows the host id as its label.
                return t.getElement().getId();
            }

            @Override
            public CheckBoxElement<Host> fromString(String string) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
        // The cell factory pairs the checkbox binding with the id label for each row of the list.
        Callback<ListView<CheckBoxElement<Host>>, ListCell<CheckBoxElement<Host>>> forListView = CheckBoxListCell.forListView(getProperty, converter);
        ((CheckBoxSelectListFxmlData) fxmlData).getListView().setCellFactory(forListView);

        return root;
    }

    @Override
    public void nextLoadAction() {
        // Next stays disabled while DSData has no hosts; the null check keeps isEmpty from being
        // called on a missing list.
        if (((DSData) wizardDialog.getWizardData()).getHostList() == null || ((DSData) wizardDialog.getWizardData()).getHostList().isEmpty()) {
            wizardDialog.getNextButton().setDisable(true);
        }
        // Only the modify wizard pre-ticks stored hosts; the create wizard starts with every box
        // unticked.
        if (wizardDialog instanceof ModifyDSWizard) {
            // The stored hosts are copied first because each setValue below fires the listener,
            // which clears and rebuilds the DSData list; checking against the live list would lose
            // hosts that are not ticked yet.
            List<String> hosts = new ArrayList<>();
            hosts.addAll(((DSData) wizardDialog.getWizardData()).getHostList());
            for (CheckBoxElement<Host> checkBoxElement : ((CheckBoxSelectListFxmlData) fxmlData).getListView().getItems()) {
                if (hosts.contains(checkBoxElement.getElement().getId())) {
                    // Setting the property also updates the bound checkbox in the view and re-runs
                    // the rebuild, which leaves DSData and the Finish button consistent.
                    checkBoxElement.selectedProperty().setValue(true);
                }
            }
        }

    }
}
