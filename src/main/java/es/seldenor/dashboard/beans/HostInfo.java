/*
 * Describes one host as read from JSON: its states, hypervisor and CPU type, capacity figures,
 * per-pool and per-guest usage, and its network interfaces by kind. Capacity and usage values are
 * Double wrappers, so each may be null when its key is absent. Most fields have a setter as well
 * as a getter, while desired_state, the four interface lists, error_msg, description and
 * host_vdi_address can only be read here.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.HostStatus;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HostInfo {
    private String host_id;
    private HostStatus current_state;
    private HostStatus desired_state;
    private String hypervisor;
    private String cpu_type;
    /**
     * Counts and sizes use Double, not a primitive, so a missing key yields null; unboxing one,
     * such as passing getPhysical_cores() to a double parameter, then throws NullPointerException.
     */
    private Double physical_cores;
    private Double physical_ram;
    /**
     * The overcommit ratios are kept apart from the totals; nothing here derives vcpus_total or
     * vram_total from physical_cores, physical_ram and these ratios, so each figure is whatever
     * the JSON reported.
     */
    private Double cpu_overcommit;
    private Double ram_overcommit;
    private Double vcpus_total;
    private Double vcpus_reserved;
    private Double vcpus_in_use;
    private Double vram_total;
    private Double vram_reserved;
    private Double vram_in_use;
    /**
     * host_address, error_msg, description and host_vdi_address start as empty strings, so an
     * absent key reads as empty rather than null.
     */
    private String host_address = "";
    /**
     * The list fields have no initializer, so unlike the strings they stay null when their key is
     * missing; iterate them only after a null check.
     */
    private List<HostPoolInfo> pools_info;
    /**
     * Each HostGuestInfo entry names a guest with its pool and its vcpus and vram figures;
     * HostPoolInfo entries hold per-pool figures, which default to 0.0 rather than null.
     */
    private List<HostGuestInfo> guests_info;
    private List<VlanIfaceInfo> vlan_iface_list;
    private List<BondingIfaceInfo> bonding_iface_list;
    private List<PhysicalIfaceInfo> phys_iface_list;
    private List<BridgeIfaceInfo> bridge_iface_list;
    private String error_msg = "";
    private String description = "";
    private String host_vdi_address = "";


    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public HostStatus getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(HostStatus current_state) {
        this.current_state = current_state;
    }

    public String getHypervisor() {
        return hypervisor;
    }

    public void setHypervisor(String hypervisor) {
        this.hypervisor = hypervisor;
    }

    public String getCpu_type() {
        return cpu_type;
    }

    public void setCpu_type(String cpu_type) {
        this.cpu_type = cpu_type;
    }

    public Double getPhysical_cores() {
        return physical_cores;
    }

    public void setPhysical_cores(Double physical_cores) {
        this.physical_cores = physical_cores;
    }

    public Double getPhysical_ram() {
        return physical_ram;
    }

    public void setPhysical_ram(Double physical_ram) {
        this.physical_ram = physical_ram;
    }

    public Double getCpu_overcommit() {
        return cpu_overcommit;
    }

    public void setCpu_overcommit(Double cpu_overcommit) {
        this.cpu_overcommit = cpu_overcommit;
    }

    public Double getRam_overcommit() {
        return ram_overcommit;
    }

    public void setRam_overcommit(Double ram_overcommit) {
        this.ram_overcommit = ram_overcommit;
    }

    public Double getVcpus_total() {
        return vcpus_total;
    }

    public void setVcpus_total(Double vcpus_total) {
        this.vcpus_total = vcpus_total;
    }

    public Double getVcpus_reserved() {
        return vcpus_reserved;
    }

    public void setVcpus_reserved(Double vcpus_reserved) {
        this.vcpus_reserved = vcpus_reserved;
    }

    public Double getVcpus_in_use() {
        return vcpus_in_use;
    }

    public void setVcpus_in_use(Double vcpus_in_use) {
        this.vcpus_in_use = vcpus_in_use;
    }

    public Double getVram_total() {
        return vram_total;
    }

    public void setVram_total(Double vram_total) {
        this.vram_total = vram_total;
    }

    public Double getVram_reserved() {
        return vram_reserved;
    }

    public void setVram_reserved(Double vram_reserved) {
        this.vram_reserved = vram_reserved;
    }

    public Double getVram_in_use() {
        return vram_in_use;
    }

    public void setVram_in_use(Double vram_in_use) {
        this.vram_in_use = vram_in_use;
    }

    public List<HostPoolInfo> getPools_info() {
        return pools_info;
    }

    /**
     * Stores the given list itself, so later changes to the caller's list show through
     * getPools_info; setGuests_info does the same.
     */
    public void setPools_info(List<HostPoolInfo> pools_info) {
        this.pools_info = pools_info;
    }

    public List<HostGuestInfo> getGuests_info() {
        return guests_info;
    }

    public void setGuests_info(List<HostGuestInfo> guests_info) {
        this.guests_info = guests_info;
    }

    public String getHost_address() {
        return host_address;
    }

    public void setHost_address(String host_address) {
        this.host_address = host_address;
    }

    public HostStatus getDesired_state() {
        return desired_state;
    }

    public List<VlanIfaceInfo> getVlan_iface_list() {
        return vlan_iface_list;
    }

    public List<BondingIfaceInfo> getBonding_iface_list() {
        return bonding_iface_list;
    }

    public List<PhysicalIfaceInfo> getPhys_iface_list() {
        return phys_iface_list;
    }

    public List<BridgeIfaceInfo> getBridge_iface_list() {
        return bridge_iface_list;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getDescription() {
        return description;
    }

    public String getHost_vdi_address() {
        return host_vdi_address;
    }
}
