/*
 * Tree node for a media storage that tracks only its status, copied from a fresher object by
 * update, with its id published under the JSON key media_storage_id.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.MediaStorageStatus;

public class MediaStorage extends TreeBaseObject {

    private MediaStorageStatus status;

    public MediaStorage() {
    }

    public MediaStorage(String id) {
        super(id);
    }

    @Override@JsonProperty("media_storage_id")
    public String getId(){
        return id;
    }

    public MediaStorageStatus getStatus() {
        return status;
    }

    public void update(MediaStorage mediaStorage){
        this.status = mediaStorage.getStatus();
    }
}
