/*
 * Read-only record for a bridge interface, with the same shape as the bonding record: address
 * settings and member interfaces.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BridgeIfaceInfo {
    private String netmask;
    private String gateway;
    private String address;
    /**
     * Names of the interfaces attached to the bridge.
     */
    private List<String> slave_list;
    private String iface;

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getSlave_list() {
        return slave_list;
    }

    public String getIface() {
        return iface;
    }
}
