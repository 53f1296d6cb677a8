/*
 * Tree node for one pool that carries its status, which update copies from a fresher Pool; the
 * status is published under the JSON key state and the id under pool_id.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.PoolStatus;

public class Pool extends TreeBaseObject {

    private PoolStatus status;

    public Pool() {
    }

    public Pool(String id) {
        super(id);
    }

    @JsonProperty("state")
    public PoolStatus getStatus() {
        return status;
    }

    public void setStatus(PoolStatus status) {
        this.status = status;
    }

    public void update(Pool value){
        this.status = value.getStatus();
    }

    @Override @JsonProperty("pool_id")
    public String getId(){
        return id;
    }
}
