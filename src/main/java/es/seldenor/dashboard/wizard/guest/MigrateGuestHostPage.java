/*
 * Builds the target-host page for a guest migration from the shared select-list FXML. The list
 * holds the hosts of the first guest's pool, minus the host that guest currently runs on; both are
 * fetched from the manager through DataWarehouse with the login cookie. Selecting a cell stores a
 * new Host built from that entry's id in MigrateGuestData and enables Finish, and the migrate
 * wizard's finish then reads that host.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.SelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.PoolHostInfo;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.data.SeldenorException;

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

public class MigrateGuestHostPage extends WizardPage {

    public MigrateGuestHostPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Select_", "Hosts"));
    }

    @Override
    protected Parent getContent() {
        Parent root;
        String fxmlFile = "/fxml/WizardSelectList.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        // root starts as an empty Group and is replaced only when loading succeeds; a load failure
        // is logged, not thrown.
        root = new Group();
        try {
            root = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        // The FXML controller is kept in the inherited fxmlData field, which the cells below read
        // to reach the list view.
        fxmlData = loader.getController();

        ((SelectListFxmlData) fxmlData).getListView().getItems().addAll(getPoolHosts(((MigrateGuestData) wizardDialog.getWizardData()).getGuestList()));
        ((SelectListFxmlData) fxmlData).getListView().setCellFactory(new Callback<ListView<PoolHostInfo>, ListCell<PoolHostInfo>>() {
            @Override
            public ListCell<PoolHostInfo> call(ListView<PoolHostInfo> poolHostInfoListView) {
                return new DefaultListCell();
            }
        });

        return root;
    }

    @Override
    public void nextLoadAction() {
    }

    /**
     * Only guestList[0] is used, so with several guests the host list comes from the first guest's
     * pool and current host. The array must hold at least one id.
     */
    private List<PoolHostInfo> getPoolHosts(String... guestList) {
        try {
            ArrayList<PoolHostInfo> hosts = new ArrayList<>();

            Guest g = new Guest(guestList[0]);
            GuestInfo gi = DataWarehouse.getInstance().getGuestInfoFromManager(g, LoginController.getInstance().getCookie());

            Pool p = new Pool(gi.getPool_id());
            PoolInfo pi = DataWarehouse.getInstance().getPoolInfoFromManager(p, LoginController.getInstance().getCookie());

            for (PoolHostInfo resource_host : pi.getResources_hosts()) {

                // Drops the current host by a case-insensitive id match. For example, pool hosts
                // h1, h2 and h3 with the guest on "H2" yield h1 and h3.
                if (!resource_host.getHost_id().equalsIgnoreCase(gi.getCurrent_host())) {
                    hosts.add(resource_host);
                }

            }

            return hosts;
        } catch (SeldenorException ex) {
            // Any manager error yields an empty list, which leaves nothing to select on this page.
            log.error("Could not get hosts from guest pool");
            return new ArrayList<>();
        }
    }

    private class DefaultListCell extends ListCell<PoolHostInfo> {

        public DefaultListCell() {

            this.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    // Reacts only when a cell becomes selected, and it reads the list's selected
                    // item rather than the cell's own item. Deselection leaves the stored host and
                    // the enabled Finish button as they were.
                    if (newValue) { // cell is selected
                        ((MigrateGuestData) wizardDialog.getWizardData()).setHost(new Host(((PoolHostInfo) ((SelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItem()).getHost_id()));
                        wizardDialog.getFinishButton().setDisable(false);
                    }
                }
            });

        }

        @Override
        public void updateItem(PoolHostInfo item, boolean empty) {
            super.updateItem(item, empty);

            // Cells are reused, so an empty cell must clear its text or it would keep showing an
            // earlier host id.
            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                setText(item.getHost_id());
                setGraphic(null);

            }
        }
    }
}
