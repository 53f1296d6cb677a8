/*
 * Holds a guest modification request whose type is fixed to guest_modify. It covers CPU topology,
 * video memory, disks, ISOs, direct disks, device drivers, pool, preferred host and networks.
 * Lombok generates getters and setters for every field except the final type, which gets only a
 * getter.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.CPUEmulationType;
import es.sellenex.dashboard.enumType.KeyboardType;
import es.sellenex.dashboard.enumType.RtcType;
import es.sellenex.dashboard.tasks.TaskCreate;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
public class TaskModifyGuest extends TaskCreate {
    /**
     * Final, so Lombok emits no setter and every instance reports guest_modify.
     */
    private final String type="guest_modify";

    private String guest_id;

    private Long sockets;

    private Long cores;

    private Long vram;

    /**
     * Starts empty rather than null, so callers can append items without a null check; the other
     * lists follow the same rule.
     */
    private List<TaskCreateGuest.Disk> disk_list = new ArrayList<>();

    private List<TaskCreateGuest.Iso> iso_list = new ArrayList<>();

    private List<TaskCreateGuest.DirectDisk> direct_disk_list = new ArrayList<>();

    private AudioDriverType audio_drv;

    private RtcType rtc_type;

    private CPUEmulationType cpu_emul;

    private KeyboardType keyboard_drv;

    private String description;
    private String pool_id="";
    private String preferred_host="";
    private List<TaskCreateGuest.GuestNetwork> network_list = new ArrayList<>();
}
