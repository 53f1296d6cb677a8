package es.seldenor.dashboard.tasks.desktoppolicy;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;
import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCreateDesktopPolicy extends TaskCreate {

    private String type = "dpolicy_create";
    private String desktop_policy_id;
    private String pool_id;
    private String template_id;
    private DesktopPolicyDesktopProtocol desktop_protocol = DesktopPolicyDesktopProtocol.vdi;
    private String rdp_server_ip = "";
    private String windows_domain = "";
    private Long first_operation_when;
    private Long second_operation_when;
    private Long third_operation_when;
    private DesktopPolicyAction first_operation_what;
    private DesktopPolicyAction second_operation_what;
    private DesktopPolicyAction third_operation_what;
    private Long precreation_guest_number = 0l;
    private Long precreation_disable_at = 0l;
    private String copy_uuid = "false";
    private String disable_legacy_sso = "false";
    private String image_storage_id;
    private String volume_id;
    private String sysprep_name;

    public String getType() {
        return type;
    }

    public String getDesktop_policy_id() {
        return desktop_policy_id;
    }

    public void setDesktop_policy_id(String desktop_policy_id) {
        this.desktop_policy_id = desktop_policy_id;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public Long getFirst_operation_when() {
        return first_operation_when;
    }

    public void setFirst_operation_when(Long first_operation_when) {
        this.first_operation_when = first_operation_when;
    }

    public Long getSecond_operation_when() {
        return second_operation_when;
    }

    public void setSecond_operation_when(Long second_operation_when) {
        this.second_operation_when = second_operation_when;
    }

    public Long getThird_operation_when() {
        return third_operation_when;
    }

    public void setThird_operation_when(Long third_operation_when) {
        this.third_operation_when = third_operation_when;
    }

    public DesktopPolicyAction getFirst_operation_what() {
        return first_operation_what;
    }

    public void setFirst_operation_what(DesktopPolicyAction first_operation_what) {
        this.first_operation_what = first_operation_what;
    }

    public DesktopPolicyAction getSecond_operation_what() {
        return second_operation_what;
    }

    public void setSecond_operation_what(DesktopPolicyAction second_operation_what) {
        this.second_operation_what = second_operation_what;
    }

    public DesktopPolicyAction getThird_operation_what() {
        return third_operation_what;
    }

    public void setThird_operation_what(DesktopPolicyAction third_operation_what) {
        this.third_operation_what = third_operation_what;
    }

    public DesktopPolicyDesktopProtocol getDesktop_protocol() {
        return desktop_protocol;
    }

    public void setDesktop_protocol(DesktopPolicyDesktopProtocol desktop_protocol) {
        this.desktop_protocol = desktop_protocol;
    }

    public String getRdp_server_ip() {
        return rdp_server_ip;
    }

    public void setRdp_server_ip(String rdp_server_ip) {
        this.rdp_server_ip = rdp_server_ip;
    }

    public String getWindows_domain() { return windows_domain; }

    public void setWindows_domain(String windows_domain) {this.windows_domain = windows_domain; }

    public String getCopy_uuid() { return copy_uuid; }

    public void setCopy_uuid(Boolean copy_uuid) { this.copy_uuid = copy_uuid.toString(); }

    public String getDisable_legacy_sso() {
        return disable_legacy_sso;
    }

    public void setDisable_legacy_sso(String disableLegacySSO) {
        disable_legacy_sso = disableLegacySSO;
    }
    public Long getPrecreation_guest_number() {
        return precreation_guest_number;
    }

    public void setPrecreation_guest_number(Long precreation_guest_number) {
        this.precreation_guest_number = precreation_guest_number;
    }

    public Long getPrecreation_disable_at() {
        return precreation_disable_at;
    }

    public void setPrecreation_disable_at(Long precreation_disable_at) {
        this.precreation_disable_at = precreation_disable_at;
    }

    public String getImage_storage_id() { return image_storage_id; }

    public void setImage_storage_id(String image_storage_id) { this.image_storage_id = image_storage_id; }

    public String getVolume_id() { return volume_id; }

    public void setVolume_id(String volume_id) { this.volume_id = volume_id; }

    public String getSysprep_name() { return sysprep_name; }

    public void setSysprep_name(String sysprep_name) { this.sysprep_name = sysprep_name; }

}
