/*
 * Read-side view of a guest's full configuration. It exposes the inherited id as guest_id and
 * reuses the Disk, Iso, DirectDisk and GuestNetwork entry types from TaskCreateGuest. It also adds
 * status, identity, template and console fields that the create payload does not carry. Only
 * sockets, cores and vram can be set here.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.tasks.TaskBase;

import java.util.ArrayList;
import java.util.List;

public class TaskCreateGuestInfo extends TaskBase {
    /**
     * The only fields with setters in this class.
     */
    private Long sockets;
    private Long cores;
    private Long vram;

    private GuestStatus desired_state;
    /**
     * These entry lists have no initializer, so their getters return null until something fills
     * them. clone_list, by contrast, starts empty.
     */
    private List<TaskCreateGuest.Disk> disk_list;
    private List<TaskCreateGuest.Iso> iso_list;
    private List<TaskCreateGuest.DirectDisk> direct_disk_list;
    private AudioDriverType audio_drv;
    /**
     * Single network driver, bridge and disk bus values, held next to the per-entry lists.
     */
    private NetworkDriverType network_drv;
    private String network_bridge;
    private BusType disk_drv;
    private String description;

    private String uuid;
    private GuestType guest_type;
    private String parent_template;
    /**
     * Defaults to an empty string. Pool id, by contrast, starts null.
     */
    private String preferred_host = "";
    private String spice_port;
    private String pool_id;

    private String boot_from;

    /**
     * Named net_list here, while the create payload calls its list network_list.
     */
    private List<TaskCreateGuest.GuestNetwork> net_list;
    /**
     * Starts as an empty list, so getClone_list never returns null unless the field is replaced
     * elsewhere.
     */
    private List<String> clone_list = new ArrayList<String>();

    @JsonProperty("guest_id")
    public String getId() {
        return this.id;
    }

    public Long getSockets() {
        return this.sockets;
    }

    public void setSockets(Long sockets) {
        this.sockets = sockets;
    }

    public Long getCores() {
        return this.cores;
    }

    public void setCores(Long cores) {
        this.cores = cores;
    }

    public Long getVram() {
        return this.vram;
    }

    public void setVram(Long vram) {
        this.vram = vram;
    }

    public List<TaskCreateGuest.Disk> getDisk_list() {
        return this.disk_list;
    }

    public List<TaskCreateGuest.Iso> getIso_list() {
        return this.iso_list;
    }

    public List<TaskCreateGuest.DirectDisk> getDirect_disk_list() {
        return this.direct_disk_list;
    }

    public AudioDriverType getAudio_drv() {
        return this.audio_drv;
    }

    public NetworkDriverType getNetwork_drv() {
        return this.network_drv;
    }

    public String getNetwork_bridge() {
        return this.network_bridge;
    }

    public BusType getDisk_drv() {
        return this.disk_drv;
    }

    public String getDescription() {
        return this.description;
    }

    public GuestStatus getDesired_state() {
        return desired_state;
    }

    public String getUuid() {
        return uuid;
    }

    public GuestType getGuest_type() {
        return guest_type;
    }

    public String getParent_template() {
        return parent_template;
    }

    public String getSpice_port() {
        return this.spice_port;
    }

    public String getPool_id() {
        return pool_id;
    }

    public List<TaskCreateGuest.GuestNetwork> getNet_list() {
        return this.net_list;
    }

    public List<String> getClone_list() {
        return this.clone_list;
    }

    public String getBoot_from() {
        return this.boot_from;
    }

    public String getPreferred_host() {
        return this.preferred_host;
    }
}
