/*
 * Abstract base for a volume's detail record: space figures, status, a status message and its disk
 * images.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.VolumeStatus;

import java.util.List;

/**
 * Properties in the JSON that have no matching field are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
abstract public class BaseVolumeInfo {
    private String volume_id;
    private Long total_space;
    private VolumeStatus status;
    private String status_msg;
    private Long free_space;
    /**
     * One entry per disk image held on the volume.
     */
    private List<DiskImageInfo> images;

    public String getVolume_id() {
        return volume_id;
    }

    public Long getTotal_space() {
        return total_space;
    }

    public VolumeStatus getStatus() {
        return status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public Long getFree_space() {
        return free_space;
    }

    public List<DiskImageInfo> getImages() {
        return images;
    }
}
