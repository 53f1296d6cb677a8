/*
 * Record for one physical disk: its volume, product number, disk id, vendor and host device, each
 * with a getter and a setter.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiskInfo {
    /**
     * Links the disk to the volume it belongs to.
     */
    private String volume_id;
    private String product_number;
    /**
     * Identifier of the disk itself, separate from the volume id.
     */
    private String physical_disk_id;
    private String vendor;
    /**
     * Device name on the host, kept as plain text.
     */
    private String host_device;

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
    }

    public String getPhysical_disk_id() {
        return physical_disk_id;
    }

    public void setPhysical_disk_id(String physical_disk_id) {
        this.physical_disk_id = physical_disk_id;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getHost_device() {
        return host_device;
    }

    public void setHost_device(String host_device) {
        this.host_device = host_device;
    }
}
