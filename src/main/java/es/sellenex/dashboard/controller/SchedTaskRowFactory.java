package es.sellenex.dashboard.controller;

import es.sellenex.dashboard.tasks.SchedTaskBase;

import javafx.event.EventHandler;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

/**
 * Builds every scheduled-task table row and gives it a double-click handler.
 */
class SchedTaskRowFactory implements Callback<TableView<SchedTaskBase>, TableRow<SchedTaskBase>> {

    final TaskController taskController;

    SchedTaskRowFactory(TaskController aController) {
        this.taskController = aController;
    }

    @Override
    public TableRow<SchedTaskBase> call(TableView<SchedTaskBase> tableView2) {
        final TableRow row = new ContextMenuTableRow(this);
        row.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent mouseEvent) {
                // Only a double click on a row holding a task opens its window; empty filler rows
                // below the last item ignore it.
                if (mouseEvent.getClickCount() >= 2 && !row.isEmpty()) {
                    MainController.getInstance().showSchedTaskWindow((SchedTaskBase) row.getItem());
                }
            }
        });
  
        return row;
    }
}
