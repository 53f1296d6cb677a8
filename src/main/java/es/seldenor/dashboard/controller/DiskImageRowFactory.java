/*
 * Row factory for the disk-image table: each row it creates is a DiskImageRow that keeps this
 * factory, giving menu handlers access to the controller's mapper, result type and result field.
 */
package es.seldenor.dashboard.controller;

import es.seldenor.dashboard.beans.DiskImageInfo;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

class DiskImageRowFactory implements Callback<TableView<DiskImageInfo>, TableRow<DiskImageInfo>> {
    final MainControllerSeldenor controller;

    DiskImageRowFactory(MainControllerSeldenor controller) {
        this.controller = controller;
    }
    
    @Override
    public TableRow<DiskImageInfo> call(TableView<DiskImageInfo> tableView) {
        return new DiskImageRow(this);
    }
   
    
}
