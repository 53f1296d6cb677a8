/*
 * Collects a MAC address in one text field. The listener copies every edit into the shared
 * RegisterTerminalData. Empty text clears the stored address and disables both Next and Finish.
 * Any other text enables Finish. Next is never enabled on this single page.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.layout.VBoxBuilder;

public class RegisterTerminalMacPage extends WizardPage {

    String id = "";

    public RegisterTerminalMacPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Enter_mac_address"));
        
    }

    @Override
    protected Parent getContent() {

        TextField textArea = (TextFieldBuilder.create().build());
        Label checkLabel = new Label("");
        textArea.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // Only emptiness is checked, with no MAC format check. Text of only spaces counts
                // as non-empty and enables Finish.
                if (newValue.isEmpty()) {
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    ((RegisterTerminalData) wizardDialog.getWizardData()).setMacAddress("");
                } else {
                    ((RegisterTerminalData) wizardDialog.getWizardData()).setMacAddress(newValue);
                    wizardDialog.getFinishButton().setDisable(false);
                }

            }
        });
        
        // Hidden placeholder. It keeps its layout slot because only visibility is changed.
        checkLabel.setVisible(false);
        return VBoxBuilder.create().spacing(5).children(
                new Label(I18n.tr("Enter_mac_address")), textArea, checkLabel).build();

    }

    @Override
    public void nextLoadAction() {
        // Next starts disabled, and the listener never turns it on, since this wizard has only
        // this page.
        this.nextButton.setDisable(true);
    }   
}
