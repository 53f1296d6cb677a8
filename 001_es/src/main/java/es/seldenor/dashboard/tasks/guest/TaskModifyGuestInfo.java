/*
 * Read side of a guest modification task, carrying the same fields as the create info apart from
 * the network driver, network bridge and disk driver. The inherited id is exposed as guest_id.
 * Only vram has a setter, and the other fields are reached through getters alone.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.tasks.TaskBase;

import java.util.ArrayList;
import java.util.List;

public class TaskModifyGuestInfo extends TaskBase {

    /**
     * sockets and cores have getters but no setters here, unlike in the create info class.
     */
    private Long                      sockets;
    private Long                      cores;
    /**
     * vram is a String, matching the create info rather than the Long vram_gb of the requests.
     */
    private String                    vram;
    private List<TaskCreateGuest.Disk>        disk_list;
    private List<TaskCreateGuest.Iso>         iso_list;
    private List<TaskCreateGuest.DirectDisk>  direct_disk_list;
    private AudioDriverType           audio_drv;
    private String                    description;
    private GuestStatus               desired_state;
    private String                    uuid;
    private GuestType                 guest_type;
    private String                    parent_template;
    private String spice_port;
    private String                    pool_id;
    private String                    boot_from;
    private String                    password;
    private List<TaskCreateGuest.GuestNetwork> net_list;
    private List<String>              clone_list;
    private String                    preferred_host;


    public TaskModifyGuestInfo() {
        super();
        // Only clone_list gets a default here. preferred_host stays null when unset, whereas the
        // create info starts it as an empty string, so the two classes differ for an unset host.
        this.clone_list  = new ArrayList<>();
    }

    /**
     * Jackson maps the inherited id to guest_id.
     */
    @JsonProperty("guest_id")
    public String getId() {
        return id;
    }

    public Long getSockets() {
        return sockets;
    }

    public Long getCores() {
        return cores;
    }

    public String getVram() {
        return vram;
    }

    public void setVram(String vram) {
        this.vram = vram;
    }

    public List<TaskCreateGuest.Disk> getDisk_list() {
        return disk_list;
    }

    public List<TaskCreateGuest.Iso> getIso_list() {
        return iso_list;
    }

    public List<TaskCreateGuest.DirectDisk> getDirect_disk_list() {
        return direct_disk_list;
    }

    public AudioDriverType getAudio_drv() {
        return audio_drv;
    }

    public String getDescription() {
        return description;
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
        return spice_port;
    }

    public String getPool_id() {
        return pool_id;
    }

    public String getBoot_from() {
        return boot_from;
    }

    public String getPassword() {
        return password;
    }

    public List<TaskCreateGuest.GuestNetwork> getNet_list() {
        return net_list;
    }

    /**
     * Returns the task's own list, not a copy.
     */
    public List<String> getClone_list() {
        return clone_list;
    }

    public String getPreferred_host() {
        return preferred_host;
    }
}
