/*
 * Opens external console viewers for guests when a JavaFX action fires. handle collects the guests
 * and calls openConsoleOfGuest for each; for a single Guest it first fetches fresh info, otherwise
 * it uses the supplied map. That method gets a password through getOTP, launches a viewer process
 * chosen by platform, and starts a thread that waits for the process and logs its exit status.
 * getJarDir supplies the directory that the Windows and fallback viewer paths are built from.
 */
package es.sellenex.dashboard.eventHandlers;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.tasks.TaskResult;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.data.SeldenorException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenConsoleHandler implements EventHandler<ActionEvent> {

	private static final Logger log = LoggerFactory.getLogger(OpenConsoleHandler.class);
	/**
	 * Set only by the single-guest constructor; when non-null, handle first looks up its current
	 * info from the manager.
	 */
	private Guest theGuest = null;

	/**
	 * Empty by default, so with the single-guest constructor handle's loop has nothing to do.
	 */
	Map<String, GuestInfo> guestsInfoMap = new TreeMap<>();
	
	public OpenConsoleHandler(Guest guest) {
		theGuest = guest;
	}

	public OpenConsoleHandler(Map<String, GuestInfo> guestsInfo) {
		guestsInfoMap = guestsInfo;
	}

	/**
	 * Returns the reply message only when the status is exactly "OK"; any other status yields "",
	 * which is then passed to the viewer as its password. Throws when no manager server is
	 * selected or the request fails.
	 */
	protected String getOTP(String guestID)
			throws SeldenorException
	{
		String connection = ManagerServerList.getInstance().getConnectionUrl();
		String cookie = LoginController.getInstance().getCookie();
		
		TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
        	};
        TaskResult result = NetClientGet.getJsonData(connection, "guests/"+guestID+"/console", typeRefResult, cookie);
        if (result.getStatus().equals("OK")) {
        	return result.getMessage();
        }

        return "";
	}
	
	protected void openConsoleOfGuest(GuestInfo guestInfo) {
		try {
			String host = guestInfo.getCurrent_host_address();
			Long port = guestInfo.getSpice_port();
			String pw = getOTP(guestInfo.getGuest_id());
			Process proc;
			// The platform is chosen by substring of os.name: "Windows" first, then "Mac", then
			// every other system.
			if (System.getProperty("os.name").contains("Windows")) {
				// With a jar directory of C:\app\lib, the executable path below resolves to
				// C:\app\Spice\spicy.exe.
				String cwd = OpenConsoleHandler.getJarDir(getClass()) + File.separator + ".." + File.separator + "Spice";
				String[] command = new String[] { cwd + File.separator + "../Spice/spicy.exe", "-h", host, "-p",
						String.valueOf(port), "-w", pw, "--title", guestInfo.getGuest_id() };
				// A non-null environment array replaces the inherited environment, so the viewer
				// gets only this one variable.
				proc = Runtime.getRuntime().exec(command, new String[] { "GST_PLUGIN_PATH=gstreamer-plugins" },
						new File(cwd));
			} else if (System.getProperty("os.name").contains("Mac")) {
				proc = Runtime.getRuntime().exec(new String[] { "/Library/seldeNor/spice/bin/spicec", "-h", host, "-p",
						String.valueOf(port), "-w", pw, "--title", guestInfo.getGuest_id() });
			} else {
				File jarDirectory = OpenConsoleHandler.getJarDir(getClass());
				String executable = jarDirectory.getPath() + "/../spicy/spicy";
				String[] command = new String[] { executable, "-h", host, "-p", String.valueOf(port), "-w", pw,
						"--title", guestInfo.getGuest_id() };
				// The console password is masked in the log
				log.debug("Executing " + executable + " -h " + host + " -p " + port + " -w **** --title "
						+ guestInfo.getGuest_id());
				proc = Runtime.getRuntime().exec(command);
			}
			// proc is assigned once in whichever branch ran, so it is effectively final and can be
			// captured here; each opened console gets its own waiting thread.
			Thread t = new Thread() {
                public void run() {
                	try {
                		int retVal = proc.waitFor();
                		if (retVal != 0) {
                			log.error("Console for guest " + guestInfo.getGuest_id() + " returned error value " + retVal);
                		} else {
                			log.info("Console for guest " + guestInfo.getGuest_id() + " finished");
                		}
                	} catch (Exception ex) {
                		log.error("Error wating for termination of console for guest " + guestInfo.getGuest_id() + ": ", ex);
                	}
                }
            };

            t.start();
		} catch (Exception ex) {
			// Errors are caught per guest, so a failure for one map entry does not stop the
			// remaining guests, and each failure shows its own dialog.
			log.error("Error Opening console", ex);
			AlertController.getInstance().showInfoDialog("Could not open console");
		}
	}
	
	@Override
	public void handle(ActionEvent ev) {
		try {
			// The single guest is opened first, then each map entry.
			if(theGuest != null) {
				GuestInfo guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(theGuest, LoginController.getInstance().getCookie());
				openConsoleOfGuest(guestInfo);
			}
			for (GuestInfo gi : guestsInfoMap.values()) {
				openConsoleOfGuest(gi);
			}
		} catch (SeldenorException ex) {
			log.error("Error Opening console", ex);
			AlertController.getInstance().showInfoDialog("Could not execute openConsole");
		}
	}

	/**
	 * Returns the directory holding the code of cls: a jar's parent directory or a class folder's
	 * root. If reading the protection domain is denied, the class's own resource URL is used
	 * instead.
	 */
	private static File getJarDir(Class cls) {
		        URL url;
		        try {
		            url = cls.getProtectionDomain().getCodeSource().getLocation();
		        } catch (SecurityException ex) {
		            url = cls.getResource(cls.getSimpleName() + ".class");
		        }
		        String extURL = url.toExternalForm();
		        if (extURL.endsWith(".jar")) {
		            extURL = extURL.substring(0, extURL.lastIndexOf("/"));
		        } else {
		            // A resource URL of jar:file:/opt/app/app.jar!/es/.../OpenConsoleHandler.class
		            // loses the class path here. The step below then drops the jar: prefix and the
		            // jar name, leaving file:/opt/app.
		            String suffix = "/"+(cls.getName().replace(".", "/"))+".class";
		            extURL = extURL.replace(suffix, "");
		            if (extURL.startsWith("jar:") && extURL.endsWith(".jar!")) {
		                extURL = extURL.substring(4, extURL.lastIndexOf("/"));
		            }
		        }
		        try {
		            url = new URL(extURL);
		        } catch (MalformedURLException e) {
		        }
		        // toURI decodes escapes such as %20 in the path; a URL that is not a valid URI
		        // falls back to its raw path.
		        try {
		            return new File(url.toURI());
		        } catch(URISyntaxException ex) {
		            return new File(url.getPath());
		        }
		    }
}
