package es.sellenex.dashboard.controller;

import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.data.SeldenorException;

class DeleteInactiveTask implements Runnable {

    final DeleteInactiveHandler handler;

    DeleteInactiveTask(DeleteInactiveHandler aHandler) {
        this.handler = aHandler;
    }

    @Override
    public void run() {
        try {
            // Nothing is sent to the manager unless the user confirms the dialog.
            if (AlertController.getInstance().confirmActionDialog(I18n.tr(
                    "alert.confirmDeleteInaTasks"))) {

                // The request body is an empty JSON array; the session cookie from LoginController
                // goes with it.
                NetClientPost.callUrl(
                        handler.row.rowFactory.taskController.managerServer,
                        "schedtasks/delete/inactive",
                        "[]",
                        LoginController.getInstance().getCookie());

                // The table is reloaded only if the post returns without throwing; otherwise it
                // keeps its old rows.
                handler.row.rowFactory.taskController.loadSchedTasks();
            }
        } catch (SeldenorException ex) {
            // A failed post is logged and reported to the user; it is not thrown further.
            TaskController.log.error("Problem deleting tasks", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr(
                    "alert.deleteTasks"));
        }
    }
}
