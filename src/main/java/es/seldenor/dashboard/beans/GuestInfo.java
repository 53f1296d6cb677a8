/*
 * Holds the state and hardware settings of one guest as read from JSON, with one getter per field
 * and no setters. Jackson derives each JSON key from the getter name, so getGuest_id maps to the
 * key guest_id, and keys the class does not know are dropped. A field left out of the JSON keeps
 * its initializer: an empty string, an empty list or a fixed enum value where one is given, and
 * null otherwise.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.enumType.CPUEmulationType;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.enumType.KeyboardType;
import es.sellenex.dashboard.enumType.RtcType;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuestInfo {
    private String guest_id;
    private GuestStatus current_state;
    private GuestStatus desired_state;
    private GuestType guest_type;
    /**
     * Starts as an empty string rather than null, so a guest that reports no host can be read
     * without a null check; the same holds for the other string fields given an empty initializer.
     */
    private String current_host = "";
    /**
     * The numeric and enum fields without an initializer stay null when the JSON omits them, so
     * unboxing one, for example getCores() into a long, throws NullPointerException.
     */
    private Long spice_port;
    private Long current_port;
    private String current_host_address = "";
    private String description = "";
    private Long vram;
    private Long sockets;
    private Long cores;
    private String boot_from;
    /**
     * The list fields start as empty lists and their getters return those same instances, so a
     * change made through a getter alters this object.
     */
    private List<TaskCreateGuest.Disk> disk_list = new ArrayList<>();
    private List<TaskCreateGuest.Iso> iso_list = new ArrayList<>();
    private List<TaskCreateGuest.DirectDisk> direct_disk_list = new ArrayList<>();
    private AudioDriverType audio_drv;
    /**
     * The defaults of local and unspecified apply only when the JSON has no value for these keys.
     */
    private RtcType rtc_type = RtcType.local;
    private CPUEmulationType cpu_emul = CPUEmulationType.unspecified;
    private KeyboardType keyboard_drv = KeyboardType.unspecified;
    private BusType disk_drv;
    private String uuid = "";
    private List<String> clone_list = new ArrayList<>();
    private String parent_template = "";
    private String pool_id = "";
    private String preferred_host = "";
    private List<TaskCreateGuest.GuestNetwork> net_list = new ArrayList<>();


    public String getGuest_id() {
        return guest_id;
    }

    public GuestStatus getCurrent_state() {
        return current_state;
    }

    public GuestStatus getDesired_state() {
        return desired_state;
    }

    public String getCurrent_host() {

        return current_host;
    }

    public Long getVram() {
        return vram;
    }

    public Long getSpice_port() {
        return spice_port;
    }

    public String getCurrent_host_address() {
        return current_host_address;
    }

    public GuestType getGuest_type(){
        return this.guest_type;
    }

    public String getBoot_from() {
        return boot_from;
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

    public RtcType getRtc_type() {
        return rtc_type;
    }

    public BusType getDisk_drv() {
        return disk_drv;
    }

    public String getDescription() {
        return description;
    }

    public String getUuid() {
        return uuid;
    }

    public List<String> getClone_list() {
        return clone_list;
    }

    public String getParent_template() {
        return parent_template;
    }

    public String getPool_id() {
        return pool_id;
    }

    public String getPreferred_host() {
        return preferred_host;
    }

    public List<TaskCreateGuest.GuestNetwork> getNet_list() {
        return net_list;
    }


    public Long getCurrent_port() {
        return current_port;
    }

    public Long getSockets() {
        return sockets;
    }

    public Long getCores() {
        return cores;
    }

    public CPUEmulationType getCpu_emul() {
        return cpu_emul;
    }

    public KeyboardType getKeyboard_drv() {
        return keyboard_drv;
    }
}
