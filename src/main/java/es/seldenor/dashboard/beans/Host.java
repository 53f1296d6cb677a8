/*
 * Tree node for one host that carries only its status; update copies that status from a fresher
 * Host without touching the id, and getId is published under the JSON key host_id.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.HostStatus;

public class Host extends TreeBaseObject {
    private HostStatus status;

    public Host() {
    }

    public Host(String id) {
        super(id);
    }

    public HostStatus getStatus() {
        return status;
    }

    public void setStatus(HostStatus status) {
        this.status = status;
    }

    public void update(Host value){
        this.status = value.getStatus();
    }

    @Override@JsonProperty("host_id")
    public String getId(){
        return id;
    }
}
