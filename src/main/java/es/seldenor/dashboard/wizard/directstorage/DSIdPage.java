/*
 * Takes a direct storage name and checks it on every keystroke, storing it in DSData only when it
 * is non-empty and not already used. Next stays disabled until a valid name is typed. An empty or
 * taken name also disables Finish and clears the stored id, and a taken name shows a warning
 * label.
 */
package es.seldenor.dashboard.wizard.directstorage;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;

public class DSIdPage extends WizardPage {

    /**
     * Last accepted name; it is not cleared when later input is empty or taken, but DSData is.
     */
    String id = "";

    public DSIdPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Enter_name"));
        // Next starts disabled, since no name has been typed yet.
        nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {
        IdTextField textArea = new IdTextField();
        final Label checkLabel = new Label("");
        textArea.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                if (newValue.isEmpty()) {
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    ((DSData) wizardDialog.getWizardData()).setId("");
                } else {
                    // The cast means this page can only be hosted by a CreateDSWizard, whose
                    // isNotUsedID compares names ignoring case.
                    if (((CreateDSWizard) wizardDialog).isNotUsedID(newValue)) {
                        // Finish is not re-enabled here; DSHostPage enables it once a host is
                        // ticked.
                        nextButton.setDisable(false);
                        checkLabel.setVisible(false);
                        id = newValue;
                        ((DSData) wizardDialog.getWizardData()).setId(id);
                    } else {
                        // A taken name disables Next and Finish and shows the warning, so no
                        // duplicate id can move on.
                        nextButton.setDisable(true);
                        wizardDialog.getFinishButton().setDisable(true);
                        checkLabel.setText(I18n.tr("Name_in_use_by_another_direct_storage"));
                        checkLabel.setVisible(true);
                        ((DSData) wizardDialog.getWizardData()).setId("");
                    }

                }
            }
        });
        // The warning label starts hidden and appears only when a name clashes.
        checkLabel.setVisible(false);
        return VBoxBuilder.create().spacing(5).children(
                new Label(I18n.tr("wizard.storage.enterDSName")),
                textArea, checkLabel).build();
    }

    @Override
    public void nextLoadAction() {
        // Disables Next whenever this hook runs, whatever name is already typed.
        wizardDialog.getNextButton().setDisable(true);
    }
}
