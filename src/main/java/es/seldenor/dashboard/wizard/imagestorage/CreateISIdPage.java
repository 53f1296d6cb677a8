/*
 * Lets the user type a name for a new image storage and checks each edit, ignoring case, against
 * the names the owning CreateISWizard loaded. A listener on the text field keeps several things in
 * step with the typed value: the page's Next button, the dialog's Finish button, a warning label
 * and the id in the shared ISData. The wizard's finish step later reads the id from that shared
 * data.
 */
package es.seldenor.dashboard.wizard.imagestorage;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;

public class CreateISIdPage extends WizardPage {

    /**
     * Last accepted name, updated only when a non-empty, unused name is typed.
     */
    String id = "";

    public CreateISIdPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Enter_name"));
        // Next stays disabled until the text listener accepts a name.
        nextButton.setDisable(true);
    }

    @Override

    protected Parent getContent() {

        final IdTextField textArea = new IdTextField();
        final Label checkLabel = new Label("");

        textArea.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // Clearing the field stores an empty id, so a name accepted earlier does not carry
                // over.
                if (newValue.isEmpty()) {
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    ((ISData) wizardDialog.getWizardData()).setId("");
                } else {
                    // The cast to CreateISWizard means this page only works inside that wizard.
                    if (((CreateISWizard) wizardDialog).isNotUsedID(newValue)) {
                        nextButton.setDisable(false);
                        checkLabel.setVisible(false);
                        id = newValue;
                        ((ISData) wizardDialog.getWizardData()).setId(id);
                    } else {
                        nextButton.setDisable(true);
                        wizardDialog.getFinishButton().setDisable(true);
                        checkLabel.setText(I18n.tr("Name_in_use_by_another_image_storage"));
                        checkLabel.setVisible(true);
                        ((ISData) wizardDialog.getWizardData()).setId("");
                    }
                }
            }

        });

        // The warning starts hidden and is shown only when a typed name is already taken.
        checkLabel.setVisible(false);
        Parent content = VBoxBuilder.create()
                .spacing(5.0)
                .children(new Label(I18n.tr("Enter_image_storage_name")), textArea, checkLabel)
                .build();

        return content;
    }

    @Override
    public void nextLoadAction() {
        // Disables the dialog's Next button whenever this hook runs.
        wizardDialog.getNextButton().setDisable(true);
    }
}
