/*
 * Holds the desktop policy values gathered across the wizard pages, which cast the wizard's data
 * to this type and read or write it through plain getters and setters. New instances start with
 * empty strings, zero numbers and the vdi protocol, while the three operation actions and the
 * image storage and volume ids start null. The second constructor copies values from a
 * DesktopPolicyInfo and turns its string flags into boolean properties. The boolean properties are
 * created lazily by their accessor methods, so code must use those accessors rather than the
 * fields.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;
import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.DesktopPolicyInfo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public final class DPolicyWizardData extends WizardData {

    /**
     * The ids default to "" rather than null, so string comparisons on a fresh instance are safe;
     * the copy constructor may still put null here.
     */
    private String desktopPolicyId = "";
    private String poolId = "";
    private String templateId = "";
    /**
     * A new policy defaults to the vdi protocol until a page or the copy constructor overrides it.
     */
    private DesktopPolicyDesktopProtocol desktop_protocol = DesktopPolicyDesktopProtocol.vdi;
    private String windows_domain = "";
    /**
     * Each numeric setting defaults to zero; they are boxed Longs, so the copy constructor can
     * leave them null.
     */
    private Long firstOperationWhen = 0l;
    private Long secondOperationWhen = 0l;
    private Long thirdOperationWhen = 0l;
    private Long precreation_guest_number = 0l;
    private Long precreation_disable_at = 0l;
    /**
     * The three operation actions have no default and stay null until set.
     */
    private DesktopPolicyAction firstOperationWhat;
    private DesktopPolicyAction secondOperationWhat;
    private DesktopPolicyAction thirdOperationWhat;
    /**
     * Null here and in volume_id means the policy uses no volume; the volume page sets or clears
     * both together.
     */
    private String image_storage_id;
    private String volume_id;
    private String sysprep_name = "";
    /**
     * These boolean fields stay null until their accessor runs for the first time.
     */
    private BooleanProperty enable_usb_redir;
    private BooleanProperty enable_copy_paste_h2g;
    private BooleanProperty enable_copy_paste_g2h;
    private BooleanProperty enable_power_actions;
    private BooleanProperty enable_printing;
    private BooleanProperty enable_audio_playback;
    private BooleanProperty enable_audio_record;
    private BooleanProperty enable_video_streaming;
    private Long inactivity_timeout = 0l;
    private BooleanProperty enable_multiple_clients;;

    /**
     * Constructor
     */
    public DPolicyWizardData() {
    }

    /**
     * Copies each value as given, so a null from the info replaces this class's default instead of
     * keeping it.
     */
    public DPolicyWizardData(DesktopPolicyInfo desktopPolicyInfo) {
        setDesktopPolicyId(desktopPolicyInfo.getDesktop_policy_id());
        setPoolId(desktopPolicyInfo.getPool_id());
        setTemplateId(desktopPolicyInfo.getTemplate_id());

        // Each operation is a when/what pair: the time and the action for the first, second and
        // third operation.
        setFirstOperationWhen(desktopPolicyInfo.getFirst_operation_when());
        setFirstOperationWhat(desktopPolicyInfo.getFirst_operation_what());
        setSecondOperationWhen(desktopPolicyInfo.getSecond_operation_when());
        setSecondOperationWhat(desktopPolicyInfo.getSecond_operation_what());
        setThirdOperationWhen(desktopPolicyInfo.getThird_operation_when());
        setThirdOperationWhat(desktopPolicyInfo.getThird_operation_what());

        setDesktop_protocol(desktopPolicyInfo.getDesktop_protocol());
        setWindows_domain(desktopPolicyInfo.getWindows_domain());
        setPrecreation_disable_at(desktopPolicyInfo.getPrecreation_disable_at());
        setPrecreation_guest_number(desktopPolicyInfo.getPrecreation_guest_number());
        setImage_storage_id(desktopPolicyInfo.getImage_storage_id());
        setVolume_id(desktopPolicyInfo.getVolume_id());
        setSysprep_name(desktopPolicyInfo.getSysprep_name());

        // Every feature flag is true unless the source string is exactly "false", case-sensitive.
        // Null, "true" or "FALSE" all give true.
        enable_usb_redir().set(!"false".equals(desktopPolicyInfo.getEnable_usb_redir()));
        enable_copy_paste_h2g().set(!"false".equals(desktopPolicyInfo.getEnable_copy_paste_h2g()));
        enable_copy_paste_g2h().set(!"false".equals(desktopPolicyInfo.getEnable_copy_paste_g2h()));
        enable_power_actions().set(!"false".equals(desktopPolicyInfo.getEnable_power_actions()));
        enable_printing().set(!"false".equals(desktopPolicyInfo.getEnable_printing()));
        enable_audio_playback().set(!"false".equals(desktopPolicyInfo.getEnable_audio_playback()));
        enable_audio_record().set(!"false".equals(desktopPolicyInfo.getEnable_audio_record()));
        enable_video_streaming().set(!"false".equals(desktopPolicyInfo.getEnable_video_streaming()));

        setInactivity_timeout(desktopPolicyInfo.getInactivity_timeout());
        // Multiple clients uses the opposite rule: only the exact string "true" enables it, and
        // null gives false.
        enable_multiple_clients().set("true".equals(desktopPolicyInfo.getEnable_multiple_clients()));
    }

    public String getDesktopPolicyId() {
        return desktopPolicyId;
    }

    public void setDesktopPolicyId(String desktopPolicyId) {
        this.desktopPolicyId = desktopPolicyId;
    }

    public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * The template page writes this on selection and later compares it with equalsIgnoreCase to
     * restore the selection.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Long getFirstOperationWhen() {
        return firstOperationWhen;
    }

    public void setFirstOperationWhen(Long firstOperationWhen) {
        this.firstOperationWhen = firstOperationWhen;
    }

    public Long getSecondOperationWhen() {
        return secondOperationWhen;
    }

    public void setSecondOperationWhen(Long secondOperationWhen) {
        this.secondOperationWhen = secondOperationWhen;
    }

    public Long getThirdOperationWhen() {
        return thirdOperationWhen;
    }

    public void setThirdOperationWhen(Long thirdOperationWhen) {
        this.thirdOperationWhen = thirdOperationWhen;
    }

    public DesktopPolicyAction getFirstOperationWhat() {
        return firstOperationWhat;
    }

    public void setFirstOperationWhat(DesktopPolicyAction firstOperationWhat) {
        this.firstOperationWhat = firstOperationWhat;
    }

    public DesktopPolicyAction getSecondOperationWhat() {
        return secondOperationWhat;
    }

    public void setSecondOperationWhat(DesktopPolicyAction secondOperationWhat) {
        this.secondOperationWhat = secondOperationWhat;
    }

    public DesktopPolicyAction getThirdOperationWhat() {
        return thirdOperationWhat;
    }

    public void setThirdOperationWhat(DesktopPolicyAction thirdOperationWhat) {
        this.thirdOperationWhat = thirdOperationWhat;
    }

    public DesktopPolicyDesktopProtocol getDesktop_protocol() {
        return desktop_protocol;
    }

    public void setDesktop_protocol(DesktopPolicyDesktopProtocol desktop_protocol) {
        this.desktop_protocol = desktop_protocol;
    }

    public String getWindows_domain() {
        return windows_domain;
    }

    public void setWindows_domain(String windows_domain) {
        this.windows_domain = windows_domain;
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

    public String getImage_storage_id() {
        return image_storage_id;
    }

    /**
     * The volume page writes this together with setVolume_id, with either both values or both
     * nulls.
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

    /**
     * Creates the property on first use with a default of true, then returns the same instance, so
     * bindings and listeners made on it stay attached.
     */
    public BooleanProperty enable_usb_redir() {
        if (enable_usb_redir == null) {
            enable_usb_redir = new SimpleBooleanProperty(true);
        }
        return enable_usb_redir;
    }

    /**
     * Same lazy pattern as enable_usb_redir, defaulting to true.
     */
    public BooleanProperty enable_copy_paste_h2g() {
        if (enable_copy_paste_h2g == null) {
            enable_copy_paste_h2g = new SimpleBooleanProperty(true);
        }
        return enable_copy_paste_h2g;
    }

    public BooleanProperty enable_copy_paste_g2h() {
        if (enable_copy_paste_g2h == null) {
            enable_copy_paste_g2h = new SimpleBooleanProperty(true);
        }
        return enable_copy_paste_g2h;
    }

    public BooleanProperty enable_power_actions() {
        if (enable_power_actions == null) {
            enable_power_actions = new SimpleBooleanProperty(true);
        }
        return enable_power_actions;
    }

    public BooleanProperty enable_printing() {
        if (enable_printing == null) {
            enable_printing = new SimpleBooleanProperty(true);
        }
        return enable_printing;
    }

    public BooleanProperty enable_audio_playback() {
        if (enable_audio_playback == null) {
            enable_audio_playback = new SimpleBooleanProperty(true);
        }
        return enable_audio_playback;
    }

    public BooleanProperty enable_audio_record() {
        if (enable_audio_record == null) {
            enable_audio_record = new SimpleBooleanProperty(true);
        }
        return enable_audio_record;
    }

    /**
     * Same lazy pattern, defaulting to true like the other feature flags.
     */
    public BooleanProperty enable_video_streaming() {
        if (enable_video_streaming == null) {
            enable_video_streaming = new SimpleBooleanProperty(true);
        }
        return enable_video_streaming;
    }

    public Long getInactivity_timeout() {
        return inactivity_timeout;
    }

    /**
     * Stores the value as given; no range check is done, so null or negative values pass through.
     */
    public void setInactivity_timeout(Long inactivity_timeout) {
        this.inactivity_timeout = inactivity_timeout;
    }

    /**
     * Unlike the other flags, this one defaults to false when first created.
     */
    public BooleanProperty enable_multiple_clients() {
        if (enable_multiple_clients == null) {
            enable_multiple_clients = new SimpleBooleanProperty(false);
        }
        return enable_multiple_clients;
    }
}
