package es.seldenor.dashboard.tasks.mediastorage;

import es.sellenex.dashboard.tasks.TaskCreate;

/**
 * Carries the same fields as the create task; only the default task kind differs.
 */
public class TaskModifyMStorage extends TaskCreate {

    private String type = "mstorage_modify";
    private String media_storage_id;
    /**
     * Defaults to an empty string, so an unset host list is never null.
     */
    private String host_list = "";
    private String path;
    private String username;
    private String ip_address;
    /**
     * Exposed by a getter, so this value goes into the JSON of this task.
     */
    private String password;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMedia_storage_id() {
        return media_storage_id;
    }

    public void setMedia_storage_id(String media_storage_id) {
        this.media_storage_id = media_storage_id;
    }

    public String getHost_list() {
        return host_list;
    }

    public void setHost_list(String host_list) {
        this.host_list = host_list;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
