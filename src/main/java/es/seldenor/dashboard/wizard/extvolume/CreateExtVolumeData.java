/*
 * Holds the values the wizard pages collect: the chosen image storage, the volume name, the mount
 * point and whether the wizard was opened from the tree. The wizard's finish() reads them to build
 * the creation task.
 */
package es.seldenor.dashboard.wizard.extvolume;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.ImageStorage;

/**
 * Data for creating a new external volume.
 */
public class CreateExtVolumeData extends WizardData {
	
	private String volumeId;
	private ImageStorage imageStorage;
	/**
	 * Starts empty so the mount point pages can call isEmpty() before anything is typed.
	 */
	private String mountPoint = "";
	/**
	 * When true, the name page disables its Back and Next buttons.
	 */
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
	public String getMountPoint() {
		return mountPoint;
	}
	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}
	public Boolean getCreatedFromTree() {
		return createdFromTree;
	}
	public void setCreatedFromTree(Boolean createdFromTree) {
		this.createdFromTree = createdFromTree;
	}
}
