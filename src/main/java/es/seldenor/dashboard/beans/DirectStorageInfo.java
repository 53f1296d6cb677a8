/*
 * Detail of a direct storage: the hosts it is reached from and its disks.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DirectStorageInfo {
    private List<String> hosts;
    /**
     * Disk records, each of which carries the volume it belongs to.
     */
    private List<DiskInfo> disks;
    private String direct_storage_id;

    public List<String> getHosts() {
        return hosts;
    }

    public List<DiskInfo> getDisks() {
        return disks;
    }

    public String getDirect_storage_id() {
        return direct_storage_id;
    }
}
