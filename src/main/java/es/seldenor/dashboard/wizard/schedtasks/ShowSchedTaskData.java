/*
 * Wizard data that holds a single SchedTaskBase through a plain getter and setter.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.wizard.WizardData;

public class ShowSchedTaskData extends WizardData {
	
	SchedTaskBase task;

	public SchedTaskBase getTask() {
		return task;
	}

	public void setTask(SchedTaskBase task) {
		this.task = task;
	}

}
