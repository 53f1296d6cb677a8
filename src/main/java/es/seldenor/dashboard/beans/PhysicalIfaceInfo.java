/*
 * One physical network interface of a host as read from JSON, given by its iface, hwaddr, address,
 * netmask and gateway strings, each left null when its key is absent; getters only.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PhysicalIfaceInfo {
    private String netmask;
    private String gateway;
    private String hwaddr;
    private String address;
    private String iface;

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getHwaddr() {
        return hwaddr;
    }

    public String getAddress() {
        return address;
    }

    public String getIface() {
        return iface;
    }
}
