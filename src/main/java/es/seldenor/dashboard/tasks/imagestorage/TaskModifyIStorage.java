/*
 * Has the same shape as TaskCreateIStorage: a settable type, an istorage_id and a host_list. The
 * only difference is the default type, istorage_modify. host_list starts as an empty string rather
 * than null, and istorage_id stays null until set.
 */
package es.seldenor.dashboard.tasks.imagestorage;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskModifyIStorage extends TaskCreate {

    private String type = "istorage_modify";
    private String istorage_id;
    private String host_list = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIstorage_id() {
        return istorage_id;
    }

    public void setIstorage_id(String istorage_id) {
        this.istorage_id = istorage_id;
    }

    public String getHost_list() {
        return host_list;
    }

    public void setHost_list(String host_list) {
        this.host_list = host_list;
    }

}
