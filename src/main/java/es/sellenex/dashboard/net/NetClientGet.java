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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetClientGet {

	private static final Logger log = LoggerFactory.getLogger(NetClientGet.class);
	/**
	 * ACCEPT_EMPTY_STRING_AS_NULL_OBJECT maps an empty JSON string to null for object-typed values
	 * instead of failing.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	
	static {
		mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
	}

	/**
	 * The unchecked cast returns a TaskResult as T, so a caller asking for another type can
	 * receive a TaskResult when the manager answers "Not authenticated".
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getJsonData(String host, String relativeUrl, TypeReference<T> type, String cookie)
			throws SeldenorException {
		log.trace("NetClientGet.getJsonData: " + relativeUrl);
		HttpURLConnection conn = null;
		HttpsURLConnection httpsConn = null;
		// Used only by the fallback parse in the JSON error handlers.
		TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
        	};
		// Declared outside the try so the error handlers can reparse whatever text was read; it
		// stays "" if reading never happened.
		String output = "";
		try {
			// A host H and path guests/g1/console give H/guests/g1/console; a host that already
			// ends in / gets no second slash.
			if(!host.endsWith("/")) {
				host += "/";
			}
			URL url = new URL(host + relativeUrl);

			if (host.startsWith("https://")) {
				httpsConn = (HttpsURLConnection) url.openConnection();
				// getDefault can throw NoSuchAlgorithmException, which is wrapped below.
				httpsConn.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());

				httpsConn.setDoOutput(true);
				httpsConn.setRequestMethod("GET");
				httpsConn.setRequestProperty("Content-Type", "application/json");
				httpsConn.setRequestProperty("Cookie", cookie);
				// getResponseCode sends the request; the body is read only after a 200.
				if (httpsConn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + httpsConn.getResponseCode());
				}

				T jsonObject = null;
				BufferedReader br = new BufferedReader(new InputStreamReader((httpsConn.getInputStream())));
				// Only the first line is read, so the JSON reply must fit on one line.
				output = br.readLine();
				log.trace("Json TEXT from manager: " + output);

				// A mapping error skips the closing lines that follow, which leaves cleanup to the
				// finally block.
				jsonObject = mapper.readValue(output, type);

				httpsConn.getInputStream().close();
				httpsConn.disconnect();
				return jsonObject;
			} else {
				conn = (HttpURLConnection) url.openConnection();

				// Plain HTTP sends Accept instead of Content-Type and does not set doOutput.
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Cookie", cookie);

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
			// Caught before JsonMappingException because it is a subclass of it. Like the two
			// handlers below, it reparses output as a TaskResult and compares status and message
			// ignoring case; otherwise it wraps the original error.
			try {
				TaskResult result = mapper.readValue(output, typeRefResult);
				if (result.getStatus().equalsIgnoreCase("Error")
						&& result.getMessage().equalsIgnoreCase("Not authenticated"))
					return (T) result;
				else
					throw new SeldenorException(e);
			} catch (IOException ex) {
				throw new SeldenorException(e);
			}
		} catch (JsonParseException e) {
			try {
				TaskResult result = mapper.readValue(output, typeRefResult);
				if (result.getStatus().equalsIgnoreCase("Error")
						&& result.getMessage().equalsIgnoreCase("Not authenticated"))
					return (T) result;
				else
					throw new SeldenorException(e);
			} catch (IOException ex) {
				throw new SeldenorException(e);
			}
		} catch (JsonMappingException e) {
			try {
				TaskResult result = mapper.readValue(output, typeRefResult);
				if (result.getStatus().equalsIgnoreCase("Error")
						&& result.getMessage().equalsIgnoreCase("Not authenticated"))
					return (T) result;
				else
					throw new SeldenorException(e);
			} catch (IOException ex) {
				throw new SeldenorException(e);
			}
		} catch (NoSuchAlgorithmException ex) {
			throw new SeldenorException(ex);
		} catch (IOException e) {
			// Connection and read failures are logged here before being wrapped.
			log.error("Error getting data ", e);
			throw new SeldenorException(e);
		} finally {
			// Covers only the plain-HTTP connection. After an error response getInputStream
			// throws, and that IOException is logged rather than thrown.
			try {
				if (conn != null && conn.getInputStream() != null) {
					conn.getInputStream().close();
					conn.disconnect();
				}
			} catch (IOException ex) {
				log.error("Error closing connection", ex);
			}
		}
	}

	/**
	 * Requests the host URL exactly as given, with no path or slash added. Returns the first body
	 * line unparsed, or null when the body is empty.
	 */
	public static String getManagerVersion(String host, String cookie) throws SeldenorException {
		log.trace("NetClientGet.getManagerVersion");
		HttpURLConnection conn = null;
		HttpsURLConnection httpsConn = null;
		try {
			URL url = new URL(host);

			if (host.startsWith("https://")) {
				httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());

				httpsConn.setDoOutput(true);
				httpsConn.setRequestMethod("GET");
				httpsConn.setRequestProperty("Content-Type", "application/json");
				httpsConn.setRequestProperty("Cookie", cookie);
				if (httpsConn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + httpsConn.getResponseCode());
				}

				BufferedReader br = new BufferedReader(new InputStreamReader((httpsConn.getInputStream())));
				String output = br.readLine();

				httpsConn.getInputStream().close();
				httpsConn.disconnect();
				log.debug("Manager version: " + output);
				return output;
			} else {
				conn = (HttpURLConnection) url.openConnection();

				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Cookie", cookie);

				if (conn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + conn.getResponseCode());
				}

				BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
				String output = br.readLine();

				conn.getInputStream().close();
				conn.disconnect();
				log.debug("Manager version: " + output);
				return output;
			}
		} catch (MalformedURLException e) {
			throw new SeldenorException(e);
		} catch (IOException e) {
			throw new SeldenorException(e);
		} catch (NoSuchAlgorithmException ex) {
			throw new SeldenorException(ex);
		} finally {
			try {
				// Same cleanup as in getJsonData, but reported through java.util.logging instead
				// of the class logger.
				if (conn != null && conn.getInputStream() != null) {
					conn.getInputStream().close();
					conn.disconnect();
				}
			} catch (IOException ex) {
				java.util.logging.Logger.getLogger(NetClientGet.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Sends a GET and checks only for status 200; the body is never read or returned.
	 */
	public static void callUrl(String host, String relativeUrl, String cookie) throws SeldenorException {
		log.trace("NetClientGet.callUrl relativeUrl: " + relativeUrl);
		try {
			if(!host.endsWith("/")) {
				host += "/";
			}
			URL url = new URL(host + relativeUrl);

			if (host.startsWith("https://")) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());

				httpsConn.setDoOutput(true);
				httpsConn.setRequestMethod("GET");
				httpsConn.setRequestProperty("Content-Type", "application/json");
				httpsConn.setRequestProperty("Cookie", cookie);
				if (httpsConn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + httpsConn.getResponseCode());
				}

				httpsConn.disconnect();
			} else {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Cookie", cookie);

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
		}
	}
	
	/**
	 * Same request as callUrl, except that the plain-HTTP branch sets a 15000 ms connect timeout,
	 * so an unreachable host fails after about 15 seconds; the https branch keeps the default
	 * timeout.
	 */
	public static void verifyManager(String host, String relativeUrl, String cookie) throws SeldenorException {
		try {
			if(!host.endsWith("/")) {
				host += "/";
			}
			URL url = new URL(host + relativeUrl);

			if (host.startsWith("https://")) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());

				httpsConn.setDoOutput(true);
				httpsConn.setRequestMethod("GET");
				httpsConn.setRequestProperty("Content-Type", "application/json");
				httpsConn.setRequestProperty("Cookie", cookie);
				if (httpsConn.getResponseCode() != 200) {
					throw new SeldenorException("Failed : HTTP error code : " + httpsConn.getResponseCode());
				}

				httpsConn.disconnect();
			} else {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept", "application/json");
				conn.setRequestProperty("Cookie", cookie);
				conn.setConnectTimeout(15000);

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
		}
	}
}
