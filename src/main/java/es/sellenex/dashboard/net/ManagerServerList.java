/*
 * Keeps the known manager servers and the selected one, stored in this package's user Preferences
 * node and mirrored to config/serverList under the configDir system property. The constructor
 * clears the node, creates the file when missing and imports it. loadServers then parses the
 * "managerServerList" JSON into a TreeMap keyed by server id, and "managerServer" gives the
 * selection. Adding, removing or selecting a server writes the data back, flushes, and re-exports
 * the node to the same file. getInstance lazily creates the one shared instance, and
 * getConnectionUrl builds the base URL used by the network calls.
 */
package es.sellenex.dashboard.net;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.data.SeldenorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManagerServerList {
	private static ManagerServerList instance = null;

	private Map<String, ManagerServer> serverList = new TreeMap<String, ManagerServer>();

	/**
	 * An empty string means nothing is selected.
	 */
	private String selectedServer;

	private Preferences prefs = Preferences.userNodeForPackage(getClass());

	private FileOutputStream os = null;

	/**
	 * Stays "" if the constructor's file setup fails.
	 */
	private String filePath = "";
	private static final Logger log = LoggerFactory.getLogger(ManagerServerList.class);

	protected ManagerServerList() {
		try {
			// Cleared first so the node holds only what the file import brings in.
			prefs.clear();
			File file = new File(System.getProperty("configDir"));
			file = new File(file, "config");
			// mkdirs returns true only when it created the directory, so a new config directory
			// always gets a fresh file seeded with the empty node. In an existing directory a file
			// is created only if serverList is missing.
			if (file.mkdirs()) {
				file = new File(file, "serverList");
				file.createNewFile();
				prefs.exportNode(new FileOutputStream(file));
			} else {
				file = new File(file, "serverList");
				if (file.createNewFile()) {
					prefs.exportNode(new FileOutputStream(file));
				}
			}
			FileInputStream is = new FileInputStream(file);
			Preferences.importPreferences(is);
			is.close();
			filePath = file.getAbsolutePath();
		} catch (BackingStoreException ex) {
			log.error("Problem loading preferences", ex);
		} catch (FileNotFoundException ex) {
			log.error("Problem loading preferences", ex);
		} catch (IOException ex) {
			log.error("Problem loading preferences", ex);
		} catch (InvalidPreferencesFormatException ex) {
			log.error("Problem loading preferences", ex);
		}

		// Runs even when the file setup failed; a load error is ignored, leaving the list empty
		// and selectedServer unset.
		try {
			loadServers();
			selectedServer = prefs.get("managerServer", "");
		} catch (SeldenorException ex) {
		}
	}

	public static ManagerServerList getInstance() {
		if (instance == null) {
			instance = new ManagerServerList();
		}
		return instance;
	}

	/**
	 * A missing or empty stored value keeps the current map; otherwise the parsed TreeMap replaces
	 * it wholesale.
	 */
	public void loadServers() throws SeldenorException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			String data = prefs.get("managerServerList", "");
			JavaType t = mapper.getTypeFactory().constructMapType(TreeMap.class, String.class, ManagerServer.class);
			if (!data.isEmpty())
				serverList = mapper.readValue(data, t);
		} catch (JsonParseException ex) {
			throw new SeldenorException("Could not load servers", ex);
		} catch (JsonMappingException ex) {
			throw new SeldenorException("Could not load servers", ex);
		} catch (IOException ex) {
			throw new SeldenorException("Could not load servers", ex);
		}
	}

	/**
	 * After the flush, the export file at filePath is overwritten, so the next start sees the same
	 * data when it imports that file.
	 */
	public void storeServers() throws SeldenorException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			String data = mapper.writeValueAsString(serverList);
			prefs.put("managerServerList", data);
			prefs.flush();
			os = new FileOutputStream(filePath);
			prefs.exportNode(os);
			os.close();
		} catch (JsonProcessingException ex) {
			throw new SeldenorException("Could not save servers", ex);
		} catch (BackingStoreException ex) {
			throw new SeldenorException("Could not save servers", ex);
		} catch (FileNotFoundException ex) {
			throw new SeldenorException("Could not save servers", ex);
		} catch (IOException ex) {
			throw new SeldenorException("Could not save servers", ex);
		}
	}

	public void addServer(ManagerServer server) throws SeldenorException {
		serverList.put(server.getId(), server);
		storeServers();
	}

	/**
	 * If storing fails, the server is put back so memory matches what was saved; the selection is
	 * cleared only after a successful store.
	 */
	public void removeServer(ManagerServer server) throws SeldenorException {
		try {
			serverList.remove(server.getId());
			storeServers();
			if (server.getId().equals(selectedServer)) {
				prefs.put("managerServer", "");
				prefs.flush();
				selectedServer = "";
			}
		} catch (SeldenorException ex) {
			serverList.put(server.getId(), server);
			throw new SeldenorException("Could not remove server", ex);
		} catch (BackingStoreException ex) {
			throw new SeldenorException("Could not remove server", ex);
		}
	}

	public ManagerServer getServer(String server) {
		return serverList.get(server);
	}

	/**
	 * Can still return null when the selected id is no longer in the map.
	 */
	public ManagerServer getSelectedServer() throws SeldenorException {
		if (selectedServer.isEmpty())
			throw new SeldenorException("Selected server is not set");
		return serverList.get(selectedServer);
	}

	/**
	 * Only ids already in the map are accepted. selectedServer changes before saving, so it stays
	 * changed in memory if the save throws.
	 */
	public void setSelectedServer(String server) throws SeldenorException {
		if (serverList.get(server) != null) {
			selectedServer = server;
			prefs.put("managerServer", server);
			try {
				prefs.flush();
				os = new FileOutputStream(filePath);
				prefs.exportNode(os);
				os.close();
			} catch (BackingStoreException ex) {
				throw new SeldenorException("Could not change selected server");
			} catch (FileNotFoundException ex) {
				throw new SeldenorException("Could not change selected server");
			} catch (IOException ex) {
				throw new SeldenorException("Could not change selected server");
			}
		} else {
			throw new SeldenorException("Provided server does not exist");
		}
	}

	/**
	 * A url U with port 8443 gives U:8443, and a null port leaves the url unchanged. A null
	 * selected server surfaces as the NullPointerException that is mapped to "No server set".
	 */
	public String getConnectionUrl() throws SeldenorException {
		try {
			ManagerServer server = getSelectedServer();
			String connection = server.getUrl();
			if (server.getPort() != null) {
				connection += ":" + server.getPort();
			}
			return connection;
		} catch (NullPointerException ex) {
			throw new SeldenorException("No server set");
		}
	}
	
	/**
	 * Returns the live map; changes made through it are persisted only by a later storeServers.
	 */
	public Map<String, ManagerServer> getServerList() {
		return serverList;
	}
}
