/*
 * Detail record for a single desktop policy: its sessions, pool, template and domain, three timed
 * operations, precreation settings, storage ids and a set of enable flags. The fields up to
 * windows_domain have only getters, and the rest also have setters.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;

import java.util.List;

/**
 * Unknown JSON properties are ignored, so extra keys in the reply do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DesktopPolicyInfo {
    private String desktop_policy_id;
    /**
     * Sessions that belong to this policy, one VdiSessionInfo per session.
     */
    private List<VdiSessionInfo> sessions;
    private String pool_id;
    private String template_id;
    private String windows_domain;
    /**
     * Protocol kept as an enum value rather than free text.
     */
    private DesktopPolicyDesktopProtocol desktop_protocol;
    /**
     * Each operation is a when/what pair, first, second and third, and the fields are declared in
     * the order first, third, second.
     */
    private Long first_operation_when;
    private DesktopPolicyAction first_operation_what;
    private Long third_operation_when;
    private DesktopPolicyAction  third_operation_what;
    private Long second_operation_when;
    private DesktopPolicyAction second_operation_what;
    /**
     * Starts at 0 rather than null, so a reader gets 0 unless a value has been set.
     */
    private Long precreation_guest_number= 0L;
    /**
     * Also starts at 0 and stays there unless it is set.
     */
    private Long precreation_disable_at= 0L;
    /**
     * Storage ids that link the policy to an image storage and a volume.
     */
    private String image_storage_id;
    private String volume_id;
    /**
     * Name of the sysprep entry, stored as given.
     */
    private String sysprep_name;
    /**
     * The enable flags are kept as plain strings and passed through untouched; nothing here
     * converts them to booleans.
     */
    private String enable_usb_redir;
    private String enable_copy_paste_h2g;
    private String enable_copy_paste_g2h;
    private String enable_power_actions;
    private String enable_printing;
    private String enable_audio_playback;
    private String enable_audio_record;
    private String enable_video_streaming;
    /**
     * Starts at 0 like the precreation values.
     */
    private Long inactivity_timeout= 0L;
    private String enable_multiple_clients;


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

    public String getWindows_domain() {
        return windows_domain;
    }

    public Long getPrecreation_guest_number() {
        return precreation_guest_number;
    }

    /**
     * Accepts null, which replaces the 0 default.
     */
    public void setPrecreation_guest_number(Long precreation_guest_number) {
        this.precreation_guest_number = precreation_guest_number;
    }

    public Long getPrecreation_disable_at() {
        return precreation_disable_at;
    }

    /**
     * Accepts null, which replaces the 0 default.
     */
    public void setPrecreation_disable_at(Long precreation_disable_at) {
        this.precreation_disable_at = precreation_disable_at;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    /**
     * Setters for the storage and sysprep fields store the value as given, without any checks.
     */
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

    public String getEnable_usb_redir() {
        return enable_usb_redir;
    }

    /**
     * Each enable setter stores the string unchanged.
     */
    public void setEnable_usb_redir(String enable_usb_redir) {
        this.enable_usb_redir = enable_usb_redir;
    }

    public String getEnable_copy_paste_h2g() {
        return enable_copy_paste_h2g;
    }

    public void setEnable_copy_paste_h2g(String enable_copy_paste_h2g) {
        this.enable_copy_paste_h2g = enable_copy_paste_h2g;
    }

    public String getEnable_copy_paste_g2h() {
        return enable_copy_paste_g2h;
    }

    public void setEnable_copy_paste_g2h(String enable_copy_paste_g2h) {
        this.enable_copy_paste_g2h = enable_copy_paste_g2h;
    }

    public String getEnable_power_actions() {
        return enable_power_actions;
    }

    public void setEnable_power_actions(String enable_power_actions) {
        this.enable_power_actions = enable_power_actions;
    }

    public String getEnable_printing() {
        return enable_printing;
    }

    public void setEnable_printing(String enable_printing) {
        this.enable_printing = enable_printing;
    }

    public String getEnable_audio_playback() {
        return enable_audio_playback;
    }

    public void setEnable_audio_playback(String enable_audio_playback) {
        this.enable_audio_playback = enable_audio_playback;
    }

    public String getEnable_audio_record() {
        return enable_audio_record;
    }

    public void setEnable_audio_record(String enable_audio_record) {
        this.enable_audio_record = enable_audio_record;
    }

    public String getEnable_video_streaming() {
        return enable_video_streaming;
    }

    public void setEnable_video_streaming(String enable_video_streaming) {
        this.enable_video_streaming = enable_video_streaming;
    }

    public Long getInactivity_timeout() {
        return inactivity_timeout;
    }

    /**
     * Accepts null, which replaces the 0 default.
     */
    public void setInactivity_timeout(Long inactivity_timeout) {
        this.inactivity_timeout = inactivity_timeout;
    }

    public String getEnable_multiple_clients() {
        return enable_multiple_clients;
    }

    /**
     * Last of the enable setters, also stored unchanged.
     */
    public void setEnable_multiple_clients(String enable_multiple_clients) {
        this.enable_multiple_clients = enable_multiple_clients;
    }
}
