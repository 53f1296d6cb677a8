/*
 * Hosts the change-server page in a wizard dialog and moves the application to the new manager
 * server once that page has authenticated. The page stores selectedServer and newCookie through
 * the setters, then calls updateAllUIToNewManager on the JavaFX thread. That method swaps the
 * login cookie and selected server, restarts the websocket client, relabels and reloads the data
 * center, storage and VDI trees, and reloads the task lists. If a step throws the application's
 * checked exception, it restores the previous cookie and server and reloads everything again. The
 * owner stage is closed in both outcomes.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.controller.AccordionController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.treeData.VdiTree;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.qualavo.dashboard.data.DataWarehouseQualavo;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.data.SeldenorException;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ChangeServerWizard extends WizardDialog {

    private ManagerServer selectedServer;
    /**
     * An empty string means there is no successful new login; the page sets it empty on failure or
     * on an incompatible server.
     */
    private String newCookie = "";

    public ChangeServerWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, "");
    }

    /**
     * Finish wizard
     *
     * @return
     */
    @Override
    public boolean finish() {

        // createWizard builds the wizard with a single page, so index 0 is that ChangeServerPage.
        ChangeServerPage p = (ChangeServerPage) getWizard().getPages().get(0);
        log.debug("**** **** **** ChangeServerWizard.finish START precheck");
        // newCookie is cleared first, so a value left from an earlier attempt cannot make this
        // return true.
        newCookie="";
        p.connect();
        log.debug("**** **** **** ChangeServerWizard.finish postcheck");
        // connect only starts the background login and returns. finish reports true only if
        // newCookie is already non-empty at this check.
        if (newCookie.isEmpty()) {
            return false;
        }
        log.debug("**** **** **** finish.2");
        return true;
    }

    public void updateAllUIToNewManager() {

        // The previous cookie and server id are kept so the catch block can restore them.
        // disconnectedWebSocket records whether the old client was stopped, so the rollback
        // reconnects only in that case.
        String oldCookie = "";
        String oldServerId = "";
        Boolean disconnectedWebSocket = false;
        try {
            oldCookie = LoginController.getInstance().getCookie();
            // The cookie and selected server are switched first, because the data loads below read
            // the cookie back from LoginController.
            LoginController.getInstance().setCookie(newCookie);
            oldServerId = ManagerServerList.getInstance().getSelectedServer().getId();
            ManagerServerList.getInstance().setSelectedServer(selectedServer.getId());

            // A failure to stop the old client is logged and does not stop the change. The
            // changing-server flag set here is reset to false at the end of both the normal path
            // and the rollback.
            try {
                MainController.getInstance().setChangingServer(true);
                MainController.getInstance().client.stop();
                disconnectedWebSocket = true;
            } catch (Exception ex) {
                log.error("Problem stopping", ex);
            }

            MainController.getInstance().connectWebSocket();

            DataCenterTree.getInstance().changeTreeLabel(selectedServer.getId());
            StorageTree.getInstance().changeTreeLabel(selectedServer.getId());
            VdiTree.getInstance().changeTreeLabel(selectedServer.getId());
            // Any call in this block that throws the application's checked exception jumps to the
            // rollback, and the steps after it do not run.
            DataWarehouse.getInstance().getDataFromManager(LoginController.getInstance().getCookie());
            DataWarehouse.getInstance().getStorageDataFromManager(LoginController.getInstance().getCookie());

            // get data for vdi too
            AccordionController.getInstance().reloadDatacenterTree();
            AccordionController.getInstance().reloadStorageTree();
            ((DataWarehouseQualavo) DataWarehouse.getInstance()).getVdiDataFromManager(LoginController.getInstance().getCookie());
            AccordionController.getInstance().reloadVdiTree();
            // The tasks and the connection checker are restarted after the trees are reloaded from
            // the new server.
            TaskController.getInstance().loadTasks();
            TaskController.getInstance().loadSchedTasks();
            MainController.getInstance().initConnectionChecker();
            MainController.getInstance().setChangingServer(false);
        } catch (SeldenorException ex) {
            // The rollback repeats the same sequence with the old cookie and server id.
            LoginController.getInstance().setCookie(oldCookie);
            try {
                ManagerServerList.getInstance().setSelectedServer(oldServerId);
                if (disconnectedWebSocket) {
                    MainController.getInstance().connectWebSocket();
                }
                DataCenterTree.getInstance().changeTreeLabel(oldServerId);
                StorageTree.getInstance().changeTreeLabel(oldServerId);
                VdiTree.getInstance().changeTreeLabel(oldServerId);
                DataWarehouse.getInstance().getDataFromManager(LoginController.getInstance().getCookie());
                DataWarehouse.getInstance().getStorageDataFromManager(LoginController.getInstance().getCookie());
                AccordionController.getInstance().reloadDatacenterTree();
                AccordionController.getInstance().reloadStorageTree();
                ((DataWarehouseQualavo) DataWarehouse.getInstance()).getVdiDataFromManager(LoginController.getInstance().getCookie());
                AccordionController.getInstance().reloadVdiTree();
                TaskController.getInstance().loadTasks();
                TaskController.getInstance().loadSchedTasks();
                MainController.getInstance().initConnectionChecker();
                MainController.getInstance().setChangingServer(false);
            } catch (SeldenorException ex1) {
                log.error("Problem restoring old manager");
            }
            log.error("Problem changing to new manager");
        } finally {
            // The owner stage closes whether the change succeeded or was rolled back.
            owner.close();
        }
    }

    /**
     * Cancel wizard
     *
     * @return
     */
    @Override
    public boolean cancel() {
        return false;
    }

    /**
     * @return the wizard
     */
    @Override
    public Wizard createWizard() {
        return new Wizard(this, new ChangeServerPage(this));
    }

    /**
     * @return the selectedServer
     */
    public ManagerServer getSelectedServer() {
        return selectedServer;
    }

    /**
     * @param selectedServer the selectedServer to set
     */
    public void setSelectedServer(ManagerServer selectedServer) {
        this.selectedServer = selectedServer;
    }

    /**
     * @return the newCookie
     */
    public String getNewCookie() {
        return newCookie;
    }

    /**
     * @param newCookie the newCookie to set
     */
    public void setNewCookie(String newCookie) {
        this.newCookie = newCookie;
    }
    
}
