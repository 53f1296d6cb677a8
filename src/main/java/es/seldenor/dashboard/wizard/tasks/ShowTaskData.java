/*
 * Wizard data that carries the one task ShowTaskPage displays; the task must be set before the
 * page builds its content.
 */
package es.seldenor.dashboard.wizard.tasks;

import es.sellenex.dashboard.tasks.TaskBase;
import es.sellenex.dashboard.wizard.WizardData;

/**
 * Wizard data
 *
 */
public class ShowTaskData extends WizardData {
    TaskBase task;

    public TaskBase getTask() {
        return task;
    }

    public void setTask(TaskBase task) {
        this.task = task;
    }

  

}
