/*
 * Opens the copy wizard for a disk-image table row when its menu action fires, passing the row's
 * current item straight to the main controller.
 */
package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.MainController;
import es.seldenor.dashboard.beans.DiskImageInfo;

import javafx.event.Event;
import javafx.event.EventHandler;

class CopyDiskImageHandler implements EventHandler {
    final DiskImageRow row;

    CopyDiskImageHandler(DiskImageRow row) {
        this.row = row;
    }

    @Override
    public void handle(Event t) {
        MainController.getInstance().copyDiskImageWizard((DiskImageInfo)row.getItem());
    }
    
}
