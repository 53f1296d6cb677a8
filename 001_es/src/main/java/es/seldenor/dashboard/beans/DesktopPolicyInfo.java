/*
 * Holds one desktop policy as decoded by Jackson from JSON. The JSON keys match the snake_case
 * property names taken from the getters and setters, and the class annotation drops any unknown
 * keys. A policy is tied to its pool, template, Windows domain, display protocol and session list,
 * and to up to three scheduled operations. Values are read through getters, and only the
 * precreation, SSO, storage, volume and sysprep fields also have setters for changing them after
 * decoding.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DesktopPolicyInfo {

    /**
     * Properties that have only a getter are still filled on decoding, because Jackson by default
     * uses the private field as the mutator when a matching getter is visible.
     */
    private String desktop_policy_id;
    /**
     * This is null when the JSON has no sessions key, since no empty list is put in its place.
     */
    private List<VdiSessionInfo> sessions;
    private String pool_id;
    private String template_id;
    private String windows_domain;

    private DesktopPolicyDesktopProtocol desktop_protocol;
    private String rdp_server_ip;

    /**
     * Each *_when value goes with the *_what action of the same ordinal. The two are stored
     * separately, so a consumer has to read both getters of a pair together.
     */
    private Long first_operation_when;
    private DesktopPolicyAction first_operation_what;
    private Long third_operation_when;
    private DesktopPolicyAction third_operation_what;
    private Long second_operation_when;
    private DesktopPolicyAction second_operation_what;

    private String copy_uuid;
    /**
     * Both precreation values start at 0, so a missing key leaves 0 rather than null. A key
     * present with JSON null still goes through the setter and stores null.
     */
    private Long precreation_guest_number = 0L;
    private Long precreation_disable_at = 0L;
    private String disable_legacy_sso;
    private String image_storage_id;
    private String volume_id;
    private String sysprep_name;

    public String getDesktop_policy_id() {
        return desktop_policy_id;
    }

    public List<VdiSessionInfo> getSessions() {
        return sessions;
    }

    public String getPool_id() {
        return pool_id;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public Long getFirst_operation_when() {
        return first_operation_when;
    }

    public DesktopPolicyAction getFirst_operation_what() {
        return first_operation_what;
    }

    public Long getThird_operation_when() {
        return third_operation_when;
    }

    public DesktopPolicyAction getThird_operation_what() {
        return third_operation_what;
    }

    public Long getSecond_operation_when() {
        return second_operation_when;
    }

    public DesktopPolicyAction getSecond_operation_what() {
        return second_operation_what;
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

    public String getCopy_uuid() {
        return copy_uuid;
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

    public String getDisable_legacy_sso() {
        return disable_legacy_sso;
    }

    public void setDisable_legacy_sso(String disable_legacy_sso) {
        this.disable_legacy_sso = disable_legacy_sso;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public void setImage_storage_id(String image_storage_id) {
        this.image_storage_id = image_storage_id;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getSysprep_name() {
        return sysprep_name;
    }

    public void setSysprep_name(String sysprep_name) {
        this.sysprep_name = sysprep_name;
    }

}
