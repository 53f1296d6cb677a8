/*
 * Subclass of SchedTaskBase that adds no state or behaviour; its constructor only runs the base
 * constructor.
 */
package es.seldenor.dashboard.tasks.imagestorage;

import es.sellenex.dashboard.tasks.SchedTaskBase;

public class SchedTaskIStorageCreate extends SchedTaskBase {
	public SchedTaskIStorageCreate() {
		super();
	}
}
