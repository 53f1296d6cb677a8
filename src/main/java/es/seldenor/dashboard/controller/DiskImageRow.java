/*
 * Table row for disk images that attaches a context menu of copy, release and delete actions when
 * the row holds a real image. Each menu item's handler keeps this row and reaches the controller
 * through its factory field. The menu is rebuilt on every updateItem call, so it follows the item
 * the row currently shows.
 */
package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.beans.DiskImageInfo;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

class DiskImageRow extends TableRow {
    final DiskImageRowFactory factory;
    DiskImageRow(DiskImageRowFactory factory){
        this.factory = factory;
    }
    

    
    @Override
    public void updateItem(Object item, boolean empty) {
        super.updateItem(item, empty); 
        
        // The empty check comes first, so the cast never runs on an empty row; image ids "free" or
        // "not available", in any letter case, get no menu.
        if (!empty && !((DiskImageInfo)item).getImage_id().equalsIgnoreCase("free") && !((DiskImageInfo)item).getImage_id().equalsIgnoreCase("not available")){
            setContextMenu(getRowContextMenu());
        }else{
            setContextMenu(null);
        }
        
    }
    
    private ContextMenu getRowContextMenu(){
        ContextMenu addMenu=new ContextMenu();  
        MenuItem addMenuItem;
        addMenuItem = new MenuItem(I18n.tr("menu.storage.copyDisk"),IconManager.getInstance().getDiskImageIcon("disk_image"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new CopyDiskImageHandler(this));            
        addMenuItem = new MenuItem(I18n.tr("menu.storage.release"),IconManager.getInstance().getDiskImageIcon("release"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new ReleaseDiskImageHandler(this));   
        // addMenuItem still refers to the release item here, so only release is disabled when the
        // image has an empty guest id.
        if (((DiskImageInfo)getItem()).getGuest_id().isEmpty())
            addMenuItem.setDisable(true);
        addMenuItem = new MenuItem(I18n.tr("Delete"),IconManager.getInstance().getCommonIcon("delete"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new DeleteDiskImageHandler(this));            
        
        return addMenu;
    }
    
}
