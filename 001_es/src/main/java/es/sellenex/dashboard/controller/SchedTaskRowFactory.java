/*
 * Supplies the rows of the scheduled-task table, and attaches to each row a context menu with two
 * items: delete, and delete inactive tasks. Delete-inactive asks the user to confirm, then posts
 * to the manager server with the login cookie and reloads the task list through the shared
 * controller. A failed request is logged and reported in an info dialog instead of being thrown.
 */
package es.sellenex.dashboard.controller;

import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.data.SeldenorException;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

class SchedTaskRowFactory implements Callback<TableView<SchedTaskBase>, TableRow<SchedTaskBase>> {

    /**
     * Used by the menu handlers, which read the manager server address from it and call it to
     * reload the tasks after a delete.
     */
    final TaskController controller;

    SchedTaskRowFactory(TaskController controller) {
        this.controller = controller;
    }

    @Override
    public TableRow<SchedTaskBase> call(TableView<SchedTaskBase> p) {
        // A raw TableRow, so updateItem receives Object and the row is returned through an
        // unchecked conversion.
        TableRow row = new TableRow() {
            @Override
            public void updateItem(Object item, boolean empty) {
                super.updateItem(item, empty);
                // A fresh menu is built on every update, including when empty is true, so blank
                // filler rows carry the same menu as rows holding a task.
                setContextMenu(getRowContextMenu());
            }

            private ContextMenu getRowContextMenu() {
                final ContextMenu addMenu = new ContextMenu();

                MenuItem addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
                addMenu.getItems().add(addMenuItem);
                // The single-delete handler is given this row instance.
                addMenuItem.setOnAction(new TaskControllerClosure5x1x1(this));

                addMenuItem = new MenuItem(I18n.tr("menu.task.deleteInactive"), IconManager.getInstance().getCommonIcon("delete_all"));
                addMenu.getItems().add(addMenuItem);
                addMenuItem.setOnAction(
                        new EventHandler() {
                            @Override
                            public void handle(Event t) {
                                // The confirmation dialog and the request are queued to run later
                                // on the JavaFX application thread, after the menu's action event
                                // has finished.
                                Platform.runLater(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.confirmDeleteInaTasks"))) {
                                                        // Sends an empty JSON array as the body and ignores
                                                        // any reply; a non-200 answer or I/O failure arrives
                                                        // as SeldenorException and goes to the catch below.
                                                        NetClientPost.callUrl(controller.managerServer, "schedtasks/delete/inactive", "[]", LoginController.getInstance().getCookie());
                                                        // Reached only when the post returned without
                                                        // throwing, so the table is not reloaded after a
                                                        // failure or a cancelled confirmation.
                                                        controller.loadSchedTasks();
                                                    }
                                                } catch (SeldenorException ex) {
                                                    TaskController.log.error("Problem deleting tasks", ex);
                                                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.deleteTasks"));
                                                }

                                            }
                                        });
                            }
                        });

                return addMenu;
            }
        };

        return row;
    }

}
