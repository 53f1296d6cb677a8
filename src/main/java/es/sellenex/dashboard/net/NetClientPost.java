package es.sellenex.dashboard.net;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import es.sellenex.dashboard.tasks.TaskResult;
import es.seldenor.dashboard.data.SeldenorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetClientPost {

	/**
	 * Connect timeout in milliseconds; only authenticate applies it, while callUrl and
	 * callUrlResult keep the connection defaults.
	 */
	private static int timeout = 10000; // ms

	private static final Logger log = LoggerFactory.getLogger(NetClientPost.class);
	/**
	 * Shared by all three methods and configured once in the static block, before any method can
	 * use it.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	static {
		// Empty strings are read as null objects
		mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);

		HostnameVerifier hnv = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}

		};

		HttpsURLConnection.setDefaultHostnameVerifier(hnv);

	}

	/**
	 * Posts data with the given cookie and ignores the reply body; it returns normally only on
	 * HTTP 200, and any other status raises SeldenorException carrying that code.
	 */
	public static void callUrl(String client, String relativeUrl, String data, String cookie)
			throws SeldenorException {

		HttpURLConnection conn = null;
		OutputStream os = null;

		try {
			if (!client.endsWith("/"))
				client += "/";

			URL url = new URL(client + relativeUrl);

			// The prefix test is case-sensitive, so any other spelling of the scheme takes the
			// plain branch.
			if (client.startsWith("https://")) {
				HttpsURLConnection conn1 = (HttpsURLConnection) url.openConnection();
				// Uses the factory of the JVM default SSL context; SSLContext.getDefault can throw
				// NoSuchAlgorithmException, which is wrapped below.
				conn1.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());

				conn1.setDoOutput(true);
				conn1.setRequestMethod("POST");
				conn1.setRequestProperty("Content-Type", "application/json");
				conn1.setRequestProperty("Cookie", cookie);

				// getOutputStream opens the connection, so the method and all request properties
				// must be set before this line.
				os = conn1.getOutputStream();
				// getBytes() encodes with the platform default charset, so how non-ASCII JSON is
				// sent depends on the JVM's encoding.
				os.write(data.getBytes());
				os.flush();
				os.close();

				// getResponseCode sends the request and reads the status line; the second call in
				// the message returns the stored code.
				if (conn1.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + conn1.getResponseCode());
				}

				conn1.disconnect();
			} else {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Cookie", cookie);

				os = conn.getOutputStream();
				os.write(data.getBytes());
				os.flush();
				os.close();
				if (conn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + conn.getResponseCode());
				}
				conn.disconnect();
			}

		} catch (MalformedURLException e) {

			throw new SeldenorException(e);

		} catch (IOException e) {

			throw new SeldenorException(e);

		} catch (NoSuchAlgorithmException ex) {
			throw new SeldenorException(ex);
		} finally {
			// conn is assigned only in the plain branch; os may already be closed, and any
			// IOException from closing it again is ignored.
			if (conn != null)
				conn.disconnect();
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex1) {
				}
			}
		}

	}

	/**
	 * Works like callUrl, but maps the first reply line to type. If mapping fails, the same text
	 * is read again as a TaskResult. When that result has status "Error" and message "Not
	 * authenticated" (both compared without case), it is returned cast to T, so a caller can
	 * receive a TaskResult instead of T. Otherwise the original parse error is thrown as
	 * SeldenorException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T callUrlResult(String client, String relativeUrl, String data,
			TypeReference<T> type, String cookie)
					throws SeldenorException {

		HttpURLConnection conn = null;
		OutputStream os = null;
		TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
		};
		// Declared outside the try so the catch handlers can reparse the text that failed; it
		// stays "" if the failure comes before the read.
		String output = "";
		try {
			if (!client.endsWith("/"))
				client += "/";

			URL url = new URL(client + relativeUrl);

			if (client.startsWith("https://")) {
				HttpsURLConnection conn1 = (HttpsURLConnection) url.openConnection();
				conn1.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());

				conn1.setDoOutput(true);
				conn1.setRequestMethod("POST");
				conn1.setRequestProperty("Content-Type", "application/json");
				conn1.setRequestProperty("Cookie", cookie);

				os = conn1.getOutputStream();
				log.trace("REQUEST: " + data);
				os.write(data.getBytes());
				os.flush();
				os.close();

				if (conn1.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + conn1.getResponseCode());
				}

				T jsonObject = null;

				BufferedReader br = new BufferedReader(new InputStreamReader((conn1.getInputStream())));
				// Only the first line of the body is read, so a reply spread over several lines is
				// cut off.
				output = br.readLine();
				log.trace("Json TEXT from manager: " + output);
				// With ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, an "" value in a field that expects an
				// object maps to null.
				jsonObject = mapper.readValue(output, type);

				conn1.getInputStream().close();

				conn1.disconnect();

				return jsonObject;
			} else {

				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setRequestProperty("Cookie", cookie);

				os = conn.getOutputStream();
				log.trace("REQUEST: " + data);
				os.write(data.getBytes());
				os.flush();
				os.close();
				if (conn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + conn.getResponseCode());
				}

				T jsonObject = null;
				BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
				output = br.readLine();
				log.trace("Json TEXT from manager: " + output);
				jsonObject = mapper.readValue(output, type);

				conn.getInputStream().close();
				conn.disconnect();

				return jsonObject;
			}

		} catch (MalformedURLException e) {

			throw new SeldenorException(e);

		} catch (UnrecognizedPropertyException e) {
			TaskResult result;
			try {
				result = mapper.readValue(output, typeRefResult);
				// A null status or message in the fallback result raises NullPointerException,
				// which is not wrapped.
				if (!(result.getStatus().equalsIgnoreCase("Error")
						&& result.getMessage().equalsIgnoreCase("Not authenticated")))
					throw new SeldenorException(e);
			} catch (IOException ex) {
				// The wrapped cause is the first parse error e, not the fallback error ex.
				throw new SeldenorException(e);
			}
			// The cast is unchecked and erased, so a type mismatch only shows up where the caller
			// uses the value as T.
			return (T) result;
		} catch (JsonParseException e) {
			TaskResult result;
			try {
				result = mapper.readValue(output, typeRefResult);
				if (!(result.getStatus().equalsIgnoreCase("Error")
						&& result.getMessage().equalsIgnoreCase("Not authenticated")))
					throw new SeldenorException(e);
			} catch (IOException ex) {
				throw new SeldenorException(e);
			}
			return (T) result;
		} catch (JsonMappingException e) {
			TaskResult result;
			try {
				result = mapper.readValue(output, typeRefResult);
				if (!(result.getStatus().equalsIgnoreCase("Error")
						&& result.getMessage().equalsIgnoreCase("Not authenticated")))
					throw new SeldenorException(e);
			} catch (IOException ex) {
				throw new SeldenorException(e);
			}
			return (T) result;
		} catch (IOException e) {
			throw new SeldenorException(e);
		} catch (NoSuchAlgorithmException ex) {
			throw new SeldenorException(ex);
		} finally {
			if (conn != null)
				conn.disconnect();
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex1) {
				}
			}
		}

	}

	/**
	 * Returns the session cookie for later calls. When the reply status is not "ok", it returns
	 * "ERROR-" plus the server message instead of throwing, so callers must check that prefix. A
	 * 200 reply with status "ok" and no Set-Cookie header returns null.
	 */
	public static String authenticate(String client, String user, String password) throws SeldenorException {
		log.debug("HOST AUTHENTICATION: " + client);
		// Removes any default CookieHandler so the connection does not store cookies itself; the
		// cookie is passed on by hand through the return value.
		CookieHandler.setDefault(null);
		String cookie = "";
		OutputStream os = null;
		// Jackson builds the body, so quotes or backslashes in user or password are escaped.
		String data = mapper.createObjectNode().put("username", user).put("password", password).toString();
		TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
		};

		try {
			if (!client.endsWith("/"))
				client += "/";

			URL url = new URL(client + "authenticate");
			if (client.startsWith("https://")) {
				log.debug("ssl authentication");
				HttpsURLConnection conn1 = (HttpsURLConnection) url.openConnection();
				log.debug("ssl openconnection");
				conn1.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
				log.debug("ssl set socket factory " + conn1.getSSLSocketFactory());
				conn1.setConnectTimeout(timeout);

				conn1.setDoOutput(true);
				conn1.setRequestMethod("POST");
				conn1.setRequestProperty("Content-Type", "application/json");

				log.debug("ssl connect before");
				conn1.connect();
				log.debug("ssl connect");
				os = conn1.getOutputStream();
				os.write(data.getBytes());
				os.flush();
				os.close();

				if (conn1.getResponseCode() != 200) {
					throw new SeldenorException("Failed : "
							+ conn1.getResponseMessage());
				}

				// Reads directly from the stream, so unlike callUrlResult, a body spread over
				// several lines is parsed whole.
				TaskResult result = mapper.readValue(conn1.getInputStream(), typeRefResult);
				conn1.getInputStream().close();

				log.debug("Message: " + result.getMessage());
				if (result.getStatus().equalsIgnoreCase("ok")) {
					log.debug("Headers: " + conn1.getHeaderFields().keySet());
					cookie = conn1.getHeaderField("Set-Cookie");
					log.debug("Cookie received: " + (cookie != null));
					if (cookie != null) {
						// Keep only the name=value part, without attributes
						int end = cookie.indexOf(';');
						if (end >= 0)
							cookie = cookie.substring(0, end);
					}
				} else {
					// Example: status "Error" with message "Bad credentials" returns "ERROR-Bad
					// credentials".
					cookie = "ERROR-" + result.getMessage();
				}

				conn1.disconnect();
			} else {
				log.debug("Normal authentication");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(timeout);

				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				os = conn.getOutputStream();
				os.write(data.getBytes());
				os.flush();
				os.close();

				if (conn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : "
							+ conn.getResponseMessage());
				}

				TaskResult result = mapper.readValue(conn.getInputStream(), typeRefResult);
				conn.getInputStream().close();

				if (result.getStatus().equalsIgnoreCase("ok")) {
					cookie = conn.getHeaderField("Set-Cookie");
					if (cookie != null) {
						int end = cookie.indexOf(';');
						if (end >= 0)
							cookie = cookie.substring(0, end);
					}
				} else {
					cookie = "ERROR-" + result.getMessage();
				}

				conn.disconnect();
			}

		} catch (MalformedURLException e) {

			throw new SeldenorException(e);

		} catch (UnrecognizedPropertyException e) {
			throw new SeldenorException(e);
		} catch (SocketException ex) {
			throw new SeldenorException(ex);
		} catch (JsonParseException e) {
			log.error("Error getting data ", e);
			throw new SeldenorException(e);
		} catch (JsonMappingException e) {
			log.error("Error getting data ", e);
			throw new SeldenorException(e);
		} catch (IOException e) {
			throw new SeldenorException(e);
		} catch (NoSuchAlgorithmException ex) {
			throw new SeldenorException(ex);
		}

		// A non-200 reply has already thrown, so reaching this line means a reply was parsed.
		return cookie;
	}

}
