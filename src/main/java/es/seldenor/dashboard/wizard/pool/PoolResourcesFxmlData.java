/*
 * Controller for the pool resources layout. FXMLLoader fills each @FXML field from the element
 * whose fx:id matches the field's name, and the getters pass the controls on to the page code.
 * Required vCPUs, required vRAM, the two granularities and priority each have a text field and a
 * slider. The multiply factor has only a text field, and the layout also provides a manual-values
 * check box and a label.
 */
package es.seldenor.dashboard.wizard.pool;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.tallelio.javafx.components.LongTextField;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;

public class PoolResourcesFxmlData<T> extends WizardFxmlData {

    /**
     * All these fields stay null until the FXML is loaded, so the getters are only useful after
     * that.
     */
    @FXML
    private LongTextField textFieldRequiredVcpus;

    @FXML
    private LongTextField textFieldRequiredVram;

    @FXML
    private LongTextField textFieldGranularityVcpus;

    @FXML
    private LongTextField textFieldGranularityVram;

    @FXML
    private LongTextField textFieldPriority;

    /**
     * Unlike the other values, the multiply factor has no matching slider.
     */
    @FXML
    private LongTextField textFieldMultiplyFactor;

    @FXML
    private Slider sliderRequiredVcpus;

    @FXML
    private Slider sliderRequiredVram;

    @FXML
    private Slider sliderGranularityVcpus;

    @FXML
    private Slider sliderGranularityVram;

    @FXML
    private Slider sliderPriority;

    @FXML
    private CheckBox checkBoxManualValues;

    @FXML
    private Label checkLabel;

    public Label getCheckLabel() {
        return checkLabel;
    }

    public LongTextField getTextFieldRequiredVcpus() {
        return textFieldRequiredVcpus;
    }

    public LongTextField getTextFieldRequiredVram() {
        return textFieldRequiredVram;
    }

    public LongTextField getTextFieldGranularityVcpus() {
        return textFieldGranularityVcpus;
    }

    public LongTextField getTextFieldGranularityVram() {
        return textFieldGranularityVram;
    }

    public LongTextField getTextFieldPriority() {
        return textFieldPriority;
    }

    public Slider getSliderRequiredVcpus() {
        return sliderRequiredVcpus;
    }

    public Slider getSliderRequiredVram() {
        return sliderRequiredVram;
    }

    public Slider getSliderGranularityVcpus() {
        return sliderGranularityVcpus;
    }

    public Slider getSliderGranularityVram() {
        return sliderGranularityVram;
    }

    public Slider getSliderPriority() {
        return sliderPriority;
    }

    public LongTextField getTextFieldMultiplyFactor() {
        return textFieldMultiplyFactor;
    }

    public CheckBox getCheckBoxManualValues() {
        return checkBoxManualValues;
    }
}
