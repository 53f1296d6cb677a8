/*
 * Holds the same five getter-only strings as TaskCreateMStorageInfo: host_list, path, username,
 * ip_address and password. They start null because this class has no setters for them. The
 * inherited id is published as media_storage_id, and the remaining keys follow the getter names.
 */
package es.seldenor.dashboard.tasks.mediastorage;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;

public class TaskModifyMStorageInfo extends TaskBase {

    private String host_list;

    private String path;

    private String username;

    private String ip_address;

    private String password;

    @JsonProperty("media_storage_id")
    public String getId() {
        return id;
    }

    public String getHost_list() {
        return host_list;
    }

    public String getPath() {
        return path;
    }

    public String getUsername() {
        return username;
    }

    public String getIp_address() {
        return ip_address;
    }

    public String getPassword() {
        return password;
    }
}
