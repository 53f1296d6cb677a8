/*
 * Provides a wizard dialog whose only page is ManageServerPage, with help text from the
 * wizard.manageServer.helpText key; finish and cancel return true without any checks of their own.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ManageServerWizard extends WizardDialog {

	public ManageServerWizard(final Stage owner, final Node nodeLeft, WizardData wizardData) {
		super(owner, nodeLeft, wizardData, I18n.tr("wizard.manageServer.helpText"));
	}

	@Override
	public boolean finish() {
		return true;
	}

	@Override
	public boolean cancel() {
		return true;
	}

	@Override public Wizard createWizard() {
		return new Wizard(this, new ManageServerPage(this));
	}
}
