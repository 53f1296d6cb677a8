/*
 * Holds lists of task info objects, one list per target and action, with element types drawn from
 * per-resource task packages such as guest, pool and terminalpolicy. Each of the 43 fields has
 * exactly one getter, and the class has no setters or other logic, so it is purely a container.
 * Getter names keep the field's snake_case after "get" and capitalise its first letter:
 * guest_change_iso is read through getGuest_change_iso. Every getter hands back the stored list
 * itself.
 */
package es.seldenor.dashboard.tasks;

import es.sellenex.dashboard.tasks.BaseTasks;
import es.seldenor.dashboard.tasks.desktoppolicy.TaskCreateDesktopPolicyInfo;
import es.seldenor.dashboard.tasks.desktoppolicy.TaskDeleteDesktopPolicyInfo;
import es.seldenor.dashboard.tasks.desktoppolicy.TaskModifyDesktopPolicyInfo;
import es.seldenor.dashboard.tasks.directstorage.TaskCreateDStorageInfo;
import es.seldenor.dashboard.tasks.directstorage.TaskDeleteDStorageInfo;
import es.seldenor.dashboard.tasks.directstorage.TaskModifyDStorageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskCopyDiskImageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskCreateDiskImageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskReleaseDiskImageInfo;
import es.seldenor.dashboard.tasks.extvolume.TaskCreateExtVolumeInfo;
import es.seldenor.dashboard.tasks.extvolume.TaskDeleteExtVolumeInfo;
import es.seldenor.dashboard.tasks.guest.TaskChangeIsoGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCloneGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCopyGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskExportGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskGuestActionInfo;
import es.seldenor.dashboard.tasks.guest.TaskGuestInsertToolsInfo;
import es.seldenor.dashboard.tasks.guest.TaskImportGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskMigrateGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskModifyGuestInfo;
import es.seldenor.dashboard.tasks.host.TaskHostActionInfo;
import es.seldenor.dashboard.tasks.host.TaskHostDeleteInfo;
import es.seldenor.dashboard.tasks.host.TaskModifyHostInfo;
import es.seldenor.dashboard.tasks.imagestorage.TaskCreateIStorageInfo;
import es.seldenor.dashboard.tasks.imagestorage.TaskDeleteIStorageInfo;
import es.seldenor.dashboard.tasks.imagestorage.TaskModifyIStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.TaskCreateMStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.TaskDeleteMStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.TaskModifyMStorageInfo;
import es.seldenor.dashboard.tasks.physicaldisk.TaskReleaseDiskInfo;
import es.seldenor.dashboard.tasks.pool.TaskCreatePoolInfo;
import es.seldenor.dashboard.tasks.pool.TaskDeletePoolInfo;
import es.seldenor.dashboard.tasks.pool.TaskModifyPoolInfo;
import es.seldenor.dashboard.tasks.pool.TaskPoolActionInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskCreateTerminalPolicyInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskDeleteTerminalPolicyInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskModifyTerminalPolicyInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskTerminalPolicyActionInfo;
import es.seldenor.dashboard.tasks.volume.TaskCreateVolumeInfo;
import es.seldenor.dashboard.tasks.volume.TaskDeleteVolumeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Counted by target, there are 11 guest lists, 4 image, 4 pool, 4 tpolicy, 3 dpolicy, 3 host, 3
 * each for istorage, mstorage and dstorage, 2 each for volume and evolume, and release_disk on its
 * own, 43 in all.
 */
public class TasksSeldenor implements BaseTasks{

    /**
     * Apart from host_delete, no list is initialised, so these getters return null until the
     * package-private field is assigned; an empty list and a null list are therefore distinct
     * states here.
     */
    List<TaskGuestActionInfo> guest_action;
    List<TaskCreateIStorageInfo> istorage_create;
    List<TaskCreateVolumeInfo> volume_create;
    List<TaskCreateMStorageInfo> mstorage_create;
    List<TaskCreateDStorageInfo> dstorage_create;
    List<TaskCreateDiskImageInfo> image_create;
    List<TaskCopyDiskImageInfo> image_copy;
    List<TaskCreateGuestInfo> guest_create;
    List<TaskDeleteVolumeInfo> volume_delete;
    List<TaskDeleteDiskImageInfo> image_delete;
    List<TaskCloneGuestInfo> guest_clone;
    List<TaskExportGuestInfo> guest_export;
    List<TaskImportGuestInfo> guest_import;
    List<TaskDeleteIStorageInfo> istorage_delete;
    List<TaskDeleteMStorageInfo> mstorage_delete;
    List<TaskDeleteDStorageInfo> dstorage_delete;
    List<TaskModifyIStorageInfo> istorage_modify;
    List<TaskModifyMStorageInfo> mstorage_modify;
    List<TaskModifyDStorageInfo> dstorage_modify;
    List<TaskDeleteGuestInfo> guest_delete;
    List<TaskMigrateGuestInfo> guest_migrate;
    List<TaskModifyGuestInfo> guest_modify;
    List<TaskCopyGuestInfo> guest_copy;
    List<TaskReleaseDiskInfo> release_disk;
    List<TaskDeleteExtVolumeInfo> evolume_delete;
    List<TaskCreateExtVolumeInfo> evolume_create;
    List<TaskReleaseDiskImageInfo> image_release;
    List<TaskCreatePoolInfo> pool_create;
    List<TaskModifyPoolInfo> pool_modify;
    List<TaskDeletePoolInfo> pool_delete;
    List<TaskPoolActionInfo> pool_action;
    List<TaskChangeIsoGuestInfo> guest_change_iso;
    List<TaskModifyHostInfo> host_modify;
    List<TaskHostActionInfo> host_action;
    /**
     * This is the only list created up front, and it starts empty; getHost_delete therefore
     * returns a non-null list unless the field is later set to null.
     */
    List<TaskHostDeleteInfo> host_delete = new ArrayList<>();
    List<TaskGuestInsertToolsInfo> guest_insert_tools;
    List<TaskDeleteTerminalPolicyInfo> tpolicy_delete;
    List<TaskCreateTerminalPolicyInfo> tpolicy_create;
    List<TaskTerminalPolicyActionInfo> tpolicy_action;
    List<TaskModifyTerminalPolicyInfo> tpolicy_modify;
    List<TaskDeleteDesktopPolicyInfo> dpolicy_delete;
    List<TaskCreateDesktopPolicyInfo> dpolicy_create;
    List<TaskModifyDesktopPolicyInfo> dpolicy_modify;

    /**
     * Getters return the field reference, not a copy, so adding to the returned list changes this
     * object, and any two callers share the same list.
     */
    public List<TaskDeleteTerminalPolicyInfo> getTpolicy_delete() {
        return tpolicy_delete;
    }

    public List<TaskCreateTerminalPolicyInfo> getTpolicy_create() {
        return tpolicy_create;
    }

    public List<TaskTerminalPolicyActionInfo> getTpolicy_action() {
        return tpolicy_action;
    }

    public List<TaskModifyTerminalPolicyInfo> getTpolicy_modify() {
        return tpolicy_modify;
    }

    /**
     * Desktop policies have delete, create and modify lists but, unlike terminal policies, no
     * action list, so there is no dpolicy action getter.
     */
    public List<TaskDeleteDesktopPolicyInfo> getDpolicy_delete() {
        return dpolicy_delete;
    }

    public List<TaskCreateDesktopPolicyInfo> getDpolicy_create() {
        return dpolicy_create;
    }

    public List<TaskModifyDesktopPolicyInfo> getDpolicy_modify() {
        return dpolicy_modify;
    }
    
    



    /**
     * From here on, getter order does not follow field order; that only matters when reading the
     * file, since each field name maps to exactly one getter.
     */
    public List<TaskGuestActionInfo> getGuest_action() {
        return guest_action;
    }

    public List<TaskCreateIStorageInfo> getIstorage_create() {
        return istorage_create;
    }

    public List<TaskCreateVolumeInfo> getVolume_create() {
        return volume_create;
    }

    public List<TaskCreateMStorageInfo> getMstorage_create() {
        return mstorage_create;
    }
    
    public List<TaskCreateDiskImageInfo> getImage_create() {
        return image_create;
    }

    /**
     * Like every getter except getHost_delete, this returns null unless image_copy has been
     * assigned.
     */
    public List<TaskCopyDiskImageInfo> getImage_copy() {
        return image_copy;
    }
    
    public List<TaskCreateGuestInfo> getGuest_create() {
        return guest_create;
    }
    
    public List<TaskDeleteVolumeInfo> getVolume_delete() {
        return volume_delete;
    }
    
    public List<TaskDeleteDiskImageInfo> getImage_delete() {
        return image_delete;
    }
        
    public List<TaskCloneGuestInfo> getGuest_clone() {
        return guest_clone;
    }

    public List<TaskDeleteIStorageInfo> getIstorage_delete() {
        return istorage_delete;
    }

    public List<TaskDeleteMStorageInfo> getMstorage_delete() {
        return mstorage_delete;
    }    
    
    public List<TaskCreateDStorageInfo> getDstorage_create() {
        return dstorage_create;
    }

    public List<TaskDeleteDStorageInfo> getDstorage_delete() {
        return dstorage_delete;
    }
    
    public List<TaskDeleteGuestInfo> getGuest_delete() {
        return guest_delete;
    }

    public List<TaskMigrateGuestInfo> getGuest_migrate() {
        return guest_migrate;
    }

    /**
     * release_disk is the only list named with the action first, and its element type comes from
     * the physicaldisk package rather than from a storage or image package.
     */
    public List<TaskReleaseDiskInfo> getRelease_disk() {
        return release_disk;
    }
    
    public List<TaskModifyGuestInfo> getGuest_modify() {
        return guest_modify;
    }

    /**
     * evolume and volume lists are separate, with element types from the extvolume and volume
     * packages, so a caller that wants both must read four getters.
     */
    public List<TaskDeleteExtVolumeInfo> getEvolume_delete() {
        return evolume_delete;
    }

    public List<TaskCreateExtVolumeInfo> getEvolume_create() {
        return evolume_create;
    }

    public List<TaskCopyGuestInfo> getGuest_copy() {
        return guest_copy;
    }

    public List<TaskReleaseDiskImageInfo> getImage_release() {
        return image_release;
    }

    /**
     * The four pool lists cover create, modify, delete and action, the same four operations that
     * the tpolicy lists cover.
     */
    public List<TaskCreatePoolInfo> getPool_create() {
        return pool_create;
    }
    
    public List<TaskModifyPoolInfo> getPool_modify() {
        return pool_modify;
    }
    
    public List<TaskDeletePoolInfo> getPool_delete() {
        return pool_delete;
    }
    
    public List<TaskPoolActionInfo> getPool_action() {
        return pool_action;
    }

    /**
     * ISO changes and tool insertion for guests each have their own list, separate from
     * guest_action.
     */
    public List<TaskChangeIsoGuestInfo> getGuest_change_iso() {
        return guest_change_iso;
    }

    public List<TaskModifyHostInfo> getHost_modify() {
        return host_modify;
    }

    /**
     * host_action, host_modify and host_delete are the three host lists; there is no host create
     * list.
     */
    public List<TaskHostActionInfo> getHost_action() {
        return host_action;
    }

    public List<TaskHostDeleteInfo> getHost_delete() {
        return host_delete;
    }

    public List<TaskGuestInsertToolsInfo> getGuest_insert_tools() {
        return guest_insert_tools;
    }
    
    /**
     * The modify getters for istorage, mstorage and dstorage are grouped together near the end,
     * apart from their create and delete getters, but they behave the same way.
     */
    public List<TaskModifyIStorageInfo> getIstorage_modify() {
        return istorage_modify;
    }
    
    public List<TaskModifyMStorageInfo> getMstorage_modify() {
        return mstorage_modify;
    }

    public List<TaskModifyDStorageInfo> getDstorage_modify() {
        return dstorage_modify;
    }

    /**
     * The export and import getters close the class; like all the others, they return the stored
     * list with no check, copy or default.
     */
    public List<TaskExportGuestInfo> getGuest_export() {
        return guest_export;
    }

    public List<TaskImportGuestInfo> getGuest_import() {
        return guest_import;
    }
    
    
}
