/*
 * Builds the first wizard step: a text field for the new terminal policy name with a hidden
 * warning label beneath it. Each edit is checked against the wizard's list of existing policy ids.
 * The result decides whether the next button is enabled and which id is stored in the shared
 * CreateTPolicyData.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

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

/** Wizard page 1 to enter the Terminal Policy name. */
public class CreateTPolicyIdPage extends WizardPage{
    String id = "";

    public CreateTPolicyIdPage(WizardDialog wizardDialog){
        super(wizardDialog,I18n.tr("Enter_name"));
    }

    /**
     * @return the content for this page.
     */
    @Override
    protected Parent getContent() {
        final IdTextField textArea = new IdTextField();
        final Label checkLabel = new Label("");

        // Runs on every change of the text. An empty or taken name stores an empty id and disables
        // both next and finish, while a free name enables next and stores it. The check ignores
        // case, so with a policy "Lab1" already present, typing "lab1" shows the in-use warning.
        textArea.textProperty().addListener(new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                if(newValue.isEmpty()){
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    ((CreateTPolicyData) wizardDialog.getWizardData()).setTerminalPolicyId("");
                } else if (((CreateTPolicyWizard)wizardDialog).isNotUsedID(newValue)){
                	nextButton.setDisable(false);
                    checkLabel.setVisible(false);
                    id = newValue;
                    ((CreateTPolicyData) wizardDialog.getWizardData()).setTerminalPolicyId(id);
                }
                else{
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    checkLabel.setText(I18n.tr("Name_in_use_by_another_policy"));
                    checkLabel.setVisible(true);
                    ((CreateTPolicyData) wizardDialog.getWizardData()).setTerminalPolicyId("");
                }
            }
        });

        checkLabel.setVisible(false);

        return VBoxBuilder.create()
                .spacing(5).children(new Node[]{
                new Label(I18n.tr("Enter_policy_name")),
                textArea,checkLabel}).build();
    }

    /**
     * Actions to be performed when the user press the next button. 
     */
    @Override
    public void nextLoadAction() {
    	// Rebuilds the wizard's uppercase id list from the tree, so later name checks see the
    	// policies present at this moment.
    	nextButton.setDisable(true);
    	((CreateTPolicyWizard)wizardDialog).getTerminalPolicies();
    }
    
}
