/*
 * Read-only view of an image storage as reported in JSON: the hosts it serves and its volumes,
 * disks and external volumes, each list null when its key is absent.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageStorageInfo {

    private List<String> hosts;
    private List<VolumeInfo> volumes;
    private List<DiskInfo> disks;
    private List<ExternalVolumeInfo> external_volumes;

    public List<String> getHosts() {
        return hosts;
    }

    public List<VolumeInfo> getVolumes() {
        return volumes;
    }

    public List<DiskInfo> getDisks() {
        return disks;
    }

    public List<ExternalVolumeInfo> getExternal_volumes() {
        return external_volumes;
    }
}
