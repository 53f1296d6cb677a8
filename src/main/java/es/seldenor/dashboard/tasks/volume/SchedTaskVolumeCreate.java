/*
 * Empty subclass of SchedTaskBase; all its behaviour comes from the base class.
 */
package es.seldenor.dashboard.tasks.volume;

import es.sellenex.dashboard.tasks.SchedTaskBase;

public class SchedTaskVolumeCreate extends SchedTaskBase {
}
