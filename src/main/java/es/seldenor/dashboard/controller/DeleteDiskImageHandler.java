/*
 * Responds to a disk-image row's delete action by queuing a DeleteDiskImageRunnable with
 * Platform.runLater, so confirmation and the request run later on the JavaFX Application thread.
 */
package es.seldenor.dashboard.controller;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;

class DeleteDiskImageHandler implements EventHandler {
    final DiskImageRow row;

    DeleteDiskImageHandler(DiskImageRow row) {
        this.row = row;
    }

    @Override
    public void handle(Event t) {
        Platform.runLater(new DeleteDiskImageRunnable(this));
    }
    
}
