/*
 * Holds the settings of one guest network interface while a wizard edits it. Device, bridge,
 * hardware address, pool id and VLAN list start as empty strings rather than null, and the VLAN
 * mode starts as none. The driver and bridge list stay null until their setters are called. Every
 * accessor simply reads or writes its field, with no checks.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.VlanModeType;
import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.BridgeIfaceInfo;

import java.util.Map;

class WizardGuestNetworkData extends WizardData {

    private String device = "";
    private String bridge = "";
    private String hwaddr = "";
    /**
     * Null until setDriver is called, so readers must handle a missing driver.
     */
    private NetworkDriverType driver;
    private String poolId = "";
    /**
     * Defaults to none, so an interface with no VLAN setting still has a non-null mode.
     */
    private VlanModeType vlan_mode = VlanModeType.none;
    /**
     * Kept as one string, starting empty, with no parsing or validation in this class.
     */
    private String vlan_list = "";
    /**
     * A two-level map of BridgeIfaceInfo, null until setBridgeList is called.
     */
    private Map<String, Map<String, BridgeIfaceInfo>> bridgeList;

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

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public Map<String, Map<String, BridgeIfaceInfo>> getBridgeList() {
        return bridgeList;
    }

    /**
     * Stores the given map reference itself, so the caller and this object share the same map.
     */
    public void setBridgeList(Map<String, Map<String, BridgeIfaceInfo>> bridgeList) {
        this.bridgeList = bridgeList;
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

}
