/*
 * Subclass of SchedTaskBase with no added state; its constructor only calls the base constructor.
 */
package es.seldenor.dashboard.tasks.mediastorage;

import es.sellenex.dashboard.tasks.SchedTaskBase;

public class SchedTaskMStorageCreate extends SchedTaskBase {
	
	public SchedTaskMStorageCreate() {
		super();
	}
}
