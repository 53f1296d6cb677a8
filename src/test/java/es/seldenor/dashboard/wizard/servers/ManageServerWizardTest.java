package es.seldenor.dashboard.wizard.servers;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menuBar;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.ManagerServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInManager;

class ManageServerWizardTest {

    private static final String NAME = "tls-test";
    private static final String ALIAS = "https://localhost";

    private static StandInManager tls;
    private static SSLContext trusted;
    private ManageServerWizard dialog;

    @BeforeAll
    static void startTlsManager() throws Exception {
        RunningDashboard.start();
        // The default SSLContext is kept and restored after all tests, so installing a certificate
        // does not change TLS for later test classes.
        trusted = SSLContext.getDefault();
        // The third argument asks for a TLS manager, whose certificate the tests install.
        tls = new StandInManager(new File("stubs/manager/datacenter.json"), 0, true);
        tls.start();
    }

    @AfterAll
    static void stopTlsManager() throws Exception {
        tls.stop();
        SSLContext.setDefault(trusted);
    }

    /**
     * Closes the dialog, removes the test server and deletes its certificate from the key store
     * file, so each test starts with neither.
     */
    @AfterEach
    void leaveAsFound() throws Exception {
        if (dialog != null) {
            fx(() -> dialog.getOwner().close());
        }
        ManagerServer server = ManagerServerList.getInstance().getServer(NAME);
        if (server != null) {
            ManagerServerList.getInstance().removeServer(server);
        }
        KeyStore keyStore = keyStore();
        if (keyStore.containsAlias(ALIAS)) {
            keyStore.deleteEntry(ALIAS);
            try (OutputStream out = new FileOutputStream(keyStoreFile())) {
                // Stored back only when an entry was removed, with the same password used to load
                // it.
                keyStore.store(out, "changeit".toCharArray());
            }
        }
    }

    @Test
    void addsAManagerInstallingItsCertificateThenModifiesAndRemovesIt() throws Exception {
        open();
        enter(NAME, "localhost", tls.getPort());
        InstallCertificateWizard install = window(InstallCertificateWizard.class);
        // The install wizard shows the manager's certificate, issued to localhost.
        assertTrue(fx(() -> ((TextArea) install.lookup(".text-area")).getText()).contains("CN=localhost"));
        assertEquals(I18n.tr("Install"), fx(() -> install.getFinishButton().getText()));
        fx(() -> install.getFinishButton().fire());
        assertEquals(I18n.tr("Server_succesfully_saved"), verified());
        // The host "localhost" is saved as an https URL because the manager speaks TLS.
        assertEquals("https://localhost", ManagerServerList.getInstance().getServer(NAME).getUrl());
        assertEquals(tls.getPort(), ManagerServerList.getInstance().getServer(NAME).getPort());
        assertTrue(keyStore().containsAlias(ALIAS));
        assertTrue(rows().contains(NAME));

        // Selecting another row first forces the form to reload the test server's values.
        selectRow("local");
        selectRow(NAME);
        waitFor(() -> fx(() -> field("#textFieldUrl").getText().equals("localhost")
                && field("#textFieldPort").getText().equals(String.valueOf(tls.getPort()))));
        enter(NAME, "127.0.0.1", tls.getPort());
        assertEquals(I18n.tr("Server_succesfully_saved"), verified());
        assertEquals("https://127.0.0.1", ManagerServerList.getInstance().getServer(NAME).getUrl());

        selectRow(NAME);
        // The first removal is declined and must keep the row. answer returns the question that
        // was shown.
        remove();
        assertEquals(I18n.tr("Delete_selected_server?"), answer(false));
        selectRow(NAME);
        remove();
        answer(true);
        waitFor(() -> fx(() -> !rows().contains(NAME)));
        assertNull(ManagerServerList.getInstance().getServer(NAME));
        assertTrue(rows().contains("local"));
    }

    @Test
    void wrongEntriesAnUnreachableManagerAndARefusedCertificateSaveNothing() throws Exception {
        open();
        // A space in the host, a port with letters and an empty name are each rejected with their
        // own message before any connection.
        enter(NAME, "local host", tls.getPort());
        assertEquals(I18n.tr("Invalid_hostname_/_IP"), answer(true));
        enter(NAME, "localhost", "84x3");
        assertEquals(I18n.tr("Invalid_port"), answer(true));
        enter("", "localhost", tls.getPort());
        assertEquals(I18n.tr("No_name_provided"), answer(true));

        // A ServerSocket on port 0 gets a free port. Closing it leaves a port with nothing
        // listening.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        enter(NAME, "localhost", closedPort);
        assertTrue(verified().startsWith(I18n.tr("Could_not_save_server")));

        // The certificate is refused this time, so nothing may be saved and no alias added.
        enter(NAME, "localhost", tls.getPort());
        InstallCertificateWizard install = window(InstallCertificateWizard.class);
        fx(() -> install.getCancelButton().fire());
        assertEquals(I18n.tr("Server_certificate_not_installed"), verified());

        assertNull(ManagerServerList.getInstance().getServer(NAME));
        assertFalse(rows().contains(NAME));
        assertFalse(keyStore().containsAlias(ALIAS));
    }

    private void open() throws Exception {
        RunningDashboard.start();
        click(menuBar(), "Manage_servers");
        dialog = window(ManageServerWizard.class);
    }

    /** Fills in the fields and presses Accept, which waits for the answer of the dialogs it opens. */
    private void enter(String name, String host, Object port) throws Exception {
        fx(() -> {
            field("#textFieldName").setText(name);
            field("#textFieldUrl").setText(host);
            field("#textFieldPort").setText(String.valueOf(port));
            // Fired later rather than inside fx: Accept waits for its dialogs to be answered, and
            // firing it here would block the JavaFX thread before the test could answer.
            Platform.runLater(((Button) dialog.lookup("#acceptButton"))::fire);
        });
    }

    /** Waits for the result of the connection check, closes its dialog and gives its message. */
    private static String verified() throws Exception {
        Parent verify = window("#txtMessage");
        Button accept = (Button) verify.lookup("#btnAccept");
        // The accept button appears only once the connection check has finished.
        waitFor(() -> fx(accept::isVisible));
        String message = fx(() -> ((TextArea) verify.lookup("#txtMessage")).getText());
        fx(accept::fire);
        return message;
    }

    private void remove() throws Exception {
        fx(() -> ((Button) dialog.lookup("#removeButton")).fire());
    }

    @SuppressWarnings("unchecked")
    private TableView<ManagerServer> table() {
        return (TableView<ManagerServer>) dialog.lookup("#tableManager");
    }

    private List<String> rows() throws Exception {
        return fx(() -> table().getItems().stream().map(ManagerServer::getId).collect(Collectors.toList()));
    }

    private void selectRow(String id) throws Exception {
        // indexOf gives -1 when the id is not in the table.
        fx(() -> table().getSelectionModel().clearAndSelect(rows().indexOf(id)));
        // Waits until the form shows the selected row, because it is filled after the selection
        // changes.
        waitFor(() -> fx(() -> field("#textFieldName").getText().equals(id)));
    }

    private TextField field(String id) {
        return (TextField) dialog.lookup(id);
    }

    private static File keyStoreFile() {
        // The key store lives under the configDir system property, in security/cacerts.
        return new File(System.getProperty("configDir"), "security/cacerts");
    }

    private static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        // A missing file gives an empty key store, so no alias is found.
        if (keyStoreFile().exists()) {
            try (InputStream in = new FileInputStream(keyStoreFile())) {
                keyStore.load(in, "changeit".toCharArray());
            }
        } else {
            keyStore.load(null, null);
        }
        return keyStore;
    }
}
