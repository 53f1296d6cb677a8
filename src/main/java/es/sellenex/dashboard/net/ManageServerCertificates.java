package es.sellenex.dashboard.net;

import es.seldenor.dashboard.data.SeldenorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Certificates of the managers, kept in the keystore security/cacerts of the config directory
 * (the one the WebSocket uses too). It is created from the JRE cacerts the first time, so the
 * public CAs stay trusted.
 */
public class ManageServerCertificates {

	private static final Logger log = LoggerFactory.getLogger(ManageServerCertificates.class);

	/**
	 * Used to read the JRE cacerts and whenever a caller passes no passphrase.
	 */
	private static final char[] defaultPassphrase = "changeit".toCharArray();

	private static final int defaultPort = 443;

	/**
	 * Bounds both the TCP connect and the reads during the handshake.
	 */
	private static int timeout = 10000; // ms

	/**
	 * @param host the manager host, without "https://"
	 * @param port the manager port, 443 if null
	 * @param passphrase the keystore password, "changeit" if null
	 * @return true if the certificate chain of the manager is trusted by the keystore
	 */
	public static boolean checkCert(String host, Integer port, char[] passphrase) throws SeldenorException {
		if (passphrase == null) {
			passphrase = defaultPassphrase;
		}
		// The chain is captured with no trust check and then judged against the keystore, so an
		// untrusted server gives false instead of a failed handshake.
		SavingTrustManager savingTrustManager = handshake(host, port);
		try {
			getTrustManager(loadKeyStore(passphrase)).checkServerTrusted(savingTrustManager.chain,
					savingTrustManager.authType);
			return true;
		} catch (CertificateException ex) {
			log.debug("Server certificate not trusted: " + ex.getMessage());
			return false;
		}
	}

	/**
	 * @return the certificate the manager presents
	 */
	public static X509Certificate getCert(String host, Integer port, char[] passphrase) throws SeldenorException {
		return handshake(host, port).chain[0];
	}

	/**
	 * Adds the certificate to the keystore and makes the connections of the program trust it.
	 */
	public static void saveCert(String alias, char[] passphrase, X509Certificate cert) throws SeldenorException {
		if (passphrase == null) {
			passphrase = defaultPassphrase;
		}
		// Adding to the loaded keystore keeps the existing entries, including the copied public
		// CAs. An alias that already exists is overwritten.
		KeyStore keyStore = loadKeyStore(passphrase);
		try {
			keyStore.setCertificateEntry(alias, cert);
			storeKeyStore(keyStore, passphrase);

			// NetClientGet and NetClientPost take the default context on every call
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { getTrustManager(keyStore) }, null);
			// Only contexts obtained after this call see the new certificate.
			SSLContext.setDefault(context);
			log.debug("Certificate saved as " + alias);
		} catch (GeneralSecurityException ex) {
			throw new SeldenorException(ex);
		}
	}

	/**
	 * Connects to the manager and keeps the certificate chain it presents, trusted or not.
	 */
	private static SavingTrustManager handshake(String host, Integer port) throws SeldenorException {
		if (port == null) {
			port = defaultPort;
		}
		SavingTrustManager savingTrustManager = new SavingTrustManager();
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { savingTrustManager }, null);
			// Connecting the plain socket first lets the connect timeout apply. The SSL socket is
			// layered on it with autoClose, so closing it also closes the plain socket.
			Socket plainSocket = new Socket();
			plainSocket.connect(new InetSocketAddress(host, port), timeout);
			SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(plainSocket, host, port, true);
			try {
				socket.setSoTimeout(timeout);
				// The handshake calls SavingTrustManager.checkServerTrusted, which records the
				// chain. Nothing is sent, so the socket is closed right away.
				socket.startHandshake();
			} finally {
				socket.close();
			}
		} catch (IOException ex) {
			throw new SeldenorException(ex);
		} catch (GeneralSecurityException ex) {
			throw new SeldenorException(ex);
		}
		return savingTrustManager;
	}

	private static File getKeyStoreFile() {
		// Depends on the configDir system property.
		File dir = new File(System.getProperty("configDir") + File.separatorChar + "security");
		return new File(dir, "cacerts");
	}

	private static KeyStore loadKeyStore(char[] passphrase) throws SeldenorException {
		File file = getKeyStoreFile();
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			// On first use the JRE cacerts is read with the default passphrase and stored under
			// the given one. Later loads need that same passphrase, or load throws an IOException,
			// which is reported as SeldenorException.
			if (file.exists()) {
				try (InputStream is = new FileInputStream(file)) {
					keyStore.load(is, passphrase);
				}
			} else {
				File jreFile = new File(System.getProperty("java.home") + File.separatorChar + "lib"
						+ File.separatorChar + "security" + File.separatorChar + "cacerts");
				try (InputStream is = new FileInputStream(jreFile)) {
					keyStore.load(is, defaultPassphrase);
				}
				storeKeyStore(keyStore, passphrase);
			}
			return keyStore;
		} catch (IOException ex) {
			throw new SeldenorException("Problem loading keystore " + file, ex);
		} catch (GeneralSecurityException ex) {
			throw new SeldenorException("Problem loading keystore " + file, ex);
		}
	}

	private static void storeKeyStore(KeyStore keyStore, char[] passphrase) throws SeldenorException {
		File file = getKeyStoreFile();
		// Creates the directory on the first save. If that fails, opening the stream fails and the
		// error is reported as SeldenorException.
		file.getParentFile().mkdirs();
		// The whole file is rewritten on every save.
		try (OutputStream os = new FileOutputStream(file)) {
			keyStore.store(os, passphrase);
		} catch (IOException ex) {
			throw new SeldenorException("Problem saving keystore " + file, ex);
		} catch (GeneralSecurityException ex) {
			throw new SeldenorException("Problem saving keystore " + file, ex);
		}
	}

	private static X509TrustManager getTrustManager(KeyStore keyStore) throws SeldenorException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore);
			// The first X509TrustManager of the factory is used, with the keystore entries as
			// trust anchors.
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					return (X509TrustManager) trustManager;
				}
			}
			throw new SeldenorException("No X509TrustManager available");
		} catch (GeneralSecurityException ex) {
			throw new SeldenorException(ex);
		}
	}

	/**
	 * Trust manager that accepts the server and keeps its certificate chain.
	 */
	private static class SavingTrustManager implements X509TrustManager {

		private X509Certificate[] chain;

		private String authType;

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// Only used on the client side, so a client check is never expected.
			throw new UnsupportedOperationException();
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// Records the chain without throwing, so the handshake completes for any chain.
			this.chain = chain;
			this.authType = authType;
		}
	}
}
