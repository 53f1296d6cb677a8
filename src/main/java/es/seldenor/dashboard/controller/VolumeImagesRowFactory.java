/*
 * Builds the rows of a disk image table. Each row holding a real image gets a context menu to
 * copy, release or delete it, and mouse enter and exit on a row are re-fired at a node looked up
 * by the row's image id. Release and delete both build a task object, serialize it with the tab
 * controller's mapper, and post it to the manager's "tasks/create" endpoint with the login cookie.
 * The reply is stored in the tab controller's shared result field, its message is registered as a
 * session task, and the task list is reloaded.
 */
package es.seldenor.dashboard.controller;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImage;
import es.seldenor.dashboard.tasks.diskimage.TaskReleaseDiskImage;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

/**
 * Row factory for disks table
 *
 */
class VolumeImagesRowFactory implements
        Callback<TableView<DiskImageInfo>, TableRow<DiskImageInfo>> {

    /**
     * Shared with the owning tab: supplies the JSON mapper, the result type reference, the map of
     * nodes by image id, and the result field that each release or delete submission overwrites.
     */
    final TabControllerSeldenor tabController;

    VolumeImagesRowFactory(TabControllerSeldenor tabController) {
        this.tabController = tabController;
    }

    @Override
    public TableRow<DiskImageInfo> call(TableView<DiskImageInfo> param) {
        // JavaFX reuses row objects, so updateItem runs again whenever a row is given a different
        // item or becomes empty.
        TableRow<DiskImageInfo> row = new TableRow<DiskImageInfo>() {

            @Override
            public void updateItem(DiskImageInfo item, boolean empty) {
                // Must run first so that getItem and the empty flag reflect the new content; the
                // empty check then short-circuits before getImage_id is called on an empty row.
                super.updateItem(item, empty);
                // context menu only for rows holding a real disk image
                if (!empty && !item.getImage_id().equals(I18n.tr("free"))
                        && !item.getImage_id().equals(I18n.tr("notAvailable"))
                        && !item.getImage_id().equals(I18n.tr("qualaVo_Manager"))) {
                    // A fresh menu is built on every update, so the release item's enabled state
                    // matches the guest id of the item the row holds now.
                    setContextMenu(getRowContextMenu());
                } else {
                    // Clearing is required because rows are reused; a row that earlier showed a
                    // real image would otherwise keep that image's menu while showing a
                    // placeholder such as the localized "free" entry.
                    setContextMenu(null);
                }
            }

            // disks context menu
            private ContextMenu getRowContextMenu() {
                // Holds three items in a fixed order: copy, release, delete; addMenuItem is
                // reassigned for each one.
                final ContextMenu addMenu = new ContextMenu();
                // copy disk
                MenuItem addMenuItem = new MenuItem(I18n.tr("menu.storage.copyDisk"),
                        IconManager.getInstance().getDiskImageIcon("disk_image"));
                addMenu.getItems().add(addMenuItem);
                addMenuItem.setOnAction(new EventHandler() {
                    @Override
                    public void handle(Event event) {
                        // getItem is read when the item is clicked, so the wizard receives
                        // whatever the row holds at that moment.
                        MainController.getInstance().copyDiskImageWizard(
                                getItem());
                    }
                });

                // release disk
                addMenuItem = new MenuItem(I18n.tr("menu.storage.release"),
                        IconManager.getInstance().getDiskImageIcon("release"));
                addMenu.getItems().add(addMenuItem);
                addMenuItem.setOnAction(new EventHandler() {
                    @Override
                    public void handle(Event event) {
                        // Defers the confirmation dialog and the request to a later run on the
                        // application thread, after the menu action event has finished.
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // confirm action
                                if (AlertController.getInstance().confirmActionDialog(
                                        I18n.tr("alert.releaseDisk", getItem()
                                                .getImage_id()))) {
                                    try {
                                        TaskReleaseDiskImage task = new TaskReleaseDiskImage();
                                        task.setImage_storage_id(getItem()
                                                .getImage_storage_id());
                                        task.setVolume_id(getItem().getVolume_id());
                                        task.setImage_id(getItem().getImage_id());
                                        // Retries "0" and repeat policy never are serialized with
                                        // the storage, volume and image ids copied from the row's
                                        // item.
                                        task.setRetries("0");
                                        task.setRepeat(TaskRepeatPolicy.never);
                                        // The reply is kept in the tab controller's shared field;
                                        // only its message is used next, as the session task key.
                                        tabController.result = NetClientPost
                                                .callUrlResult(ManagerServerList.getInstance()
                                                                .getConnectionUrl(), "tasks/create",
                                                        tabController.mapper.writeValueAsString(task),
                                                        tabController.typeRefResult,
                                                        LoginController.getInstance().getCookie());
                                        // Registering the session task before loadTasks means the
                                        // reloaded list can already include the new task.
                                        TaskController.getInstance().addSessionTask(tabController.result.getMessage());
                                        TaskController.getInstance().loadTasks();
                                    } catch (SeldenorException ex) {
                                        // Both failure paths behave the same: log the exception
                                        // and show the "alert.noTask" dialog, and no session task
                                        // is added or reloaded.
                                        TabControllerSeldenor.log.error("Problem creating task", ex);
                                        AlertController.getInstance().showInfoDialog(
                                                I18n.tr("alert.noTask"));
                                    } catch (JsonProcessingException ex) {
                                        TabControllerSeldenor.log.error("Problem creating task", ex);
                                        AlertController.getInstance().showInfoDialog(
                                                I18n.tr("alert.noTask"));

                                    }
                                }
                            }
                        });
                    }
                });
                // disable release button when it is not associated to a VM
                if (getItem().getGuest_id().isEmpty()) {
                    // Release is disabled only when the guest id is an empty string; the item
                    // still appears in the menu.
                    addMenuItem.setDisable(true);
                }
                // delete disk
                addMenuItem = new MenuItem(I18n.tr("Delete"),
                        IconManager.getInstance().getCommonIcon("delete"));
                addMenu.getItems().add(addMenuItem);
                // Follows the same flow as release, but the confirmation text uses
                // "alert.askDelete" with "diskImage" and the image id, and the task type is
                // TaskDeleteDiskImage.
                addMenuItem.setOnAction(new EventHandler() {
                    @Override
                    public void handle(Event event) {
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // confirm action
                                if (AlertController.getInstance().confirmActionDialog(
                                        I18n.tr("alert.askDelete", "diskImage",
                                                getItem().getImage_id()))) {
                                    try {
                                        TaskDeleteDiskImage task = new TaskDeleteDiskImage();
                                        task.setImage_id(getItem().getImage_id());
                                        task.setVolume_id(getItem().getVolume_id());
                                        task.setImage_storage_id(getItem()
                                                .getImage_storage_id());
                                        // Same single-run settings as release: retries "0" and
                                        // repeat never.
                                        task.setRetries("0");
                                        task.setRepeat(TaskRepeatPolicy.never);
                                        tabController.result = NetClientPost
                                                .callUrlResult(ManagerServerList.getInstance()
                                                                .getConnectionUrl(), "tasks/create",
                                                        tabController.mapper.writeValueAsString(task),
                                                        tabController.typeRefResult,
                                                        LoginController.getInstance().getCookie());
                                        // As with release, the reply's message becomes the session
                                        // task and the task list is reloaded.
                                        TaskController.getInstance().addSessionTask(tabController.result.getMessage());
                                        TaskController.getInstance().loadTasks();
                                    } catch (SeldenorException ex) {
                                        // Failures leave the shared result unchanged and only log
                                        // and inform the user.
                                        TabControllerSeldenor.log.error("Problem creating task", ex);
                                        AlertController.getInstance().showInfoDialog(
                                                I18n.tr("alert.noTask"));
                                    } catch (JsonProcessingException ex) {
                                        TabControllerSeldenor.log.error("Problem creating task", ex);
                                        AlertController.getInstance().showInfoDialog(
                                                I18n.tr("alert.noTask"));

                                    }
                                }
                            }
                        });
                    }
                });

                // The returned menu replaces any previous one on the row.
                return addMenu;

            }
        };

        // this section of code makes the bar highlight each slider node when
        // the mouse enters a row
        row.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                // The event source is the row itself; its item is null for empty rows, so both
                // that and a missing map entry skip forwarding.
                DiskImageInfo item = ((TableRow<DiskImageInfo>) mouseEvent.getSource()).getItem();
                // Not every image id has an entry in mapVolumeImagesData, so the lookup must be
                // non-null before its node is used.
                if (item != null && tabController.mapVolumeImagesData.get(item.getImage_id()) != null) {
                    // Re-fires the same event at the mapped node, so enter handlers on that node
                    // run as if the pointer had entered it.
                    MouseEvent.fireEvent(tabController.mapVolumeImagesData.get(item.getImage_id())
                            .getNode(), mouseEvent);
                }
            }
        });
        // Mirrors the enter handler so whatever the node does on enter is undone when the pointer
        // leaves the row.
        row.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                DiskImageInfo item = ((TableRow<DiskImageInfo>) mouseEvent.getSource()).getItem();
                if (item != null && tabController.mapVolumeImagesData.get(item.getImage_id()) != null) {
                    MouseEvent.fireEvent(tabController.mapVolumeImagesData.get(item.getImage_id())
                            .getNode(), mouseEvent);
                }
            }
        });
        // Both mouse handlers are attached once per created row, not on each updateItem, and read
        // the current item at event time.
        return row;

    }

}
