/*
 * Direct storage entry that carries only an id, read from direct_storage_id.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DirectStorage extends TreeBaseObject {

    public DirectStorage() {
        super();
    }

    public DirectStorage(String id) {
        super(id);
    }

    /**
     * Maps the inherited id to direct_storage_id.
     */
    @Override
    @JsonProperty("direct_storage_id")
    public String getId() {
        return id;
    }

    /**
     * Empty, so merging leaves a stored instance as it was.
     */
    public void update(DirectStorage directStorage) {
        //No own fields to copy
    }
}
