/*
 * Builds the import wizard's name page: a name field, a preserve-UUID checkbox and a hidden
 * warning label. Each edit is checked with ImportGuestWizard.isNotUsedID, and the result decides
 * whether Next is enabled and what goes into slot 0 of the shared guest list. The page casts its
 * dialog to ImportGuestWizard, so it only runs inside that wizard.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;

public class ImportGuestIdPage extends WizardPage {

    String id = "";

    public ImportGuestIdPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Name"));
    }

    @Override
    protected Parent getContent() {
        IdTextField textArea = new IdTextField();

        Label checkLabel = new Label("");
        new TextField();

        textArea.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // An empty name disables Next and Finish and blanks slot 0, so a stale name never
                // reaches the import task. The slot must already exist, since index 0 is written
                // unguarded.
                if (newValue.isEmpty()) {
                    // hay que desactivar
                    wizardDialog.getFinishButton().setDisable(true);
                    wizardDialog.getNextButton().setDisable(true);
                    ((ExportImportGuestData) wizardDialog.getWizardData()).getGuestList()[0] = "";
                } else {
                    //habilitamos si está libre
                    if (((ImportGuestWizard) wizardDialog).isNotUsedID(newValue)) {
                        wizardDialog.getNextButton().setDisable(false);
                        checkLabel.setVisible(false);
                        id = newValue;
                        ((ExportImportGuestData) wizardDialog.getWizardData()).getGuestList()[0] = id;
                    } else {
                        //desactivamos botón Finalizar
                        wizardDialog.getFinishButton().setDisable(true);
                        wizardDialog.getNextButton().setDisable(true);
                        checkLabel.setText(I18n.tr("Name_in_use_by_another_guest"));
                        checkLabel.setVisible(true);
                        ((ExportImportGuestData) wizardDialog.getWizardData()).getGuestList()[0] = "";
                    }
                }

            }
        });

        CheckBox checkCopyUuid = new CheckBox(I18n.tr("Preserve_UUID"));
        // The bidirectional binding keeps the checkbox and the data's preserve_uuid property in
        // step both ways, so no listener has to copy the choice.
        checkCopyUuid.selectedProperty().bindBidirectional(((ExportImportGuestData) wizardDialog.getWizardData()).preserve_uuidProperty());

        VBox content = VBoxBuilder.create().spacing(5).children(new Label(I18n.tr("Enter_name_for_new_guest")),
                textArea, checkCopyUuid, checkLabel).build();

        return content;
    }

    @Override
    public void nextLoadAction() {
        // Both buttons start disabled on load, and only the name listener re-enables Next; that
        // listener fires only when the text changes.
        wizardDialog.getNextButton().setDisable(true);
        wizardDialog.getFinishButton().setDisable(true);
    }
}
