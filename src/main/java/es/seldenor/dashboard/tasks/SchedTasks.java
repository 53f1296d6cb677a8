/*
 * Holds lists of scheduled tasks grouped by target and action, such as guest_clone or
 * volume_delete, and exposes each list through a getter with no setter. It implements
 * BaseSchedTasks and contains no logic beyond these nine lists and their nine getters.
 */
package es.seldenor.dashboard.tasks;

import es.sellenex.dashboard.tasks.BaseSchedTasks;
import es.seldenor.dashboard.tasks.directstorage.SchedTaskDStorageCreate;
import es.seldenor.dashboard.tasks.diskimage.SchedTaskDiskImageCreate;
import es.seldenor.dashboard.tasks.guest.SchedTaskGuestAction;
import es.seldenor.dashboard.tasks.guest.SchedTaskGuestClone;
import es.seldenor.dashboard.tasks.guest.SchedTaskGuestCreate;
import es.seldenor.dashboard.tasks.imagestorage.SchedTaskIStorageCreate;
import es.seldenor.dashboard.tasks.mediastorage.SchedTaskMStorageCreate;
import es.seldenor.dashboard.tasks.volume.SchedTaskVolumeCreate;
import es.seldenor.dashboard.tasks.volume.SchedTaskVolumeDelete;

import java.util.List;

public class SchedTasks implements BaseSchedTasks {
    /**
     * None of the nine lists is initialised here, so each getter returns null until the
     * package-private field is assigned.
     */
    List<SchedTaskGuestAction> guest_action;
    List<SchedTaskIStorageCreate> istorage_create;
    List<SchedTaskVolumeCreate> volume_create;
    List<SchedTaskVolumeDelete> volume_delete;
    List<SchedTaskMStorageCreate> mstorage_create;
    List<SchedTaskDStorageCreate> dstorage_create;
    List<SchedTaskDiskImageCreate> image_create;
    List<SchedTaskGuestCreate> guest_create;
    List<SchedTaskGuestClone> guest_clone;

    /**
     * Returns the stored reference itself, not a copy, so changes a caller makes to the list are
     * seen by every other holder of this object.
     */
    public List<SchedTaskGuestAction> getGuest_action() {
        return guest_action;
    }

    public List<SchedTaskIStorageCreate> getIstorage_create() {
        return istorage_create;
    }

    public List<SchedTaskVolumeCreate> getVolume_create() {
        return volume_create;
    }

    public List<SchedTaskVolumeDelete> getVolume_delete() {
        return volume_delete;
    }

    public List<SchedTaskMStorageCreate> getMstorage_create() {
        return mstorage_create;
    }

    public List<SchedTaskDiskImageCreate> getImage_create() {
        return image_create;
    }
    
    public List<SchedTaskGuestCreate> getGuest_create() {
        return guest_create;
    }
    
    public List<SchedTaskGuestClone> getGuest_clone() {
        return guest_clone;
    }

    public List<SchedTaskDStorageCreate> getDstorage_create() {
        return dstorage_create;
    }
    
    
}
