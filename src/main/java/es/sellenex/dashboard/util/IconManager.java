/*
 * Loads every icon PNG once from the classpath into per-category maps and hands out views of them
 * through a lazily created shared instance. getInstance builds the instance on its first call; the
 * constructor runs initialize, which reads /images/<category>/<name>.png for each name in that
 * category's array and stores the Image under the name. Each getter looks the name up in its
 * category's map and wraps the cached Image in a new ImageView, so images are decoded once but
 * every caller gets its own node.
 */
package es.sellenex.dashboard.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IconManager {

    /**
     * Used only to report failures when closing resource streams.
     */
    private static final Logger log = LoggerFactory.getLogger(IconManager.class);
    /**
     * One map per category, keyed by the bare icon name; the same name, such as modify, may appear
     * in several maps and points to a different file in each.
     */
    private final Map<String, Image> hostImages = new HashMap<String, Image>();
    private final Map<String, Image> guestImages = new HashMap<String, Image>();
    private final Map<String, Image> poolImages = new HashMap<String, Image>();
    private final Map<String, Image> imageStorageImages = new HashMap<String, Image>();
    private final Map<String, Image> mediaStorageImages = new HashMap<String, Image>();
    private final Map<String, Image> directStorageImages = new HashMap<String, Image>();
    private final Map<String, Image> volumeImages = new HashMap<String, Image>();
    private final Map<String, Image> terminalPolicyImages = new HashMap<String, Image>();
    private final Map<String, Image> desktopPolicyImages = new HashMap<String, Image>();
    private final Map<String, Image> diskImageImages = new HashMap<String, Image>();
    /**
     * Filled from images directly under /images/, not from a subdirectory.
     */
    private final Map<String, Image> commonsImages = new HashMap<String, Image>();
    /**
     * Filled from /images/vdi/, so its logo, manager and refresh entries are different files from
     * the same-named common ones.
     */
    private final Map<String, Image> commonsVdiImages = new HashMap<String, Image>();
    /**
     * Stays null until the first getInstance call; after that every call returns this one object.
     */
    private static IconManager instance = null;

    // Names of the icons loaded for each category
    private final String[] hostIcons = {"host", "hostInfo", "running", "stopped", "unavailable", "unknown", "incompatible", "enable", "disable", "shutdown", "modify", "unregister"};
    /**
     * Each entry is both the PNG base name in the category directory and the key later passed to
     * getGuestIcon; adding an icon means adding its name here and its file under /images/guest/.
     */
    private final String[] guestIcons = {"guest", "guestInfo", "g_suspended", "g_paused", "g_running", "g_stopped", "g_modified", "g_migrating", "g_unassigned", "g_unknown", "g_running_once", "gc_suspended", "gc_paused", "gc_running", "gc_modified", "gc_migrating", "gc_stopped", "gc_unassigned", "gc_unknown", "gc_running_once", "guest_clone", "guest_template", "guest_cloneInfo", "guest_templateInfo", "assign_pool", "clone", "copy", "convert_guest", "convert_template", "open_console", "pause", "restore", "resume", "start", "stop", "suspend", "unassign_pool", "migrate", "boot", "shutdown", "start_once", "insert_tools", "change_iso", "g_import", "g_export", "export_template", "preferred_host"};
    private final String[] poolIcons = {"pool", "poolInfo", "active", "error", "inactive", "warning", "enable", "disable", "unknown", "modify", "pool_rebalance"};
    private final String[] imageStorageIcons = {"image_storage", "image_storageInfo", "modify"};
    private final String[] mediaStorageIcons = {"media_storage", "disabled", "error", "ok", "unknown", "media_storageInfo", "modify"};
    private final String[] directStorageIcons = {"direct_storage", "direct_storageInfo", "modify", "release"};
    private final String[] volumeIcons = {"volume", "volumeInfo", "broken", "degraded", "ok", "unknown", "volume_external", "volume_externalInfo"};
    private final String[] terminalPolicyIcons = {"terminal_policy", "terminal_policyInfo", "tp_modified", "terminal_policy_disabled", "register", "reassign"};
    private final String[] desktopPolicyIcons = {"desktop_policy", "desktop_policyInfo", "dp_modified"};
    /**
     * Names for files in /images/ itself; start, stop and warning here are separate files from the
     * guest and pool icons of the same name.
     */
    private final String[] commonsIcons = {"add", "start", "stop", "remove", "datacenter", "storageInfo", "refresh", "delete", "delete_all", "logo", "warning", "info", "manager", "logoflexvm", "plusVM", "g_tree", "storage_tree", "task_tree", "task_alert", "task_ko", "task_ok", "cdrom", "hard_disk", "net"};
    private final String[] commonsVdiIcons = {"logo", "manager", "logoflexvdi", "refresh", "plusVDI", "vdi_tree"};
    private final String[] diskImageIcons = {"disk_image", "disk_imageInfo", "release"};

    /**
     * Protected rather than private, so a subclass or code in this package can create further
     * instances, each of which loads all images again.
     */
    protected IconManager() {
        initialize();
    }

    /**
     * Creates the instance lazily on first use, so all icons are loaded during that first call
     * rather than when the class loads.
     */
    public static IconManager getInstance() {
        if (instance == null) {
            instance = new IconManager();
        }
        return instance;
    }

    /**
     * Runs the same read, close and store steps for each category in turn; only the directory and
     * the target map differ.
     */
    private void initialize() {

        // Host
        for (String icon : hostIcons) {
            // getResourceAsStream returns null when no such file is on the classpath, and that
            // null goes straight to the Image constructor.
            InputStream stream = getClass().getResourceAsStream("/images/host/" + icon + ".png");
            // The Image constructor taking a stream reads it fully before returning, which is why
            // the stream can be closed right after.
            Image image = new Image(stream);
            try {
                // A close failure is only logged; the image is already decoded and is still
                // stored.
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            // Storing under the bare name means a name repeated in one array would keep only the
            // later image.
            hostImages.put(icon, image);
        }
        // Guest
        for (String icon : guestIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/guest/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            guestImages.put(icon, image);
        }
        // Pool
        for (String icon : poolIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/pool/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            poolImages.put(icon, image);
        }
        // Image Storage
        for (String icon : imageStorageIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/image_storage/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            imageStorageImages.put(icon, image);
        }
        // Direct Storage
        for (String icon : directStorageIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/direct_storage/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            directStorageImages.put(icon, image);
        }
        // Media Storage
        for (String icon : mediaStorageIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/media_storage/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            mediaStorageImages.put(icon, image);
        }
        // Volume
        for (String icon : volumeIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/volume/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            volumeImages.put(icon, image);
        }
        // Terminal Policy
        for (String icon : terminalPolicyIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/terminal_policy/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            terminalPolicyImages.put(icon, image);
        }
        // Desktop Policy
        for (String icon : desktopPolicyIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/desktop_policy/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            desktopPolicyImages.put(icon, image);
        }
        // Disk Image
        for (String icon : diskImageIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/disk_image/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            diskImageImages.put(icon, image);
        }
        // Common
        for (String icon : commonsIcons) {
            // For example, the name refresh resolves to /images/refresh.png here and to
            // /images/vdi/refresh.png in the next loop.
            InputStream stream = getClass().getResourceAsStream("/images/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            commonsImages.put(icon, image);
        }
        // Common VDI
        for (String icon : commonsVdiIcons) {
            InputStream stream = getClass().getResourceAsStream("/images/vdi/" + icon + ".png");
            Image image = new Image(stream);
            try {
                stream.close();
            } catch (IOException ex) {
                log.error("Problem closing inputStream ", ex);
            }
            commonsVdiImages.put(icon, image);
        }

    }

    /**
     * Unknown names give null from the map, so the result is an ImageView with no image rather
     * than an exception.
     */
    public ImageView getCommonIcon(String icon) {
        // A fresh ImageView per call is needed because a JavaFX node can have only one scene-graph
        // parent at a time, while the Image it shows can be shared.
        return new ImageView(commonsImages.get(icon));
    }

    public ImageView getCommonVdiIcon(String icon) {
        return new ImageView(commonsVdiImages.get(icon));
    }

    /**
     * Same lookup as getCommonIcon, against the host map; for example getHostIcon("shutdown")
     * returns the host shutdown image, not the guest one.
     */
    public ImageView getHostIcon(String icon) {
        return new ImageView(hostImages.get(icon));
    }

    public ImageView getGuestIcon(String icon) {
        return new ImageView(guestImages.get(icon));
    }

    public ImageView getPoolIcon(String icon) {
        return new ImageView(poolImages.get(icon));
    }

    public ImageView getMediaStorageIcon(String icon) {
        return new ImageView(mediaStorageImages.get(icon));
    }

    public ImageView getImageStorageIcon(String icon) {
        return new ImageView(imageStorageImages.get(icon));
    }

    public ImageView getDirectStorageIcon(String icon) {
        return new ImageView(directStorageImages.get(icon));
    }

    public ImageView getVolumeIcon(String icon) {
        return new ImageView(volumeImages.get(icon));
    }

    public ImageView getTerminalPolicyIcon(String icon) {
        return new ImageView(terminalPolicyImages.get(icon));
    }

    public ImageView getDesktopPolicyIcon(String icon) {
        return new ImageView(desktopPolicyImages.get(icon));
    }

    /**
     * Disk image names are disk_image, disk_imageInfo and release; release also exists in the
     * direct storage map as a separate file.
     */
    public ImageView getDiskImageIcon(String icon) {
        return new ImageView(diskImageImages.get(icon));
    }
}
