/*
 * Shows a read-only summary of the certificate held in the wizard's InstallCertificateData:
 * subject, issuer, and SHA-1 and MD5 fingerprints of its encoded form. getContent builds the text
 * area, and nextLoadAction fills it, relabels Finish and enables it. The certificate must
 * therefore be set in the wizard data before the page loads.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBoxBuilder;

public class InstallCertificatePage extends WizardPage {

    TextArea textArea;

    public InstallCertificatePage(WizardDialog dialog) {
        super(dialog, I18n.tr("Server_certificate"));
    }

    @Override
    protected Parent getContent() {

        textArea = new TextArea();
        textArea.setEditable(false);

        return VBoxBuilder.create().spacing(5.0).children(
                new Label(I18n.tr("Server_certificate")),
                textArea).build();
    }

    @Override
    public void nextLoadAction() {
        // If a digest algorithm is unavailable or the certificate cannot be encoded, the error is
        // logged, any lines already appended stay, and Finish keeps its previous label and state.
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            X509Certificate cert = ((InstallCertificateData) wizardDialog.getWizardData()).getCertificate();
            // Each line is appended to the existing text, so loading the page twice shows the
            // summary twice.
            textArea.setText(textArea.getText().concat(I18n.tr("Subject") + " " + cert.getSubjectDN() + "\n"));
            textArea.setText(textArea.getText().concat(I18n.tr("Issuer") + "  " + cert.getIssuerDN() + "\n"));
            // Each digest is computed over the bytes from getEncoded; calling digest() also resets
            // the digest object.
            sha1.update(cert.getEncoded());
            textArea.setText(textArea.getText().concat(" sha1   " + toHexString(sha1.digest()) + "\n"));
            md5.update(cert.getEncoded());
            textArea.setText(textArea.getText().concat(" md5    " + toHexString(md5.digest()) + "\n"));
            wizardDialog.getFinishButton().setText(I18n.tr("Install"));
            wizardDialog.getFinishButton().setDisable(false);

        } catch (NoSuchAlgorithmException ex) {
            log.error("Problem showing certificate", ex);
        } catch (CertificateEncodingException ex) {
            log.error("Problem showing certificate", ex);
        }
    }
    private static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two lowercase hex digits and a space, so bytes 0x0A and 0xFF give "0a ff "
     * with a trailing space. Masking with 0xff maps negative bytes to 0..255 before the high
     * nibble is shifted down.
     */
    private static String toHexString(byte[] bytes) {

        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int b : bytes) {
            b &= 0xff;
            sb.append(HEXDIGITS[b >> 4]);
            sb.append(HEXDIGITS[b & 15]);
            sb.append(' ');
        }
        return sb.toString();
    }
}
