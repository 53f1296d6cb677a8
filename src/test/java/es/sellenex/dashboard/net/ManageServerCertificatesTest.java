package es.sellenex.dashboard.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.data.SeldenorException;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManageServerCertificatesTest {

    private static final char[] PASSWORD = "secret".toCharArray();

    @TempDir
    Path tmp;

    @Test
    void savedCertificateIsTrustedByTheKeystoreAndTheHttpsCalls() throws Exception {
        // This sets configDir for the test run.
        RunningDashboard.manager(); // the config dir of the test run
        Path cacerts = Path.of(System.getProperty("configDir"), "security", "cacerts");
        // saveCert writes this file, so its bytes are kept and put back afterwards, or it is
        // deleted if it did not exist.
        byte[] keptCacerts = Files.exists(cacerts) ? Files.readAllBytes(cacerts) : null;
        // The process-wide default context is restored afterwards, since trust changes made while
        // saving may replace it.
        SSLContext keptDefault = SSLContext.getDefault();
        KeyStore managerKeys = newSelfSignedKeyStore(tmp.resolve("manager.p12"));
        HttpsServer manager = startManager(managerKeys);
        int port = manager.getAddress().getPort();
        String url = "https://localhost:" + port;
        try {
            // Before saving, the self-signed certificate is not trusted, so both the check and
            // verifyManager fail.
            assertFalse(ManageServerCertificates.checkCert("localhost", port, null));
            assertThrows(SeldenorException.class, () -> NetClientGet.verifyManager(url, "", ""));

            X509Certificate cert = ManageServerCertificates.getCert("localhost", port, null);
            assertEquals(managerKeys.getCertificate("manager"), cert);
            // The alias is the URL without its port, as the reloaded store shows.
            ManageServerCertificates.saveCert("https://localhost", null, cert);

            KeyStore saved = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(cacerts)) {
                // changeit is the well-known default password of a Java trust store.
                saved.load(in, "changeit".toCharArray());
            }
            assertEquals("https://localhost", saved.getCertificateAlias(cert));
            assertTrue(ManageServerCertificates.checkCert("localhost", port, null));
            NetClientGet.verifyManager(url, "", "");
        } finally {
            manager.stop(0);
            SSLContext.setDefault(keptDefault);
            if (keptCacerts == null) {
                Files.deleteIfExists(cacerts);
            } else {
                Files.write(cacerts, keptCacerts);
            }
        }
    }

    private static KeyStore newSelfSignedKeyStore(Path file) throws Exception {
        // The SAN entry lets hostname checks on "localhost" pass; validity is two days.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "manager", "-keyalg", "EC", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keystore", file.toString(),
                "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        // A nonzero keytool exit fails the test before the missing key store is read.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }

    /** A manager that only answers its version, over HTTPS with the key store's certificate. */
    private static HttpsServer startManager(KeyStore keyStore) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and null randomness select the defaults.
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 takes any free port, which is read back from the server's address.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // Every path gets the same version line, and the length header matches its bytes.
            byte[] version = "qualaVo Manager v3.0.0\n".getBytes();
            exchange.sendResponseHeaders(200, version.length);
            exchange.getResponseBody().write(version);
            exchange.close();
        });
        server.start();
        return server;
    }
}
