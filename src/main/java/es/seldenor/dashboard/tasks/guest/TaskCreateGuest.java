/*
 * Request payload for a guest_create task. It holds CPU counts, video memory, description, pool,
 * preferred host, clock, CPU-emulation, audio and keyboard choices, plus four lists of nested
 * entries: image disks, ISO media, direct disks and network interfaces. The nested classes are
 * also reused by the other task classes in this package. Each nested class has an update method
 * that overwrites every field from another instance of the same type, so an existing entry can
 * take new values in place.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.enumType.CPUEmulationType;
import es.sellenex.dashboard.enumType.KeyboardType;
import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.RtcType;
import es.sellenex.dashboard.enumType.VlanModeType;
import es.sellenex.dashboard.tasks.TaskCreate;

import java.util.ArrayList;
import java.util.List;

public class TaskCreateGuest extends TaskCreate {

    /**
     * Final and without a setter, so the type is always guest_create.
     */
    private final String type = "guest_create";
    private String guest_id;
    /**
     * Wrapper Longs stay null until set, so an omitted count can be told apart from zero.
     */
    private Long sockets;
    private Long cores;
    private Long vram;
    /**
     * All four entry lists start empty, so their getters return a list that callers can add to in
     * place. A setter replaces the list reference, and passing null replaces the empty default
     * with null.
     */
    private List<Disk> disk_list = new ArrayList<Disk>();
    private List<Iso> iso_list = new ArrayList<Iso>();
    private List<DirectDisk> direct_disk_list = new ArrayList<DirectDisk>();
    private AudioDriverType audio_drv;
    private String description;
    /**
     * Pool and preferred host default to empty strings rather than null.
     */
    private String pool_id = "";
    private String preferred_host = "";
    /**
     * Defaults to RtcType.local when no clock type is set.
     */
    private RtcType rtc_type = RtcType.local;
    /**
     * CPU emulation, keyboard and audio driver have no default and stay null until set.
     */
    private CPUEmulationType cpu_emul;
    private KeyboardType keyboard_drv;

    private List<GuestNetwork> network_list = new ArrayList<GuestNetwork>();

    public String getType() {
        return this.type;
    }

    public String getGuest_id() {
        return this.guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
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

    public List<Disk> getDisk_list() {
        return this.disk_list;
    }

    public List<Iso> getIso_list() {
        return this.iso_list;
    }

    public void setDisk_list(List<Disk> disk_list) {
        this.disk_list = disk_list;
    }

    public void setIso_list(List<Iso> iso_list) {
        this.iso_list = iso_list;
    }

    public List<DirectDisk> getDirect_disk_list() {
        return this.direct_disk_list;
    }

    public void setDirect_disk_list(List<DirectDisk> direct_disk_list) {
        this.direct_disk_list = direct_disk_list;
    }

    public AudioDriverType getAudio_drv() {
        return this.audio_drv;
    }

    public void setAudio_drv(AudioDriverType audio_drv) {
        this.audio_drv = audio_drv;
    }

    public RtcType getRtc_type() {
        return this.rtc_type;
    }

    public void setRtc_type(RtcType rtc_type) {
        this.rtc_type = rtc_type;
    }

    public String getDescription() {
        return this.description;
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
        return this.preferred_host;
    }

    public void setPreferred_host(String preferred_host) {
        this.preferred_host = preferred_host;
    }

    public List<GuestNetwork> getNetwork_list() {
        return this.network_list;
    }

    public void setNetwork_list(List<GuestNetwork> network_list) {
        this.network_list = network_list;
    }

    public CPUEmulationType getCpu_emul() {
        return this.cpu_emul;
    }

    public void setCpu_emul(CPUEmulationType cpu_emul) {
        this.cpu_emul = cpu_emul;
    }

    public KeyboardType getKeyboard_drv() {
        return this.keyboard_drv;
    }

    public void setKeyboard_drv(KeyboardType keyboard_drv) {
        this.keyboard_drv = keyboard_drv;
    }

    /**
     * ISO media entry: storage id, file name, device number and bus.
     */
    public static class Iso {
        private String media_storage_id;
        private String filename;
        private String devnum;
        private BusType bus;

        public String getMedia_storage_id() {
            return this.media_storage_id;
        }

        public void setMedia_storage_id(String media_storage_id) {
            this.media_storage_id = media_storage_id;
        }

        public String getFilename() {
            return this.filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getDevnum() {
            return this.devnum;
        }

        public void setDevnum(String devnum) {
            this.devnum = devnum;
        }

        public BusType getBus() {
            return this.bus;
        }

        public void setBus(BusType bus) {
            this.bus = bus;
        }

        /**
         * Copies all four fields from the given Iso, replacing every current value, including with
         * nulls. A null argument throws NullPointerException on the first getter.
         */
        public void update(Iso iso) {
            this.media_storage_id = iso.getMedia_storage_id();
            this.filename = iso.getFilename();
            this.devnum = iso.getDevnum();
            this.bus = iso.getBus();
        }
    }

    /**
     * Image-backed disk entry, identified by storage id, volume id and image id, plus device
     * number and bus.
     */
    public static class Disk {

        private String image_storage_id;
        private String volume_id;
        private String image_id;
        private String devnum;
        private BusType bus;

        public String getImage_storage_id() {
            return this.image_storage_id;
        }

        public void setImage_storage_id(String image_storage_id) {
            this.image_storage_id = image_storage_id;
        }

        public String getVolume_id() {
            return this.volume_id;
        }

        public void setVolume_id(String volume_id) {
            this.volume_id = volume_id;
        }

        public String getImage_id() {
            return this.image_id;
        }

        public void setImage_id(String image_id) {
            this.image_id = image_id;
        }

        public String getDevnum() {
            return this.devnum;
        }

        public void setDevnum(String devnum) {
            this.devnum = devnum;
        }

        public BusType getBus() {
            return this.bus;
        }

        public void setBus(BusType bus) {
            this.bus = bus;
        }

        /**
         * Overwrites all five fields from the given Disk. For example, updating from a disk whose
         * volume_id is null clears this entry's volume_id.
         */
        public void update(Disk disk) {
            this.image_storage_id = disk.getImage_storage_id();
            this.volume_id = disk.getVolume_id();
            this.image_id = disk.getImage_id();
            this.devnum = disk.getDevnum();
            this.bus = disk.getBus();
        }
    }

    /**
     * Disk entry that points at a physical disk through a direct storage id, with device number
     * and bus.
     */
    public static class DirectDisk {
        private String direct_storage_id;
        private String physical_disk_id;
        private String devnum;
        private BusType bus;

        public String getDirect_storage_id() {
            return this.direct_storage_id;
        }

        public void setDirect_storage_id(String direct_storage_id) {
            this.direct_storage_id = direct_storage_id;
        }

        public String getPhysical_disk_id() {
            return this.physical_disk_id;
        }

        public void setPhysical_disk_id(String physical_disk_id) {
            this.physical_disk_id = physical_disk_id;
        }

        public String getDevnum() {
            return this.devnum;
        }

        public void setDevnum(String devnum) {
            this.devnum = devnum;
        }

        public BusType getBus() {
            return this.bus;
        }

        public void setBus(BusType bus) {
            this.bus = bus;
        }

        /**
         * Overwrites all four fields from the given DirectDisk.
         */
        public void update(DirectDisk disk) {
            this.direct_storage_id = disk.getDirect_storage_id();
            this.physical_disk_id = disk.getPhysical_disk_id();
            this.devnum = disk.getDevnum();
            this.bus = disk.getBus();
        }
    }

    /**
     * Network interface entry: device, bridge, hardware address, driver and VLAN settings.
     */
    public static class GuestNetwork {
        private String device;
        private String bridge;
        /**
         * Hardware address and VLAN list default to empty strings, so an interface with no address
         * or VLANs still yields non-null strings.
         */
        private String hwaddr = "";
        private NetworkDriverType driver;
        /**
         * Starts as VlanModeType.none, so a new interface has a VLAN mode even before setVlan_mode
         * is called.
         */
        private VlanModeType vlan_mode = VlanModeType.none;
        private String vlan_list = "";

        public String getDevice() {
            return this.device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getBridge() {
            return this.bridge;
        }

        public void setBridge(String bridge) {
            this.bridge = bridge;
        }

        public String getHwaddr() {
            return this.hwaddr;
        }

        public void setHwaddr(String hwaddr) {
            this.hwaddr = hwaddr;
        }

        public NetworkDriverType getDriver() {
            return this.driver;
        }

        public void setDriver(NetworkDriverType driver) {
            this.driver = driver;
        }

        public VlanModeType getVlan_mode() {
            return this.vlan_mode;
        }

        public void setVlan_mode(VlanModeType vlan_mode) {
            this.vlan_mode = vlan_mode;
        }

        public String getVlan_list() {
            return this.vlan_list;
        }

        public void setVlan_list(String vlan_list) {
            this.vlan_list = vlan_list;
        }

        /**
         * Copies all six fields from the given interface. Each assignment is independent, so the
         * order doesn't matter, and a null hwaddr or vlan_list from the source replaces the
         * empty-string defaults.
         */
        public void update(GuestNetwork guestNetwork) {
            this.bridge = guestNetwork.getBridge();
            this.device = guestNetwork.getDevice();
            this.driver = guestNetwork.getDriver();
            this.hwaddr = guestNetwork.getHwaddr();
            this.vlan_mode = guestNetwork.getVlan_mode();
            this.vlan_list = guestNetwork.getVlan_list();
        }
    }

}
