/*
 * Carries the state the scheduled-task wizards share through one WizardData object: the task being
 * built, and whether its type-specific details were completed. The flag starts false.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.wizard.WizardData;

public class CreateSchedTaskData extends WizardData {
	
	TaskCreate task;

	Boolean taskDataFilled = false;

	public TaskCreate getTask() {
		return task;
	}

	public void setTask(TaskCreate task) {
		this.task = task;
	}

	public Boolean getTaskDataFilled() {
		return taskDataFilled;
	}

	public void setTaskDataFilled(Boolean taskDataFilled) {
		this.taskDataFilled = taskDataFilled;
	}



}
