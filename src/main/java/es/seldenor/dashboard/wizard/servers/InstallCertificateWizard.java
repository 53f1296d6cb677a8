/*
 * Wraps InstallCertificatePage in a dialog with help text. Finishing marks the shared
 * InstallCertificateData as installed, while cancelling leaves that flag unchanged.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;

import javafx.scene.Node;
import javafx.stage.Stage;

public class InstallCertificateWizard extends WizardDialog {

    public InstallCertificateWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.installCertificate.helpText"));
    }

    /**
     * Finish wizard
     *
     * @return
     */
    @Override
    public boolean finish() {
        // The wizard data must be an InstallCertificateData; any other WizardData subtype causes a
        // ClassCastException here.
        InstallCertificateData data = (InstallCertificateData) wizardData;
        data.setInstalled(true);
        return true;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    /**
     * @return the wizard
     */
    @Override
    public Wizard createWizard() {
        return new Wizard(this, new InstallCertificatePage(this));
    }

}
