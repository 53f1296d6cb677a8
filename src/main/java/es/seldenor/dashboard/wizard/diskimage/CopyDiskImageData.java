/*
 * Holds the values the copy-disk-image wizard pages and dialog share: the new image id, the image
 * storage id, the target volume id, the volumes loaded from that storage, and the source image and
 * volume ids. All five id strings start as empty strings rather than null.
 */
package es.seldenor.dashboard.wizard.diskimage;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.BaseVolumeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Copy disk image wizard data
 */
public class CopyDiskImageData extends WizardData {
    private String imageId="";
    private String imageStorageId="";
    private String volumeId="";
    /**
     * Package-private, and getVolumes hands out this same list object, so CopyDiskImageWizard
     * clears and refills it in place; only setVolumes replaces the reference.
     */
    List<BaseVolumeInfo> volumes=new ArrayList<>();  
    private String sourceImageId="";
    private String sourceVolumeId="";
    
    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public List<BaseVolumeInfo> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<BaseVolumeInfo> volumes) {
        this.volumes = volumes;
    }

    public String getImageStorageId() {
        return imageStorageId;
    }

    public void setImageStorageId(String imageStorageId) {
        this.imageStorageId = imageStorageId;
    }

    public String getSourceImageId() {
        return sourceImageId;
    }

    public void setSourceImageId(String sourceImageId) {
        this.sourceImageId = sourceImageId;
    }

    public String getSourceVolumeId() {
        return sourceVolumeId;
    }

    public void setSourceVolumeId(String sourceVolumeId) {
        this.sourceVolumeId = sourceVolumeId;
    }

   
}
