/*
 * Asks for the new pool's name and lets the wizard move on only when the name is non-empty and not
 * taken by an existing pool. The name is stored in PoolData as it is typed.
 */
package es.seldenor.dashboard.wizard.pool;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;

public class PoolIdPage extends WizardPage {

    String id = "";

    public PoolIdPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Enter_name"));
        // Starts disabled because the text field starts empty.
        this.nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {

        IdTextField idTextField = new IdTextField();
        final Label checkLabel = new Label("");

        idTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                // Every branch writes PoolData, so a cleared or taken name leaves the id empty.
                // The check casts the dialog to CreatePoolWizard, so this page works only inside
                // that wizard. The check also ignores case: "Pool1" is refused when "POOL1"
                // exists.
                if (newValue.isEmpty()) {
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    ((PoolData) wizardDialog.getWizardData()).setId("");
                } else if (((CreatePoolWizard) wizardDialog).isNotUsedID(newValue)) {
                    nextButton.setDisable(false);
                    checkLabel.setVisible(false);
                    id = newValue;
                    ((PoolData) wizardDialog.getWizardData()).setId(id);
                } else {
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    checkLabel.setText(I18n.tr("Name_in_use_by_another_pool"));
                    checkLabel.setVisible(true);
                    ((PoolData) wizardDialog.getWizardData()).setId("");
                }
            }
        });
        // The warning stays hidden until a taken name is typed.
        checkLabel.setVisible(false);

        return VBoxBuilder.create()
                .spacing(5.0)
                .children(new Label(I18n.tr("Enter_pool_name")),
                        idTextField,
                        checkLabel)
                .build();

    }

    @Override
    public void nextLoadAction() {
        wizardDialog.getNextButton().setDisable(true);
    }
}
