package es.seldenor.dashboard.tasks.diskimage;

import es.sellenex.dashboard.tasks.SchedTaskBase;

/**
 * Empty subclass; all of its behaviour comes from SchedTaskBase.
 */
public class SchedTaskDiskImageCreate extends SchedTaskBase {
}
