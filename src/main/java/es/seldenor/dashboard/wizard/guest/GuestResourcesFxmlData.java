/*
 * Holds the controls of a guest-resources wizard view, which FXMLLoader injects into the @FXML
 * fields whose names match fx:id attributes, and hands them to page code through getters. The
 * class keeps no state beyond these references: pages read and write sockets, cores, video memory,
 * network bridge, description, preferred host and device choices directly on the controls. Device
 * options come as radio-button pairs, with toggle groups exposed for audio, disk, clock, CPU and
 * keyboard. T is the row type of the table view, fixed by whichever code uses the class.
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
 * Wizard data
 */
public class GuestResourcesFxmlData<T> extends WizardFxmlData {

	/**
	 * Sockets, cores and video memory each have a LongTextField and a Slider, but this class does
	 * not link the two, so any keeping them in step happens where they are used.
	 */
	@FXML private LongTextField textFieldSockets;

	@FXML private LongTextField textFieldCores;

	@FXML private LongTextField textFieldVram;

	@FXML private Slider sliderSockets;

	@FXML private Slider sliderCores;

	@FXML private Slider sliderVram;

	@FXML private TextField textFieldNetworkBridge;

	@FXML private TextField textFieldDescription;

	@FXML private RadioButton diskIdeRb;

	@FXML private RadioButton diskVirtioRb;

	@FXML private RadioButton audioIch6Rb;

	@FXML private RadioButton audioAc97Rb;

	@FXML private RadioButton networkVirtioRb;

	@FXML private RadioButton networkRtl8139Rb;

	@FXML private RadioButton rtcLocal;

	@FXML private RadioButton rtcUTC;

	@FXML private RadioButton cpuKVM;

	@FXML private RadioButton cpuAMD;
	
	@FXML private RadioButton keyboardUSB;
	
	@FXML private RadioButton keyboardPS2;

	/**
	 * Each toggle group keeps at most one of its radio buttons selected, so its selected toggle
	 * tells which option the user chose.
	 */
	@FXML private ToggleGroup audioGroup;
	
	@FXML private ToggleGroup rtcGroup;

	@FXML private ToggleGroup diskGroup;

	@FXML private ToggleGroup cpuGroup;
	
	@FXML private ToggleGroup keyboardGroup;
	
	@FXML private Label checkLabel;

	/**
	 * Rows are of type T; the table has no columns or items set in this class.
	 */
	@FXML private TableView<T> tableView;

	/**
	 * No handlers are attached to these three buttons in this class.
	 */
	@FXML private Button izdaButton;

	@FXML private Button centerButton;

	@FXML private Button dchaButton;

	/**
	 * Holds plain strings; this class does not fill the items.
	 */
	@FXML private ComboBox<String> comboPreferredHost;

	/**
	 * Getters return the injected instances, which are null until the FXML has been loaded with
	 * this class as controller.
	 */
	public TableView<T> getTableView() {
		return tableView;
	}

	public Button getIzdaButton() {
		return izdaButton;
	}

	public Button getCenterButton() {
		return centerButton;
	}

	public Button getDchaButton() {
		return dchaButton;
	}

	public LongTextField getTextFieldSockets() {
		return textFieldSockets;
	}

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
	public RadioButton getDiskIdeRb() {
		return diskIdeRb;
	}

	/**
	 * @return the diskVirtioRb
	 */
	public RadioButton getDiskVirtioRb() {
		return diskVirtioRb;
	}

	/**
	 * @return the audioIch6Rb
	 */
	public RadioButton getAudioIch6Rb() {
		return audioIch6Rb;
	}

	/**
	 * @return the audioAc97Rb
	 */
	public RadioButton getAudioAc97Rb() {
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

	/**
	 * @return the audioGroup
	 */
	public ToggleGroup getAudioGroup() {
		return audioGroup;
	}

	/**
	 * @return the diskGroup
	 */
	public ToggleGroup getDiskGroup() {
		return diskGroup;
	}

	/**
	 * @return the checkLabel
	 */
	public Label getCheckLabel() {
		return checkLabel;
	}

	/**
	 * @return the textFieldDescription
	 */
	public TextField getTextFieldDescription() {
		return textFieldDescription;
	}

	/**
	 * @return the sliderSockets
	 */
	public Slider getSliderSockets() {
		return sliderSockets;
	}

	/**
	 * @return the sliderVram
	 */
	public Slider getSliderVram() {
		return sliderVram;
	}

	/**
	 * @return the comboPreferredHost
	 */
	public ComboBox<String> getComboPreferredHost() {
		return comboPreferredHost;
	}

	public LongTextField getTextFieldCores() {
		return textFieldCores;
	}

	public Slider getSliderCores() {
		return sliderCores;
	}

	public RadioButton getRtcLocal() {
		return rtcLocal;
	}

	/**
	 * Setting a field replaces only the reference held here; the node already in the scene and its
	 * toggle group membership stay as they were.
	 */
	public void setRtcLocal(RadioButton rtcLocal) {
		this.rtcLocal = rtcLocal;
	}

	public RadioButton getRtcUTC() {
		return rtcUTC;
	}

	public void setRtcUTC(RadioButton rtcUTC) {
		this.rtcUTC = rtcUTC;
	}

	public ToggleGroup getRtcGroup() {
		return rtcGroup;
	}

	public RadioButton getCpuKVM() {
		return cpuKVM;
	}

	public void setCpuKVM(RadioButton cpuKVM) {
		this.cpuKVM = cpuKVM;
	}

	public RadioButton getCpuAMD() {
		return cpuAMD;
	}

	public void setCpuAMD(RadioButton cpuAMD) {
		this.cpuAMD = cpuAMD;
	}

	public RadioButton getKeyboardUSB() {
		return keyboardUSB;
	}

	public void setKeyboardUSB(RadioButton keyboardUSB) {
		this.keyboardUSB = keyboardUSB;
	}

	public RadioButton getKeyboardPS2() {
		return keyboardPS2;
	}

	public void setKeyboardPS2(RadioButton keyboardPS2) {
		this.keyboardPS2 = keyboardPS2;
	}

	public ToggleGroup getCpuGroup() {
		return cpuGroup;
	}

	public ToggleGroup getKeyboardGroup() {
		return keyboardGroup;
	}
	
	
}
