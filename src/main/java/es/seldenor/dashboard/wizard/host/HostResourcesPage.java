/*
 * Builds the wizard step where a host's description, addresses and CPU and RAM overcommit are
 * entered, and keeps HostData and the finish button matched to the form. getContent loads the FXML
 * form, takes the injected controls from its controller and attaches listeners. Each text change
 * runs a check method that stores the value, or null, in the wizard's HostData, sets the shared
 * check label and toggles finish. checkAllFields then re-runs every check so that finish reflects
 * the whole form. nextLoadAction fills the form from existing data when a host is modified.
 */
package es.seldenor.dashboard.wizard.host;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.DoubleTextField;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;

public class HostResourcesPage extends WizardPage {

    /**
     * These references are copied from the FXML controller in getContent and are null before it
     * runs, so nextLoadAction and the check methods rely on getContent having been called first.
     */
    private DoubleTextField textFieldCpuOvercommit;
    private DoubleTextField textFieldRamOvercommit;
    private Slider sliderRamOvercommit;
    private Slider sliderCpuOverCommit;
    private TextField textFieldHostVdiAddress;
    private TextField textFieldHostAddress;
    private TextField textFieldDescription;
    private Label checkLabel;
    
    public HostResourcesPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Enter_resource_data"));
    }

    @Override
    protected Parent getContent() {
        String fxmlFile = "/fxml/HostResources.fxml";

        FXMLLoader loader = new FXMLLoader();
        // The bundle lets resource keys written in the FXML resolve to translated texts.
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));

        // If loading throws, the exception is only logged and the method returns this empty Group.
        Parent p = new Group();
        try {
            p = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        // The inherited fxmlData is set to the loader's controller, which the next line requires
        // to be a HostResourcesFxmlData.
        fxmlData = (WizardFxmlData) loader.getController();
        HostResourcesFxmlData hostFxmlData = (HostResourcesFxmlData) fxmlData;
        textFieldCpuOvercommit = hostFxmlData.getTextFieldCpuOvercommit();
        textFieldRamOvercommit = hostFxmlData.getTextFieldRamOvercommit();
        sliderRamOvercommit = hostFxmlData.getSliderRamOvercommit();
        sliderCpuOverCommit = hostFxmlData.getSliderCpuOverCommit();
        textFieldHostVdiAddress = hostFxmlData.getTextFieldHostVdiAddress();
        textFieldHostAddress = hostFxmlData.getTextFieldHostAddress();
        textFieldDescription = hostFxmlData.getTextFieldDescription();
        checkLabel = hostFxmlData.getCheckLabel();

        //Description
        this.textFieldDescription.textProperty().addListener(new ChangeListener<String>() {
            // The description is copied into HostData on every change, with no check and no effect
            // on the finish button; an empty field stores an empty string, not null.
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                ((HostData) wizardDialog.getWizardData()).setDescription(newValue);
            }
        });
        // Empty text is passed on as null so that the check clears the stored address. The check
        // alone enables finish whenever the address is non-empty, so checkAllFields must run
        // afterwards. For example, with a valid address but no CPU value, finish is first enabled
        // and then disabled again.
        textFieldHostAddress.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.isEmpty()) {
                checkHostAddressValue(newValue);
            } else {
                checkHostAddressValue(null);
            }
            wizardDialog.getFinishButton().setDisable(!checkAllFields());
        });
        textFieldHostVdiAddress.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.isEmpty()) {
                checkHostVdiAddressValue(newValue);
            } else {
                checkHostVdiAddressValue(null);
            }
            wizardDialog.getFinishButton().setDisable(!checkAllFields());
        });
        // Non-empty text is parsed to a Double before the range check, and empty text becomes
        // null. Once the value is valid, the check moves the slider, and the slider listener below
        // then sees the same number and leaves the text alone.
        textFieldCpuOvercommit.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.isEmpty()) {
                checkCpuOvercommitValue(Double.parseDouble(newValue));
            } else {
                checkCpuOvercommitValue(null);
            }
            wizardDialog.getFinishButton().setDisable(!checkAllFields());
        });
        textFieldRamOvercommit.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.isEmpty()) {
                checkRamOvercommitValue(Double.parseDouble(newValue));
            } else {
                checkRamOvercommitValue(null);
            }
            wizardDialog.getFinishButton().setDisable(!checkAllFields());
        });
        
        //Behavior on slider change       
        sliderCpuOverCommit.valueProperty().addListener(
                (observable, oldValue, newValue) -> {
                    // The text is rewritten only when it is empty or holds a different number,
                    // which breaks the cycle between text and slider. If the user types "2.5", the
                    // check sets the slider to 2.5 and this listener finds parseDouble("2.5") ==
                    // 2.5, so nothing changes. If the slider is dragged to 3.0, the text becomes
                    // "3.0" and the text listener then validates it.
                    String curText = textFieldCpuOvercommit.textProperty().getValue();
                    if(curText.isEmpty() || Double.parseDouble(curText) != newValue.doubleValue()) {
                          textFieldCpuOvercommit.textProperty().setValue(String.valueOf(newValue));
                     }
        });

        sliderRamOvercommit.valueProperty().addListener(
                (observable, oldValue, newValue) -> {
                    String curText = textFieldRamOvercommit.textProperty().getValue();
                    if(curText.isEmpty() || Double.parseDouble(curText) != newValue.doubleValue()) {
                          textFieldRamOvercommit.textProperty().setValue(String.valueOf(newValue));
                     }
        });

        return p;
    }

    /**
     * Outcomes: null gives an "introduce" prompt and stores null; below 1.0 also stores null;
     * above 8.0, or with a fraction outside the quarter list, stores the value. All of these
     * return false and disable finish. Only a valid value hides the label, enables finish and
     * moves the slider.
     */
    private boolean checkCpuOvercommitValue(Double cpuOvercommit) {
        if (cpuOvercommit == null) {
            this.checkLabel.setText(I18n.tr("Introduce_CPU_overcommit_value"));
            this.checkLabel.setVisible(true);
            this.wizardDialog.getFinishButton().setDisable(true);
            ((HostData) wizardDialog.getWizardData()).setCpu_overcommit(null);
            return false;
        } else if (cpuOvercommit >= 1.0) {
            if(cpuOvercommit <= 8.0) {
                // The fraction is the value minus its truncated whole part, so 3.75 gives 0.75 and
                // passes. 3.3 gives about 0.2999999999999998 and fails. The exact == tests work
                // because quarters are exactly representable as doubles.
                Double decimal = cpuOvercommit - cpuOvercommit.longValue();
                Boolean decimalinRange = false;
                decimalinRange = decimal == 0.0 ||
                                 decimal == 0.25 ||
                                 decimal == 0.50 ||
                                 decimal == 0.75;
                if(decimalinRange)
                {
                    this.wizardDialog.getFinishButton().setDisable(false);
                    this.checkLabel.setVisible(false);
                    ((HostData) wizardDialog.getWizardData()).setCpu_overcommit(cpuOvercommit);
                    // Syncing the slider only on success means a rejected typed value leaves the
                    // slider at the last valid position.
                    sliderCpuOverCommit.setValue(cpuOvercommit);
                    return true;
                }
                else {
                this.wizardDialog.getFinishButton().setDisable(true);
                this.checkLabel.setText(I18n.tr("CPU_overcommit_decimal_value_not_one_of")+" [0, 0.25, 0.5, 0.75]");
                this.checkLabel.setVisible(true);
                ((HostData) wizardDialog.getWizardData()).setCpu_overcommit(cpuOvercommit);
                return false;
                }
            } else {
                this.wizardDialog.getFinishButton().setDisable(true);
                this.checkLabel.setText(I18n.tr("CPU_overcommit_exceeds_maximum_value")+" 8.0");
                this.checkLabel.setVisible(true);
                ((HostData) wizardDialog.getWizardData()).setCpu_overcommit(cpuOvercommit);
                return false;
            }
        } else {
            this.wizardDialog.getFinishButton().setDisable(true);
            this.checkLabel.setText(I18n.tr("CPU_overcommit_must_be_greater_or_equal_to") +" 1.0");
            this.checkLabel.setVisible(true);
            ((HostData) wizardDialog.getWizardData()).setCpu_overcommit(null);
            return false;
        }
        
    }
    
    /**
     * Follows the same steps as the CPU check, but the range is 1.0 to 2.0. For example, 1.5
     * passes, 2.25 exceeds the maximum and is still stored, and 0.5 stores null.
     */
    private boolean checkRamOvercommitValue(Double ramOvercommit){
        if(ramOvercommit == null){
            this.checkLabel.setText(I18n.tr("Introduce_RAM_overcommit_value"));
            this.checkLabel.setVisible(true);
            this.wizardDialog.getFinishButton().setDisable(true);
            ((HostData) wizardDialog.getWizardData()).setRam_overcommit(null);
            return false;
        } else if (ramOvercommit >= 1.0){
            if(ramOvercommit <= 2.0) {
                Double decimal = ramOvercommit - ramOvercommit.longValue();
                Boolean decimalinRange = false;
                decimalinRange = decimal == 0.0 ||
                                 decimal == 0.25 ||
                                 decimal == 0.50 ||
                                 decimal == 0.75;
                if(decimalinRange)
                {
                    this.wizardDialog.getFinishButton().setDisable(false);
                    this.checkLabel.setVisible(false);
                    ((HostData) wizardDialog.getWizardData()).setRam_overcommit(ramOvercommit);
                    sliderRamOvercommit.setValue(ramOvercommit);
                    return true;
                }
                else {
                this.wizardDialog.getFinishButton().setDisable(true);
                this.checkLabel.setText(I18n.tr("RAM_overcommit_decimal_value_not_one_of")+" [0, 0.25, 0.5, 0.75]");
                this.checkLabel.setVisible(true);
                ((HostData) wizardDialog.getWizardData()).setRam_overcommit(ramOvercommit);
                return false;
                    // No es valido porque no respeta la lista de valores decimales
                }
            } else {
                this.wizardDialog.getFinishButton().setDisable(true);
                this.checkLabel.setText(I18n.tr("RAM_overcommit_exceeds_maximum_value")+" 2.0");
                this.checkLabel.setVisible(true);
                ((HostData) wizardDialog.getWizardData()).setRam_overcommit(ramOvercommit);
                return false;
            }
        }else {
            this.wizardDialog.getFinishButton().setDisable(true);
            this.checkLabel.setText(I18n.tr("RAM_overcommit_must_be_greater_or_equal_to")+" 1.0");
            this.checkLabel.setVisible(true);
            ((HostData) wizardDialog.getWizardData()).setRam_overcommit(null);
            return false;
        }

    }

    /**
     * Any non-empty string is accepted, including one made only of spaces. On success, the check
     * hides the label and enables finish regardless of the other fields.
     */
    private boolean checkHostAddressValue(String hostAddress){
        if(hostAddress == null || hostAddress.isEmpty()){
            this.checkLabel.setText(I18n.tr("Introduce_VDI_adrress_for_this_host"));
            this.checkLabel.setVisible(true);
            this.wizardDialog.getFinishButton().setDisable(true);
            ((HostData) wizardDialog.getWizardData()).setHost_address(null);
            return false;
        } else {
            this.checkLabel.setVisible(false);
            wizardDialog.getFinishButton().setDisable(false);
            ((HostData) wizardDialog.getWizardData()).setHost_address(hostAddress);
            return true;
        }
    }
    
    /**
     * Follows the same rule as the host address check, applied to the VDI address field of
     * HostData.
     */
    private boolean checkHostVdiAddressValue(String hostAddressVdi){
        if(hostAddressVdi == null || hostAddressVdi.isEmpty()){
            this.checkLabel.setText(I18n.tr("Introduce_VDI_adrress_for_this_host"));
            this.checkLabel.setVisible(true);
            this.wizardDialog.getFinishButton().setDisable(true);
            ((HostData) wizardDialog.getWizardData()).setHost_vdi_address(null);
            return false;
        } else {
            this.checkLabel.setVisible(false);
            wizardDialog.getFinishButton().setDisable(false);
            ((HostData) wizardDialog.getWizardData()).setHost_vdi_address(hostAddressVdi);
            return true;
        }
    }
    /**
     * Re-validates the values already stored in HostData, in this order: host address, VDI
     * address, CPU, then RAM. Because && stops at the first failure, the label keeps that field's
     * message and the later checks do not run. Every check that does run re-stores its value and
     * changes the label and the finish button; the caller's setDisable decides the final state of
     * finish.
     */
    private boolean checkAllFields(){
        return (checkHostAddressValue(((HostData) wizardDialog.getWizardData()).getHost_address())
                && checkHostVdiAddressValue(((HostData) wizardDialog.getWizardData()).getHost_vdi_address())
                && checkCpuOvercommitValue(((HostData) wizardDialog.getWizardData()).getCpu_overcommit())
                && checkRamOvercommitValue(((HostData) wizardDialog.getWizardData()).getRam_overcommit()));
    }

    @Override
    public void nextLoadAction() {
        // When a host is modified, the stored CPU and RAM overcommit must be non-null, because
        // toString is called on them. Setting each text fires that field's listener, which
        // re-validates and re-stores the value.
        if (wizardDialog instanceof ModifyHostWizard) {
            HostData data = (HostData) wizardDialog.getWizardData();         
            textFieldCpuOvercommit.textProperty().setValue(data.getCpu_overcommit().toString());
            textFieldRamOvercommit.textProperty().setValue(data.getRam_overcommit().toString());
            textFieldHostVdiAddress.textProperty().setValue(data.getHost_vdi_address());
            textFieldHostAddress.textProperty().setValue(data.getHost_address());
            textFieldDescription.textProperty().setValue(data.getDescription());
          }
        // In any other wizard, HostData is still empty at this point, so this disables finish and
        // shows the host address prompt.
        wizardDialog.getFinishButton().setDisable(!checkAllFields()); 
    }

}
