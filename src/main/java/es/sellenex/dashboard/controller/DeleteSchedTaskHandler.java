/*
 * Deletes one scheduled task when its row's menu action fires. On the JavaFX thread it asks for
 * confirmation, posts the delete for the row's task to the manager server with the login cookie,
 * and then reloads the scheduled-task table.
 */
package es.sellenex.dashboard.controller;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;

import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.data.SeldenorException;

class DeleteSchedTaskHandler implements EventHandler {

    /**
     * Gives access to the clicked task and, through its row factory, to the controller that holds
     * the server URL.
     */
    final ContextMenuTableRow row;

    DeleteSchedTaskHandler(ContextMenuTableRow row) {
        this.row = row;
    }

    @Override
    public void handle(Event t) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AlertController.getInstance()
                            .confirmActionDialog(I18n.tr("alert.confirmDeleteSelTasks"))) {
                        // On failure the reload is skipped and an info dialog is shown instead.
                        NetClientPost.callUrl(row.rowFactory.taskController.managerServer, "schedtasks/delete/"
                                + ((SchedTaskBase) row.getItem()).getTask_id(), "[]",
                                LoginController.getInstance().getCookie());
                        row.rowFactory.taskController.loadSchedTasks();
                    }
                } catch (SeldenorException ex) {
                    TaskController.log.error("Problem deleting task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.deleteTasks"));
                }
            }
        });
    }
}
