package es.seldenor.dashboard.tasks.directstorage;

import es.sellenex.dashboard.tasks.SchedTaskBase;

public class SchedTaskDStorageCreate extends SchedTaskBase {
	/**
	 * Adds nothing to SchedTaskBase; this constructor only calls super().
	 */
	public SchedTaskDStorageCreate() {
		super();
	}
}
