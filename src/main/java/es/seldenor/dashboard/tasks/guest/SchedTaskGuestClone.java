/*
 * Subclass that adds no members, so it serializes and behaves exactly like SchedTaskBase.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.tasks.SchedTaskBase;

public class SchedTaskGuestClone extends SchedTaskBase {
}
