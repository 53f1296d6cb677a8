/*
 * Mutable holder shared by the disk image wizards and their tree page. It carries the selection
 * (image storage, volume id, image), lists loaded from the server, a size and a guest id. The list
 * getters return the live lists, so callers change their contents directly.
 */
package es.seldenor.dashboard.wizard.diskimage;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DiskImage;
import es.seldenor.dashboard.beans.ImageStorage;

import java.util.ArrayList;
import java.util.List;

public class WizardDiskImageData extends WizardData {
	
	/**
	 * imageId and guestId start as empty strings rather than null; the tree page compares disk
	 * image guest ids against guestId ignoring case.
	 */
	private String imageId = "";
	private ImageStorage imageStorage;
	private String volumeId;
	/**
	 * Holds both regular and external volume info, in that order when filled by
	 * getImageStorageVolumes.
	 */
	List<BaseVolumeInfo> volumes = new ArrayList<BaseVolumeInfo>();
	List<DiskImage> images = new ArrayList<DiskImage>();
	DiskImage image;
	private Long size;
	// When set, the tree selection page is skipped
	private Boolean createdFromTree = false;

	private String guestId = "";

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public ImageStorage getImageStorage() {
		return imageStorage;
	}

	public void setImageStorage(ImageStorage imageStorage) {
		this.imageStorage = imageStorage;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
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

	public List<DiskImage> getImages() {
		return images;
	}

	public void setImages(List<DiskImage> images) {
		this.images = images;
	}

	public DiskImage getImage() {
		return image;
	}

	public void setImage(DiskImage image) {
		this.image = image;
	}

	public Boolean getCreatedFromTree() {
		return createdFromTree;
	}

	public void setCreatedFromTree(Boolean createdFromTree) {
		this.createdFromTree = createdFromTree;
	}

	public String getGuestId() {
		return guestId;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

}
