/*
 * Row factory for the physical-disk table that creates a DiskRow for each row, and each row keeps
 * this factory so its release task can use the controller's shared fields.
 */
package es.seldenor.dashboard.controller;

import es.seldenor.dashboard.beans.DiskInfo;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

class DiskRowFactory implements Callback<TableView<DiskInfo>, TableRow<DiskInfo>> {
    final MainControllerSeldenor controller;

    DiskRowFactory(MainControllerSeldenor controller) {
        this.controller = controller;
    }

    
    @Override
    public TableRow<DiskInfo> call(TableView<DiskInfo> tableView) {
        return new DiskRow(this);
    }
   
    
}
