/*
 * Shows the page where the user picks an authentication mode and, from it, a desktop protocol, and
 * writes both choices into the dialog's shared CreateTPolicyData. The auth-mode listener drives
 * everything else. It rebuilds the protocol combo's items for the chosen mode and selects the one
 * allowed protocol. That selection fires the protocol listener, which stores the protocol and
 * enables Next. nextLoadAction selects the stored values again, so getContent must have built both
 * combos before it runs.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.enumType.TerminalPolicyDesktopProtocol;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;
import javafx.util.StringConverter;

public class ModifyTPolicyAuthPage extends WizardPage {

    String id = "";
    ComboBox<TerminalPolicyAuthMode> comboAuthMode;
    ComboBox<TerminalPolicyDesktopProtocol> comboDesktopProto;

    public ModifyTPolicyAuthPage(WizardDialog wizardDialog) {

        super(wizardDialog, I18n.tr("Select_auth_mode"));

    }

    @Override
    protected Parent getContent() {

        // Placeholder label that is hidden further down. Hiding it only changes visibility, so it
        // still takes its slot in the VBox.
        Label checkLabel = new Label("");

        comboAuthMode = new ComboBox();
        comboDesktopProto = new ComboBox();
        // Only these two modes are offered, in this order: none first, then active_directory.
        comboAuthMode.getItems().add(TerminalPolicyAuthMode.none);
        comboAuthMode.getItems().add(TerminalPolicyAuthMode.active_directory);

        // Maps each mode to a translated label. Any constant without a case keeps the empty
        // default and shows as a blank entry.
        StringConverter<TerminalPolicyAuthMode> authModeConverter = new StringConverter<TerminalPolicyAuthMode>() {

            @Override
            public String toString(TerminalPolicyAuthMode authMode) {
                String value = "";
                switch (authMode) {
                    case active_directory:
                        value = I18n.tr("AD/LDAP_authentication");
                        break;
                    case none:
                        value = I18n.tr("No_authentication");
                }
                return value;
            }

            @Override
            public TerminalPolicyAuthMode fromString(String string) {
                // A ComboBox asks for fromString only when it is editable, and these combos are
                // not made editable, so returning null is not used.
                return null;
            }
        };
        comboAuthMode.setConverter(authModeConverter);

        comboDesktopProto.getItems().add(TerminalPolicyDesktopProtocol.kiosk_spice);
        comboDesktopProto.getItems().add(TerminalPolicyDesktopProtocol.vdi);

        StringConverter<TerminalPolicyDesktopProtocol> desktopProtoConverter = new StringConverter<TerminalPolicyDesktopProtocol>() {

            @Override
            public String toString(TerminalPolicyDesktopProtocol protocol) {
                String value = "";
                switch (protocol) {
                    case kiosk_spice:
                        value = I18n.tr("Spice_kiosk");
                        break;
                    case vdi:
                        value = I18n.tr("vdi.flex");
                        break;
                }
                return value;
            }

            @Override
            public TerminalPolicyDesktopProtocol fromString(String string) {
                return null;
            }
        };
        comboDesktopProto.setConverter(desktopProtoConverter);
        // Starts disabled. The auth-mode listener sets its state and its items once a mode is
        // chosen.
        comboDesktopProto.setDisable(true);
        // Stores the new mode first, then narrows the protocol list to the one protocol that mode
        // permits.
        comboAuthMode.valueProperty().addListener(new ChangeListener<TerminalPolicyAuthMode>() {

            @Override
            public void changed(ObservableValue ov, TerminalPolicyAuthMode oldVal, TerminalPolicyAuthMode newVal) {
                ((CreateTPolicyData) wizardDialog.getWizardData()).setAuthMode(newVal);
                // With none, only kiosk_spice is listed and the combo stays enabled. With
                // active_directory, only vdi is listed and the combo is locked. Example: choosing
                // active_directory leaves items [vdi] with vdi selected.
                if (newVal.equals(TerminalPolicyAuthMode.none)) {
                    comboDesktopProto.getItems().clear();
                    comboDesktopProto.getItems().add(TerminalPolicyDesktopProtocol.kiosk_spice);
                    comboDesktopProto.getSelectionModel().select(TerminalPolicyDesktopProtocol.kiosk_spice);
                    comboDesktopProto.setDisable(false);
                } else {
                    comboDesktopProto.getItems().clear();
                    comboDesktopProto.getItems().add(TerminalPolicyDesktopProtocol.vdi);
                    comboDesktopProto.getSelectionModel().select(TerminalPolicyDesktopProtocol.vdi);
                    comboDesktopProto.setDisable(true);                    
                }
                // Finish is turned off after any mode change, so the user has to move on to the
                // next page rather than finish here.
                wizardDialog.getFinishButton().setDisable(true);
            }
        });
        comboDesktopProto.valueProperty().addListener(new ChangeListener<TerminalPolicyDesktopProtocol>() {

            @Override
            public void changed(ObservableValue ov, TerminalPolicyDesktopProtocol oldVal, TerminalPolicyDesktopProtocol newVal) {
                ((CreateTPolicyData) wizardDialog.getWizardData()).setDesktopProto(newVal);
                // This also runs when the auth listener selects a protocol programmatically. So
                // picking a mode normally enables Next as well, whenever the selected protocol
                // actually changes.
                wizardDialog.getNextButton().setDisable(false);
            }
        });
        checkLabel.setVisible(false);
        return VBoxBuilder.create().spacing(5).children(
                new Label(I18n.tr("Enter_auth_mode")), comboAuthMode, checkLabel).build();

    }

    @Override
    public void nextLoadAction() {
        // Auth mode must be selected first. Its listener clears and refills the protocol items,
        // which would override a protocol chosen before it.
        this.comboAuthMode.getSelectionModel().select(((CreateTPolicyData) wizardDialog.getWizardData()).getAuthMode());
        this.comboDesktopProto.getSelectionModel().select(((CreateTPolicyData) wizardDialog.getWizardData()).getDesktopProto());
    }
}
