/*
 * Wizard dialog that shows a scheduled task on its single ShowSchedTaskPage. The constructor hides
 * every navigation button except Finish, and both finish and cancel report success with no checks.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * <p>
 * This wizard shows a sched task to the user.
 * </p>
 *
 * @see WizardData
 *
 */
public class ShowSchedTaskWizard extends WizardDialog {

    public ShowSchedTaskWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.showSchedTask.helpText"));

        cancelButton.setDisable(true);
        cancelButton.setVisible(false);
        priorButton.setVisible(false);
        nextButton.setVisible(false);
        finishButton.setDisable(false);
    }

    @Override
    public boolean finish() {
        return true;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        // The wizard holds only the show page.
        return new Wizard(this, new ShowSchedTaskPage(this));
    }

}
