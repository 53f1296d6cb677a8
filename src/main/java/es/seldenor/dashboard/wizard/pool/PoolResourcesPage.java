/*
 * Builds the wizard step where a pool's CPU, VRAM and priority figures are entered, and keeps them
 * validated in the PoolData shared through the wizard dialog. getContent loads the FXML layout,
 * takes the controls from its controller and wires listeners so each text field and its slider
 * mirror each other. Every edit is validated and usually followed by checkAllFields, which drives
 * the Finish button and one shared message label. nextLoadAction needs getContent to have run
 * first, since it uses the controls assigned there. It derives resource limits from the selected
 * hosts, sets slider ranges and seeds the fields, which sets off the listeners. Required values
 * are granularity times factor, unless the manual check box lets the user type them directly.
 */
package es.seldenor.dashboard.wizard.pool;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.LongTextField;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;

/**
 * One of the pages of the pool wizards, used to enter the pool resources.
 */
public class PoolResourcesPage extends WizardPage {

    /**
     * Each of these fields is read by a text listener below that passes non-empty text to
     * Long.parseLong.
     */
    private LongTextField textFieldRequiredVcpus;
    private LongTextField textFieldRequiredVram;
    private LongTextField textFieldGranularityVcpus;
    private LongTextField textFieldGranularityVram;
    private LongTextField textFieldPriority;
    private LongTextField textFieldMultiplyFactor;
    private Slider sliderRequiredVcpus;
    private Slider sliderRequiredVram;
    private Slider sliderGranularityVcpus;
    private Slider sliderGranularityVram;
    private Slider sliderPriority;
    /**
     * Selecting it switches from computed required values to values typed by the user.
     */
    private CheckBox checkBoxManualValues;

    /**
     * Copy of the check box state, read by the granularity checks to decide whether they may
     * overwrite the required fields.
     */
    private Boolean manualValues = false;

    /**
     * Single message label shared by every check, so the last check that writes it decides what
     * the user sees.
     */
    private Label checkLabel;

    /* The maximum of resources obtainable from the selected hosts */
    private Long maxVcpus = 0L;
    /**
     * Sum of the VRAM totals over the selected hosts, in the text field's unit; VRAM sliders work
     * in units 1024 times larger.
     */
    private Long maxVram = 0L;

    /**
     * Smallest per-host totals among the selected hosts; they bound the block (granularity)
     * values, while the pool-wide sums bound the required values.
     */
    private Long maxVcpusHost = 0L;
    private Long maxVramHost = 0L;

    /**
     * Constructor.
     *
     * @param dialog    The dialog that is using this page.
     */
    public PoolResourcesPage(WizardDialog dialog) {
        // The page title is the translated resource-data prompt.
        super(dialog, I18n.tr("Enter_resource_data"));
    }

    /**
     * Return the node of this wizard page.
     *
     * @return  The node.
     */
    @Override
    protected Parent getContent() {
        // Load the fxml file.
        String fxmlFile = "/fxml/PoolResources.fxml";
        // The resource bundle resolves translated keys in the FXML, and the location lets it
        // resolve relative references. If loading throws, the error is logged and the page keeps
        // an empty Group as content.
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent content = new Group();

        try {
            content = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        // Get the controller of the fxml
        fxmlData = (WizardFxmlData) loader.getController();

        // Get the controls of the fxml.
        PoolResourcesFxmlData poolFxmlData = (PoolResourcesFxmlData) fxmlData;
        textFieldRequiredVcpus = poolFxmlData.getTextFieldRequiredVcpus();
        textFieldRequiredVram = poolFxmlData.getTextFieldRequiredVram();
        sliderRequiredVcpus = poolFxmlData.getSliderRequiredVcpus();
        sliderRequiredVram = poolFxmlData.getSliderRequiredVram();
        checkLabel = poolFxmlData.getCheckLabel();
        textFieldGranularityVcpus = poolFxmlData.getTextFieldGranularityVcpus();
        textFieldGranularityVram = poolFxmlData.getTextFieldGranularityVram();
        textFieldPriority = poolFxmlData.getTextFieldPriority();
        sliderGranularityVcpus = poolFxmlData.getSliderGranularityVcpus();
        sliderGranularityVram = poolFxmlData.getSliderGranularityVram();
        sliderPriority = poolFxmlData.getSliderPriority();
        checkBoxManualValues = poolFxmlData.getCheckBoxManualValues();
        textFieldMultiplyFactor = poolFxmlData.getTextFieldMultiplyFactor();

        // The page starts in computed mode, so the required fields and sliders are read-only
        // there; their values come from granularity times factor.
        sliderRequiredVcpus.setDisable(true);
        textFieldRequiredVram.setDisable(true);
        textFieldRequiredVcpus.setDisable(true);
        sliderRequiredVram.setDisable(true);

        // The multiply factor is limited to the range 1 to 999.
        textFieldMultiplyFactor.setMaxValue(999L);
        textFieldMultiplyFactor.setMinValue(1L);

        checkBoxManualValues.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // manualValues is set before the granularity fields are forced to "1". The
                // granularity listeners that this sets off then see manual mode and leave the
                // required fields alone.
                manualValues = newValue;
                if (newValue) {
                    // Forcing both blocks to 1 makes any positive required value a multiple of its
                    // block. For example, 7 % 1 == 0, so checkGranuralityRelation accepts whatever
                    // the user types.
                    textFieldGranularityVcpus.textProperty().setValue("1");
                    textFieldGranularityVram.textProperty().setValue("1");
                    textFieldGranularityVcpus.setDisable(true);
                    sliderGranularityVcpus.setDisable(true);
                    textFieldGranularityVram.setDisable(true);
                    sliderGranularityVram.setDisable(true);
                    textFieldMultiplyFactor.setDisable(true);

                    textFieldRequiredVcpus.setDisable(false);
                    sliderRequiredVcpus.setDisable(false);
                    textFieldRequiredVram.setDisable(false);
                    textFieldRequiredVcpus.setDisable(false);
                    sliderRequiredVram.setDisable(false);
                } else {
                    textFieldGranularityVcpus.setDisable(false);
                    sliderGranularityVcpus.setDisable(false);
                    textFieldGranularityVram.setDisable(false);
                    sliderGranularityVram.setDisable(false);
                    textFieldMultiplyFactor.setDisable(false);

                    textFieldRequiredVcpus.setDisable(true);
                    sliderRequiredVcpus.setDisable(true);
                    textFieldRequiredVram.setDisable(true);
                    textFieldRequiredVcpus.setDisable(true);
                    sliderRequiredVram.setDisable(true);
                }
                // The result is discarded here, so the Finish button stays as set by whichever
                // check method ran last.
                checkAllFields();
            }
        });

        textFieldMultiplyFactor.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Stores the factor in the shared PoolData and rewrites both required fields as
                // block times factor. For example, a vCPU block of 2 with factor 3 gives "6",
                // which in turn sets off the required-field listener.
                PoolData data = (PoolData) wizardDialog.getWizardData();

                if (newValue == null || newValue.isEmpty()) {
                    // Empty text counts as factor 1, so the required fields still follow the block
                    // values while the user is retyping.
                    data.setFactor(1l);
                    if (data.getGranularityVcpus() != null)
                        textFieldRequiredVcpus.textProperty().setValue(data.getGranularityVcpus() * data.getFactor() + "" );
                    if (data.getGranularityVram() != null)
                        textFieldRequiredVram.textProperty().setValue(data.getGranularityVram() * data.getFactor() + "" );

                } else {
                    data.setFactor(Long.parseLong(newValue));
                    if (data.getGranularityVcpus() != null)
                        textFieldRequiredVcpus.textProperty().setValue(data.getGranularityVcpus() * data.getFactor() + "" );
                    if (data.getGranularityVram() != null)
                        textFieldRequiredVram.textProperty().setValue(data.getGranularityVram() * data.getFactor() + "" );
                }
            }
        });

        // Add listeners
        textFieldRequiredVcpus.textProperty().addListener(

                (ObservableValue<? extends String> observableValue, String oldValue, String newValue) -> {
                    // Empty text becomes null so the check shows the "introduce value" message;
                    // the full revalidation result then enables or disables Finish.
                    if (!newValue.isEmpty()) {
                        checkVcpusRequiredValue(Long.parseLong(newValue));
                    } else {
                        checkVcpusRequiredValue(null);
                    }
                    wizardDialog.getFinishButton().setDisable(!checkAllFields());
                });


        textFieldRequiredVram.textProperty().addListener(

                (ObservableValue<? extends String> observableValue, String oldValue, String newValue) -> {
                    if (!newValue.isEmpty()) {
                        checkVramRequiredValue(Long.parseLong(newValue));
                    } else {
                        checkVramRequiredValue(null);
                    }
                    wizardDialog.getFinishButton().setDisable(!checkAllFields());
                });


        // The text is rewritten only when the whole-number part changes. When a check sets the
        // slider to the value already shown, the text is left as it is and the two controls do not
        // loop.
        sliderRequiredVcpus.valueProperty().addListener((ov, oldValue, newValue) -> {
            if (oldValue.longValue() != newValue.longValue()) {
                textFieldRequiredVcpus.textProperty().setValue(String.valueOf(newValue.longValue()));
            }
        });

        // The slider counts in units of 1024 of the text value, so they are compared after
        // division. For example, text "3000" gives 3000/1024 = 2; with the slider at 2 the text
        // stays, and moving the slider to 3 writes "3072".
        sliderRequiredVram.valueProperty().addListener((ov, oldValue, newValue) -> {
            String curText = textFieldRequiredVram.textProperty().getValue();
            if (curText.isEmpty() || Long.parseLong(curText) / 1024 != newValue.longValue()) {
                textFieldRequiredVram.textProperty().setValue(String.valueOf(newValue.longValue() * 1024));
            }
        });

        // Same pattern as the required fields, but validation here may also rewrite or clear the
        // required vCPU field.
        textFieldGranularityVcpus.textProperty().addListener(

                (ObservableValue<? extends String> observableValue, String oldValue, String newValue) -> {
                    if (!newValue.isEmpty()) {
                        checkVcpusGranularityValue(Long.parseLong(newValue));
                    } else {
                        checkVcpusGranularityValue(null);
                    }
                    wizardDialog.getFinishButton().setDisable(!checkAllFields());
                });

        textFieldGranularityVram.textProperty().addListener(

                (ObservableValue<? extends String> observableValue, String oldValue, String newValue) -> {
                    if (!newValue.isEmpty()) {
                        checkVramGranularityValue(Long.parseLong(newValue));
                    } else {
                        checkVramGranularityValue(null);
                    }
                    wizardDialog.getFinishButton().setDisable(!checkAllFields());
                });


        sliderGranularityVcpus.valueProperty().addListener((ov, oldValue, newValue) -> {
            if (oldValue.longValue() != newValue.longValue()) {
                textFieldGranularityVcpus.textProperty().setValue(String.valueOf(newValue.longValue()));
            }
        });

        // Same unit conversion as the required VRAM slider, so a block such as 1500 survives its
        // check setting the slider to 1.
        sliderGranularityVram.valueProperty().addListener((ov, oldValue, newValue) -> {
            String curText = textFieldGranularityVram.textProperty().getValue();
            if (curText.isEmpty() || Long.parseLong(curText) / 1024 != newValue.longValue())
                textFieldGranularityVram.textProperty().setValue(String.valueOf(newValue.longValue() * 1024));
        });

        // Priority follows the same text-to-check pattern, bounded to 1..5 by checkPriorityValue.
        textFieldPriority.textProperty().addListener(
                (ObservableValue<? extends String> observableValue, String oldValue, String newValue) -> {
                    if (!newValue.isEmpty()) {
                        checkPriorityValue(Long.parseLong(newValue));
                    } else {
                        checkPriorityValue(null);
                    }
                    wizardDialog.getFinishButton().setDisable(!checkAllFields());
                });


        // Whole-number changes of the priority slider are copied into the text field, which then
        // runs the priority check.
        sliderPriority.valueProperty().addListener((ov, oldValue, newValue) -> {
            if (oldValue.longValue() != newValue.longValue()) {
                textFieldPriority.textProperty().setValue(String.valueOf(newValue.longValue()));
            }
        });

        // If the FXML failed to load, the empty Group is returned.
        return content;
    }

    /**
     * Empty input or a value of 0 or less stores null. A value above the pool-wide total is still
     * stored but returns false, so the entry is kept while Finish stays disabled. Only a valid
     * value moves the slider and hides the message.
     */
    private boolean checkVcpusRequiredValue(Long vcpus) {
        log.debug("checkVcpus " + vcpus);
        if (vcpus == null) {
            checkLabel.setText(I18n.tr("Introduce_required_vcpus_value"));
            checkLabel.setVisible(true);
            wizardDialog.getFinishButton().setDisable(true);
            ((PoolData) wizardDialog.getWizardData()).setRequiredVcpus(null);
            return false;
        } else if (vcpus > 0) {
            if (vcpus <= maxVcpus) {
                wizardDialog.getFinishButton().setDisable(false);
                checkLabel.setVisible(false);
                ((PoolData) wizardDialog.getWizardData()).setRequiredVcpus(vcpus);
                sliderRequiredVcpus.setValue(vcpus);
                return true;
            } else {
                wizardDialog.getFinishButton().setDisable(true);
                checkLabel.setText(I18n.tr("Required_vcpus_exceeds_maximum_available_from_hosts"));
                checkLabel.setVisible(true);
                ((PoolData) wizardDialog.getWizardData()).setRequiredVcpus(vcpus);
                return false;
            }
        } else {
            wizardDialog.getFinishButton().setDisable(true);
            checkLabel.setText(I18n.tr("Required_vcpus_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((PoolData) wizardDialog.getWizardData()).setRequiredVcpus(null);
            return false;
        }
    }

    /**
     * Bounded by the summed VRAM of the selected hosts, in field units. The slider gets the
     * integer quotient, so 5000 puts it at 4.
     */
    private boolean checkVramRequiredValue(Long vram) {
        if (vram == null) {
            checkLabel.setText(I18n.tr("Introduce_required_vram_value"));
            checkLabel.setVisible(true);
            wizardDialog.getFinishButton().setDisable(true);
            ((PoolData) wizardDialog.getWizardData()).setRequiredVram(null);
            return false;
        } else if (vram > 0) {
            if (vram <= maxVram) {
                wizardDialog.getFinishButton().setDisable(false);
                checkLabel.setVisible(false);
                ((PoolData) wizardDialog.getWizardData()).setRequiredVram(vram);
                sliderRequiredVram.setValue(vram / 1024);
                return true;
            } else {
                wizardDialog.getFinishButton().setDisable(true);
                checkLabel.setText(I18n.tr("Required_vram_exceeds_maximum_available_from_hosts"));
                checkLabel.setVisible(true);
                ((PoolData) wizardDialog.getWizardData()).setRequiredVram(vram);
                return false;
            }
        } else {
            wizardDialog.getFinishButton().setDisable(true);
            checkLabel.setText(I18n.tr("Required_vram_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((PoolData) wizardDialog.getWizardData()).setRequiredVram(null);
            return false;
        }
    }

    /**
     * Bounded by the smallest host's vCPU total. On success in computed mode, the required field
     * becomes block times factor; for example 4 × 2 writes "8", which runs the required listener
     * and a nested checkAllFields. This nesting ends because setting the text to an equal string
     * notifies no change listener. Every failing branch clears the required field, which stores
     * null through its listener.
     */
    private boolean checkVcpusGranularityValue(Long vcpus) {

        if (vcpus == null) {
            checkLabel.setText(I18n.tr("Introduce_cpu_block_reservation_value"));
            checkLabel.setVisible(true);
            wizardDialog.getFinishButton().setDisable(true);
            ((PoolData) wizardDialog.getWizardData()).setGranularityVcpus(null);
            textFieldRequiredVcpus.textProperty().setValue("");
            return false;
        } else if (vcpus > 0) {
            if (vcpus <= maxVcpusHost) {
                wizardDialog.getFinishButton().setDisable(false);
                checkLabel.setVisible(false);
                ((PoolData) wizardDialog.getWizardData()).setGranularityVcpus(vcpus);

                sliderGranularityVcpus.setValue(vcpus);
                if (!manualValues)
                    textFieldRequiredVcpus.textProperty().setValue(vcpus * ((PoolData) wizardDialog.getWizardData()).getFactor() + "");

                return true;
            } else {
                wizardDialog.getFinishButton().setDisable(true);
                checkLabel.setText(I18n.tr("Vcpus_block_reservation_value_exceeds_maximum_available_from_hosts"));
                checkLabel.setVisible(true);
                ((PoolData) wizardDialog.getWizardData()).setGranularityVcpus(vcpus);
                textFieldRequiredVcpus.textProperty().setValue("");
                return false;
            }
        } else {
            wizardDialog.getFinishButton().setDisable(true);
            checkLabel.setText(I18n.tr("vcpus_block_reservation_value_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((PoolData) wizardDialog.getWizardData()).setGranularityVcpus(null);
            textFieldRequiredVcpus.textProperty().setValue("");
            return false;
        }
    }

    /**
     * Mirrors the vCPU block check with the smallest host's VRAM total as the bound. The slider
     * gets vram / 1024, and the required VRAM is rewritten as block times factor in computed mode.
     */
    private boolean checkVramGranularityValue(Long vram) {
        log.debug("GRANULARITY VALUE:" + vram);
        if (vram == null) {
            checkLabel.setText(I18n.tr("Introduce_vram_block_reservation_value"));
            checkLabel.setVisible(true);
            wizardDialog.getFinishButton().setDisable(true);
            ((PoolData) wizardDialog.getWizardData()).setGranularityVram(null);
            textFieldRequiredVram.textProperty().setValue("");
            return false;
        } else if (vram > 0) {
            if (vram <= maxVramHost) {
                wizardDialog.getFinishButton().setDisable(false);
                checkLabel.setVisible(false);
                ((PoolData) wizardDialog.getWizardData()).setGranularityVram(vram);
                sliderGranularityVram.setValue(vram / 1024);
                if (!manualValues)
                    textFieldRequiredVram.textProperty().setValue(vram * ((PoolData) wizardDialog.getWizardData()).getFactor() + "");
                return true;
            } else {
                wizardDialog.getFinishButton().setDisable(true);
                checkLabel.setText(I18n.tr("Vram_block_reservation_value_exceeds_maximum_available_from_hosts"));
                checkLabel.setVisible(true);
                ((PoolData) wizardDialog.getWizardData()).setGranularityVram(vram);
                textFieldRequiredVram.textProperty().setValue("");
                return false;
            }
        } else {
            wizardDialog.getFinishButton().setDisable(true);
            checkLabel.setText(I18n.tr("Vram_block_reservation_value_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((PoolData) wizardDialog.getWizardData()).setGranularityVram(null);
            textFieldRequiredVram.textProperty().setValue("");
            return false;
        }
    }


    /**
     * Accepts priorities 1 to 5. A value above 5 is stored but rejected, while empty input or a
     * value of 0 or less stores null.
     */
    private boolean checkPriorityValue(Long priority) {
        if (priority == null) {
            checkLabel.setText(I18n.tr("Introduce_priority_value"));
            checkLabel.setVisible(true);
            wizardDialog.getFinishButton().setDisable(true);
            ((PoolData) wizardDialog.getWizardData()).setPriority(null);
            return false;
        } else if (priority > 0) {
            if (priority <= 5) {
                wizardDialog.getFinishButton().setDisable(false);
                checkLabel.setVisible(false);
                ((PoolData) wizardDialog.getWizardData()).setPriority(priority);
                sliderPriority.setValue(priority);
                return true;
            } else {
                wizardDialog.getFinishButton().setDisable(true);
                checkLabel.setText(I18n.tr("Priority_maximum_value_is_5"));
                checkLabel.setVisible(true);
                ((PoolData) wizardDialog.getWizardData()).setPriority(priority);
                return false;
            }
        } else {
            wizardDialog.getFinishButton().setDisable(true);
            checkLabel.setText(I18n.tr("Priority_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((PoolData) wizardDialog.getWizardData()).setPriority(null);
            return false;
        }
    }

    //Check that the required vcpus and vram are filled in and are multiples of their granularity values
    private Boolean checkGranuralityRelation() {

        // The vCPU pair is tested first, so its message takes precedence. For example, required 6
        // with block 4 leaves 6 % 4 = 2 and fails, while required 4096 with block 1024 passes. If
        // any of the four values is null, the "fill all fields" message is shown instead.
        PoolData data = (PoolData) wizardDialog.getWizardData();

        if (data.getGranularityVcpus() != null && data.getRequiredVcpus() != null) {
            if ((data.getRequiredVcpus() % data.getGranularityVcpus()) != 0) {
                checkLabel.setText(I18n.tr("Required_vcpus_must_be_multiple_of_vcpus_granularity"));
                checkLabel.setVisible(true);
                return false;
            } else if (data.getGranularityVram() != null && data.getRequiredVram() != null) {
                if ((data.getRequiredVram() % data.getGranularityVram()) != 0) {
                    checkLabel.setText(I18n.tr("Required_vram_must_be_multiple_of_vram_granularity"));
                    checkLabel.setVisible(true);
                    return false;
                }
                checkLabel.setVisible(false);
                return true;
            } else {
                checkLabel.setText(I18n.tr("Please_fill_all_the_fields"));
                checkLabel.setVisible(true);
                return false;
            }
        } else {
            checkLabel.setText(I18n.tr("Please_fill_all_the_fields"));
            checkLabel.setVisible(true);
            return false;
        }

    }

    private boolean checkAllFields() {
        // Runs the checks in a fixed order and stops at the first failure, so the label shows that
        // failure. Each check is re-applied with the value already stored in PoolData, which
        // refreshes sliders and, in computed mode, the required fields. The block checks run first
        // so that the required values they write are checked next.
        return checkVramGranularityValue(((PoolData) wizardDialog.getWizardData()).getGranularityVram())
                && checkVcpusGranularityValue(((PoolData) wizardDialog.getWizardData()).getGranularityVcpus())
                && checkVcpusRequiredValue(((PoolData) wizardDialog.getWizardData()).getRequiredVcpus())
                && checkVramRequiredValue(((PoolData) wizardDialog.getWizardData()).getRequiredVram())
                && checkGranuralityRelation()
                && checkPriorityValue(((PoolData) wizardDialog.getWizardData()).getPriority());
    }

    /**
     * Limits start at 0 for the sums and at Long.MAX_VALUE for the per-host minima, so the first
     * host lowers the minima. With no matching host the sums stay 0 and the minima stay
     * Long.MAX_VALUE. For example, hosts with 8 and 16 vCPUs give a maxVcpus of 24 and a
     * maxVcpusHost of 8.
     */
    @Override
    public void nextLoadAction() {
        // Initialize resource limits

        maxVcpus = 0L;
        maxVram = 0L;
        maxVcpusHost = Long.MAX_VALUE;
        maxVramHost = Long.MAX_VALUE;

        // Obtain the list of currently selected hosts
        PoolData data = (PoolData) wizardDialog.getWizardData();

        //Traverse host list to obtain resource totals
        for (Host host : DataWarehouse.getInstance().getHostObjects().values()) {
            // Only hosts whose id appears in the wizard's selected host list are counted.
            if (data.getHostList().contains(host.getId())) {
                try {
                    // Each selected host's totals are fetched from the manager with the current
                    // login cookie.
                    HostInfo hostInfo = DataWarehouse.getInstance().getHostInfoFromManager(host, LoginController.getInstance().getCookie());
                    maxVcpus += hostInfo.getVcpus_total().longValue();
                    maxVram += hostInfo.getVram_total().longValue();
                    if (hostInfo.getVcpus_total() < maxVcpusHost)
                        maxVcpusHost = hostInfo.getVcpus_total().longValue();
                    if (hostInfo.getVram_total() < maxVramHost)
                        maxVramHost = hostInfo.getVram_total().longValue();
                } catch (SeldenorException ex) {
                    // Fall back to default limits when the host resources cannot be obtained
                    log.debug("Problem getting host resources", ex);
                    // On failure all four limits are overwritten with fixed values, discarding
                    // sums from hosts already read. Hosts processed afterwards keep adding to, and
                    // lowering from, these values.
                    maxVcpus = 50L;
                    maxVram = 200L;
                    maxVcpusHost = 50L;
                    maxVramHost = 200L;
                }
            }
        }

        sliderRequiredVcpus.setMax(maxVcpus);
        // VRAM slider maxima are divided by 1024 to match slider units, so 32768 becomes 32.
        sliderRequiredVram.setMax(maxVram / 1024);

        sliderGranularityVcpus.setMax(maxVcpusHost);
        sliderGranularityVram.setMax(maxVramHost / 1024);

        if (wizardDialog instanceof ModifyPoolWizard) {
            // When modifying, the factor is the integer quotient of the stored required and block
            // vCPUs, e.g. 12 / 4 = 3. The stored block, factor and priority values are written
            // back into the fields, and each write runs its listener.
            Long factor = (data.getRequiredVcpus() / data.getGranularityVcpus());
            textFieldGranularityVram.textProperty().setValue(data.getGranularityVram().toString());
            textFieldGranularityVcpus.textProperty().setValue(data.getGranularityVcpus().toString());
            textFieldMultiplyFactor.textProperty().setValue(factor + "");
            textFieldPriority.textProperty().setValue(data.getPriority().toString());

        } else {
            // A new pool starts with every field at "1". Text that already equals "1" notifies no
            // listener, which is why the explicit revalidation follows.
            textFieldGranularityVram.textProperty().setValue("1");
            textFieldGranularityVcpus.textProperty().setValue("1");
            textFieldMultiplyFactor.textProperty().setValue("1");
            textFieldPriority.textProperty().setValue("1");
        }

        // The final full check sets the Finish button once all fields are seeded, because the
        // earlier nested checks may have stopped at the priority before it was filled.
        wizardDialog.getFinishButton().setDisable(!checkAllFields());
    }

}
