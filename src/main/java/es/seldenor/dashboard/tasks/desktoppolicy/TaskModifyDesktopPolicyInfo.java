/*
 * Read side of a desktop policy modification task: pool and template ids, desktop protocol, RDP
 * server address, Windows domain, copy_uuid and three scheduled operations. Each operation is a
 * when value paired with a what action. The fields have getters only, and no constructor sets
 * defaults.
 */
package es.seldenor.dashboard.tasks.desktoppolicy;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;
import es.sellenex.dashboard.tasks.TaskBase;

public class TaskModifyDesktopPolicyInfo extends TaskBase {

    private String                     pool_id;
    private String                     template_id;
    private DesktopPolicyDesktopProtocol desktop_protocol;
    private String                     rdp_server_ip;
    private String                     windows_domain;
    /**
     * These are int fields, so an unset when value reads as 0 rather than null.
     */
    private int                        first_operation_when;
    private int                        second_operation_when;
    private int                        third_operation_when;
    /**
     * Each what action pairs with the when value of the same ordinal, and unset actions read as
     * null.
     */
    private DesktopPolicyAction        first_operation_what;
    private DesktopPolicyAction        second_operation_what;
    private DesktopPolicyAction        third_operation_what;
    /**
     * There is no empty-string default here, unlike in the guest task classes, so an unset
     * copy_uuid reads as null.
     */
    private String                     copy_uuid;

    /**
     * Jackson maps the inherited id to desktop_policy_id.
     */
    @JsonProperty("desktop_policy_id")
    public String getId() {
        return id;
    }

    public String getPool_id() {
        return pool_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public int getFirst_operation_when() {
        return first_operation_when;
    }

    public int getSecond_operation_when() {
        return second_operation_when;
    }

    public int getThird_operation_when() {
        return third_operation_when;
    }

    public DesktopPolicyAction getFirst_operation_what() {
        return first_operation_what;
    }

    public DesktopPolicyAction getSecond_operation_what() {
        return second_operation_what;
    }

    public DesktopPolicyAction getThird_operation_what() {
        return third_operation_what;
    }

    public DesktopPolicyDesktopProtocol getDesktop_protocol() {
        return desktop_protocol;
    }

    public String getRdp_server_ip() {
        return rdp_server_ip;
    }

    public String getWindows_domain() {
        return windows_domain;
    }

    public String getCopy_uuid() { return copy_uuid; }
}
