/*
 * Holds the JavaFX controls of a wizard form as an FXML controller, so that other code can read
 * and fill them through getters. FXMLLoader injects each @FXML field by matching its name to an
 * fx:id in the loaded markup, and a field whose fx:id is absent stays null. The controls form
 * three parallel sets, each with a numeric LongTextField, a ComboBox of DesktopPolicyAction values
 * and three radio buttons with their ToggleGroup, followed by feature check boxes and one more
 * numeric field. No logic runs here: reading, validating and storing values is left to the code
 * that calls the getters.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.tallelio.javafx.components.LongTextField;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

public class DPolicyAttrsFxmlData extends WizardFxmlData {

    /**
     * Numeric inputs of the three sets; turning their text into a number is left to the
     * LongTextField and its caller.
     */
    @FXML
    private LongTextField textFieldFirstOpWhen;
    @FXML
    private LongTextField textFieldSecondOpWhen;
    @FXML
    private LongTextField textFieldThirdOpWhen;
    
    /**
     * Action choices for the three sets; their items are not filled in this class, so they come
     * from the markup or from a caller.
     */
    @FXML
    private ComboBox<DesktopPolicyAction> cmbFirstOpWhat;
    @FXML
    private ComboBox<DesktopPolicyAction> cmbSecondOpWhat;
    @FXML
    private ComboBox<DesktopPolicyAction> cmbThirdOpWhat;
    
    /**
     * Unit choices for the first set; the second and third sets below repeat the same minute, hour
     * and day pattern.
     */
    @FXML
    private RadioButton minFirstRB;
    @FXML
    private RadioButton hourFirstRB;
    @FXML
    private RadioButton dayFirstRB;
    
    @FXML
    private RadioButton minSecondRB;
    @FXML
    private RadioButton hourSecondRB;
    @FXML
    private RadioButton daySecondRB;
    
    @FXML
    private RadioButton minThirdRB;
    @FXML
    private RadioButton hourThirdRB;
    @FXML
    private RadioButton dayThirdRB;
    
    /**
     * One ToggleGroup per set, so at most one unit button of a set can be selected, provided the
     * markup places the buttons in these groups.
     */
    @FXML
    private ToggleGroup groupFirst;
    @FXML
    private ToggleGroup groupSecond;
    @FXML
    private ToggleGroup groupThird;
    
    /**
     * Each check box is an independent switch, and its selected state is read or set directly on
     * the control returned by its getter.
     */
    @FXML
    private CheckBox cb_enable_usb_redir;
    
    @FXML
    private CheckBox cb_enable_copy_paste_h2g;
    
    @FXML
    private CheckBox cb_enable_copy_paste_g2h;
    
    @FXML
    private CheckBox cb_enable_power_actions;
    
    @FXML
    private CheckBox cb_enable_printing;
    
    @FXML
    private CheckBox cb_enable_audio_playback;
    
    @FXML
    private CheckBox cb_enable_audio_record;
    
    @FXML
    private CheckBox cb_enable_video_streaming;
    
    /**
     * A numeric field like the three above; its range and parsing are handled by the LongTextField
     * and the caller.
     */
    @FXML
    private LongTextField tf_inactivity_timeout;
    
    @FXML
    private CheckBox cb_enable_multiple_clients;

    /**
     * The getters return the injected controls themselves, not their values, so callers can both
     * read the user's input and pre-fill the form.
     */
    public LongTextField getTextFieldFirstOpWhen() {
        return textFieldFirstOpWhen;
    }

    public LongTextField getTextFieldSecondOpWhen() {
        return textFieldSecondOpWhen;
    }

    public LongTextField getTextFieldThirdOpWhen() {
        return textFieldThirdOpWhen;
    }

    public ComboBox<DesktopPolicyAction> getCmbFirstOpWhat() {
        return cmbFirstOpWhat;
    }

    public ComboBox<DesktopPolicyAction> getCmbSecondOpWhat() {
        return cmbSecondOpWhat;
    }

    public ComboBox<DesktopPolicyAction> getCmbThirdOpWhat() {
        return cmbThirdOpWhat;
    }

    public RadioButton getMinFirstRB() {
        return minFirstRB;
    }

    public RadioButton getHourFirstRB() {
        return hourFirstRB;
    }

    public RadioButton getDayFirstRB() {
        return dayFirstRB;
    }

    public RadioButton getMinSecondRB() {
        return minSecondRB;
    }

    public RadioButton getHourSecondRB() {
        return hourSecondRB;
    }

    public RadioButton getDaySecondRB() {
        return daySecondRB;
    }

    public RadioButton getMinThirdRB() {
        return minThirdRB;
    }

    public RadioButton getHourThirdRB() {
        return hourThirdRB;
    }

    public RadioButton getDayThirdRB() {
        return dayThirdRB;
    }

    public ToggleGroup getGroupFirst() {
        return groupFirst;
    }

    public ToggleGroup getGroupSecond() {
        return groupSecond;
    }

    public ToggleGroup getGroupThird() {
        return groupThird;
    }

    public CheckBox getCb_enable_usb_redir() {
        return cb_enable_usb_redir;
    }

    public CheckBox getCb_enable_copy_paste_h2g() {
        return cb_enable_copy_paste_h2g;
    }

    public CheckBox getCb_enable_copy_paste_g2h() {
        return cb_enable_copy_paste_g2h;
    }

    public CheckBox getCb_enable_power_actions() {
        return cb_enable_power_actions;
    }

    public CheckBox getCb_enable_printing() {
        return cb_enable_printing;
    }

    public CheckBox getCb_enable_audio_playback() {
        return cb_enable_audio_playback;
    }

    public CheckBox getCb_enable_audio_record() {
        return cb_enable_audio_record;
    }

    public CheckBox getCb_enable_video_streaming() {
        return cb_enable_video_streaming;
    }

    public LongTextField getTf_inactivity_timeout() {
        return tf_inactivity_timeout;
    }

    public CheckBox getCb_enable_multiple_clients() {
        return cb_enable_multiple_clients;
    }
}
