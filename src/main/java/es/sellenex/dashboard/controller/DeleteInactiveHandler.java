package es.sellenex.dashboard.controller;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;

class DeleteInactiveHandler implements EventHandler {

    final ContextMenuTableRow row;

    DeleteInactiveHandler(ContextMenuTableRow aRow) {
        this.row = aRow;
    }

    @Override
    public void handle(Event t) {
        // runLater queues the task on the JavaFX Application Thread, so the dialog opens after
        // this event handler returns.
        Platform.runLater(new DeleteInactiveTask(this));
    }
}
