/*
 * Abstract base controller for the main dashboard window: it holds the FXML-injected widgets for
 * the host, pool, guest, storage and task panels, and subclasses fill in trees, tabs, menus and
 * most wizards through abstract hooks. Setup runs in two phases: initialize runs when the FXML is
 * loaded, and initialize2 later builds trees and task tables and starts networking. Most user
 * actions open a window-modal wizard owned by the main stage, often after fetching guest details
 * from the manager with the login cookie. A background thread keeps a WebSocket open for server
 * notifications, and a watchdog thread treats a long silence from the server as a lost connection
 * and reopens manager selection. Preferences are cleared, reloaded from an XML file under the
 * configDir system property, and written back by storeAppPreferences.
 */
package es.sellenex.dashboard.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.TaskResultType;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetUpdateSocket;
import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.tasks.TaskBase;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.Constants;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.qualavo.dashboard.controller.LoginControllerQualavo;
import es.seldenor.dashboard.beans.BaseVolume;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.beans.DiskInfo;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.HostGuestInfo;
import es.seldenor.dashboard.beans.HostPoolInfo;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.seldenor.dashboard.beans.PoolHostInfo;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.net.NetUpdateSocketSeldenor;
import es.seldenor.dashboard.wizard.guest.ChangeGuestIsoWizard;
import es.seldenor.dashboard.wizard.guest.ChangePreferredHostWizard;
import es.seldenor.dashboard.wizard.guest.CloneAndCopyGuestData;
import es.seldenor.dashboard.wizard.guest.CloneGuestWizard;
import es.seldenor.dashboard.wizard.guest.CopyGuestWizard;
import es.seldenor.dashboard.wizard.guest.ExportGuestWizard;
import es.seldenor.dashboard.wizard.guest.ExportImportGuestData;
import es.seldenor.dashboard.wizard.guest.GuestWizardData;
import es.seldenor.dashboard.wizard.guest.ImportGuestWizard;
import es.seldenor.dashboard.wizard.guest.InsertGuestToolsWizard;
import es.seldenor.dashboard.wizard.guest.MigrateGuestData;
import es.seldenor.dashboard.wizard.guest.MigrateGuestWizard;
import es.seldenor.dashboard.wizard.guest.MigrateManagerWizard;
import es.seldenor.dashboard.wizard.schedtasks.CreateSchedTaskData;
import es.seldenor.dashboard.wizard.schedtasks.CreateSchedTaskWizard;
import es.seldenor.dashboard.wizard.schedtasks.ShowSchedTaskData;
import es.seldenor.dashboard.wizard.schedtasks.ShowSchedTaskWizard;
import es.seldenor.dashboard.wizard.servers.ChangeServerWizard;
import es.seldenor.dashboard.wizard.servers.ManageServerWizard;
import es.seldenor.dashboard.wizard.tasks.ShowTaskData;
import es.seldenor.dashboard.wizard.tasks.ShowTaskWizard;
import es.tallelio.javafx.components.ActionSearchTableView;
import es.tallelio.javafx.components.HorizontalSlider;
import es.tallelio.javafx.components.PTableColumn;
import es.tallelio.javafx.components.VerticalSlider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeView;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.net.ssl.SSLContext;

import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FXML Controller class
 *
 */
public abstract class MainController implements Initializable {

    /**
     * Logger bound explicitly to this base class, so subclasses log under the base class name
     * rather than their own.
     */
    public static final Logger log = LoggerFactory.getLogger(es.sellenex.dashboard.controller.MainController.class);
    /**
     * Jetty WebSocket client for server notifications; each connectWebSocket run builds a new one
     * and overwrites this field.
     */
    public WebSocketClient client;

    /**
     * Resource bundle.
     */
    protected ResourceBundle bundle;

    /**
     * Toolbar buttons injected from FXML; no method here wires their actions, so subclasses reach
     * them through these protected fields.
     */
    @FXML
    protected Button barButtonCreateGuest;
    @FXML
    protected Button barButtonCreateIStorage;
    @FXML
    protected Button barButtonCreateMStorage;
    @FXML
    protected Button barButtonCreateDStorage;
    @FXML
    protected Button barButtonCreateVolume;
    @FXML
    protected Button barButtonCreateExtVolume;
    @FXML
    protected Button barButtonCreateDiskImage;
    @FXML
    protected Button barButtonCreateTPolicy;
    @FXML
    protected Button barButtonCreateDPolicy;
    @FXML
    protected Button barButtonCreatePool;

    /**
     * Menu entries for the same create and import actions as the toolbar buttons, also injected
     * and left for subclasses to wire.
     */
    @FXML
    protected MenuItem menuItemCreateGuest;
    @FXML
    protected MenuItem menuItemImportGuest;
    @FXML
    protected MenuItem menuItemCreateIStorage;
    @FXML
    protected MenuItem menuItemCreateMStorage;
    @FXML
    protected MenuItem menuItemCreateDStorage;
    @FXML
    protected MenuItem menuItemCreatePool;
    @FXML
    protected MenuItem menuItemCreateVolume;
    @FXML
    protected MenuItem menuItemCreateExtVolume;
    @FXML
    protected MenuItem menuItemCreateDiskImage;
    @FXML
    protected MenuItem menuItemCreateTPolicy;
    @FXML
    protected MenuItem menuItemCreateDPolicy;

    /**
     * Both trees hold TreeBaseObject nodes and are built by the subclass hook initTrees, which
     * initialize2 calls after injection has completed.
     */
    @FXML protected TreeView<TreeBaseObject> datacenterTree;
    @FXML protected TreeView<TreeBaseObject> storageTree;
    /**
     * tabPane is handed to TabController during initialize, before initTabs runs; the task pane's
     * session tab is exposed through getTaskSessionTab.
     */
    @FXML protected TabPane tabPane;
    @FXML protected TabPane taskTabPane;
    @FXML protected Tab taskSessionTab;

    /**
     * Header icons for each detail panel, returned as-is by their getters so other code can change
     * the displayed image.
     */
    @FXML protected ImageView hostInfoImageView;
    @FXML protected ImageView poolInfoImageView;
    @FXML protected ImageView guestInfoImageView;
    @FXML protected ImageView imageStorageInfoImageView;
    @FXML protected ImageView mediaStorageInfoImageView;
    @FXML protected ImageView directStorageInfoImageView;
    @FXML protected ImageView volumeInfoImageView;
    @FXML protected ImageView externalVolumeInfoImageView;

    @FXML protected ImageView logoImageView;

    /**
     * The CPU chart uses Long values and the RAM chart Double values, so any data written into
     * them must use those number types.
     */
    @FXML protected StackedBarChart<String, Long> hostCpuChart;
    @FXML protected StackedBarChart<String, Double> hostRamChart;

    @FXML protected GridPane hostInfoGridPane;

    /**
     * Host detail labels; the abstract initializeLabels is where keyed lookups such as
     * hostInfoLabels can be built from them.
     */
    @FXML protected Label lblInfoName;
    @FXML protected Label lblInfoState;
    @FXML protected Label lblInfoHypervisor;
    @FXML protected Label lblInfoCpuType;
    @FXML protected Label lblInfoPhysicalCores;
    @FXML protected Label lblInfoPhysicalRam;
    @FXML protected Label lblInfoCpuOvercommit;
    @FXML protected Label lblInfoRamOvercommit;
    @FXML protected Label lblInfoTotalVcpus;
    @FXML protected Label lblInfoReservedVcpus;
    @FXML protected Label lblInfoUsedVcpus;
    @FXML protected Label lblInfoTotalVram;
    @FXML protected Label lblInfoNameReservedVram;
    @FXML protected Label lblInfoUsedVram;
    @FXML protected Label lblInfoDesiredState;
    @FXML protected Label lblInfoErrorMessage;
    @FXML protected Label labelInfoHostName;
    @FXML protected Label lblInfoDescription;
    @FXML protected Label lblInfoHostVdiAddress;
    @FXML protected Button btnHostInfoEnable;
    @FXML protected Button btnHostInfoDisable;
    @FXML protected Button btnHostInfoShutdown;

    @FXML protected Label lblPoolInfoName;
    @FXML protected Label lblPoolInfoState;
    @FXML protected Label lblPoolInfoRequiredVcpus;
    @FXML protected Label lblPoolInfoPresentVcpus;
    @FXML protected Label lblPoolInfoFreeVcpus;
    @FXML protected Label lblPoolInfoRequiredVram;
    @FXML protected Label lblPoolInfoPresentVram;
    @FXML protected Label lblPoolInfoFreeVram;
    @FXML protected Label labelInfoPoolName;
    @FXML protected Label lblPoolInfoHostList;
    @FXML protected Label lblPoolInfoPriority;
    @FXML protected Label lblPoolInfoRamGranularity;
    @FXML protected Label lblPoolInfoCpuGranularity;
    @FXML protected Button btnPoolInfoEnable;
    @FXML protected Button btnPoolInfoDisable;

    @FXML protected Label lblManagerInfoVersion;

    @FXML protected Label lblguestInfoName;
    @FXML protected Label lblguestInfoState;
    @FXML protected Label lblguestInfoDesiredState;
    @FXML protected Label lblguestInfoCurrentHost;
    @FXML protected Label lblguestInfoAssignedPool;
    @FXML protected Label lblguestInfoVcpus;
    @FXML protected Label lblguestInfoSockets;
    @FXML protected Label lblguestInfoCores;
    @FXML protected Label lblguestInfoVram;
    @FXML protected Label lblguestInfoBootFrom;
    @FXML protected Label lblguestInfoAudioDriver;
    @FXML protected Label lblguestInfoRtc;
    @FXML protected Label lblguestInfoNetworkDriver;
    @FXML protected Label lblguestInfoNetworkBridge;
    @FXML protected Label lblguestInfoDescription;
    @FXML protected Label lblguestInfoParentTemplate;
    @FXML protected Label lblguestInfoCloneList;
    @FXML protected Label lblguestInfoUUID;
    @FXML protected Label labelInfoGuestName;
    @FXML protected Label lblguestInfoPreferredHost;
    @FXML protected Button btnGuestInfoStart;
    @FXML protected Button btnGuestInfoShutDown;
    @FXML protected Button btnGuestInfoPause;
    @FXML protected Button btnGuestInfoResume;
    @FXML protected MenuItem btnGuestInfoSuspend;
    @FXML protected MenuItem btnGuestInfoRestore;
    @FXML protected MenuItem btnGuestInfoStartOnce;
    @FXML protected MenuItem btnGuestInfoForceShutDown;
    @FXML protected MenuButton btnGuestInfoMenu;

    @FXML protected Label lblmediaStorageInfoName;
    @FXML protected Label lblmediaStoragetInfoState;
    @FXML protected Label lblmediaStorageInfoIpAddress;
    @FXML protected Label lblmediaStorageInfoPath;
    @FXML protected Label lblmediaStorageInfoUsername;
    @FXML protected Label lblmediaStorageInfoHostList;
    @FXML protected Label lblmediaStorageInfoStateMessage;

    @FXML protected Label lblDirectStorageInfoName;
    @FXML protected Label lblDirectStorageInfoHostList;

    @FXML protected Label lblVolumeInfoName;
    @FXML protected Label lblVolumeInfoState;
    @FXML protected Label lblVolumeInfoStateMessage;
    @FXML protected Label lblVolumeInfoPrimaryDisk;
    @FXML protected Label lblVolumeInfoTotalSpace;
    @FXML protected Label lblVolumeInfoFreeSpace;

    @FXML protected Label lblExtVolumeInfoName;
    @FXML protected Label lblExtVolumeInfoState;
    @FXML protected Label lblExtVolumeInfoStateMessage;
    @FXML protected Label lblExtVolumeInfoMountPoint;
    @FXML protected Label lblExtVolumeInfoTotalSpace;
    @FXML protected Label lblExtVolumeInfoFreeSpace;

    @FXML protected Label lblImageStorageInfoHostList;

    /**
     * String-keyed label lookups per panel; TreeMap keeps keys sorted, and the getters hand out
     * these same map instances, not copies.
     */
    protected Map<String, Label> hostInfoLabels = new TreeMap<>();
    protected Map<String, Label> poolInfoLabels = new TreeMap<>();
    protected Map<String, Label> guestInfoLabels = new TreeMap<>();
    protected Map<String, Label> mediaStorageInfoLabels = new TreeMap<>();
    protected Map<String, Label> directStorageInfoLabels = new TreeMap<>();
    protected Map<String, Label> volumeInfoLabels = new TreeMap<>();
    protected Map<String, Label> externalVolumeInfoLabels = new TreeMap<>();

    //Host tabs items
    @FXML protected TableView<HostPoolInfo> hostPoolsTableView;
    /**
     * Declared with raw StackedBarChart types, so element types are not checked at compile time
     * for these two detail charts.
     */
    @FXML protected PieChart hostPoolsCpuReservedChart;
    @FXML protected StackedBarChart hostPoolCpuDetailChart;
    @FXML protected PieChart hostPoolsRamReservedChart;
    @FXML protected StackedBarChart hostPoolRamDetailChart;
    @FXML protected ActionSearchTableView<HostGuestInfo> hostGuestTableView;
    @FXML protected PieChart hostGuestsRamChart;
    @FXML protected PieChart hostGuestsCpuChart;

    //Pool tabs items
    @FXML protected StackedBarChart<String, Long> poolInfoCpuChart;
    @FXML protected StackedBarChart<String, Double> poolInfoRamChart;
    @FXML protected CategoryAxis xAxispoolInfoCpu;
    @FXML protected CategoryAxis xAxispoolInfoRam;
    @FXML protected StackedBarChart<Long, String> poolHostCpuChart;
    @FXML protected StackedBarChart<Double, String> poolHostRamChart;
    @FXML protected PieChart poolResourcesRamPieChart;
    @FXML protected PieChart poolResourcesCpuPieChart;
    @FXML protected ActionSearchTableView<PoolGuestInfo> poolResourcesGuestTable;
    @FXML protected TableView<PoolHostInfo> poolResourcesHostTable;

    //Task tabs items
    @FXML protected ActionSearchTableView<TaskBase> tasksCompletedTableView;
    @FXML protected ActionSearchTableView<TaskBase> tasksPendingTableView;
    @FXML protected ActionSearchTableView<TaskBase> tasksSessionTableView;
    @FXML protected ActionSearchTableView<SchedTaskBase> tasksScheduledTableView;

    // Storage tabs items
    @FXML protected VerticalSlider imageStorageVolumeSlider;
    @FXML protected StackedBarChart<String, Float> imageStoraInfoVolumeChart;
    @FXML protected VerticalSlider imageStorageDisksSlider;
    @FXML protected ActionSearchTableView<FileInfo> mediaStorageFilesTableView;
    @FXML protected ActionSearchTableView<DiskInfo> directStorageDisksTableView;
    @FXML protected ActionSearchTableView<DiskImageInfo> volumeDiskImageTableView;
    @FXML protected StackedBarChart<String, Float> volumeSpaceBarchart;
    @FXML protected StackedBarChart<String, Float> extVolumeSpaceBarchart;
    @FXML protected PieChart volumeSpacePiechart;
    @FXML protected PieChart extVolumeSpacePiechart;
    @FXML protected ActionSearchTableView<DiskImageInfo> externalVolumeDiskImageTableView;

    //Guest tabs items
    @FXML protected HorizontalSlider guestInfoNetworkPane;
    @FXML protected VerticalSlider cloneListSlider;
    @FXML protected TitledPane guestInfloCloneList;
    @FXML protected VerticalSlider guestDiskSlider;
    @FXML protected VerticalSlider guestDirectDiskSlider;
    @FXML protected VerticalSlider guestMediaSlider;
    
    
    @FXML protected VerticalSlider hostPoolVerticalSlider;
    @FXML protected VerticalSlider poolHostsVerticalSlider;

    /**
     * Owner of every modal window opened here; until setStage is called it is null, and the
     * wizards then open with no owner window.
     */
    protected Stage stage;
    /**
     * Static handle set at the start of initialize, so the latest initialized controller wins and
     * getInstance returns null before that.
     */
    protected static MainController instance = null;

    @FXML protected ProgressIndicator progressIndicator;
    @FXML protected SplitPane splitPane;
    @FXML protected TitledPane taskPane;
    @FXML protected StackPane loadingPane;

    /**
     * Shared Jackson mapper; typeRefResult is an anonymous subclass so Jackson can recover the
     * full TaskResult type when reading JSON into result.
     */
    public ObjectMapper mapper = new ObjectMapper();
    public TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
    };
    public TaskResult result = null;

    /**
     * Divider threshold for the task split pane: a divider at or beyond this fraction means
     * collapsed; it starts at 0.95 and is reset each time the pane collapses.
     */
    protected Double splitPosition = 0.95;
    /**
     * Set while the code moves the divider itself, so the divider listener in initialize2 ignores
     * that move instead of toggling the pane again.
     */
    protected Boolean collapsing = false;

    /**
     * Name columns created by subclasses and exposed through getters; they stay null until a
     * subclass assigns them.
     */
    protected PTableColumn<HostGuestInfo, String> HostGuestNameCol;
    protected PTableColumn<HostPoolInfo, String> HostPoolNameCol;
    protected PTableColumn<PoolGuestInfo, String> poolNameCol;
    protected PTableColumn<DiskImageInfo, String> volumeImagesNameCol;
    protected PTableColumn<DiskImageInfo, String> extVolumeImagesNameCol;

    @FXML protected HorizontalSlider hostNetworkPhysicalSlider;
    @FXML protected HorizontalSlider hostNetworkVlanSlider;
    @FXML protected HorizontalSlider hostNetworkBondingSlider;
    @FXML protected HorizontalSlider hostNetworkBridgeSlider;

    @FXML protected Button btnRefreshDatacenterTree;
    @FXML protected Button btnRefreshStorageTree;

    //Auto refresh fields
    protected boolean connectionIsAlive = true;

    /**
     * Auto-refresh toggle for the datacenter tree; the property is created lazily with a default
     * of true by autoRefreshProperty.
     */
    @FXML protected CheckMenuItem checkAutoRefreshDatacenter;
    protected BooleanProperty autoRefreshDatacenter;

    private SSLContext sslContext;

    public SSLContext getSslContext() {
        return sslContext;
    }

    public void setSslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    /**
     * Reads the field directly, so it requires autoRefreshProperty or setAutoRefreshDatacenter to
     * have created the property first.
     */
    public boolean isAutoRefreshDatacenter() {
        return autoRefreshDatacenter.get();
    }

    public void setAutoRefreshDatacenter(boolean value) {
        autoRefreshProperty().set(value);
    }

    /**
     * Lazily creates the property, owned by this controller and named autoRefreshDatacenter, with
     * true as its initial value; later calls return the same instance.
     */
    public final BooleanProperty autoRefreshProperty() {
        if (autoRefreshDatacenter == null) {
            autoRefreshDatacenter = new SimpleBooleanProperty(this, "autoRefreshDatacenter", true);
        }
        return autoRefreshDatacenter;
    }

    @FXML protected CheckMenuItem checkAutoRefreshStorage;
    protected BooleanProperty autoRefreshStorage;

    /**
     * Same lazy-property rule as the datacenter flag: call autoRefreshStorageProperty or the
     * setter before this getter.
     */
    public boolean isAutoRefreshStorage() {
        return autoRefreshStorage.get();
    }

    public void setAutoRefreshStorage(boolean value) {
        autoRefreshStorageProperty().set(value);
    }

    /**
     * Creates the storage auto-refresh property on first use, defaulting to true, and reuses it
     * afterwards.
     */
    public final BooleanProperty autoRefreshStorageProperty() {
        if (autoRefreshStorage == null) {
            autoRefreshStorage = new SimpleBooleanProperty(this, "autoRefreshStorage", true);
        }
        return autoRefreshStorage;
    }

    @FXML protected CheckMenuItem checkAutoRefreshTasks;
    protected BooleanProperty autoRefreshTasks;

    /**
     * Reads the tasks flag directly, so the property must already exist through
     * autoRefreshTasksProperty or the setter.
     */
    public boolean isAutoRefreshTasks() {
        return autoRefreshTasks.get();
    }

    public void setAutoRefreshTasks(boolean value) {
        autoRefreshTasksProperty().set(value);
    }

    /**
     * Creates the tasks auto-refresh property on first use, defaulting to true.
     */
    public final BooleanProperty autoRefreshTasksProperty() {
        if (autoRefreshTasks == null) {
            autoRefreshTasks = new SimpleBooleanProperty(this, "autoRefreshTasks", true);
        }
        return autoRefreshTasks;
    }

    @FXML protected CheckMenuItem checkShowToolbar;
    protected BooleanProperty showToolbar;

    /**
     * Reads the toolbar flag directly; showToolbarProperty or setShowToolbar must have created it
     * first.
     */
    public boolean isShowToolbar() {
        return showToolbar.get();
    }

    public void setShowToolbar(boolean value) {
        showToolbarProperty().set(value);
    }

    /**
     * Creates the toolbar visibility property on first use, defaulting to true.
     */
    public final BooleanProperty showToolbarProperty() {
        if (showToolbar == null) {
            showToolbar = new SimpleBooleanProperty(this, "showToolbar", true);
        }
        return showToolbar;
    }

    @FXML protected ImageView datacenterAutoRefreshDisabled;
    @FXML protected ImageView storageAutoRefreshDisabled;
    @FXML protected ImageView tasksAutoRefreshDisabled;

    @FXML protected Label labelAutoRefresh;

    /**
     * The node comes from getClass(), which is the concrete subclass at run time, so preferences
     * live under the subclass's package node, not this package's.
     */
    protected Preferences prefs = Preferences.userNodeForPackage(getClass());

    /**
     * Output stream reused by both preference methods; each opens it, exports the node and closes
     * it.
     */
    protected FileOutputStream os = null;
    /**
     * Absolute path of the preferences file, set by loadAppPreferences only on success;
     * storeAppPreferences writes to it.
     */
    protected String filePath = "";
    /**
     * Static, so the flag is shared by every controller instance even though its accessors are
     * instance methods.
     */
    protected static Boolean changingServer = false;

    /**
     * Static flag read by the watchdog: while it is true, a detected silence does not trigger the
     * lost-connection dialog.
     */
    private static Boolean reconnecting = false;
    /**
     * Static guard so at most one watchdog thread runs; the thread resets it to false when it
     * exits so a later initConnectionChecker call can start a new one.
     */
    private static Boolean initConnectionCheckerInitialized = false;
    @FXML protected HBox toolBarBox;
    @FXML protected VBox parentToolbarBox;

    @FXML protected Accordion accordion;
    @FXML protected TitledPane poolpane;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Set first so code called during the remaining setup steps can already reach this
        // controller through getInstance.
        instance = this;
        this.bundle = rb;
        // Preferences are loaded before menus and labels are built, so those steps see the values
        // imported from the file.
        loadAppPreferences();
        setLogo();
        initMenuBar();
        initMenu();
        initializeLabels();
        // TabController must receive the pane before the subclass hook initTabs runs.
        TabController.getInstance().init(tabPane);
        initTabs();
    }

    /**
     * Second setup phase, kept apart from initialize; each call opens a new WebSocket, while the
     * watchdog is protected from duplicates by its static guard.
     */
    public void initialize2() {
        initTrees();
        // TaskController receives the four task tables only after initTrees has built the trees.
        TaskController.getInstance().init(tasksPendingTableView,
                tasksCompletedTableView,
                tasksSessionTableView,
                tasksScheduledTableView);
        TabController.getInstance().hideTabs();
        // The socket connects on its own thread, and the watchdog starts right after, so its first
        // idle window begins before the connection is necessarily open.
        connectWebSocket();
        initConnectionChecker();
        initToolbar();
        // The pool pane starts expanded in the accordion.
        accordion.setExpandedPane(poolpane);

        // Keeps the divider in step with the task pane: collapsing pushes the divider to the
        // bottom, expanding pulls it up to 0.75 if it still sits at or past the threshold.
        taskPane.expandedProperty().addListener((ChangeListener<Boolean>) (ov, t, t1) -> {
            if (!t1) {
                collapsing = true;
                // setPosition(1) may be clamped by the split pane, so the threshold is read back
                // from the real position; collapsing is raised around this so the divider listener
                // ignores the move.
                splitPane.getDividers().get(0).setPosition(1);
                splitPosition = splitPane.getDividers().get(0).getPosition();
                collapsing = false;
            } else {
                // Example: after a collapse with splitPosition 0.98, expanding with the divider at
                // 0.98 moves it to 0.75; if the user already dragged it to 0.6, it stays.
                if (splitPane.getDividers().get(0).getPosition() >= splitPosition) {
                    splitPane.getDividers().get(0).setPosition(0.75);
                }
            }
        });
        // Lets dragging the divider toggle the pane: moving it above the threshold expands a
        // collapsed pane, moving it to or past the threshold collapses an expanded one.
        splitPane.getDividers().get(0).positionProperty().addListener((ChangeListener<Number>) (ov, t, t1) -> {
            if (!collapsing) {
                if (!taskPane.isExpanded()) {
                    // Example with splitPosition 0.95: a collapsed pane dragged to 0.9 expands; an
                    // expanded pane dragged to 0.96 collapses.
                    if (t1.doubleValue() < splitPosition) {
                        taskPane.setExpanded(true);
                    }
                } else if (t1.doubleValue() >= splitPosition) {
                    taskPane.setExpanded(false);
                }
            }
        });
        // Auto-refresh is set up last, after trees, tasks and the socket are in place.
        initAutoRefresh();
    }

    /**
     * Returns the controller stored by the last initialize call, or null if none has run.
     */
    public static MainController getInstance() {
        return instance;
    }

    public abstract void initToolbar();

    public abstract void initAutoRefresh();

    public abstract void initTabs();

    public abstract void initTrees();

    public abstract void setLogo();

    public abstract void initMenuBar();

    public abstract void initMenu();


    /**
     * Opens the manager configuration wizard; show() returns at once, unlike changeManager, which
     * waits.
     */
    public void selectManager() {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("Manager_configuration"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });
        ImageView managerIcon = getManagerIcon();
        newStage.setScene(new Scene(new ManageServerWizard(newStage, managerIcon, null), 800, 600));
        newStage.show();
    }

    public void changeManager() {
        changeManager(false);
    }

    /**
     * Blocks in showAndWait until the selection window closes, so callers continue only after the
     * user has chosen or closed it.
     */
    public void changeManager(Boolean lostConnection) {

        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("Select_manager"));
        newStage.centerOnScreen();
        // After a lost connection, closing the window asks for confirmation: confirming closes it
        // and exits the application, declining consumes the event so the window stays open.
        if (lostConnection) {
            newStage.setOnCloseRequest((WindowEvent event) -> {
                if (AlertController.getInstance().confirmActionDialog(I18n.tr("wizard.manager.lostConnection"))) {
                    newStage.close();
                    exit();
                } else {
                    event.consume();
                }
            });
        } else {
            newStage.setOnCloseRequest(event -> {
                newStage.close();
            });
        }
        ImageView managerIcon = getManagerIcon();
        newStage.setScene(new Scene(new ChangeServerWizard(newStage, managerIcon, null), 800, 500));
        newStage.showAndWait();
    }

    /**
     * Opens the scheduled-task wizard with a fresh, empty CreateSchedTaskData in an 800 by 800
     * window.
     */
    public void createScheduledTask() {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.task.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        newStage.setScene(new Scene(new CreateSchedTaskWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), new CreateSchedTaskData()), 800, 800));
        newStage.show();
    }

    public abstract void createGuestWizard();

    public abstract void createGuestWizard(String name);

    public abstract void modifyGuest(Guest guest);

    public abstract void modifyClone(Guest clonedGuest);

    public abstract void createPoolWizard();

    public abstract void modifyPoolWizard(Pool pool);

    public abstract void modifyHostWizard(Host host);

    public abstract void createImageStorageWizard();

    public abstract void createMediaStorageWizard();

    public abstract void createDirectStorageWizard();

    public abstract void modifyImageStorageWizard(ImageStorage information);

    public abstract void modifyMediaStorageWizard(MediaStorage information);

    public abstract void modifyDirectStorageWizard(DirectStorage information);

    public abstract void createVolumeWizard();

    public abstract void createVolumeWizard(ImageStorage parent);

    public abstract void createExtVolumeWizard();

    public abstract void createExtVolumeWizard(ImageStorage parent);

    public abstract void createDiskImageWizard();

    public abstract void createDiskImageWizard(BaseVolume baseVolume);

    public abstract void copyDiskImageWizard(DiskImageInfo diskImage);

    public abstract void changePool(Guest guest);

    /**
     * Fetches the guest's full details from the manager using the login cookie, then seeds the
     * clone data with its id, its parent UUID and the guest's pool.
     */
    public void cloneGuest(Guest guest) {
        try {
            CloneAndCopyGuestData data = new CloneAndCopyGuestData();
            GuestInfo guestInfo = DataWarehouse.getInstance()
                    .getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());
            data.setSrcGuestId(guestInfo.getGuest_id());
            data.setPool(guest.getPool());
            data.setParent_uuid(guestInfo.getUuid());

            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);
            newStage.setTitle(I18n.tr("wizard.cloneGuest.title"));
            newStage.centerOnScreen();
            newStage.setOnCloseRequest(event -> newStage.close());
            newStage.setScene(new Scene(new CloneGuestWizard(newStage, IconManager.getInstance().getGuestIcon("guest_cloneInfo"), data), 800, 600));
            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get guest info from manager", ex);
        }

    }

    /**
     * Same lookup as cloneGuest, but the copy data gets no pool, only the source guest id and
     * parent UUID.
     */
    public void copyGuest(Guest guest) {
        try {
            CloneAndCopyGuestData data = new CloneAndCopyGuestData();
            GuestInfo guestInfo = DataWarehouse.getInstance()
                    .getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());
            data.setSrcGuestId(guestInfo.getGuest_id());
            data.setParent_uuid(guestInfo.getUuid());

            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);
            newStage.setTitle(I18n.tr("wizard.copyGuest.title"));
            newStage.centerOnScreen();
            newStage.setOnCloseRequest(event -> newStage.close());
            newStage.setScene(new Scene(new CopyGuestWizard(newStage, IconManager.getInstance().getGuestIcon("guest_cloneInfo"), data), 800, 600));
            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get guest info from manager", ex);
        }

    }

    /**
     * The wizard data takes the ISO list from the manager's reply and the guest id from the passed
     * Guest object.
     */
    public void changeGuestIso(Guest guest) {
        try {
            GuestWizardData data = new GuestWizardData();
            GuestInfo guestInfo = DataWarehouse.getInstance()
                    .getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());
            data.setIsos(guestInfo.getIso_list());
            data.setGuestId(guest.getId());
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);
            newStage.setTitle(I18n.tr("wizard.changeGuestIso.title"));
            newStage.centerOnScreen();
            newStage.setOnCloseRequest(event -> newStage.close());
            newStage.setScene(new Scene(new ChangeGuestIsoWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 600));
            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get guest info from manager", ex);
        }
    }

    /**
     * Builds the same ISO list and guest id data as changeGuestIso but opens the guest tools
     * wizard; a failed lookup only logs.
     */
    public void insertGuestTools(Guest guest) {
        try {
            GuestWizardData data = new GuestWizardData();
            GuestInfo guestInfo = DataWarehouse.getInstance()
                    .getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());
            data.setIsos(guestInfo.getIso_list());
            data.setGuestId(guest.getId());
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);
            newStage.setTitle(I18n.tr("wizard.insertGuestTools.title"));
            newStage.centerOnScreen();
            newStage.setOnCloseRequest(event -> newStage.close());
            newStage.setScene(new Scene(new InsertGuestToolsWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 600));
            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get guest info from manager", ex);
        }
    }

    /**
     * Copies the set into an array in the set's iteration order and delegates to the varargs form;
     * an empty set yields an empty array.
     */
    public void changePreferredHost(Set<String> guestList) {
        String[] list = new String[guestList.size()];
        int i = 0;
        for (String item : guestList) {
            list[i] = item;
            i++;
        }
        changePreferredHost(list);
    }

    /**
     * The selected guest names go into MigrateGuestData, the same data type migrateGuest uses, but
     * open the preferred-host wizard.
     */
    public void changePreferredHost(String... guestList) {
        MigrateGuestData data = new MigrateGuestData();
        data.setGuestList(guestList);
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.changePreferredHost.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        newStage.setScene(new Scene(new ChangePreferredHostWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 600));
        newStage.show();
    }

    /**
     * Set-to-array bridge for export, in iteration order, with the same handling of an empty set
     * as the other overloads.
     */
    public void export(Set<String> guestList) {
        String[] list = new String[guestList.size()];
        int i = 0;
        for (String item : guestList) {
            list[i] = item;
            i++;
        }
        export(list);
    }

    /**
     * Opens the export wizard with the guest list already placed in the shared export and import
     * data.
     */
    public void export(String... guestList) {
        ExportImportGuestData data = new ExportImportGuestData();
        data.setGuestList(guestList);
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.exportGuest.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        newStage.setScene(new Scene(new ExportGuestWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 600));
        newStage.show();
    }
    
    /**
     * Import starts with empty export and import data, since no guests are selected beforehand.
     */
    public void importGuestWizard() {
        ExportImportGuestData data = new ExportImportGuestData();
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.importGuest.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        newStage.setScene(new Scene(new ImportGuestWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 600));
        newStage.show();
    }
    
    /**
     * Set-to-array bridge for migration, delegating to the varargs overload below.
     */
    public void migrateGuest(Set<String> guestList) {
        String[] list = new String[guestList.size()];
        int i = 0;
        for (String item : guestList) {
            list[i] = item;
            i++;
        }
        migrateGuest(list);
    }

    /**
     * Opens the migration wizard with the given guest names in MigrateGuestData.
     */
    public void migrateGuest(String... guestList) {
        MigrateGuestData data = new MigrateGuestData();
        data.setGuestList(guestList);
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.migrateGuest.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        newStage.setScene(new Scene(new MigrateGuestWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 600));
        newStage.show();
    }

    /**
     * Takes guest names as varargs only and opens the manager migration wizard with the same data
     * type used for guest migration.
     */
    public void migrateManager(String... guestList) {
        MigrateGuestData data = new MigrateGuestData();
        data.setGuestList(guestList);
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.migrateManager.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        newStage.setScene(new Scene(new MigrateManagerWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 600));
        newStage.show();
    }

    /**
     * Picks the icon from the task's result: error gives task_ko, success gives task_ok, and
     * pending or any other value keeps task_alert; getResult must not be null.
     */
    public void showTaskWindow(TaskBase taskBase) {
        ShowTaskData data = new ShowTaskData();
        data.setTask(taskBase);
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.showTask.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        ImageView imageView = IconManager.getInstance().getCommonIcon("task_alert");
        // Example: a task whose result is TaskResultType.success skips the first two branches and
        // shows task_ok.
        if (taskBase.getResult().equals(TaskResultType.error)) {
            imageView = IconManager.getInstance().getCommonIcon("task_ko");
        } else if (taskBase.getResult().equals(TaskResultType.pending)) {
            imageView = IconManager.getInstance().getCommonIcon("task_alert");
        } else if (taskBase.getResult().equals(TaskResultType.success)) {
            imageView = IconManager.getInstance().getCommonIcon("task_ok");
        }
        newStage.setScene(new Scene(new ShowTaskWizard(newStage, imageView, data), 800, 600));
        newStage.show();
    }

    /**
     * Scheduled tasks always show the task_alert icon, since no result is checked here.
     */
    public void showSchedTaskWindow(SchedTaskBase schedTaskBase) {
        ShowSchedTaskData data = new ShowSchedTaskData();
        data.setTask(schedTaskBase);
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);
        newStage.setTitle(I18n.tr("wizard.showTask.title"));
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(event -> newStage.close());
        ImageView imageView = IconManager.getInstance().getCommonIcon("task_alert");
        newStage.setScene(new Scene(new ShowSchedTaskWizard(newStage, imageView, data), 800, 600));
        newStage.show();
    }

    /**
     * Loads the about view from the FXML path the subclass supplies, stamps the app version into
     * it and shows it as a fixed-size modal window.
     */
    public void showAbout() {
        try {
            Stage newStage = new Stage();
            Parent rootNode;
            FXMLLoader loader;
            String fxmlFile = getAboutFxmlFile();
            log.debug("Loading FXML for about view from: {}", fxmlFile);
            loader = new FXMLLoader();
            loader.setResources(I18n.getBundle());
            // The location is set as well as the stream so relative references inside the FXML
            // resolve against that file; the bundle lets %keys in the FXML be translated.
            loader.setLocation(getClass().getResource(fxmlFile));
            rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);
            newStage.centerOnScreen();
            newStage.setOnCloseRequest(event -> newStage.close());

            log.debug("Showing JFX scene");
            Scene scene = new Scene(rootNode, 400, 500);
            // A leading slash makes the stylesheet path absolute on the classpath.
            scene.getStylesheets().add("/styles/styles.css");
            // The FXML must contain a Label with id labelVersion; without it lookup returns null
            // and the setText call fails.
            Label labelVersion = (Label) scene.lookup("#labelVersion");
            labelVersion.setText("v" + Constants.appVersion);
            newStage.setTitle(I18n.tr("menu.about"));
            newStage.setScene(scene);
            newStage.setResizable(false);
            newStage.show();
        } catch (IOException ex) {
            log.error("Could not show about window", ex);
        }
    }

    /**
     * Opens the manuals through the application's HostServices; any failure, including a missing
     * app reference, is only logged.
     */
    public void showManuals() {
        try {
            HostServices hostServices = LoginController.getInstance().getApp().getHostServices();
            hostServices.showDocument("https://docs.vendor.example");
        } catch (Exception ex) {
            log.error("Problem loading manuals ", ex);
        }

    }

    /**
     * Delegates shutdown to the login controller's exit.
     */
    public void exit() {
        LoginControllerQualavo.getInstance().exit();
    }

    /**
     * Must be called before any wizard opens so the modal windows have an owner.
     */
    public void setStage(Stage stage) {
        this.stage = stage;
    }

    /**
     * The accessors below return the injected controls themselves, so callers can enable, disable
     * or relabel them directly.
     */
    public Button getBtnHostInfoEnable() {
        return btnHostInfoEnable;
    }

    public Button getBtnHostInfoDisable() {
        return btnHostInfoDisable;
    }

    public Button getBtnHostInfoShutdown() {
        return btnHostInfoShutdown;
    }

    public Button getBtnPoolInfoEnable() {
        return btnPoolInfoEnable;
    }

    public Button getBtnPoolInfoDisable() {
        return btnPoolInfoDisable;
    }

    public Button getBtnGuestInfoStart() {
        return btnGuestInfoStart;
    }

    public Button getBtnGuestInfoShutDown() {
        return btnGuestInfoShutDown;
    }

    public Button getBtnGuestInfoPause() {
        return btnGuestInfoPause;
    }

    public Button getBtnGuestInfoResume() {
        return btnGuestInfoResume;
    }

    public MenuItem getBtnGuestInfoSuspend() {
        return btnGuestInfoSuspend;
    }

    public MenuItem getBtnGuestInfoRestore() {
        return btnGuestInfoRestore;
    }

    public MenuItem getBtnGuestInfoStartOnce() {
        return btnGuestInfoStartOnce;
    }

    public MenuItem getBtnGuestInfoForceShutDown() {
        return btnGuestInfoForceShutDown;
    }

    public MenuButton getBtnGuestInfoMenu() {
        return btnGuestInfoMenu;
    }

    public ImageView getHostInfoImageView() {
        return hostInfoImageView;
    }

    public ImageView getPoolInfoImageView() {
        return poolInfoImageView;
    }


    public ImageView getImageStorageInfoImageView() {
        return imageStorageInfoImageView;
    }

    public Label getLblImageStorageInfoHostList() {
        return lblImageStorageInfoHostList;
    }

    public ImageView getDirectStorageInfoImageView() {
        return directStorageInfoImageView;
    }

    public ImageView getVolumeInfoImageView() {
        return volumeInfoImageView;
    }

    public ImageView getExternalVolumeInfoImageView() {
        return externalVolumeInfoImageView;
    }

    public StackedBarChart<String, Long> getHostCpuChart() {
        return hostCpuChart;
    }

    public StackedBarChart<String, Double> getHostRamChart() {
        return hostRamChart;
    }

    public GridPane getHostInfoGridPane() {
        return hostInfoGridPane;
    }

    /**
     * Returns the live map, so entries a caller adds or removes are visible to this controller.
     */
    public Map<String, Label> getHostInfoLabels() {
        return hostInfoLabels;
    }


    public Map<String, Label> getPoolInfoLabels() {
        return poolInfoLabels;
    }

    public Label getManagerInfoVersionLabel() {
        return lblManagerInfoVersion;
    }

    public Map<String, Label> getGuestInfoLabels() {
        return guestInfoLabels;
    }

    public Map<String, Label> getMediaStorageInfoLabels() {
        return mediaStorageInfoLabels;
    }

    public Map<String, Label> getDirectStorageInfoLabels() {
        return directStorageInfoLabels;
    }

    public Map<String, Label> getVolumeInfoLabels() {
        return volumeInfoLabels;
    }

    public Map<String, Label> getExternalVolumeInfoLabels() {
        return externalVolumeInfoLabels;
    }

    /**
     * Hook run during initialize, after the menus are built and before the tabs, where subclasses
     * fill the label maps.
     */
    protected abstract void initializeLabels();


    public TableView<HostPoolInfo> getHostPoolsTableView() {
        return hostPoolsTableView;
    }

    public PieChart getHostPoolsCpuReservedChart() {
        return hostPoolsCpuReservedChart;
    }

    public PieChart getHostPoolsRamReservedChart() {
        return hostPoolsRamReservedChart;
    }

    /**
     * Raw-typed return mirrors the raw field, so callers get no compile-time element type checks.
     */
    public StackedBarChart getHostPoolCpuDetailChart() {
        return hostPoolCpuDetailChart;
    }

    public StackedBarChart getHostPoolRamDetailChart() {
        return hostPoolRamDetailChart;
    }

    public ActionSearchTableView<HostGuestInfo> getHostGuestTableView() {
        return hostGuestTableView;
    }

    public PieChart getHostGuestsRamChart() {
        return hostGuestsRamChart;
    }

    public PieChart getHostGuestsCpuChart() {
        return hostGuestsCpuChart;
    }

    public HorizontalSlider getHostNetworkPhysicalSlider() {
        return hostNetworkPhysicalSlider;
    }

    public HorizontalSlider getHostNetworkVlanSlider() {
        return hostNetworkVlanSlider;
    }

    public HorizontalSlider getHostNetworkBondingSlider() {
        return hostNetworkBondingSlider;
    }

    public HorizontalSlider getHostNetworkBridgeSlider() {
        return hostNetworkBridgeSlider;
    }

    /**
     * Returns a raw type even though the field is typed String and Long.
     */
    public StackedBarChart getPoolInfoCpuChart() {
        return poolInfoCpuChart;
    }

    public StackedBarChart<String, Double> getPoolInfoRamChart() {
        return poolInfoRamChart;
    }

    public CategoryAxis getxAxispoolInfoCpu() {
        return xAxispoolInfoCpu;
    }

    public StackedBarChart<Long, String> getPoolHostCpuChart() {
        return poolHostCpuChart;
    }

    public StackedBarChart<Double, String> getPoolHostRamChart() {
        return poolHostRamChart;
    }

    public ActionSearchTableView<PoolGuestInfo> getPoolResourcesGuestTable() {
        return poolResourcesGuestTable;
    }

    public TableView<PoolHostInfo> getPoolResourcesHostTable() {
        return poolResourcesHostTable;
    }

    public PieChart getPoolResourcesRamPieChart() {
        return poolResourcesRamPieChart;
    }

    public PieChart getPoolResourcesCpuPieChart() {
        return poolResourcesCpuPieChart;
    }

    public StackedBarChart<String, Float> getImageStoraInfoVolumeChart() {
        return imageStoraInfoVolumeChart;
    }

    public VerticalSlider getImageStorageVolumeSlider() {
        return imageStorageVolumeSlider;
    }

    public VerticalSlider getImageStorageDisksSlider() {
        return imageStorageDisksSlider;
    }

    public ActionSearchTableView<FileInfo> getMediaStorageFilesTableView() {
        return mediaStorageFilesTableView;
    }

    public ActionSearchTableView<DiskInfo> getDirectStorageDisksTableView() {
        return directStorageDisksTableView;
    }

    public ActionSearchTableView<DiskImageInfo> getVolumeDiskImageTableView() {
        return volumeDiskImageTableView;
    }

    public StackedBarChart<String, Float> getVolumeSpaceBarchart() {
        return volumeSpaceBarchart;
    }

    public PieChart getVolumeSpacePiechart() {
        return volumeSpacePiechart;
    }

    public StackedBarChart<String, Float> getExtVolumeSpaceBarchart() {
        return extVolumeSpaceBarchart;
    }

    public PieChart getExtVolumeSpacePiechart() {
        return extVolumeSpacePiechart;
    }

    public ActionSearchTableView<DiskImageInfo> getExternalVolumeDiskImageTableView() {
        return externalVolumeDiskImageTableView;
    }

    public HorizontalSlider getGuestInfoNetworkPane() {
        return guestInfoNetworkPane;
    }

    public VerticalSlider getHostPoolVerticalSlider() {
        return hostPoolVerticalSlider;
    }

    public VerticalSlider getPoolHostsVerticalSlider() {
        return poolHostsVerticalSlider;
    }

    public VerticalSlider getCloneListSlider() {
        return cloneListSlider;
    }

    public TitledPane getGuestInfloCloneList() {
        return guestInfloCloneList;
    }

    public VerticalSlider getGuestDiskSlider() {
        return guestDiskSlider;
    }

    public VerticalSlider getGuestDirectDiskSlider() {
        return guestDirectDiskSlider;
    }

    public VerticalSlider getGuestMediaSlider() {
        return guestMediaSlider;
    }

    public ImageView getGuestInfoImageView() {
        return guestInfoImageView;
    }

    public StackPane getLoadingPane() {
        return loadingPane;
    }

    public TabPane getTabPane() {
        return tabPane;
    }

    public TabPane getTaskTabPane() {
        return taskTabPane;
    }

    public Tab getTaskSessionTab() {
        return taskSessionTab;
    }

    public HBox getToolBarBox() {
        return toolBarBox;
    }

    /**
     * Subclass hooks that rebuild the datacenter, storage and VDI trees.
     */
    public abstract void refreshDatacenterTree();

    public abstract void refreshStorageTree();

    public abstract void refreshVdiTree();

    /**
     * Builds the notification URL, picks a plain or TLS WebSocket client by its scheme and
     * connects on a daemon thread, so the FX thread is not blocked by network setup.
     */
    public void connectWebSocket() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    String destUri = ManagerServerList.getInstance().getConnectionUrl() + "/notifications";
                    destUri = destUri.replace("http://", "ws://");
                    destUri = destUri.replace("https://", "wss://");

                    // Only secure URLs get an SSL factory, loaded from the cacerts file in the
                    // security folder of configDir.
                    if (destUri.startsWith("wss://")) {
                        SslContextFactory sslContextFactory = new SslContextFactory.Client();

                        // Load cacerts from the security folder of the config directory
                        File dir = new File(System.getProperty("configDir") + File.separatorChar + "security");
                        File file = new File(dir, "cacerts");
                        // Wraps the cacerts file as a Jetty resource for use as the factory's key
                        // store.
                        Resource keyStoreResource = Resource.newResource(file);
                        sslContextFactory.setKeyStorePassword("changeit");
                        sslContextFactory.setKeyManagerPassword("changeit");

                        // The client is built around this factory, so TLS settings must be
                        // complete before this step.
                        sslContextFactory.setKeyStoreResource(keyStoreResource);
                        client = new WebSocketClient(sslContextFactory);
                    } else {
                        // No SSL context
                        client = new WebSocketClient();
                    }
                    // The socket that receives events
                    NetUpdateSocket socket = new NetUpdateSocketSeldenor();
                    try {
                        // Zero turns off Jetty's idle timeout, so liveness is left to the watchdog
                        // started by initConnectionChecker.
                        client.setMaxIdleTimeout(0);
                        // The client must be started before connect; connect returns a future that
                        // is not awaited, so handshake failures after this point do not reach the
                        // catch below.
                        client.start();
                        URI echoUri = new URI(destUri);
                        client.connect(socket, echoUri);
                    } catch (Throwable t) {
                        log.error("Problem connecting to socket update", t);
                        exit();
                    }
                } catch (Exception ex) {
                    // Failures before the client starts, such as while building the URL or the SSL
                    // factory, are only logged and do not exit.
                    log.error("WebSocket error", ex);
                }

            }
        };
        // Daemon thread, so a connection attempt in progress does not keep the JVM alive at
        // shutdown.
        Thread th = new Thread(task, "Connect Socket");
        th.setDaemon(true);
        th.start();
    }

    public PTableColumn<PoolGuestInfo, String> getPoolNameCol() {
        return poolNameCol;
    }

    public PTableColumn<HostGuestInfo, String> getHostGuestNameCol() {
        return HostGuestNameCol;
    }

    public PTableColumn<HostPoolInfo, String> getHostPoolNameCol() {
        return HostPoolNameCol;
    }

    public PTableColumn<DiskImageInfo, String> getVolumeImagesNameCol() {
        return volumeImagesNameCol;
    }

    public PTableColumn<DiskImageInfo, String> getExtVolumeImagesNameCol() {
        return extVolumeImagesNameCol;
    }

    /**
     * Reads the static flag, so the value is shared across all controller instances.
     */
    public Boolean isChangingServer() {
        return changingServer;
    }

    public void setChangingServer(Boolean changeServer) {
        MainController.changingServer = changeServer;
    }

    protected abstract String getAboutFxmlFile();

    protected abstract ImageView getManagerIcon();

    /**
     * Called when an update arrives; it sets connectionIsAlive, which the watchdog clears at the
     * start of each wait and checks after it.
     */
    public void informConnectionIsAlive() {
        connectionIsAlive = true;
    }

    /**
     * Static flag shared across instances; the watchdog reads it on the FX thread before showing
     * the lost-connection dialog.
     */
    public Boolean isReconnecting() {
        return reconnecting;
    }

    public void setReconnecting(Boolean reconnecting) {
        MainController.reconnecting = reconnecting;
    }

    /**
     * Loads configuration stored in user preferences file
     */
    private void loadAppPreferences() {

        // Resets this node and reloads it from configDir/config/userPreferences, creating the
        // folder or file with default values the first time.
        try {
            // Clearing first means values come only from the file, not from what the platform
            // store still held.
            prefs.clear();
            File file = new File(System.getProperty("configDir"));
            file = new File(file, "config");
            // mkdirs returns true only when it created the folder, so this branch runs on a first
            // start and writes a fresh file of defaults.
            if (file.mkdirs()) {
                file = new File(file, "userPreferences");
                file.createNewFile();
                os = new FileOutputStream(file);

                // Defaults: every auto-refresh flag, including the VDI one, and the toolbar flag
                // are stored as the string true.
                prefs.put("autoRefreshDatacenter", "true");
                prefs.put("autoRefreshStorage", "true");
                prefs.put("autoRefreshVDI", "true");
                prefs.put("autoRefreshTasks", "true");
                prefs.put("showToolbar", "true");

                // Flush saves the node to the platform store, then exportNode writes it as XML to
                // the new file.
                prefs.flush();
                prefs.exportNode(os);

                os.close();
            } else {
                file = new File(file, "userPreferences");
                // Folder already there: createNewFile is true only when the file was missing, so
                // an existing file keeps its values and is not rewritten.
                if (file.createNewFile()) {
                    os = new FileOutputStream(file);

                    prefs.put("autoRefreshDatacenter", "true");
                    prefs.put("autoRefreshStorage", "true");
                    prefs.put("autoRefreshVDI", "true");
                    prefs.put("autoRefreshTasks", "true");
                    prefs.put("showToolbar", "true");

                    prefs.flush();
                    prefs.exportNode(os);

                    os.close();
                }
            }

            // Importing the XML writes its values back into the preferences tree, giving this node
            // the file's contents.
            FileInputStream is = new FileInputStream(file);
            Preferences.importPreferences(is);
            is.close();
            // Recorded only after a successful import, so storeAppPreferences later writes to the
            // same file.
            filePath = file.getAbsolutePath();

        } catch (BackingStoreException ex) {
            // Every failure is only logged; if it came before filePath was set, filePath stays
            // empty and a later storeAppPreferences fails to open the file and throws.
            log.error("Problem loading preferences", ex);
        } catch (FileNotFoundException ex) {
            log.error("Problem loading preferences", ex);
        } catch (IOException ex) {
            log.error("Problem loading preferences", ex);
            
        } catch (InvalidPreferencesFormatException ex) {
            log.error("Problem loading preferences", ex);
        }

    }

    /**
     * Stores the preferences in the user preferences file
     *
     * @throws SeldenorException
     */
    protected void storeAppPreferences() throws SeldenorException {
        // Saves the node and overwrites the whole preferences file with its XML export.
        try {

            prefs.flush();
            // filePath must have been set by loadAppPreferences; an empty path makes this open
            // fail.
            os = new FileOutputStream(filePath);
            prefs.exportNode(os);
            os.close();

        } catch (JsonProcessingException ex) {
            // Every failure is wrapped in the application's checked exception with the same
            // message, so callers see one type.
            throw new SeldenorException("Could not save servers", ex);
        } catch (BackingStoreException ex) {
            throw new SeldenorException("Could not save servers", ex);
        } catch (FileNotFoundException ex) {
            throw new SeldenorException("Could not save servers", ex);
        } catch (IOException ex) {
            throw new SeldenorException("Could not save servers", ex);
        }
    }

    /**
     * Starts one daemon watchdog that ends once a full maxIdleTime wait passes with no
     * informConnectionIsAlive call, then reports the lost connection on the FX thread.
     */
    public void initConnectionChecker() {
        if (!initConnectionCheckerInitialized) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each loop pass clears the flag and sleeps; only an informConnectionIsAlive
                    // call during the sleep keeps the loop running.
                    connectionIsAlive = true;
                    while (connectionIsAlive) {
                        try {
                            connectionIsAlive = false;
                            // Example with maxIdleTime T: an update halfway through one wait keeps
                            // the loop going, and with no further update the next wait ends it,
                            // about 1.5T after that update, always between T and 2T.
                            Thread.sleep(Constants.maxIdleTime);
                        } catch (InterruptedException ex) {
                            log.error("sleep interrupted: " + ex);
                        }
                    }
                    // Reached only after a full wait with no sign of life; an interrupted sleep
                    // just logs and goes on to the next check.
                    log.error("Max wait time from server updates reached");
                    // The guard is cleared before the dialog, so a new checker can start once a
                    // connection is set up again.
                    MainController.initConnectionCheckerInitialized = false;
                    // Dialogs and window changes must run on the FX thread, so the follow-up is
                    // queued with runLater.
                    Platform.runLater(() -> {
                        // Skipped while a reconnection is in progress, so that path is not
                        // interrupted by a second dialog.
                        if (!isReconnecting()) {
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.connectionLost"));
                            // Clears the session cookie, then opens manager selection in
                            // lost-connection mode, where closing the window asks whether to exit.
                            LoginController.getInstance().setCookie("");
                            MainController.getInstance().changeManager(true);
                        }
                    });
                }
            }, "Check update time");
            // Daemon, so the watchdog never keeps the JVM alive on shutdown.
            t.setDaemon(true);
            t.start();
            // The guard is set by the caller right after start, which blocks a second thread from
            // later calls while this one runs.
            initConnectionCheckerInitialized = true;
        }
    }
}
