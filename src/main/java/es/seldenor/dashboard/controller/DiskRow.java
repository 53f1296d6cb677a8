/*
 * Table row for physical disks; non-empty rows get a one-item context menu for releasing the disk,
 * handled by a DiskRowReleaseHandler bound to this row.
 */
package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.beans.DiskInfo;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

class DiskRow extends TableRow  {
    final DiskRowFactory factory;

    DiskRow(DiskRowFactory factory) {
        this.factory = factory;
    }
    
    @Override
    public void updateItem(Object item, boolean empty) {
        super.updateItem(item, empty); 
        
        // Empty rows drop the menu so no action can target a missing item; for each new item the
        // menu is rebuilt.
        if (!empty){
            setContextMenu(getRowContextMenu());
        }else{
            setContextMenu(null);
        }
        
    }
    
    private ContextMenu getRowContextMenu(){
        ContextMenu addMenu=new ContextMenu();  
        MenuItem addMenuItem;
        addMenuItem = new MenuItem(I18n.tr("menu.storage.release"),IconManager.getInstance().getDirectStorageIcon("release"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new DiskRowReleaseHandler(this));            
        // A disk with an empty volume id still shows the release item, but it is disabled.
        if (((DiskInfo)getItem()).getVolume_id().isEmpty())
            addMenuItem.setDisable(true);
        return addMenu;
    }

}
