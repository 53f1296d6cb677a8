/*
 * Holds the settings a guest wizard gathers, as a mutable bean on top of WizardData. Pages store
 * values through the setters, and a wizard's finish step reads them back to build a task;
 * InsertGuestToolsWizard, for example, reads the guest id and the tools device number this way.
 * The list fields start as empty ArrayLists and several enum and string fields carry defaults, so
 * a value no page sets keeps its default. Fields without an initializer, such as the id, the
 * socket, core and video memory counts and the OS type, stay null until set.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.enumType.CPUEmulationType;
import es.sellenex.dashboard.enumType.GuestOSType;
import es.sellenex.dashboard.enumType.KeyboardType;
import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.RtcType;
import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;

import java.util.ArrayList;
import java.util.List;

public class GuestWizardData extends WizardData {

    /**
     * Package-private like most fields here, so classes in this package can read it directly. Only
     * cpu_emul and keyboard_drv are private, and they are reachable solely through their
     * accessors.
     */
    String guestId;
    /**
     * These are boxed Longs, so an unset count is null rather than zero, and any reader that
     * unboxes it throws until a page sets it.
     */
    Long sockets;
    Long cores;
    Long vram;
    /**
     * The lists start empty so readers can iterate without a null check. The setters below replace
     * the reference with the one passed in, which may be null, and do not copy it.
     */
    List<TaskCreateGuest.Disk> disks = new ArrayList<>();
    List<TaskCreateGuest.Iso> isos = new ArrayList<>();
    List<TaskCreateGuest.DirectDisk> directDisks = new ArrayList<>();
    List<TaskCreateGuest.GuestNetwork> network_list = new ArrayList<>();
    GuestOSType oSType;
    AudioDriverType audio_drv = AudioDriverType.ich6;
    NetworkDriverType network_drv = NetworkDriverType.virtio;
    BusType disk_drv = BusType.ide;
    String description = "";
    String pool_id = "";
    String preferredHost = "";
    RtcType rtc_type = RtcType.local;
    private CPUEmulationType cpu_emul = CPUEmulationType.unspecified;
    private KeyboardType keyboard_drv = KeyboardType.unspecified;
    Boolean save_change = true;

    // tools page
    String toolsDevNum = "0";

    /**
     * InsertGuestToolsWizard reads this as the target guest of its task; it is null until set,
     * since the field has no initializer.
     */
    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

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

    public Long getVram() {
        return vram;
    }

    public void setVram(Long vram) {
        this.vram = vram;
    }

    public List<TaskCreateGuest.Disk> getDisks() {
        return disks;
    }

    public void setDisks(List<TaskCreateGuest.Disk> disks) {
        this.disks = disks;
    }

    public List<TaskCreateGuest.Iso> getIsos() {
        return isos;
    }

    public void setIsos(List<TaskCreateGuest.Iso> isos) {
        this.isos = isos;
    }

    public List<TaskCreateGuest.DirectDisk> getDirectDisks() {
        return directDisks;
    }

    public void setDirectDisks(List<TaskCreateGuest.DirectDisk> directDisks) {
        this.directDisks = directDisks;
    }

    public GuestOSType getoSType() {
        return oSType;
    }

    public void setoSType(GuestOSType oSType) {
        this.oSType = oSType;
    }

    public AudioDriverType getAudio_drv() {
        return audio_drv;
    }

    public void setAudio_drv(AudioDriverType audio_drv) {
        this.audio_drv = audio_drv;
    }

    public NetworkDriverType getNetwork_drv() {
        return network_drv;
    }

    public void setNetwork_drv(NetworkDriverType network_drv) {
        this.network_drv = network_drv;
    }

    public List<TaskCreateGuest.GuestNetwork> getNetwork_list() {
        return network_list;
    }

    public void setNetwork_list(List<TaskCreateGuest.GuestNetwork> network_list) {
        this.network_list = network_list;
    }

    public BusType getDisk_drv() {
        return disk_drv;
    }

    public void setDisk_drv(BusType disk_drv) {
        this.disk_drv = disk_drv;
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

    public String getPreferredHost() {
        return preferredHost;
    }

    public void setPreferredHost(String preferredHost) {
        this.preferredHost = preferredHost;
    }

    public RtcType getRtc_type() {
        return rtc_type;
    }

    public void setRtc_type(RtcType rtc_type) {
        this.rtc_type = rtc_type;
    }

    /**
     * Boxed Boolean that defaults to true, so a caller that unboxes it only fails if null was set
     * explicitly.
     */
    public Boolean isSave_change() {
        return save_change;
    }

    public void setSave_change(Boolean save_change) {
        this.save_change = save_change;
    }

    /**
     * Returns the stored string, which is "0" unless a page sets another value;
     * InsertGuestToolsWizard passes it unchanged as the device number of its task.
     */
    public String getToolsDevNum() {
        return toolsDevNum;
    }

    public void setToolsDevNum(String toolsDevNum) {
        this.toolsDevNum = toolsDevNum;
    }

    public CPUEmulationType getCpu_emul() {
        return cpu_emul;
    }

    public void setCpu_emul(CPUEmulationType cpu_emul) {
        this.cpu_emul = cpu_emul;
    }

    public KeyboardType getKeyboard_drv() {
        return keyboard_drv;
    }

    public void setKeyboard_drv(KeyboardType keyboard_drv) {
        this.keyboard_drv = keyboard_drv;
    }
}
