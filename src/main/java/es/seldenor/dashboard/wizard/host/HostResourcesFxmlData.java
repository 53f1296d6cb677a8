/*
 * Acts as the FXML controller for the host resources form. FXMLLoader injects each @FXML field
 * from the control with the matching fx:id, and HostResourcesPage.getContent reads them through
 * the getters right after loading. Until loading has finished, every field is null.
 */
package es.seldenor.dashboard.wizard.host;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.tallelio.javafx.components.DoubleTextField;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;

public class HostResourcesFxmlData<T> extends WizardFxmlData {
    @FXML
    private DoubleTextField textFieldCpuOvercommit;
    @FXML
    private DoubleTextField textFieldRamOvercommit;
    /**
     * Each slider is paired with the DoubleTextField of the same resource, and the page keeps each
     * pair in sync in both directions.
     */
    @FXML
    private Slider sliderRamOvercommit;
    @FXML
    private Slider sliderCpuOverCommit;
    @FXML
    private TextField textFieldHostVdiAddress;
    @FXML
    private TextField textFieldHostAddress;
    @FXML
    private TextField textFieldDescription;
    /**
     * One label is shared by all the page's checks, so whichever check ran last decides its text
     * and visibility.
     */
    @FXML
    private Label checkLabel;

    public Label getCheckLabel() {
        return checkLabel;
    }

    public DoubleTextField getTextFieldCpuOvercommit() {
        return textFieldCpuOvercommit;
    }

    public DoubleTextField getTextFieldRamOvercommit() {
        return textFieldRamOvercommit;
    }

    public Slider getSliderRamOvercommit() {
        return sliderRamOvercommit;
    }

    public Slider getSliderCpuOverCommit() {
        return sliderCpuOverCommit;
    }

    public TextField getTextFieldHostVdiAddress() {
        return textFieldHostVdiAddress;
    }

    public TextField getTextFieldHostAddress() {
        return textFieldHostAddress;
    }

    public TextField getTextFieldDescription() {
        return textFieldDescription;
    }


}
