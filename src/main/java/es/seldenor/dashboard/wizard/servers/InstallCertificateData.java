/*
 * Carries a server certificate into the install-certificate wizard and carries back whether the
 * user accepted it; installed starts false and InstallCertificateWizard.finish sets it true.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.wizard.WizardData;

import java.security.cert.X509Certificate;

public class InstallCertificateData extends WizardData {

    public X509Certificate certificate;
    public boolean installed = false;

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * @return the installed
     */
    public boolean isInstalled() {
        return installed;
    }

    /**
     * @param installed the installed to set
     */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
    
}
