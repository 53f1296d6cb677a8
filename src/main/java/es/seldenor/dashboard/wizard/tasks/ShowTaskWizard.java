/*
 * Dialog that shows one task through a single-page wizard holding ShowTaskPage. The constructor
 * hides and disables Cancel and enables Finish, and both finish and cancel return true without any
 * further work.
 */
package es.seldenor.dashboard.wizard.tasks;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Wizard definition.
 *
 */
public class ShowTaskWizard extends WizardDialog {

    public ShowTaskWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.showTask.helpText"));
        // Cancel is disabled as well as hidden, so it can't be triggered even if something makes
        // it visible.
        cancelButton.setDisable(true);
        cancelButton.setVisible(false);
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
        return new Wizard(this, new ShowTaskPage(this));
    }
}
