/*
 * Turns short change notices pushed over a Jetty WebSocket into a refresh of one dashboard area
 * each: the task list, the datacenter tree, the storage tree or the VDI tree. Each branch first
 * checks the matching MainController auto-refresh flag and only writes a debug line when that flag
 * is off. Data refetches run on the thread that called proccessMessage, while UI reloads are
 * handed to the JavaFX application thread through Platform.runLater. Text messages are capped at
 * 64*1024 = 65536, and the connection idles out after 30000 ms (30 s).
 */
package es.seldenor.dashboard.net;

import es.sellenex.dashboard.controller.AccordionController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.net.NetUpdateSocket;
import es.qualavo.dashboard.controller.MainControllerQualavo;
import es.qualavo.dashboard.data.DataWarehouseQualavo;

import javafx.application.Platform;

import org.eclipse.jetty.websocket.api.annotations.WebSocket;

/**
 * Web Socket, to be used with Jetty
 *
 */

@WebSocket(maxTextMessageSize = 64*1024, maxIdleTime=30000)
public class NetUpdateSocketSeldenor extends NetUpdateSocket {

    @Override
    protected void proccessMessage(String msg) {
            
        // Matching ignores case, so "CHANGES:TASKS" lands here too; text that matches none of the
        // five branches is dropped without any log line.
        if (msg.equalsIgnoreCase("changes:tasks")){
            if (MainController.getInstance().isAutoRefreshTasks()){
                javafx.application.Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        // Selecting the session tab and then clearing the flag makes the tab
                        // switch happen once per added session task, while loadTasks below still
                        // runs on every task notice.
                        if (TaskController.getInstance().isSessionTaskAdded()){
                            MainController.getInstance().getTaskTabPane().getSelectionModel().select(MainController.getInstance().getTaskSessionTab());
                            TaskController.getInstance().setSessionTaskAdded(false);
                        }
                        TaskController.getInstance().loadTasks();
                    }
                });
            } else {
                log.debug("Autorefresh Tasks disabled, not refreshing");
            }
            
        } else if (msg.equalsIgnoreCase("changes:hosts")){
            if (MainController.getInstance().isAutoRefreshDatacenter()){
                // The fetch is started with the login cookie before the reload is queued, so the
                // tree rebuild is always requested after the refetch call.
                DataWarehouse.getInstance().getDataFromManager(LoginController.getInstance().getCookie());
               
                javafx.application.Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        AccordionController.getInstance().reloadDatacenterTree();
                    }
                });
            } else {
                log.debug("Autorefresh Storage disabled, not refreshing");
            }
        } else if (msg.equalsIgnoreCase("changes:guests") || msg.equals("changes:pools")){
            if (MainController.getInstance().isAutoRefreshDatacenter()){
                
                DataWarehouse.getInstance().getDataFromManager(LoginController.getInstance().getCookie());
                
                javafx.application.Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        AccordionController.getInstance().reloadDatacenterTree();
                    }
                });
            } else {
                log.debug("Autorefresh Storage disabled, not refreshing");
            }
        } else if (msg.equalsIgnoreCase("changes:storage")){
            if (MainController.getInstance().isAutoRefreshStorage()){
                DataWarehouse.getInstance().getStorageDataFromManager(LoginController.getInstance().getCookie());
                javafx.application.Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        AccordionController.getInstance().reloadStorageTree();
                    }
                });
            } else {
                log.debug("Autorefresh Storage disabled, not refreshing");
            }
        } else if (msg.equalsIgnoreCase("changes:policies")){
            // Both casts require the singletons to be the Qualavo subclasses; otherwise a
            // ClassCastException is thrown here or on the next line, and no VDI reload is queued.
            if (((MainControllerQualavo)MainController.getInstance()).isAutoRefreshVdi()){
                // reload VDI data from the manager
                ((DataWarehouseQualavo)DataWarehouse.getInstance()).getVdiDataFromManager(LoginController.getInstance().getCookie());
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {

                        AccordionController.getInstance().reloadVdiTree();
                    }
                });
            } else {
                log.debug("Autorefresh VDI disabled, not refreshing");
            }
        }
    }
}
