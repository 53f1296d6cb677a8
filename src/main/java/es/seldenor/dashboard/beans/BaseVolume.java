/*
 * Abstract base for volumes identified by volume_id, holding the status and image storage id that
 * update refreshes.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.VolumeStatus;

abstract public class BaseVolume extends TreeBaseObject {
    protected VolumeStatus status;
    protected String image_storage_id;

    public BaseVolume () {
        super();
    }
    public BaseVolume (String id) {
        super(id);
    }

    /**
     * Publishes the inherited id under the JSON name volume_id.
     */
    @Override
    @JsonProperty("volume_id")
    public String getId() {
        return id;
    }

    public VolumeStatus getStatus() {
        return status;
    }

    public void setStatus(VolumeStatus status) {
        this.status = status;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    /**
     * Copies status and image storage id from a fresh instance; the id stays as it is.
     */
    public void update(BaseVolume volume) {
        this.status = volume.getStatus();
        this.image_storage_id = volume.getImage_storage_id();
    }
}
