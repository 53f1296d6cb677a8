/*
 * Defers the disk release flow to the JavaFX Application thread via Platform.runLater when the
 * row's release menu item fires.
 */
package es.seldenor.dashboard.controller;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;

class DiskRowReleaseHandler implements EventHandler {
    final DiskRow row;

    DiskRowReleaseHandler(DiskRow row) {
        this.row = row;
    }

    @Override
    public void handle(Event t) {
        Platform.runLater(new DiskReleaseRunnable(this));
    }
    
}
