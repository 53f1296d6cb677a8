package es.seldenor.dashboard.tasks.directstorage;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCreateDStorage extends TaskCreate {

    private String type = "dstorage_create";
    private String dstorage_id;
    /**
     * Starts as an empty string rather than null when no hosts are set.
     */
    private String host_list = "";

    public String getType() {
        return type;
    }

    /**
     * Unlike most task classes, the type here has a setter and can be overwritten.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getDstorage_id() {
        return dstorage_id;
    }

    public void setDstorage_id(String dstorage_id) {
        this.dstorage_id = dstorage_id;
    }

    public String getHost_list() {
        return host_list;
    }

    public void setHost_list(String host_list) {
        this.host_list = host_list;
    }

}
