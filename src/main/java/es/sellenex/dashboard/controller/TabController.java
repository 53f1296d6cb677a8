/*
 * Implements the shared part of the dashboard's tab area, whose concrete subclass is loaded by
 * reflection as a lazily created singleton. The subclass supplies init and the two showTabs
 * methods, while this class holds the static TabPane and one map of tabs per tree-object kind. The
 * largest piece, getGuestsContextMenu, looks up each guest selected in a table by asking the
 * manager for its GuestInfo. It builds a ContextMenu whose items are disabled unless every
 * selected guest is in a suitable state, and whose handlers post one task per guest to the
 * manager's tasks/create endpoint, then register the returned task id with TaskController.
 * Deleting a guest can start a background poller that waits for that deletion to finish before it
 * queues disk-image deletions. Small helpers format kilobyte and minute counts, and two nested
 * handlers slide pie-chart slices outward on hover and back on exit.
 */
package es.sellenex.dashboard.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.enumType.TaskResultType;
import es.sellenex.dashboard.enumType.TaskStatus;
import es.sellenex.dashboard.enumType.TreeObjectType;
import es.sellenex.dashboard.eventHandlers.OpenConsoleHandler;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.HostGuestInfo;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.VdiSessionInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImage;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuest;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.animation.TranslateTransitionBuilder;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * tabPane is static and is not assigned anywhere in this class, so hideTabs and getTabPane depend
 * on a subclass storing it before they are called.
 */
public abstract class TabController {

    /**
     * Public and static, so subclasses, the nested animation handlers and the anonymous menu
     * handlers all log under this class's name.
     */
    public static final Logger log = LoggerFactory.getLogger(TabController.class);
    /**
     * Set by the first successful getInstance call. It stays null after a failed reflective load,
     * so each later getInstance call tries the load again.
     */
    private static TabController instance = null;
    /**
     * Static, so one TabPane is shared by every TabController no matter which instance set it.
     */
    protected static TabPane tabPane;
    protected TreeObjectType activeTabs;
    // Guest Tabs 
    protected Map<String, Tab> guestTabs = new HashMap<String, Tab>();
    /**
     * Like guestTabs, each map is kept per controller instance, uses String keys and is open to
     * subclasses; this class only creates them.
     */
    protected Map<String, Tab> managerTabs = new HashMap<String, Tab>();
    protected Map<String, Tab> hostTabs = new HashMap<String, Tab>();
    protected Map<String, Tab> poolTabs = new HashMap<String, Tab>();
    protected Map<String, Tab> imageStorageTabs = new HashMap<String, Tab>();
    protected Map<String, Tab> mediaStorageTabs = new HashMap<String, Tab>();
    protected Map<String, Tab> directStorageTabs = new HashMap<String, Tab>();
    protected Map<String, Tab> volumeTabs = new HashMap<String, Tab>();
    protected Map<String, Tab> externalVolumeTabs = new HashMap<String, Tab>();
    /**
     * Turns each task bean into the JSON body posted to tasks/create; every menu handler and the
     * poller thread share this one mapper.
     */
    public ObjectMapper mapper = new ObjectMapper();
    /**
     * The anonymous subclass keeps the generic type TaskResult available at runtime, so
     * NetClientPost can deserialize the manager's reply into that type.
     */
    public TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
    };
    /**
     * Every menu handler, and the image-deletion poller from its own thread, overwrites this field
     * with its latest tasks/create reply. Its value therefore only reflects whichever call
     * finished last.
     */
    public TaskResult result = null;
    /**
     * Binary steps for numKBytesToString: its input is already in kilobytes, so dividing by 1024
     * gives MB, by 1024² gives GB and by 1024³ gives TB.
     */
    private static final double POW_2_10 = 1024d;
    private static final double POW_2_20 = 1024d * 1024d;
    private static final double POW_2_30 = 1024d * 1024d * 1024d;

    /**
     * Creates the singleton on first use with Class.forName(...).newInstance(), which needs a
     * no-argument constructor accessible to reflection. Any of the three reflective failures is
     * logged and null is returned, so callers must be ready for a null controller.
     */
    public static TabController getInstance() {
        if (instance == null) {
            try {
                // The cast needs the loaded class to extend TabController; otherwise a
                // ClassCastException escapes, because only the three reflective exceptions are
                // caught.
                instance = (TabController) Class.forName("es.qualavo.dashboard.controller.TabControllerQualavo").newInstance();
            } catch (ClassNotFoundException ex) {
                log.error("Could not load vdi TabController class");
            } catch (InstantiationException ex) {
                log.error("Could not load vdi TabController class");
            } catch (IllegalAccessException ex) {
                log.error("Could not load vdi TabController class");
            }
        }
        return instance;
    }

    /**
     * Protected so that only subclasses, including the one created reflectively in getInstance,
     * can build a controller.
     */
    protected TabController() {
    }

    /**
     * Hook through which a subclass receives the TabPane it will manage.
     */
    public abstract void init(TabPane tabs);

    /**
     * Only removes the tabs from the pane; the per-type tab maps are left as they are.
     */
    public void hideTabs() {
        tabPane.getTabs().clear();
    }

    /**
     * Shows the tabs for one selected tree object. The protected overload below works from just
     * the object's type.
     */
    public abstract void showTabs(TreeBaseObject seldenorObject);

    protected abstract void showTabs(TreeObjectType type);

    /**
     * Picks a unit by comparing the KB count with 1024, 1024² and 1024³, divides, then formats
     * with "#.0" (one decimal, default-locale separator). For example, 512 gives "512.0 KB", 1536
     * gives "1.5 MB" and 3145728 gives "3.0 GB". Anything from 1024³ KB up is shown in TB with no
     * higher unit. A value below 1, such as 0.5, prints without a leading zero. A null argument
     * fails when it is unboxed for the first comparison.
     */
    protected String numKBytesToString(Long space) {
        DecimalFormat df = new DecimalFormat("#.0");
        //less than 1 MB
        if (space < POW_2_10) {
            return df.format(space) + " KB";
        } //less that 1 Gb
        else if (space >= POW_2_10 && space < POW_2_20) {
            return df.format(space / POW_2_10) + " MB";
        } else if (space >= POW_2_20 && space < POW_2_30) {
            return df.format(space / POW_2_20) + " GB";
        } else {
            return df.format(space / POW_2_30) + " TB";
        }
    }

    /**
     * Splits a minute count by integer division. Under 60 it is only minutes, under 1440 it is
     * hours and minutes, and from 1440 on it is days, hours and minutes. For example, 45 gives
     * "45m", 125 gives "2h, 5m", and 1500 gives "1d, 1h, 0m" (1500/1440=1, 60/60=1, 1500%60=0).
     */
    protected String numMinutesToString(Long time) {
        if (time < 60) {
            return time + "m";
        } else if (time >= 60 && time < 24 * 60) {
            return (time / 60) + "h, " + (time % 60) + "m";
        } else {
            return (time / (24 * 60)) + "d, " + ((time % (24 * 60)) / 60) + "h, " + (time % 60) + "m";
        }
    }

    /**
     * Context menu for guest actions
     *
     * @param container the table holding the selected guests
     * @return the context menu
     */
    public ContextMenu getGuestsContextMenu(final ActionSearchTableView container) {

        // An empty table gets no menu at all, so callers must handle a null ContextMenu. Otherwise
        // the first row's class decides how every selected row is read below.
        if (container.getItems().isEmpty()) {
            return null;
        }

        /**
         * This map contains the information for the selected guests and must be
         * filled depending on the type of the container. <br> The keys are the
         * guest_id.
         */
        final Map<String, GuestInfo> guestsInfoMap = new TreeMap<String, GuestInfo>();
        //we obtain guest information to know what actions can be done
        if (container.getItems().get(0) instanceof PoolGuestInfo) {
            // Pool rows whose guest_id is the placeholder "Free" or "Not Available" cancel the
            // whole menu by returning null. A lookup that throws is only logged, and that guest is
            // left out, so the menu can end up acting on fewer guests than were selected.
            for (PoolGuestInfo item : (List<PoolGuestInfo>) container.getSelectedItems()) {
                try {
                    if (!item.getGuest_id().equalsIgnoreCase("Free")
                            && !item.getGuest_id().equalsIgnoreCase("Not Available")) {
                        Guest guest = new Guest(item.getGuest_id());
                        // One blocking request to the manager per selected guest, sent with the
                        // logged-in session cookie, on whatever thread asked for the menu.
                        GuestInfo guestInfoAux = DataWarehouse.getInstance().getGuestInfoFromManager(guest, 
                                LoginController.getInstance().getCookie());
                        // The TreeMap is keyed by guest id, so duplicate rows collapse into one
                        // entry and later loops, including task creation, run in sorted id order.
                        guestsInfoMap.put(guest.getId(), guestInfoAux);
                    } else {
                        return null;
                    }
                } catch (SeldenorException ex) {
                    log.error("Problem getting guest info", ex);
                }
            }
        } else if (container.getItems().get(0) instanceof VdiSessionInfo) {
            // Session rows have no placeholder ids to check, so every selected row is looked up.
            for (VdiSessionInfo item : (List<VdiSessionInfo>) container.getSelectedItems()) {
                try {
                    Guest guest = new Guest(item.getGuest_id());
                    GuestInfo guestInfoAux = DataWarehouse.getInstance().getGuestInfoFromManager(guest, 
                            LoginController.getInstance().getCookie());
                    guestsInfoMap.put(guest.getId(), guestInfoAux);
                } catch (SeldenorException ex) {
                    log.error("Problem getting guest info", ex);
                }
            }
        } else if (container.getItems().get(0) instanceof HostGuestInfo) {
            // Host rows use their own placeholder ids, "Reserved Free" and "Not reserved", which
            // again cancel the menu with null.
            for (HostGuestInfo item : (List<HostGuestInfo>) container.getSelectedItems()) {
                try {
                    if (!item.getGuest_id().equalsIgnoreCase("Reserved Free")
                            && !item.getGuest_id().equalsIgnoreCase("Not reserved")) {
                        Guest guest = new Guest(item.getGuest_id());
                        GuestInfo guestInfoAux = DataWarehouse.getInstance().getGuestInfoFromManager(guest, 
                                LoginController.getInstance().getCookie());
                        guestsInfoMap.put(guest.getId(), guestInfoAux);
                    } else {
                        return null;
                    }
                } catch (SeldenorException ex) {
                    log.error("Problem getting guest info", ex);
                }
            }
        }

        //let's create the context menus
        ContextMenu addMenu = new ContextMenu();
        // This single variable is reassigned for each item, so each handler and its state check
        // must follow right after their item's assignment. Moving a check after the next
        // assignment would apply it to the wrong item.
        MenuItem addMenuItem;


        //START ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.start"), IconManager.getInstance().getGuestIcon("start"));
        // Items appear in the menu in the order they are added here.
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // Works on the GuestInfo captured when the menu was built, so states are not
                // checked again at click time; only the guest id goes into the task. Start needs
                // no confirmation.
                for (GuestInfo guestInfo : guestsInfoMap.values()) {
                    try {
                        TaskGuestAction task = new TaskGuestAction();
                        task.setAction("start");
                        task.setGuest_id(guestInfo.getGuest_id());
                        // Retries "0" with repeat policy never asks the manager for a single
                        // attempt of each action.
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        // The reply's message is taken as the id of the newly created task and
                        // handed to TaskController so the session can follow it.
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                "tasks/create", mapper.writeValueAsString(task), typeRefResult,
                                LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                    }
                }
            }
        });
        // Start is disabled if any selected guest is not stopped: a stopped guest plus a running
        // one disables it. If no GuestInfo was collected, the loop does nothing and the item stays
        // enabled.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.stopped)) {
                addMenuItem.setDisable(true);
            }
        }

        //START ONCE ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.startOnce"), IconManager.getInstance().getGuestIcon("start_once"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                for (GuestInfo guestInfo : guestsInfoMap.values()) {
                    try {
                        TaskGuestAction task = new TaskGuestAction();
                        task.setAction("startonce");
                        task.setGuest_id(guestInfo.getGuest_id());
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                "tasks/create", mapper.writeValueAsString(task), typeRefResult,
                                LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        // Each guest that fails shows its own dialog, so three failures in one
                        // click show three dialogs.
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // Start Once uses the same rule as Start: every selected guest must be stopped.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.stopped)) {
                addMenuItem.setDisable(true);
            }
        }

        //SHUTDOWN ITEM
        addMenuItem = new MenuItem(I18n.tr("Send_shutdown"), IconManager.getInstance().getGuestIcon("shutdown"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // One confirmation covers the whole selection and lists the ids from the key set.
                // If the user declines, no task is sent for any guest.
                if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.confirmShutdown", guestsInfoMap.keySet()))) {
                    for (GuestInfo guestInfo : guestsInfoMap.values()) {
                        try {
                            TaskGuestAction task = new TaskGuestAction();
                            task.setAction("shutdown");
                            task.setGuest_id(guestInfo.getGuest_id());
                            task.setRetries("0");
                            task.setRepeat(TaskRepeatPolicy.never);
                            result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                    "tasks/create", mapper.writeValueAsString(task),
                                    typeRefResult, LoginController.getInstance().getCookie());
                            TaskController.getInstance().addSessionTask(result.getMessage());
                        } catch (SeldenorException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        } catch (JsonProcessingException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        }
                    }
                }
            }
        });
        // Shutdown stays enabled only if every guest is running or running_once. A single paused
        // or stopped guest disables it.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.running)
                    && !guestInfo.getCurrent_state().equals(GuestStatus.running_once)) {
                addMenuItem.setDisable(true);
            }
        }


        //PAUSE ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.pause"), IconManager.getInstance().getGuestIcon("pause"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // As with Shutdown, one confirmation covers all selected guests before any pause
                // task is posted.
                if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.confirmPause", guestsInfoMap.keySet()))) {
                    for (GuestInfo guestInfo : guestsInfoMap.values()) {
                        try {
                            TaskGuestAction task = new TaskGuestAction();
                            task.setAction("pause");
                            task.setGuest_id(guestInfo.getGuest_id());
                            task.setRetries("0");
                            task.setRepeat(TaskRepeatPolicy.never);
                            result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                    "tasks/create", mapper.writeValueAsString(task),
                                    typeRefResult, LoginController.getInstance().getCookie());
                            TaskController.getInstance().addSessionTask(result.getMessage());
                        } catch (SeldenorException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        } catch (JsonProcessingException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        }
                    }
                }
            }
        });
        // Pause follows the Shutdown rule: every guest must be running or running_once.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.running)
                    && !guestInfo.getCurrent_state().equals(GuestStatus.running_once)) {
                addMenuItem.setDisable(true);
            }
        }


        //RESUME ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.resume"), IconManager.getInstance().getGuestIcon("resume"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // Resume sends its tasks straight away with no confirmation.
                for (GuestInfo guestInfo : guestsInfoMap.values()) {
                    try {
                        TaskGuestAction task = new TaskGuestAction();
                        task.setAction("resume");
                        task.setGuest_id(guestInfo.getGuest_id());
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                "tasks/create", mapper.writeValueAsString(task),
                                typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            // Resume is enabled only when every selected guest is paused.
            if (!guestInfo.getCurrent_state().equals(GuestStatus.paused)) {
                addMenuItem.setDisable(true);
            }
        }


        //SUSPEND ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.suspend"), IconManager.getInstance().getGuestIcon("suspend"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // Suspend asks for confirmation once for the whole selection.
                if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.confirmSuspend", guestsInfoMap.keySet()))) {
                    for (GuestInfo guestInfo : guestsInfoMap.values()) {
                        try {
                            TaskGuestAction task = new TaskGuestAction();
                            task.setAction("suspend");
                            task.setGuest_id(guestInfo.getGuest_id());
                            task.setRetries("0");
                            task.setRepeat(TaskRepeatPolicy.never);
                            result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                    "tasks/create", mapper.writeValueAsString(task),
                                    typeRefResult, LoginController.getInstance().getCookie());
                            TaskController.getInstance().addSessionTask(result.getMessage());
                        } catch (SeldenorException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        } catch (JsonProcessingException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        }
                    }
                }
            }
        });
        // Suspend needs every guest to be running or running_once.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.running)
                    && !guestInfo.getCurrent_state().equals(GuestStatus.running_once)) {
                addMenuItem.setDisable(true);
            }
        }


        //RESTORE ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.restore"), IconManager.getInstance().getGuestIcon("restore"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // Restore sends its tasks straight away with no confirmation.
                for (GuestInfo guestInfo : guestsInfoMap.values()) {
                    try {
                        TaskGuestAction task = new TaskGuestAction();
                        task.setAction("restore");
                        task.setGuest_id(guestInfo.getGuest_id());
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                "tasks/create", mapper.writeValueAsString(task),
                                typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // Restore is enabled only when every selected guest is suspended.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.suspended)) {
                addMenuItem.setDisable(true);
            }
        }


        //FORCE SHUTDOWN ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.forceShutdown"), IconManager.getInstance().getGuestIcon("stop"));
        // No state check follows this item, so Force Shutdown is offered whatever the guests'
        // states. Its handler sends the "stop" action once the user confirms.
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.confirmForceShutdown", guestsInfoMap.keySet()))) {
                    for (GuestInfo guestInfo : guestsInfoMap.values()) {
                        try {
                            TaskGuestAction task = new TaskGuestAction();
                            task.setAction("stop");
                            task.setGuest_id(guestInfo.getGuest_id());
                            task.setRetries("0");
                            task.setRepeat(TaskRepeatPolicy.never);
                            result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                    "tasks/create", mapper.writeValueAsString(task),
                                    typeRefResult, LoginController.getInstance().getCookie());
                            TaskController.getInstance().addSessionTask(result.getMessage());
                        } catch (SeldenorException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        } catch (JsonProcessingException ex) {
                            log.error("Problem creating task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                        }
                    }
                }
            }
        });


        //MIGRATE ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.migrate"), IconManager.getInstance().getGuestIcon("migrate"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // No task is created here; MainController gets the selected ids and takes over the
                // migration.
                MainController.getInstance().migrateGuest(guestsInfoMap.keySet());
            }
        });
        // Migrate is enabled only when every guest is running or running_once.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.running)
                    && !guestInfo.getCurrent_state().equals(GuestStatus.running_once)) {
                addMenuItem.setDisable(true);
            }
        }


        //CHANGE PREFERRED HOST ITEM
        addMenuItem = new MenuItem(I18n.tr("Preferred_host"), IconManager.getInstance().getGuestIcon("preferred_host"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // Changing the preferred host is handed to MainController with the selected ids
                // and has no state check, so this item is always enabled.
                MainController.getInstance().changePreferredHost(guestsInfoMap.keySet());
            }
        });


        //MODIFY ITEM
        if (guestsInfoMap.values().size() == 1) {
            // This loop body runs exactly once, because the map holds a single entry. The final
            // Guest lets the anonymous handler capture it.
            for (GuestInfo guestInfo : guestsInfoMap.values()) {
                final Guest guest = new Guest(guestInfo.getGuest_id());
                addMenuItem = new MenuItem(I18n.tr("Modify"), IconManager.getInstance().getGuestIcon("gc_modified"));
                addMenu.getItems().add(addMenuItem);
                addMenuItem.setOnAction(new EventHandler() {

                    @Override
                    public void handle(Event t) {
                        MainController.getInstance().modifyClone(guest);
                    }
                });
                // Modify is enabled only for a stopped guest.
                if (!guestInfo.getCurrent_state().equals(GuestStatus.stopped)) {
                    addMenuItem.setDisable(true);
                }
            }
        }


        //OPEN CONSOLE ITEM
        addMenuItem = new MenuItem(I18n.tr("menu.guest.openConsole"), IconManager.getInstance().getGuestIcon("open_console"));
        addMenu.getItems().add(addMenuItem);
        // OpenConsoleHandler receives the whole id-to-GuestInfo map and opens consoles for the
        // guests in it.
        addMenuItem.setOnAction(new OpenConsoleHandler(guestsInfoMap));
        // The limit is counted on selected rows, not on collected GuestInfo, so five selected rows
        // disable the item even when fewer lookups succeeded. With at most four rows, each guest
        // must be running, running_once or paused.
        if (container.getSelectedItems().size() <= 4) {
            for (GuestInfo guestInfo : guestsInfoMap.values()) {
                if (!guestInfo.getCurrent_state().equals(GuestStatus.running)
                        && !guestInfo.getCurrent_state().equals(GuestStatus.running_once)
                        && !guestInfo.getCurrent_state().equals(GuestStatus.paused)) {
                    addMenuItem.setDisable(true);
                }
            }
        } else {
            addMenuItem.setDisable(true);
        }


        //DELETE ITEM
        addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                // Runs later on the JavaFX thread, after the menu's action event has been handled,
                // and shows the blocking confirmation dialogs from there.
                Platform.runLater(new Runnable() {

                    public void run() {
                        // Reset for each guest below, so one guest's answer about images never
                        // carries over to the next guest.
                        Boolean deleteImage = false;

                        if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", 
                                "guest", guestsInfoMap.keySet()))) {
                            for (GuestInfo guestInfo : guestsInfoMap.values()) {
                                deleteImage = false;
                                // Only non-clone guests get the extra question about deleting disk
                                // images; clones never queue image deletions here.
                                if (!guestsInfoMap.get(guestInfo.getGuest_id()).getGuest_type().equals(GuestType.clone)) {
                                    if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.confirmDeleteImages", guestInfo.getGuest_id()))) {
                                        deleteImage = true;
                                    }
                                }
                                try {
                                    // The guest-deletion task is posted in every case. Image
                                    // deletion can only follow once this task's id is known.
                                    TaskDeleteGuest task = new TaskDeleteGuest();
                                    task.setGuest_id(guestInfo.getGuest_id());
                                    task.setRetries("0");
                                    task.setRepeat(TaskRepeatPolicy.never);
                                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                            "tasks/create", mapper.writeValueAsString(task),
                                            typeRefResult, LoginController.getInstance().getCookie());
                                    // Kept as a local so the poller thread can capture it and ask
                                    // the manager about this task.
                                    String taskId = result.getMessage();
                                    TaskController.getInstance().addSessionTask(taskId);
                                    // Images are removed only after the guest deletion completes.
                                    // Deleting them at the same time as their guest is avoided by
                                    // queueing them from the poller.
                                    if (deleteImage) {
                                        TypeReference<TaskDeleteGuestInfo> typeRef = new TypeReference<TaskDeleteGuestInfo>() {
                                        };
                                        // One daemon thread per guest whose images are to be
                                        // deleted. It keeps the once-per-second polling off the
                                        // JavaFX thread.
                                        Thread poller = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Boolean taskFinish = false;
                                                    // wait for the guest deletion to complete before deleting its disk images
                                                    while (!taskFinish) {
                                                        // Each pass fetches the deletion task's current
                                                        // state from the manager, typed through typeRef as
                                                        // TaskDeleteGuestInfo.
                                                        TaskDeleteGuestInfo taskDelete = (TaskDeleteGuestInfo) TaskController.getInstance().getTaskFromManager(taskId, typeRef);
                                                        // Only a completed state ends the loop. Any other
                                                        // state waits one second and asks again, with no
                                                        // upper limit on attempts.
                                                        if (taskDelete.getState().equals(TaskStatus.completed)) {
                                                            taskFinish = true;
                                                            // If the deletion completed without success, the
                                                            // loop ends and no image tasks are created.
                                                            if (!taskDelete.getResult().equals(TaskResultType.success)) {
                                                                break;
                                                            }
                                                            // The disk list comes from the GuestInfo fetched
                                                            // when the menu was built. Each disk gets its own
                                                            // single-attempt image-deletion task, built from its
                                                            // image, image storage and volume ids.
                                                            for (TaskCreateGuest.Disk disk : guestsInfoMap.get(guestInfo.getGuest_id()).getDisk_list()) {
                                                                TaskDeleteDiskImage taskDeleteDisk = new TaskDeleteDiskImage();
                                                                taskDeleteDisk.setImage_id(disk.getImage_id());
                                                                taskDeleteDisk.setRetries("0");
                                                                taskDeleteDisk.setRepeat(TaskRepeatPolicy.never);
                                                                taskDeleteDisk.setImage_storage_id(disk.getImage_storage_id());
                                                                taskDeleteDisk.setVolume_id(disk.getVolume_id());
                                                                result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                                                        "tasks/create", mapper.writeValueAsString(taskDeleteDisk),
                                                                        typeRefResult, LoginController.getInstance().getCookie());
                                                                String newTaskId = result.getMessage();
                                                                // Each image task is registered with TaskController
                                                                // in the same way as the guest task.
                                                                TaskController.getInstance().addSessionTask(newTaskId);
                                                            }
                                                        } else {
                                                            Thread.sleep(1000);
                                                        }
                                                    }
                                                } catch (SeldenorException ex) {
                                                    log.error("Problem getting task", ex);
                                                    Platform.runLater(new Runnable() {
                                                        public void run() {
                                                            AlertController.getInstance().showInfoDialog("Could not get task info");
                                                        }
                                                    });
                                                } catch (JsonProcessingException ex) {
                                                    log.error("Problem creating task", ex);
                                                    Platform.runLater(new Runnable() {
                                                        public void run() {
                                                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                                                        }
                                                    });
                                                } catch (InterruptedException ex) {
                                                    // Restores the interrupt flag and lets the thread
                                                    // end, so no image tasks are created after an
                                                    // interrupt.
                                                    Thread.currentThread().interrupt();
                                                }
                                            }
                                        });
                                        // As a daemon, the poller does not keep the JVM alive if
                                        // the application exits while it is still waiting.
                                        poller.setDaemon(true);
                                        poller.start();
                                    }
                                } catch (SeldenorException ex) {
                                    log.error("Problem creating task", ex);
                                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                                } catch (JsonProcessingException ex) {
                                    log.error("Problem creating task", ex);
                                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                                }
                            }
                        }
                    }
                });
            }
        });
        // Delete is enabled only when every selected guest is stopped.
        for (GuestInfo guestInfo : guestsInfoMap.values()) {
            if (!guestInfo.getCurrent_state().equals(GuestStatus.stopped)) {
                addMenuItem.setDisable(true);
            }
        }


        //BOOT FROM... ITEM
        final Menu bootFrom = new Menu(I18n.tr("menu.guest.bootFrom"), IconManager.getInstance().getGuestIcon("boot"));

        //boot hard_disk
        addMenuItem = new MenuItem(I18n.tr("menu.guest.bootHD"), IconManager.getInstance().getCommonIcon("hard_disk"));
        // The boot-device items have no state check and no confirmation. Each one posts a
        // boot_from action for every selected guest.
        bootFrom.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                for (GuestInfo guestInfo : guestsInfoMap.values()) {
                    try {
                        TaskGuestAction task = new TaskGuestAction();
                        task.setAction("boot_from:hd");
                        task.setGuest_id(guestInfo.getGuest_id());
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                "tasks/create", mapper.writeValueAsString(task),
                                typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });

        //boot cdrom
        addMenuItem = new MenuItem(I18n.tr("menu.guest.bootCD"), IconManager.getInstance().getCommonIcon("cdrom"));
        bootFrom.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                for (GuestInfo guestInfo : guestsInfoMap.values()) {
                    try {
                        TaskGuestAction task = new TaskGuestAction();
                        // Same flow as the hard-disk item, only with the cdrom target in the
                        // action string.
                        task.setAction("boot_from:cdrom");
                        task.setGuest_id(guestInfo.getGuest_id());
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                "tasks/create", mapper.writeValueAsString(task),
                                typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });

        //boot network
        addMenuItem = new MenuItem(I18n.tr("Network"), IconManager.getInstance().getCommonIcon("net"));
        bootFrom.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {

            @Override
            public void handle(Event t) {
                for (GuestInfo guestInfo : guestsInfoMap.values()) {
                    try {
                        TaskGuestAction task = new TaskGuestAction();
                        // Same flow as the other boot items, with the network target.
                        task.setAction("boot_from:network");
                        task.setGuest_id(guestInfo.getGuest_id());
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
                                "tasks/create", mapper.writeValueAsString(task),
                                typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // The boot submenu is added after all other items, so it is always the last entry.
        addMenu.getItems().add(bootFrom);


        // All items are built even when they are disabled, so the menu layout stays the same
        // whatever the selected guests' states.
        return addMenu;
    }

    //Mouse hover statics to animate PieChart
    protected static class MouseHoverAnimation implements
            EventHandler<MouseEvent> {

        /**
         * 500 ms; MouseExitAnimation uses the same value, so slices slide out and back at the same
         * speed.
         */
        static final Duration ANIMATION_DURATION = new Duration(500);
        /**
         * How far a slice moves, as a fraction of the measured pie width; for a 200 px pie that is
         * 14 px.
         */
        static final double ANIMATION_DISTANCE = 0.07;

        /**
         * Unit direction toward the middle of this handler's slice, computed once in the
         * constructor.
         */
        private double cos;
        private double sin;
        private PieChart chart;

        /**
         * Adds up the angles of the slices before d in the chart's data order, then aims at the
         * middle of d's own arc. With two equal slices, the second has start 180 and angle 180, so
         * the angle used is -270°, giving cos 0 and sin 1. The first slice's angle is -90°, giving
         * sin -1. The direction is fixed here and does not follow later data changes.
         */
        public MouseHoverAnimation(final PieChart.Data d, PieChart chart) {
            this.chart = chart;
            double start = 0;
            final double angle = calcAngle(d);
            for (PieChart.Data tmp : chart.getData()) {
                // Compares by identity, so d must be the exact Data instance held by the chart;
                // otherwise every slice is summed.
                if (tmp == d) {
                    break;
                }
                start += calcAngle(tmp);
            }
            cos = Math.cos(Math.toRadians(-start - angle / 2));
            sin = Math.sin(Math.toRadians(-start - angle / 2));
        }

        @Override
        public void handle(final MouseEvent event) {
            // The source is the node this handler was registered on, which is the slice that gets
            // moved.
            final Node n = (Node) event.getSource();
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;

            //Now the real radius compute
            for (PieChart.Data d : chart.getData()) {
                minX = Math.min(minX, d.getNode().getBoundsInParent().getMinX());
                maxX = Math.max(maxX, d.getNode().getBoundsInParent().getMaxX());
            }
            double radius = maxX - minX;

            // Starts a new transition toward an absolute offset on each hover, so hovering again
            // does not push the slice any further out.
            TranslateTransitionBuilder.create()
                    .toX(radius * ANIMATION_DISTANCE * cos)
                    .toY(radius * ANIMATION_DISTANCE * sin)
                    .duration(ANIMATION_DURATION)
                    .node(n).build().play();
        }

        /**
         * Converts a slice's share of the total pie value into degrees: a value of 30 out of 120
         * gives 90°. If every value is zero, the division gives NaN.
         */
        private static double calcAngle(PieChart.Data d) {
            double total = 0;
            for (PieChart.Data tmp : d.getChart().getData()) {
                total += tmp.getPieValue();
            }
            return 360 * (d.getPieValue() / total);
        }
    }

    /**
     * Slides the node back to a translation of (0,0) over the same duration, undoing any
     * MouseHoverAnimation offset.
     */
    protected static class MouseExitAnimation implements
            EventHandler<MouseEvent> {

        public MouseExitAnimation() {
        }

        @Override
        public void handle(final MouseEvent event) {

            TranslateTransitionBuilder.create()
                    .toX(0)
                    .toY(0)
                    .duration(MouseHoverAnimation.ANIMATION_DURATION)
                    .node((Node) event.getSource()).build().play();
        }
    }

    /**
     * Static accessor for the shared pane; it returns null until a subclass assigns tabPane.
     */
    public static TabPane getTabPane() {
        return tabPane;
    }
    
}
