/*
 * Holds the details of a guest modification task: hardware settings, disks, drivers, desired
 * state, template, SPICE port, networks and clones. Lombok makes getters for every field, but only
 * vram and rtc_type get setters. The inherited id is serialized as guest_id.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.CPUEmulationType;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.enumType.KeyboardType;
import es.sellenex.dashboard.enumType.RtcType;
import es.sellenex.dashboard.tasks.TaskBase;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
public class TaskModifyGuestInfo extends TaskBase {
    private Long sockets;
    private Long cores;
    /**
     * One of only two fields with a setter; every other field can only be read through Lombok
     * getters.
     */
    @Setter
    private Long vram;
    private List<TaskCreateGuest.Disk> disk_list;
    private List<TaskCreateGuest.Iso> iso_list;
    private List<TaskCreateGuest.DirectDisk> direct_disk_list;
    private AudioDriverType audio_drv;
    @Setter
    private RtcType rtc_type;
    private CPUEmulationType cpu_emul;
    private KeyboardType keyboard_drv;
    private String description;
    private GuestStatus desired_state;
    private String uuid;
    private GuestType guest_type;
    private String parent_template;
    private String spice_port;
    private String pool_id;
    private String boot_from;
    /**
     * Named net_list here, while TaskModifyGuest calls the matching list network_list, so the two
     * classes use different JSON keys for it.
     */
    private List<TaskCreateGuest.GuestNetwork> net_list;
    /**
     * The only list given an empty default; the other lists stay null until filled.
     */
    private List<String> clone_list = new ArrayList<>();
    private String preferred_host;

    @JsonProperty("guest_id")
    public String getId() {
        return id;
    }
}
