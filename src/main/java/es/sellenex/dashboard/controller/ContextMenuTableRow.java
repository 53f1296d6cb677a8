package es.sellenex.dashboard.controller;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

/**
 * Table row for scheduled tasks, with a context menu that deletes the row's task or all inactive
 * tasks.
 */
class ContextMenuTableRow extends TableRow {

    final SchedTaskRowFactory rowFactory;

    ContextMenuTableRow(SchedTaskRowFactory aRowFactory) {
        super();
        this.rowFactory = aRowFactory;
    }

    @Override
    public void updateItem(Object item,
            boolean isEmpty) {

        super.updateItem(item, isEmpty);
        // A new menu is built on every update, empty rows included. Its handlers refer to this
        // row, so they act on whatever item the row holds when chosen.
        setContextMenu(getRowContextMenu());
    }

    private ContextMenu getRowContextMenu() {
        final ContextMenu addMenu = new ContextMenu();

        MenuItem addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon(
                "delete"));

        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new DeleteSchedTaskHandler(
                this));

        addMenuItem = new MenuItem(I18n.tr("menu.task.deleteInactive"), IconManager.getInstance().getCommonIcon(
                "delete_all"));

        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new DeleteInactiveHandler(
             this));
        return addMenu;
    }
}
