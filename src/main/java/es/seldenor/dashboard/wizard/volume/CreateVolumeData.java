/*
 * Holds the state that the create-volume wizard pages share: the chosen image storage, the volume
 * name, the disks fetched for that storage and the chosen primary and secondary disk ids. The
 * wizard's finish step copies these values into the create-volume task it sends.
 */
package es.seldenor.dashboard.wizard.volume;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.DiskInfo;
import es.seldenor.dashboard.beans.ImageStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard Data for Create Volume task
 */
public class CreateVolumeData extends WizardData {

    private String volumeId;
    private ImageStorage imageStorage;
    /**
     * Starts as an empty list, so the disk page's isEmpty check works before any fetch; setDisks
     * swaps in whatever list reference it is given.
     */
    private List<DiskInfo> disks = new ArrayList<DiskInfo>();
    private String primaryDiskId;
    /**
     * Empty by default; the disk page only ever writes "" here, and finish sends this value as the
     * task's secondary disk id.
     */
    private String secondaryDiskId="";
    private Boolean createdFromTree = false;

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(String volumeId) {
        this.volumeId = volumeId;
    }

    public ImageStorage getImageStorage() {
        return imageStorage;
    }

    public void setImageStorage(ImageStorage imageStorage) {
        this.imageStorage = imageStorage;
    }

    public String getPrimaryDiskId() {
        return primaryDiskId;
    }

    public void setPrimaryDiskId(String primaryDiskId) {
        this.primaryDiskId = primaryDiskId;
    }

    public String getSecondaryDiskId() {
        return secondaryDiskId;
    }

    public void setSecondaryDiskId(String secondaryDiskId) {
        this.secondaryDiskId = secondaryDiskId;
    }

    public List<DiskInfo> getDisks() {
        return disks;
    }

    public void setDisks(List<DiskInfo> disks) {
        this.disks = disks;
    }

    public Boolean getCreatedFromTree() {
        return createdFromTree;
    }

    public void setCreatedFromTree(Boolean createdFromTree) {
        this.createdFromTree = createdFromTree;
    }
}
