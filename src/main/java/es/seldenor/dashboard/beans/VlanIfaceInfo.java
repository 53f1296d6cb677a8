/*
 * Describes one VLAN interface as read from JSON: interface name, VLAN, address, netmask and
 * gateway, all held as unchecked strings.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VlanIfaceInfo
{
	private String netmask;
	private String gateway;
	private String address;
	private String vlan;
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
	public String getVlan() {
		return vlan;
	}
	public String getIface() {
		return iface;
	}
}
