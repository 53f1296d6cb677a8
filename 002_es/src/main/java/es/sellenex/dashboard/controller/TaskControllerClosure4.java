package es.sellenex.dashboard.controller;

import es.sellenex.dashboard.tasks.SchedTaskBase;

import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

class TaskControllerClosure4 implements Callback<TableView<SchedTaskBase>, TableRow<SchedTaskBase>> {

    final TaskController taskController;

    TaskControllerClosure4(TaskController aController) {
        this.taskController = aController;
    }

    @Override
    public TableRow<SchedTaskBase> call(TableView<SchedTaskBase> tableView2) {
        final TableRow row = new ContextMenuTableRow(this);
  
        return row;
    }
}
