/*
 * Request body for modifying a guest, carrying the same fields and defaults as the create request
 * but tagged guest_modify. Its list entries are TaskCreateGuest's nested Disk, Iso, DirectDisk and
 * GuestNetwork types, so any change to those types affects both requests. Their update methods
 * therefore work on entries from either request. Callers fill the fields through the setters after
 * the constructor sets the defaults.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.tasks.TaskCreate;

import java.util.ArrayList;
import java.util.List;

public class TaskModifyGuest extends TaskCreate {

    private String                    type;
    private String                    guest_id;
    /**
     * These are Long wrappers, so an unset count stays null rather than 0.
     */
    private Long                      sockets;
    private Long                      cores;
    private Long                      vram_gb;
    private List<TaskCreateGuest.Disk>        disk_list;
    private List<TaskCreateGuest.Iso>         iso_list;
    private List<TaskCreateGuest.DirectDisk>  direct_disk_list;
    private AudioDriverType           audio_drv;
    private String                    description;
    private String                     pool_id;
    private String                     preferred_host;
    private List<TaskCreateGuest.GuestNetwork> network_list;

    public TaskModifyGuest() {
        super();
        // There is no setter for type, so every instance reports guest_modify.
        this.type             = "guest_modify";
        // The lists start empty, so entries can be added through the getters, and untouched lists
        // are empty rather than null.
        this.disk_list        = new ArrayList<>();
        this.iso_list         = new ArrayList<>();
        this.direct_disk_list = new ArrayList<>();
        // pool_id and preferred_host default to empty strings, while guest_id, the numeric fields,
        // audio_drv and description stay null until set.
        this.pool_id          = "";
        this.preferred_host   = "";
        this.network_list     = new ArrayList<>();
    }

    public String getType() {
        return type;
    }

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) { this.guest_id = guest_id; }

    public Long getSockets() {
        return sockets;
    }

    public void setSockets(Long sockets) {
        this.sockets = sockets;
    }

    public Long getCores() {
        return cores;
    }

    public void setCores(Long cores) {
        this.cores = cores;
    }

    public Long getVram_gb() {
        return vram_gb;
    }

    public void setVram_gb(Long vram_gb) {
        this.vram_gb = vram_gb;
    }

    /**
     * Returns the live list, so changes to it change this task.
     */
    public List<TaskCreateGuest.Disk> getDisk_list() {
        return disk_list;
    }

    public List<TaskCreateGuest.Iso> getIso_list() {
        return iso_list;
    }

    /**
     * Replaces the list reference; a null argument leaves the getter returning null instead of the
     * empty default.
     */
    public void setDisk_list(List<TaskCreateGuest.Disk> disk_list) {
        this.disk_list = disk_list;
    }

    public void setIso_list(List<TaskCreateGuest.Iso> iso_list) {
        this.iso_list = iso_list;
    }

    public List<TaskCreateGuest.DirectDisk> getDirect_disk_list() {
        return direct_disk_list;
    }

    public void setDirect_disk_list(List<TaskCreateGuest.DirectDisk> direct_disk_list) { this.direct_disk_list = direct_disk_list; }

    public AudioDriverType getAudio_drv() {
        return audio_drv;
    }

    public void setAudio_drv(AudioDriverType audio_drv) {
        this.audio_drv = audio_drv;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public String getPreferred_host() {
        return preferred_host;
    }

    public void setPreferred_host(String preferred_host) {
        this.preferred_host = preferred_host;
    }

    public List<TaskCreateGuest.GuestNetwork> getNetwork_list() {
        return network_list;
    }

    public void setNetwork_list(List<TaskCreateGuest.GuestNetwork> network_list) {
        this.network_list = network_list;
    }
}
