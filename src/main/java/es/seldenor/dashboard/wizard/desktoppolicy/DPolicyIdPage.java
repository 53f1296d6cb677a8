/*
 * Builds the first page of a desktop policy wizard, where the user enters the policy name, Windows
 * domain, precreation counts and sysprep name. getContent creates the controls and attaches
 * listeners that copy each edit straight into the shared DPolicyWizardData and recompute whether
 * Next is enabled. nextLoadAction then fills the page: for a CreateDPolicyWizard it selects the
 * vdi protocol and calls getDesktopPolicies, while any other wizard loads the stored values and
 * locks the name. Next stays disabled unless the name is non-empty, is unused when creating, and
 * the precreation limits agree.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;
import es.tallelio.javafx.components.LongTextField;

import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.util.StringConverter;

public class DPolicyIdPage extends WizardPage {
    
    String id = "";
    /**
     * Shared by both validation checks, so it shows at most one message at a time.
     */
    Label checkLabel;
    TextField textFieldWindowsDomain;
    Label lblWindowsDomain;
    ComboBox<DesktopPolicyDesktopProtocol> cmbDesktopProto;
    IdTextField textFieldId;
    Label lblPrecreationNumber;
    Label lblPrecreationDisableAt;
    LongTextField textFieldPrecreationNumber;
    LongTextField textFieldPrecreationDisbleAt;
    HBox hBoxPrecreate;
    VBox vBoxPrecreateNumber;
    VBox vBoxPrecreateDisable;
    
    Label lblSysprepName;
    TextField textFieldSysprepName;
    
    public DPolicyIdPage(WizardDialog wd) {
        super(wd, I18n.tr("wizard.desktopPolicy.dialog"));
    }

    @Override
    protected Parent getContent() {
        
        textFieldId = new IdTextField();
        checkLabel = new Label("");
        Label lblProtocol = new Label(I18n.tr("wizard.desktopPolicy.selectProto"));
        cmbDesktopProto = new ComboBox<>();
        textFieldWindowsDomain = new TextField();
        lblWindowsDomain = new Label(I18n.tr("Windows_domain"));
        // The combo holds every protocol constant; the converter below gives vdi a translated
        // label and any other constant an empty string. fromString returns null because the combo
        // is never made editable here.
        cmbDesktopProto.getItems().addAll(DesktopPolicyDesktopProtocol.values());
        StringConverter<DesktopPolicyDesktopProtocol> sc = new StringConverter<DesktopPolicyDesktopProtocol>() {
            @Override
            public String toString(DesktopPolicyDesktopProtocol t) { 
                String value = "";
                switch (t) {
                    case vdi:
                        value = I18n.tr("vdi.flex");
                        break;
                }
                return value;
            }

            @Override
            public DesktopPolicyDesktopProtocol fromString(String string) {
                return null;
            }
        };
        cmbDesktopProto.setConverter(sc);
        // Selecting a protocol stores it, reveals the hidden fields, recomputes Next and always
        // disables Finish. The listener refers to fields assigned further down in this method, so
        // the selection must not change before getContent returns; nextLoadAction only selects
        // after that.
        cmbDesktopProto.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends DesktopPolicyDesktopProtocol> observable, DesktopPolicyDesktopProtocol oldValue, DesktopPolicyDesktopProtocol newValue) -> {
            ((DPolicyWizardData) wizardDialog.getWizardData()).setDesktop_protocol(newValue);
            lblWindowsDomain.setVisible(true);
            textFieldWindowsDomain.setVisible(true);
            lblPrecreationNumber.setVisible(true);
            textFieldPrecreationNumber.setVisible(true);
            lblPrecreationDisableAt.setVisible(true);
            textFieldPrecreationDisbleAt.setVisible(true);
            lblSysprepName.setVisible(true);
            textFieldSysprepName.setVisible(true);
            wizardDialog.getNextButton().setDisable(!checkPageData());
            wizardDialog.getFinishButton().setDisable(true);
        });
        hBoxPrecreate = new HBox();
        vBoxPrecreateNumber = new VBox();
        vBoxPrecreateDisable = new VBox();
        lblPrecreationNumber = new Label(I18n.tr("wizard.desktopPolicy.precreated"));
        lblPrecreationDisableAt = new Label(I18n.tr("wizard.desktopPolicy.maxDesktops"));
        textFieldPrecreationNumber = new LongTextField();
        textFieldPrecreationDisbleAt = new LongTextField();
        
        lblSysprepName = new Label(I18n.tr("wizard.desktopPolicy.sysprepName"));
        textFieldSysprepName = new TextField();
        
        
        // Both counts are kept at zero or above.
        textFieldPrecreationNumber.setMinValue(0L);
        textFieldPrecreationDisbleAt.setMinValue(0L);
        
        // These fields start hidden and appear only once a protocol is selected.
        textFieldWindowsDomain.setVisible(false);
        lblWindowsDomain.setVisible(false);
        lblPrecreationNumber.setVisible(false);
        textFieldPrecreationNumber.setVisible(false);
        lblPrecreationDisableAt.setVisible(false);
        textFieldPrecreationDisbleAt.setVisible(false);
        lblSysprepName.setVisible(false);
        textFieldSysprepName.setVisible(false);
        
        // Each edit of the name updates the data and runs validation again, so the in-use message
        // appears as soon as the typed name matches another policy.
        textFieldId.textProperty().addListener((observable, oldValue, newValue) -> {
            ((DPolicyWizardData) wizardDialog.getWizardData()).setDesktopPolicyId(newValue);
            wizardDialog.getNextButton().setDisable(!checkPageData());
        });
        
        textFieldWindowsDomain.textProperty().addListener((observable, oldValue, newValue) -> {
            ((DPolicyWizardData) wizardDialog.getWizardData()).setWindows_domain(newValue);
        });
        
        checkLabel.setVisible(false);
        
        textFieldPrecreationNumber.textProperty().addListener((observable, oldValue, newValue) -> {
            // Empty text stores 0 instead of being parsed, because Long.parseLong("") throws
            // NumberFormatException.
            if (!newValue.isEmpty()) {
                ((DPolicyWizardData) wizardDialog.getWizardData()).setPrecreation_guest_number(Long.parseLong(newValue));
            } else {
                ((DPolicyWizardData) wizardDialog.getWizardData()).setPrecreation_guest_number(0L);
            }
            wizardDialog.getNextButton().setDisable(!checkPageData());
        });
        
        textFieldPrecreationDisbleAt.textProperty().addListener((observable, oldValue, newValue) -> {
            // Same handling as the precreation number: empty text counts as 0, which also turns
            // off the limit check in checkPrecreation.
            if (!newValue.isEmpty()) {
                ((DPolicyWizardData) wizardDialog.getWizardData()).setPrecreation_disable_at(Long.parseLong(newValue));
            } else {
                ((DPolicyWizardData) wizardDialog.getWizardData()).setPrecreation_disable_at(0L);
            }
            wizardDialog.getNextButton().setDisable(!checkPageData());
        });
        
        textFieldSysprepName.textProperty().addListener((observable, oldValue, newValue) -> {
            ((DPolicyWizardData) wizardDialog.getWizardData()).setSysprep_name(newValue);
        });
        
        vBoxPrecreateNumber.getChildren().addAll(lblPrecreationNumber, textFieldPrecreationNumber);
        vBoxPrecreateDisable.getChildren().addAll(lblPrecreationDisableAt, textFieldPrecreationDisbleAt);
        hBoxPrecreate.setSpacing(5);
        hBoxPrecreate.getChildren().addAll(vBoxPrecreateNumber, vBoxPrecreateDisable);
        // Controls are stacked in this order; checkLabel comes last so that validation messages
        // appear below the inputs.
        return VBoxBuilder.create().spacing(5).children(
                new Label(I18n.tr("Enter_policy_name")),
                textFieldId,
                lblWindowsDomain,
                textFieldWindowsDomain,
                hBoxPrecreate,
                lblSysprepName,
                textFieldSysprepName,
                checkLabel
          ).build();
    }

    /**
     * When creating, Next is disabled first; selecting vdi then fires the protocol listener if the
     * selection changes, which re-enables Next only if checkPageData passes. In any other wizard,
     * each setText fires its field's listener, so the stored values are written back to the data
     * and Next is recomputed; the name field is disabled so it cannot be changed in this mode.
     */
    @Override
    public void nextLoadAction() {
        if (wizardDialog instanceof CreateDPolicyWizard) {
            nextButton.setDisable(true);
            cmbDesktopProto.getSelectionModel().select(DesktopPolicyDesktopProtocol.vdi);
            ((CreateDPolicyWizard) wizardDialog).getDesktopPolicies();
        } else {
            DPolicyWizardData data = (DPolicyWizardData) wizardDialog.getWizardData();
            cmbDesktopProto.getSelectionModel().select(data.getDesktop_protocol());
            
            textFieldId.setText(data.getDesktopPolicyId());
            textFieldId.setDisable(true);
            
            textFieldWindowsDomain.setText(data.getWindows_domain());
            textFieldPrecreationDisbleAt.setText(data.getPrecreation_disable_at().toString());
            textFieldPrecreationNumber.setText(data.getPrecreation_guest_number().toString());
            
            textFieldSysprepName.setText(data.getSysprep_name());
        }
    }
    
    /**
     * The && short-circuits: the precreation check runs only when the name passes, so a failed
     * name check keeps its message, and otherwise checkPrecreation alone decides what checkLabel
     * shows.
     */
    private boolean checkPageData() {
        DPolicyWizardData data = ((DPolicyWizardData) wizardDialog.getWizardData());
        return (checkNotUsedId() && checkPrecreation());
    }
    
    /**
     * An empty name fails without touching checkLabel. A creating wizard asks isNotUsedID and
     * shows or hides the in-use message to match; any other wizard accepts any non-empty name.
     */
    private boolean checkNotUsedId() {
        DPolicyWizardData data = ((DPolicyWizardData) wizardDialog.getWizardData());
        String dpId = data.getDesktopPolicyId();
        if (dpId.isEmpty()) {
            return false;
        }
        if (wizardDialog instanceof CreateDPolicyWizard) {
            if (((CreateDPolicyWizard) wizardDialog).isNotUsedID(dpId)) {
                checkLabel.setVisible(false);
                return true;
            } else {
                checkLabel.setText(I18n.tr("Name_in_use_by_another_policy"));
                checkLabel.setVisible(true);
                return false;
            }
        } else {
            return true;
        }
    }
    
    /**
     * Rejects only a positive limit smaller than the guest count. For example, limit 5 with 10
     * guests fails and shows the alert; limit 10 with 10 guests passes because the comparison is
     * strict; limit 0 passes for any guest count.
     */
    private boolean checkPrecreation() {
        DPolicyWizardData data = (DPolicyWizardData) wizardDialog.getWizardData();
        if ((data.getPrecreation_disable_at() > 0) && (data.getPrecreation_disable_at() < data.getPrecreation_guest_number())) {
            checkLabel.setText(I18n.tr("alert.precreated"));
            checkLabel.setVisible(true);
            return false;
        } else {
            checkLabel.setVisible(false);
            return true;
        }
    }
}
