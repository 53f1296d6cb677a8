/*
 * Request body for creating a guest: CPU counts, vram, lists of image disks, ISO media, direct
 * physical disks and network interfaces, audio driver, description, pool and preferred host,
 * tagged guest_create. Each of the four nested types describes one list entry, and they are reused
 * by the modify request and by the create and modify info classes. Each nested type has an update
 * method that copies every field from another instance of the same type, so an entry already held
 * in a list can be overwritten in place. Lists start empty and are returned without copying.
 */
package es.seldenor.dashboard.tasks.guest;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.VlanModeType;
import es.sellenex.dashboard.tasks.TaskCreate;

import java.util.ArrayList;
import java.util.List;

public class TaskCreateGuest extends TaskCreate {

    private String                    type;
    private String                    guest_id;
    /**
     * These are Long wrappers, so an unset count stays null rather than 0.
     */
    private Long                      sockets;
    private Long                      cores;
    /**
     * vram_gb is a Long here, while the create and modify info classes carry vram as a String, so
     * the two cannot be assigned to each other directly.
     */
    private Long                      vram_gb;
    private List<Disk>                disk_list;
    private List<Iso>                 iso_list;
    private List<DirectDisk>          direct_disk_list;
    private AudioDriverType           audio_drv;
    private String                    description;
    private String                     pool_id;
    private String                     preferred_host;
    private List<GuestNetwork>        network_list;

    public TaskCreateGuest() {
        super();
        // There is no setter for type, so every instance reports guest_create.
        this.type             = "guest_create";
        // The four lists start empty, so a caller can add entries straight through the getters,
        // and a guest with no disks, ISOs, direct disks or networks carries empty lists rather
        // than null.
        this.disk_list        = new ArrayList<>();
        this.iso_list         = new ArrayList<>();
        this.direct_disk_list = new ArrayList<>();
        // pool_id and preferred_host start as empty strings, while guest_id, sockets, cores,
        // vram_gb, audio_drv and description stay null until set.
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
     * Returns the task's own list, not a copy; adding to or removing from it changes what this
     * task holds.
     */
    public List<Disk> getDisk_list() {
        return disk_list;
    }

    public List<Iso> getIso_list() {
        return iso_list;
    }

    /**
     * Replaces the whole list reference; passing null makes the getter return null afterwards,
     * unlike the empty default.
     */
    public void setDisk_list(List<Disk> disk_list) {
        this.disk_list = disk_list;
    }

    public void setIso_list(List<Iso> iso_list) {
        this.iso_list = iso_list;
    }

    public List<DirectDisk> getDirect_disk_list() {
        return direct_disk_list;
    }

    /**
     * Follows the same rule as setDisk_list: the reference is replaced, and null is stored as
     * given.
     */
    public void setDirect_disk_list(List<DirectDisk> direct_disk_list) { this.direct_disk_list = direct_disk_list; }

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

    /**
     * Returns the live interface list; entries built with the GuestNetwork no-argument constructor
     * carry its defaults for hwaddr, vlan_mode and vlan_list.
     */
    public List<GuestNetwork> getNetwork_list() {
        return network_list;
    }

    public void setNetwork_list(List<GuestNetwork> network_list) {
        this.network_list = network_list;
    }

    /**
     * One image-backed disk entry: storage and volume ids, image id, device number and bus type,
     * all null until set.
     */
    public static class Disk {

        private String    image_storage_id;
        private String    volume_id;
        private String    image_id;
        private String    devnum;
        private BusType   bus;

        public String getImage_storage_id() {
            return image_storage_id;
        }

        public void setImage_storage_id(String image_storage_id) {
            this.image_storage_id = image_storage_id;
        }

        public String getVolume_id() {
            return volume_id;
        }

        public void setVolume_id(String volume_id) {
            this.volume_id = volume_id;
        }

        public String getImage_id() {
            return image_id;
        }

        public void setImage_id(String image_id) {
            this.image_id = image_id;
        }

        public String getDevnum() {
            return devnum;
        }

        public void setDevnum(String devnum) {
            this.devnum = devnum;
        }

        public BusType getBus() {
            return bus;
        }

        public void setBus(BusType bus) {
            this.bus = bus;
        }

        /**
         * Copies all five fields from the given disk over this one, so the entry keeps its
         * identity in any list holding it but takes the other's values; references are shared, not
         * cloned, and a null argument throws NullPointerException.
         */
        public void update(Disk disk) {
            this.image_storage_id = disk.getImage_storage_id();
            this.volume_id        = disk.getVolume_id();
            this.image_id         = disk.getImage_id();
            this.devnum           = disk.getDevnum();
            this.bus              = disk.getBus();
        }
    }

    /**
     * One physical disk attached to the guest directly: direct storage id, physical disk id,
     * device number and bus, all null until set.
     */
    public static class DirectDisk {

        private String     direct_storage_id;
        private String     physical_disk_id;
        private String     devnum;
        private BusType    bus;

        public String getDirect_storage_id() {
            return direct_storage_id;
        }

        public void setDirect_storage_id(String direct_storage_id) {
            this.direct_storage_id = direct_storage_id;
        }

        public String getPhysical_disk_id() {
            return physical_disk_id;
        }

        public void setPhysical_disk_id(String physical_disk_id) {
            this.physical_disk_id = physical_disk_id;
        }

        public String getDevnum() {
            return devnum;
        }

        public void setDevnum(String devnum) {
            this.devnum = devnum;
        }

        public BusType getBus() {
            return bus;
        }

        public void setBus(BusType bus) {
            this.bus = bus;
        }

        /**
         * Overwrites all four fields with those of the given entry, which must not be null or a
         * NullPointerException is thrown.
         */
        public void update(DirectDisk direct_disk) {
            this.direct_storage_id = direct_disk.getDirect_storage_id();
            this.physical_disk_id  = direct_disk.getPhysical_disk_id();
            this.devnum            = direct_disk.getDevnum();
            this.bus               = direct_disk.getBus();
        }
    }

    /**
     * One ISO attachment: media storage id, file name, device number and bus, all null until set.
     */
    public static class Iso {

        private String     media_storage_id;
        private String     filename;
        private String     devnum;
        private BusType    bus;

        public String getMedia_storage_id() {
            return media_storage_id;
        }

        public void setMedia_storage_id(String media_storage_id) { this.media_storage_id = media_storage_id; }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getDevnum() {
            return devnum;
        }

        public void setDevnum(String devnum) {
            this.devnum = devnum;
        }

        public BusType getBus() {
            return bus;
        }

        public void setBus(BusType bus) {
            this.bus = bus;
        }

        /**
         * Copies all four fields from the given ISO entry into this one, replacing values even
         * where the source holds null.
         */
        public void update(Iso iso) {
            this.media_storage_id = iso.getMedia_storage_id();
            this.filename         = iso.getFilename();
            this.devnum           = iso.getDevnum();
            this.bus              = iso.getBus();
        }
    }

    /**
     * One network interface of the guest: device, bridge, hardware address, driver, VLAN mode and
     * VLAN list.
     */
    public static class GuestNetwork {

        private String             device;
        private String             bridge;
        private String             hwaddr;
        private NetworkDriverType  driver;
        private VlanModeType       vlan_mode;
        private String             vlan_list;

        /**
         * hwaddr and vlan_list start empty and vlan_mode starts at VlanModeType.none, so an
         * interface created without those settings reads as having none; device, bridge and driver
         * stay null.
         */
        public GuestNetwork() {
            super();
            this.hwaddr    = "";
            this.vlan_mode = VlanModeType.none;
            this.vlan_list = "";
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getBridge() {
            return bridge;
        }

        public void setBridge(String bridge) {
            this.bridge = bridge;
        }

        public String getHwaddr() {
            return hwaddr;
        }

        public void setHwaddr(String hwaddr) {
            this.hwaddr = hwaddr;
        }

        public NetworkDriverType getDriver() {
            return driver;
        }

        public void setDriver(NetworkDriverType driver) {
            this.driver = driver;
        }

        public VlanModeType getVlan_mode() {
            return vlan_mode;
        }

        public void setVlan_mode(VlanModeType vlan_mode) {
            this.vlan_mode = vlan_mode;
        }

        public String getVlan_list() {
            return vlan_list;
        }

        public void setVlan_list(String vlan_list) {
            this.vlan_list = vlan_list;
        }

        /**
         * Copies all six fields from the given interface, including defaults it may still hold, so
         * an empty hwaddr or a vlan_mode of none in the source replaces this entry's values.
         */
        public void update(GuestNetwork network) {

            this.bridge    = network.getBridge();
            this.device    = network.getDevice();
            this.driver    = network.getDriver();
            this.hwaddr    = network.getHwaddr();
            this.vlan_mode = network.getVlan_mode();
            this.vlan_list = network.getVlan_list();
        }
    }
}
