/*
 * Holds references to the controls of a guest-resources view so callers can get them after
 * loading. FXMLLoader injects each @FXML field from the element with the matching fx:id, and each
 * field has a plain getter. The controls cover socket, core and video RAM text fields and sliders,
 * network bridge and description text fields, and radio buttons with toggle groups for disk and
 * audio. There are also two network radio buttons, a validation label, a table of type T with
 * three buttons, and a preferred-host combo box. Beyond these references it keeps no state, and
 * each stays null until the loader has processed the view.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.tallelio.javafx.components.LongTextField;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

/**
 * T is the row type of the injected table. The FXML does not fix it, so the caller chooses it when
 * it casts the controller.
 */
public class GuestResourcesFxmlData<T> extends WizardFxmlData {

    @FXML
    private LongTextField textFieldSockets;

    @FXML
    private LongTextField textFieldCores;

    @FXML
    private LongTextField textFieldVram;

    @FXML
    private Slider sliderSockets;

    @FXML
    private Slider sliderCores;

    @FXML
    private Slider sliderVram;

    @FXML
    private TextField textFieldNetworkBridge;

    @FXML
    private TextField textFieldDescription;

    @FXML
    private javafx.scene.control.RadioButton diskIdeRb;

    @FXML
    private javafx.scene.control.RadioButton diskVirtioRb;

    @FXML
    private javafx.scene.control.RadioButton audioIch6Rb;

    @FXML
    private javafx.scene.control.RadioButton audioAc97Rb;

    @FXML
    private RadioButton networkVirtioRb;

    @FXML
    private RadioButton networkRtl8139Rb;

    @FXML
    private ToggleGroup audioGroup;

    @FXML
    private ToggleGroup diskGroup;

    @FXML
    private Label checkLabel;

    /**
     * The element type exists only through the generic parameter, so the table's items are
     * whatever type the caller chose for T.
     */
    @FXML
    private TableView<T> tableView;

    @FXML
    private Button izdaButton;

    @FXML
    private Button centerButton;

    @FXML
    private Button dchaButton;
    
    /**
     * Items are plain strings.
     */
    @FXML
    private ComboBox<String> comboPreferredHost;

    /**
     * Returns the injected table with the caller's row type; it is null if this controller did not
     * come from a load.
     */
    public TableView<T> getTableView() {
        return tableView;
    }

    /**
     * @return the izdaButton
     */
    public Button getIzdaButton() {
        return izdaButton;
    }

    /**
     * @return the centerButton
     */
    public Button getCenterButton() {
        return centerButton;
    }

    /**
     * @return the dchaButton
     */
    public Button getDchaButton() {
        return dchaButton;
    }

    /**
     * @return the textFieldSockets
     */
    public LongTextField getTextFieldSockets() {
        return textFieldSockets;
    }

    /**
     * @return the textFieldVram
     */
    public LongTextField getTextFieldVram() {
        return textFieldVram;
    }

    /**
     * @return the textFieldNetworkBridge
     */
    public TextField getTextFieldNetworkBridge() {
        return textFieldNetworkBridge;
    }

    /**
     * @return the diskIdeRb
     */
    public javafx.scene.control.RadioButton getDiskIdeRb() {
        return diskIdeRb;
    }

    /**
     * @return the diskVirtioRb
     */
    public javafx.scene.control.RadioButton getDiskVirtioRb() {
        return diskVirtioRb;
    }

    /**
     * @return the audioIch6Rb
     */
    public javafx.scene.control.RadioButton getAudioIch6Rb() {
        return audioIch6Rb;
    }

    /**
     * @return the audioAc97Rb
     */
    public javafx.scene.control.RadioButton getAudioAc97Rb() {
        return audioAc97Rb;
    }

    /**
     * @return the networkVirtioRb
     */
    public RadioButton getNetworkVirtioRb() {
        return networkVirtioRb;
    }

    /**
     * @return the networkRtl8139Rb
     */
    public RadioButton getNetworkRtl8139Rb() {
        return networkRtl8139Rb;
    }

    public ToggleGroup getAudioGroup() {
        return audioGroup;
    }

    public ToggleGroup getDiskGroup() {
        return diskGroup;
    }

    public Label getCheckLabel() {
        return checkLabel;
    }

    public TextField getTextFieldDescription() {
        return textFieldDescription;
    }

    public Slider getSliderSockets() {
        return sliderSockets;
    }

    public Slider getSliderVram() {
        return sliderVram;
    }

    /**
     * @return the comboPreferredHost
     */
    public ComboBox<String> getComboPreferredHost() {
        return comboPreferredHost;
    }

    /**
     * @return the textFieldCores
     */
    public LongTextField getTextFieldCores() {
        return textFieldCores;
    }

    /**
     * @return the sliderCores
     */
    public Slider getSliderCores() {
        return sliderCores;
    }

}
