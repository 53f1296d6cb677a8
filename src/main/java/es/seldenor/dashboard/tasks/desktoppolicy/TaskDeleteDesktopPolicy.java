package es.seldenor.dashboard.tasks.desktoppolicy;

import es.sellenex.dashboard.tasks.TaskCreate;

/**
 * Carries only the fixed dpolicy_delete type and the id of the policy to delete.
 */
public class TaskDeleteDesktopPolicy extends TaskCreate {

    private String type = "dpolicy_delete";
    private String desktop_policy_id;

    public String getType() {
        return type;
    }

    public String getDesktop_policy_id() {
        return desktop_policy_id;
    }

    public void setDesktop_policy_id(String desktop_policy_id) {
        this.desktop_policy_id = desktop_policy_id;
    }

}
