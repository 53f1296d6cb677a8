/*
 * JavaFX controller for the main window that adds a VDI tree, terminal-policy tabs and
 * desktop-policy tabs on top of the inherited main controller. Refresh actions show a spinner on
 * their button and fetch data from the manager on a new thread through the DataWarehouse
 * singleton, cast to DataWarehouseQualavo. They then go back to the FX thread with
 * Platform.runLater to reload the tree through AccordionController. Policy actions are
 * JSON-serialised TaskTerminalPolicyAction objects posted to "tasks/create" with the login cookie,
 * and the returned message is registered with TaskController. Wizards open as window-modal 800x600
 * stages owned by the inherited main stage. The VDI auto-refresh flag is a lazily created
 * property, mirrored by a menu check item and persisted in the inherited preferences.
 */
package es.qualavo.dashboard.controller;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AccordionController;
import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.qualavo.dashboard.data.DataWarehouseQualavo;
import es.seldenor.dashboard.beans.DesktopPolicy;
import es.seldenor.dashboard.beans.DesktopPolicyInfo;
import es.seldenor.dashboard.beans.TerminalInfo;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.beans.TerminalPolicyInfo;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.VdiSessionInfo;
import es.seldenor.dashboard.controller.MainControllerSeldenor;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskTerminalPolicyAction;
import es.seldenor.dashboard.wizard.desktoppolicy.CreateDPolicyWizard;
import es.seldenor.dashboard.wizard.desktoppolicy.DPolicyWizardData;
import es.seldenor.dashboard.wizard.desktoppolicy.ModifyDPolicyWizard;
import es.seldenor.dashboard.wizard.terminalpolicy.CreateTPolicyData;
import es.seldenor.dashboard.wizard.terminalpolicy.CreateTPolicyWizard;
import es.seldenor.dashboard.wizard.terminalpolicy.ModifyTPolicyWizard;
import es.seldenor.dashboard.wizard.terminalpolicy.ReAssignTerminalData;
import es.seldenor.dashboard.wizard.terminalpolicy.ReAssignTerminalWizard;
import es.seldenor.dashboard.wizard.terminalpolicy.RegisterTerminalData;
import es.seldenor.dashboard.wizard.terminalpolicy.RegisterTerminalWizard;
import es.tallelio.javafx.components.ActionSearchTableView;
import es.tallelio.javafx.components.PTableColumn;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

/**
 * Controller of the main user interface
 * 
 */
public class MainControllerQualavo extends MainControllerSeldenor {

	/**
	 * Injected by FXML and handed, together with the inherited datacenter and storage trees, to
	 * AccordionController in initTrees.
	 */
	@FXML
	protected TreeView<TreeBaseObject> vdiTree;

	// / Terminal Policy Info
	@FXML
	protected ImageView terminalPolicyInfoImageView;

	// / Desktop Policy Info
	@FXML
	protected ImageView desktopPolicyInfoImageView;

	/** Constant Terminal Policy Informations **/
	@FXML
	protected Label lblTPolicyInfoName, lblTPolicyInfoState,
			lblTPolicyInfoAuthMode, lblTPolicyInfoDesktopPolicyDefault,
			lblTPolicyInfoDesktopPolicyAttr, lblTPolicyInfoAdRealm,
			lblTPolicyInfoAdRdn, lblTPolicyInfoAdServerIp,
			lblTPolicyInfoAdServerPort, lblTPolicyInfoAdProxyUser;

	/** Intermediate Terminal Policy Informations **/
	@FXML
	protected Label lblTPolicyDesktopPolicyDefault,
			lblTPolicyDesktopPolicyAttr, lblTPolicyAdRealm, lblTPolicyAdRdn,
			lblTPolicyAdServerIp, lblTPolicyAdServerPort, lblTPolicyAdProxyUser;

	/** Constant Desktop Policy Informations **/
	@FXML
	protected Label lblDPolicyInfoName, lblDPolicyInfoTemplate,
			lblDPolicyInfoPool, lblDPolicyInfoDesktopProtocol,
			lblDPolicyPrecreationNumber, lblDPolicyInfoPrecreationNumber,
			lblDPolicyPrecreationDisable, lblDPolicyInfoPrecreationDisable,
			lblDPolicyInfoFirstOpWhen, lblDPolicyInfoFirstOpWhat,
			lblDPolicyInfoSecondOpWhen, lblDPolicyInfoSecondOpWhat,
			lblDPolicyInfoThirdOpWhen, lblDPolicyInfoThirdOpWhat,
			lblDPolicyInfoWindowsDomain, lblDPolicyWindowsDomain,
			lblDPolicyTemplate, lblDPolicyPool, lblDPolicyCopyUUID;

	/** Intermediate Desktop Policy Informations **/
	@FXML
	protected Label lblDPolicyInfoImageStorage, lblDPolicyInfoVolume;

	/** QoS Desktop Policy Informations **/

	@FXML
	protected Label lblDPolicy_enable_usb_redir, lblDPolicy_enable_copy_paste_h2g,
			lblDPolicy_enable_copy_paste_g2h, lblDPolicy_enable_power_actions,
			lblDPolicy_enable_printing, lblDPolicy_enable_audio_playback,
			lblDPolicy_enable_audio_record, lblDPolicy_enable_video_streaming,
			lblDPolicy_inactivity_timeout, lblDPolicy_enable_multiple_clients;

	/**
	 * Keyed by the label's field name and filled in initializeLabels, so the map only holds real
	 * labels if that runs after FXML injection. Callers get the map through
	 * getTerminalPolicyInfoLabels and look labels up by name; the TreeMap keeps the keys in sorted
	 * order.
	 */
	Map<String, Label> terminalPolicyInfoLabels = new TreeMap<String, Label>();
	/**
	 * Same scheme as terminalPolicyInfoLabels, covering the constant, intermediate and QoS
	 * desktop-policy labels; exposed through getDesktopPolicyInfoLabels.
	 */
	Map<String, Label> desktopPolicyInfoLabels = new TreeMap<String, Label>();

	// Policy Terminals
	@FXML
	protected ActionSearchTableView<TerminalInfo> terminalPolicyTerminalsTableView;

	// Desktop Sessions
	@FXML
	protected ActionSearchTableView<VdiSessionInfo> desktopPolicySessionsTableView;

	// Accordion
	@FXML
	protected Button btnRefreshVdiTree;

	/**
	 * Bound bidirectionally to autoRefreshVdi in initAutoRefresh, so ticking this item and setting
	 * the property stay in step.
	 */
	@FXML
	protected CheckMenuItem checkAutoRefreshVdi;

	/**
	 * Created lazily by autoRefreshVdiProperty with a default of true; stays null until that
	 * method or setAutoRefreshVdi has run.
	 */
	protected BooleanProperty autoRefreshVdi;

	/**
	 * Visible only while VDI auto refresh is off, through the binding to autoRefreshVdi.not() in
	 * initAutoRefresh.
	 */
	@FXML
	protected ImageView vdiAutoRefreshDisabled;

	// Terminal Policy Info tab buttons
	@FXML
	protected Button btnTPolicyInfoEnable, btnTPolicyInfoDisable;

	/**
	 * Injected by FXML and only handed out through getFilterField; nothing in this class reads it.
	 */
	@FXML
	private TextField filterField;
	
	/**
	 * Injected by FXML and only handed out through getFilterFieldTerminal.
	 */
	@FXML
	private TextField filterFieldTerminal;

	/**
	 * Reads the field directly, so the property must already exist (through setAutoRefreshVdi or
	 * autoRefreshVdiProperty); before that this throws a NullPointerException.
	 */
	public boolean isAutoRefreshVdi() {
		return autoRefreshVdi.get();
	}

	/**
	 * Goes through autoRefreshVdiProperty, so the first call also creates the property before
	 * setting it.
	 */
	public void setAutoRefreshVdi(final boolean autoRefreshVdi) {
		this.autoRefreshVdiProperty().set(autoRefreshVdi);
	}

	/**
	 * Lazy creation: the bean is this controller and the property name is "autoRefreshVdi". The
	 * initial value is true until something sets it.
	 */
	public final BooleanProperty autoRefreshVdiProperty() {
		if (this.autoRefreshVdi == null) {
			this.autoRefreshVdi = new SimpleBooleanProperty(this,
					"autoRefreshVdi", true);
		}
		return this.autoRefreshVdi;
	}

	/**
	 * Runs the inherited tab setup first, then builds the terminal-policy and desktop-policy
	 * tables and buttons.
	 */
	@Override
	public void initTabs() {
		super.initTabs();
		initTerminalPolicyTabs();
		initDesktopPolicyTabs();
	}

	/**
	 * Does not call super.initTrees. It passes all three trees to AccordionController itself and
	 * then gives each of the three refresh buttons a translated tooltip, a refresh icon and a
	 * transparent style.
	 */
	@Override
	public void initTrees() {
		AccordionController.getInstance().initTrees(datacenterTree,
				storageTree, vdiTree);

		btnRefreshDatacenterTree.setTooltip(new Tooltip(I18n
				.tr("button.refresh")));
		btnRefreshStorageTree.setTooltip(new Tooltip(I18n.tr("button.refresh")));
		btnRefreshVdiTree.setTooltip(new Tooltip(I18n.tr("button.refresh")));

		btnRefreshDatacenterTree.setGraphic(IconManager.getInstance()
				.getCommonVdiIcon("refresh"));
		btnRefreshStorageTree.setGraphic(IconManager.getInstance()
				.getCommonVdiIcon("refresh"));
		btnRefreshVdiTree.setGraphic(IconManager.getInstance()
				.getCommonVdiIcon("refresh"));

		// Transparent background with a hand cursor, so only the icon shows and the button still
		// reads as clickable.
		btnRefreshDatacenterTree
				.setStyle("-fx-background-color: transparent;-fx-cursor: hand;");
		btnRefreshStorageTree
				.setStyle("-fx-background-color: transparent;-fx-cursor: hand;");
		btnRefreshVdiTree
				.setStyle("-fx-background-color: transparent;-fx-cursor: hand;");

	}

	@Override
	public void setLogo() {
		// Replaces the inherited logo image with the "logoflexvdi" icon from IconManager's common
		// VDI set.
		logoImageView.setImage(IconManager.getInstance()
				.getCommonVdiIcon("logoflexvdi").getImage());
	}

	@Override
	public void initMenuBar() {
		// Keeps the inherited menu-bar setup and then adds icons and translated tooltips to the
		// two policy-creation buttons.
		super.initMenuBar();
		barButtonCreateTPolicy.setGraphic(IconManager.getInstance()
				.getTerminalPolicyIcon("terminal_policy"));
		barButtonCreateTPolicy.setTooltip(new Tooltip(I18n
				.tr("menu.vdi.newTP")));
		barButtonCreateDPolicy.setGraphic(IconManager.getInstance()
				.getDesktopPolicyIcon("desktop_policy"));
		barButtonCreateDPolicy.setTooltip(new Tooltip(I18n
				.tr("menu.vdi.newDP")));
	}

	@Override
	public void initMenu() {
		// Inherited menu setup first, then icons for the two policy-creation menu items.
		super.initMenu();
		menuItemCreateTPolicy.setGraphic(IconManager.getInstance()
				.getTerminalPolicyIcon("terminal_policy"));
		menuItemCreateDPolicy.setGraphic(IconManager.getInstance()
				.getDesktopPolicyIcon("desktop_policy"));
	}

	@Override
	public void refreshDatacenterTree() {
		// Swaps the refresh icon for an indeterminate spinner while the fetch runs; the FX-thread
		// callback puts the icon back.
		btnRefreshDatacenterTree.setGraphic(new ProgressIndicator(
				ProgressIndicator.INDETERMINATE_PROGRESS));
		// The manager call blocks, so it runs on a new thread to keep the FX thread free. Each
		// click starts its own thread.
		Thread t = new Thread() {
			@Override
			public void run() {

				((DataWarehouseQualavo) DataWarehouse.getInstance())
						.getDataFromManager(LoginController.getInstance()
								.getCookie());
				// Tree reloads and button graphics must change on the FX thread, and runLater
				// queues this work to run there after the fetch has returned.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						AccordionController.getInstance()
								.reloadDatacenterTree();
						btnRefreshDatacenterTree.setGraphic(IconManager
								.getInstance().getCommonVdiIcon("refresh"));
					}
				});
			};
		};
		t.start();
	}

	@Override
	public void refreshStorageTree() {
		// Same spinner, fetch-thread and runLater pattern as refreshDatacenterTree, using the
		// storage data and the storage tree.
		btnRefreshStorageTree.setGraphic(new ProgressIndicator(
				ProgressIndicator.INDETERMINATE_PROGRESS));
		Thread t = new Thread() {
			@Override
			public void run() {

				((DataWarehouseQualavo) DataWarehouse.getInstance())
						.getStorageDataFromManager(LoginController
								.getInstance().getCookie());
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						AccordionController.getInstance().reloadStorageTree();
						btnRefreshStorageTree.setGraphic(IconManager
								.getInstance().getCommonVdiIcon("refresh"));
					}
				});
			};
		};
		t.start();
	}

	@Override
	public void refreshVdiTree() {
		// Same pattern again for the VDI data and the VDI tree. initAutoRefresh calls this
		// whenever VDI auto refresh turns on.
		btnRefreshVdiTree.setGraphic(new ProgressIndicator(
				ProgressIndicator.INDETERMINATE_PROGRESS));
		Thread t = new Thread() {
			@Override
			public void run() {

				((DataWarehouseQualavo) DataWarehouse.getInstance())
						.getVdiDataFromManager(LoginController.getInstance()
								.getCookie());
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						AccordionController.getInstance().reloadVdiTree();
						btnRefreshVdiTree.setGraphic(IconManager.getInstance()
								.getCommonVdiIcon("refresh"));
					}
				});
			};
		};
		t.start();
	}

	@Override
	protected void initializeLabels() {
		// The inherited labels are registered first; the two maps below only add this controller's
		// policy labels.
		super.initializeLabels();
		// TERMINAL POLICY INFO
		terminalPolicyInfoLabels.put("lblTPolicyInfoName", lblTPolicyInfoName);
		terminalPolicyInfoLabels
				.put("lblTPolicyInfoState", lblTPolicyInfoState);
		terminalPolicyInfoLabels.put("lblTPolicyInfoAuthMode",
				lblTPolicyInfoAuthMode);
		terminalPolicyInfoLabels.put("lblTPolicyInfoDesktopPolicyDefault",
				lblTPolicyInfoDesktopPolicyDefault);
		terminalPolicyInfoLabels.put("lblTPolicyInfoDesktopPolicyAttr",
				lblTPolicyInfoDesktopPolicyAttr);
		terminalPolicyInfoLabels
				.put("lblTPolicyInfoAdRealm", lblTPolicyInfoAdRealm);
		terminalPolicyInfoLabels.put("lblTPolicyInfoAdRdn", lblTPolicyInfoAdRdn);
		terminalPolicyInfoLabels.put("lblTPolicyInfoAdServerIp",
				lblTPolicyInfoAdServerIp);
		terminalPolicyInfoLabels.put("lblTPolicyInfoAdServerPort",
				lblTPolicyInfoAdServerPort);
		terminalPolicyInfoLabels.put("lblTPolicyInfoAdProxyUser",
				lblTPolicyInfoAdProxyUser);

		// Intermediate Terminal Policy Info
		terminalPolicyInfoLabels.put("lblTPolicyDesktopPolicyDefault",
				lblTPolicyDesktopPolicyDefault);
		terminalPolicyInfoLabels.put("lblTPolicyDesktopPolicyAttr",
				lblTPolicyDesktopPolicyAttr);
		terminalPolicyInfoLabels.put("lblTPolicyAdRealm", lblTPolicyAdRealm);
		terminalPolicyInfoLabels.put("lblTPolicyAdRdn", lblTPolicyAdRdn);
		terminalPolicyInfoLabels.put("lblTPolicyAdServerIp",
				lblTPolicyAdServerIp);
		terminalPolicyInfoLabels.put("lblTPolicyAdServerPort",
				lblTPolicyAdServerPort);
		terminalPolicyInfoLabels.put("lblTPolicyAdProxyUser",
				lblTPolicyAdProxyUser);

		// DESKTOP POLICY INFO
		desktopPolicyInfoLabels.put("lblDPolicyInfoName", lblDPolicyInfoName);
		desktopPolicyInfoLabels.put("lblDPolicyInfoTemplate",
				lblDPolicyInfoTemplate);
		desktopPolicyInfoLabels.put("lblDPolicyInfoPool", lblDPolicyInfoPool);
		desktopPolicyInfoLabels.put("lblDPolicyInfoDesktopProtocol",
				lblDPolicyInfoDesktopProtocol);
		desktopPolicyInfoLabels.put("lblDPolicyInfoFirstOpWhen",
				lblDPolicyInfoFirstOpWhen);
		desktopPolicyInfoLabels.put("lblDPolicyInfoFirstOpWhat",
				lblDPolicyInfoFirstOpWhat);
		desktopPolicyInfoLabels.put("lblDPolicyInfoSecondOpWhen",
				lblDPolicyInfoSecondOpWhen);
		desktopPolicyInfoLabels.put("lblDPolicyInfoSecondOpWhat",
				lblDPolicyInfoSecondOpWhat);
		desktopPolicyInfoLabels.put("lblDPolicyInfoThirdOpWhen",
				lblDPolicyInfoThirdOpWhen);
		desktopPolicyInfoLabels.put("lblDPolicyInfoThirdOpWhat",
				lblDPolicyInfoThirdOpWhat);
		desktopPolicyInfoLabels.put("lblDPolicyInfoWindowsDomain",
				lblDPolicyInfoWindowsDomain);
		desktopPolicyInfoLabels.put("lblDPolicyInfoPrecreationNumber",
				lblDPolicyInfoPrecreationNumber);
		desktopPolicyInfoLabels.put("lblDPolicyInfoPrecreationDisable",
				lblDPolicyInfoPrecreationDisable);

		// Intermediate Desktop Policy Info
		desktopPolicyInfoLabels.put("lblDPolicyWindowsDomain",
				lblDPolicyWindowsDomain);
		desktopPolicyInfoLabels.put("lblDPolicyTemplate", lblDPolicyTemplate);
		desktopPolicyInfoLabels.put("lblDPolicyPool", lblDPolicyPool);
		desktopPolicyInfoLabels.put("lblDPolicyCopyUUID", lblDPolicyCopyUUID);
		desktopPolicyInfoLabels.put("lblDPolicyPrecreationNumber",
				lblDPolicyPrecreationNumber);
		desktopPolicyInfoLabels.put("lblDPolicyPrecreationDisable",
				lblDPolicyPrecreationDisable);
		desktopPolicyInfoLabels.put("lblDPolicyInfoImageStorage",
				lblDPolicyInfoImageStorage);
		desktopPolicyInfoLabels.put("lblDPolicyInfoVolume", lblDPolicyInfoVolume);

		// QoS Desktop Policy Info
		desktopPolicyInfoLabels.put("lblDPolicy_enable_usb_redir",
				lblDPolicy_enable_usb_redir);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_copy_paste_h2g",
				lblDPolicy_enable_copy_paste_h2g);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_copy_paste_g2h",
				lblDPolicy_enable_copy_paste_g2h);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_power_actions",
				lblDPolicy_enable_power_actions);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_printing",
				lblDPolicy_enable_printing);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_audio_playback",
				lblDPolicy_enable_audio_playback);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_audio_record",
				lblDPolicy_enable_audio_record);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_video_streaming",
				lblDPolicy_enable_video_streaming);
		desktopPolicyInfoLabels.put("lblDPolicy_inactivity_timeout",
				lblDPolicy_inactivity_timeout);
		desktopPolicyInfoLabels.put("lblDPolicy_enable_multiple_clients",
				lblDPolicy_enable_multiple_clients);
	}

	/**
	 * Builds the terminals table of the terminal-policy tab: two string columns bound to fractions
	 * of the table width, a context-menu row factory and a descending sort on last access.
	 */
	private void initTerminalPolicyTabs() {
		terminalPolicyInfoImageView.setImage(IconManager.getInstance()
				.getTerminalPolicyIcon("terminal_policyInfo").getImage());
		PTableColumn<TerminalInfo, String> terminalName = new PTableColumn<TerminalInfo, String>(
				I18n.tr("tab.terminalPolicy.terminalName"));
		terminalName.setCellValueFactory(new PropertyValueFactory<TerminalInfo, String>(
				"terminal_id"));
		// The width is bound to half the table width, e.g. 460 px gives 230 px. Together with the
		// 1/2.3 column (200 px) this leaves about 30 px spare.
		terminalName.prefWidthProperty().bind(
				terminalPolicyTerminalsTableView.widthProperty().divide(2));

		PTableColumn<TerminalInfo, String> lastAccess = new PTableColumn<TerminalInfo, String>(
				I18n.tr("Last_access"));
		lastAccess.setCellValueFactory(new PropertyValueFactory<TerminalInfo, String>(
				"last_access"));
		lastAccess.prefWidthProperty().bind(
				terminalPolicyTerminalsTableView.widthProperty().divide(2.3));

		// CONSTRAINED_RESIZE_POLICY lets JavaFX adjust the columns so they fill the table width
		// without a horizontal scrollbar.
		terminalPolicyTerminalsTableView
				.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		terminalPolicyTerminalsTableView.setColumns(terminalName, lastAccess);
		// Terminals table container params
		terminalPolicyTerminalsTableView
				.setRowFactory(getTerminalPolicytTerminalTableRow(terminalPolicyTerminalsTableView));
		// Clearing first leaves lastAccess as the only sort key. Its cells are Strings, so the
		// descending sort compares them as text.
		terminalPolicyTerminalsTableView.getSortOrder().clear();
		terminalPolicyTerminalsTableView.getSortOrder().add(lastAccess);
		lastAccess.setSortType(TableColumn.SortType.DESCENDING);

		// The enable and disable buttons act on whichever tab is selected in this shared tab pane.
		TabPane tabPane = TabController.getInstance().getTabPane();
		initTerminalPolicyButtons(tabPane);
	}

	/**
	 * Wires the enable and disable buttons. Each one has a click handler and an Enter-key filter
	 * that build the same task, with action "activate" or "deactivate". The policy id comes from
	 * the selected tab's user data, which must be a TerminalPolicy; otherwise the cast or the null
	 * access throws before any request is sent.
	 */
	private void initTerminalPolicyButtons(final TabPane tabPane) {

		btnTPolicyInfoEnable.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				TaskTerminalPolicyAction task;
				try {
					task = new TaskTerminalPolicyAction();
					task.setAction("activate");
					task.setTerminal_policy_id(((TerminalPolicy) tabPane
							.getSelectionModel().getSelectedItem()
							.getUserData()).getId());
					// Retries "0" with TaskRepeatPolicy.never asks the manager to run the task
					// once, with no retry.
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					// result, mapper and typeRefResult are inherited fields. result is overwritten
					// by every task call in this class, and its message is what TaskController
					// tracks for this session.
					result = NetClientPost.callUrlResult(
							ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task),
							typeRefResult, LoginController.getInstance()
									.getCookie());
					TaskController.getInstance().addSessionTask(
							result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(
							I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(
							I18n.tr("alert.noTask"));
				}
			}
		});

		// A filter sees KEY_PRESSED before the button's own handlers. Only ENTER acts, and other
		// keys pass through untouched.
		btnTPolicyInfoEnable.addEventFilter(KeyEvent.KEY_PRESSED,
				new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent t) {
						if (t.getCode().equals(KeyCode.ENTER)) {
							TaskTerminalPolicyAction task;
							try {
								task = new TaskTerminalPolicyAction();
								task.setAction("activate");
								task.setTerminal_policy_id(((TerminalPolicy) tabPane
										.getSelectionModel().getSelectedItem()
										.getUserData()).getId());
								task.setRetries("0");
								task.setRepeat(TaskRepeatPolicy.never);
								result = NetClientPost
										.callUrlResult(ManagerServerList
												.getInstance()
												.getConnectionUrl(),
												"tasks/create",
												mapper.writeValueAsString(task),
												typeRefResult, LoginController
														.getInstance()
														.getCookie());
								TaskController.getInstance().addSessionTask(
										result.getMessage());
							} catch (SeldenorException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(
										I18n.tr("alert.noTask"));
							} catch (JsonProcessingException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(
										I18n.tr("alert.noTask"));
							}
						}
					}
				});

		// Same as the enable handler except that the action is "deactivate".
		btnTPolicyInfoDisable.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent t) {
				TaskTerminalPolicyAction task;
				try {
					task = new TaskTerminalPolicyAction();
					task.setAction("deactivate");
					task.setTerminal_policy_id(((TerminalPolicy) tabPane
							.getSelectionModel().getSelectedItem()
							.getUserData()).getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(
							ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task),
							typeRefResult, LoginController.getInstance()
									.getCookie());
					TaskController.getInstance().addSessionTask(
							result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(
							I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(
							I18n.tr("alert.noTask"));
				}
			}
		});
		// Enter-key twin of the disable click handler.
		btnTPolicyInfoDisable.addEventFilter(KeyEvent.KEY_PRESSED,
				new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent t) {
						if (t.getCode().equals(KeyCode.ENTER)) {
							TaskTerminalPolicyAction task;
							try {
								task = new TaskTerminalPolicyAction();
								task.setAction("deactivate");
								task.setTerminal_policy_id(((TerminalPolicy) tabPane
										.getSelectionModel().getSelectedItem()
										.getUserData()).getId());
								task.setRetries("0");
								task.setRepeat(TaskRepeatPolicy.never);
								result = NetClientPost
										.callUrlResult(ManagerServerList
												.getInstance()
												.getConnectionUrl(),
												"tasks/create",
												mapper.writeValueAsString(task),
												typeRefResult, LoginController
														.getInstance()
														.getCookie());
								TaskController.getInstance().addSessionTask(
										result.getMessage());
							} catch (SeldenorException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(
										I18n.tr("alert.noTask"));
							} catch (JsonProcessingException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(
										I18n.tr("alert.noTask"));
							}
						}
					}
				});

		// The icons are drawn as centred backgrounds rather than graphics, so the buttons carry no
		// text or graphic content of their own.
		btnTPolicyInfoEnable.setBackground(new Background(new BackgroundImage(
				IconManager.getInstance().getCommonIcon("start").getImage(),
				BackgroundRepeat.SPACE, BackgroundRepeat.SPACE,
				BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));
		btnTPolicyInfoDisable.setBackground(new Background(new BackgroundImage(
				IconManager.getInstance().getCommonIcon("stop").getImage(),
				BackgroundRepeat.SPACE, BackgroundRepeat.SPACE,
				BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));

		btnTPolicyInfoEnable.setCursor(Cursor.HAND);
		btnTPolicyInfoDisable.setCursor(Cursor.HAND);
	}

	/**
	 * Builds the sessions table of the desktop-policy tab: five string columns, a row factory that
	 * takes its context menu from TabController, and a case-insensitive ascending sort on user
	 * name.
	 */
	private void initDesktopPolicyTabs() {
		desktopPolicyInfoImageView.setImage(IconManager.getInstance()
				.getDesktopPolicyIcon("desktop_policyInfo").getImage());

		PTableColumn<VdiSessionInfo, String> userName = new PTableColumn<VdiSessionInfo, String>(
				I18n.tr("User_name"));
		userName.setCellValueFactory(new PropertyValueFactory<VdiSessionInfo, String>(
				"username"));
		// Three columns take 1/5 of the width and two take 1/5.5. For a 550 px table that is
		// 110+110+110+100+100 = 530 px, and the constrained policy absorbs the rest.
		userName.prefWidthProperty().bind(
				desktopPolicySessionsTableView.widthProperty().divide(5));

		PTableColumn<VdiSessionInfo, String> guestName = new PTableColumn<VdiSessionInfo, String>(
				I18n.tr("Guest_name"));
		guestName.setCellValueFactory(new PropertyValueFactory<VdiSessionInfo, String>(
				"guest_id"));
		guestName.prefWidthProperty().bind(
				desktopPolicySessionsTableView.widthProperty().divide(5));

		PTableColumn<VdiSessionInfo, String> guestStatus = new PTableColumn<VdiSessionInfo, String>(
				I18n.tr("tab.desktopPolicy.guestState"));
		guestStatus
				.setCellValueFactory(new PropertyValueFactory<VdiSessionInfo, String>(
						"guest_state"));
		guestStatus.prefWidthProperty().bind(
				desktopPolicySessionsTableView.widthProperty().divide(5));

		PTableColumn<VdiSessionInfo, String> lastExit = new PTableColumn<VdiSessionInfo, String>(
				I18n.tr("tab.desktopPolicy.lastExit"));
		lastExit.setCellValueFactory(new PropertyValueFactory<VdiSessionInfo, String>(
				"last_exit"));
		lastExit.prefWidthProperty().bind(
				desktopPolicySessionsTableView.widthProperty().divide(5.5));

		PTableColumn<VdiSessionInfo, String> lastAccess = new PTableColumn<VdiSessionInfo, String>(
				I18n.tr("Last_access"));
		lastAccess.setCellValueFactory(new PropertyValueFactory<VdiSessionInfo, String>(
				"last_access"));
		lastAccess.prefWidthProperty().bind(
				desktopPolicySessionsTableView.widthProperty().divide(5.5));

		// The display order puts lastAccess before lastExit, although lastExit is created first.
		desktopPolicySessionsTableView.setColumns(userName, guestName,
				guestStatus, lastAccess, lastExit);
		desktopPolicySessionsTableView
				.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		// Desktop sessions table container params
		desktopPolicySessionsTableView
				.setRowFactory(getDesktopSessionsTableRow(desktopPolicySessionsTableView));
		// userName becomes the only sort key. The comparator sorts names regardless of case, so
		// "alice" and "Bob" come out in that order.
		desktopPolicySessionsTableView.getSortOrder().clear();
		desktopPolicySessionsTableView.getSortOrder().add(userName);
		userName.setSortType(TableColumn.SortType.ASCENDING);
		userName.setComparator(new StringCaseInsensitiveComparator());

	}

	/**
	 * Opens the create-terminal-policy wizard with empty CreateTPolicyData in a window-modal stage
	 * owned by the main stage, so the main window is blocked while the wizard is open.
	 */
	public void createTPolicyWizard() {
		final Stage newStage = new Stage();
		newStage.initModality(Modality.WINDOW_MODAL);
		newStage.initOwner(stage);
		newStage.setTitle(I18n.tr("menu.tools.createTPolicy"));
		newStage.centerOnScreen();
		// The close request simply closes the stage; no data is saved or checked here.
		newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent event) {
				newStage.close();
			}
		});
		newStage.setScene(new Scene(new CreateTPolicyWizard(newStage,
				IconManager.getInstance().getTerminalPolicyIcon(
						"terminal_policyInfo"), new CreateTPolicyData()), 800,
				600));
		newStage.show();

	}

	/**
	 * Fetches the policy's full info from the manager on the calling thread before opening the
	 * modify wizard. If that fetch throws SeldenorException, the stage is never shown; the error
	 * is logged and an alert is displayed.
	 */
	public void modifyTerminalPolicy(TerminalPolicy terminalPolicy) {
		try {
			final Stage newStage = new Stage();
			newStage.initModality(Modality.WINDOW_MODAL);
			newStage.initOwner(stage);
			newStage.setTitle(I18n.tr("wizard.modifyTPolicy"));
			newStage.centerOnScreen();
			newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
				@Override
				public void handle(final WindowEvent event) {
					newStage.close();
				}
			});
			CreateTPolicyData data = new CreateTPolicyData();
	
			TerminalPolicyInfo info = ((DataWarehouseQualavo) DataWarehouse
					.getInstance()).getTerminalPolicyInfoFromManager(
					terminalPolicy,
					LoginController.getInstance().getCookie());
			// Copies each manager field into the wizard data one by one. A field added to
			// TerminalPolicyInfo does not reach the wizard unless it is also copied here.
			data.setAdProxyPass(info.getAd_proxy_pass());
			data.setAdProxyUser(info.getAd_proxy_user());
			data.setAdRealm(info.getAd_realm());
			data.setAdServerIp(info.getAd_server_ip());
			data.setAdServerPort(info.getAd_server_port());
			data.setAuthMode(info.getAuth_mode());
			data.setDesktopProto(info.getDesktop_proto());
			data.setTerminalPolicyId(info.getTerminal_policy_id());
			data.setDesktopPolicyDefault(info.getDesktop_policy_default());
			data.setDeskopPolicyAttr(info.getDesktop_policy_attr());
			data.setAd_rdn_attr(info.getAd_rdn_attr());
			// The same desktop_policy_default value feeds both setDesktopPolicyDefault and
			// setDesktopPolicyDefaultSpice.
			data.setDesktopPolicyDefaultSpice(info.getDesktop_policy_default());
	
			newStage.setScene(new Scene(new ModifyTPolicyWizard(newStage,
					IconManager.getInstance().getTerminalPolicyIcon(
							"terminal_policyInfo"), data), 800, 600));
			newStage.show();
		} catch (SeldenorException ex) {
			log.error("Could not get policy info ", ex);
			AlertController.getInstance().showInfoDialog(
					I18n.tr("alert.noModifyPolicy"));
		}
	}

	/**
	 * Opens the register-terminal wizard; the only thing preset in its data is the id of the given
	 * policy.
	 */
	public void registerTerminal(TerminalPolicy terminalPolicy) {
		final Stage newStage = new Stage();
		newStage.initModality(Modality.WINDOW_MODAL);
		newStage.initOwner(stage);
		newStage.setTitle(I18n.tr("wizard.registerTerminal"));
		newStage.centerOnScreen();
		newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent event) {
				newStage.close();
			}
		});
		RegisterTerminalData registerTerminalData = new RegisterTerminalData();
		registerTerminalData.setTerminal_policy_id(terminalPolicy.getId());
		newStage.setScene(new Scene(new RegisterTerminalWizard(newStage,
				IconManager.getInstance().getTerminalPolicyIcon(
						"terminal_policyInfo"), registerTerminalData), 800, 600));
		newStage.show();
	}

	/**
	 * Opens the reassign wizard with the selected terminals and the id of the policy they
	 * currently belong to. The list is passed on as given.
	 */
	public void reAssignTerminal(List<TerminalInfo> terminalList, String oldPolicy) {
		final Stage newStage = new Stage();
		newStage.initModality(Modality.WINDOW_MODAL);
		newStage.initOwner(stage);
		newStage.setTitle(I18n.tr("wizard.reassignTerminal"));
		newStage.centerOnScreen();
		newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent event) {
				newStage.close();
			}
		});
		ReAssignTerminalData reAssignTerminalData = new ReAssignTerminalData();
		reAssignTerminalData.setOld_terminal_policy_id(oldPolicy);
		reAssignTerminalData.setTerminal_id(terminalList);
		newStage.setScene(new Scene(new ReAssignTerminalWizard(newStage,
				IconManager.getInstance().getTerminalPolicyIcon(
						"terminal_policyInfo"), reAssignTerminalData), 800, 600));
		newStage.show();
	}

	/**
	 * Same modal-stage pattern as createTPolicyWizard, with an empty DPolicyWizardData and the
	 * desktop-policy icon.
	 */
	public void createDPolicyWizard() {
		final Stage newStage = new Stage();
		newStage.initModality(Modality.WINDOW_MODAL);
		newStage.initOwner(stage);
		newStage.setTitle(I18n.tr("menu.tools.createDPolicy"));
		newStage.centerOnScreen();
		newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent event) {
				newStage.close();
			}
		});
		newStage.setScene(new Scene(new CreateDPolicyWizard(newStage,
				IconManager.getInstance().getDesktopPolicyIcon(
						"desktop_policyInfo"), new DPolicyWizardData()), 800,
				600));
		newStage.show();

	}

	/**
	 * Same pattern as modifyTerminalPolicy, except that DPolicyWizardData is built straight from
	 * the fetched DesktopPolicyInfo instead of field by field.
	 */
	public void modifyDesktopPolicy(DesktopPolicy desktopPolicy) {
		try {
			final Stage newStage = new Stage();
			newStage.initModality(Modality.WINDOW_MODAL);
			newStage.initOwner(stage);
			newStage.setTitle(I18n.tr("wizard.modifyDPolicy"));
			newStage.centerOnScreen();
			newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
				@Override
				public void handle(final WindowEvent event) {
					newStage.close();
				}
			});
			DesktopPolicyInfo info = ((DataWarehouseQualavo) DataWarehouse
					.getInstance()).getDesktopPolicyInfoFromManager(
					desktopPolicy,
					LoginController.getInstance().getCookie());
	
			DPolicyWizardData data = new DPolicyWizardData(info);
	
			newStage.setScene(new Scene(new ModifyDPolicyWizard(newStage,
					IconManager.getInstance().getDesktopPolicyIcon(
							"desktop_policyInfo"), data), 800, 600));
			newStage.show();
		} catch (SeldenorException ex) {
			log.error("Could not get policy info ", ex);
			AlertController.getInstance().showInfoDialog(
					I18n.tr("alert.noModifyPolicy"));
		}
	}

	public TextField getFilterField() {
		return filterField;
	}

	public TextField getFilterFieldTerminal() {
		return filterFieldTerminal;
	}

	// Row factory for table
	private Callback<TableView<TerminalInfo>, TableRow<TerminalInfo>> getTerminalPolicytTerminalTableRow(
			final ActionSearchTableView<TerminalInfo> container) {
		// Each row gets a filter on context-menu requests. A non-empty row receives a freshly
		// built menu each time, so the menu reflects the current selection. On an empty row the
		// event is consumed, so no menu appears.
		return new Callback<TableView<TerminalInfo>, TableRow<TerminalInfo>>() {
			public TableRow<TerminalInfo> call(
					final TableView<TerminalInfo> table) {
				final TableRow<TerminalInfo> row = new TableRow<TerminalInfo>();

				// Adding context menu of the selected row
				row.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED,
						new EventHandler<ContextMenuEvent>() {
							@Override
							public void handle(final ContextMenuEvent t) {

								// A non-empty row implies the table has items, so the null return
								// for an empty table is not reached from here.
								if (!row.isEmpty()) {
									row.setContextMenu(getTerminalPolicyTableContextMenu(container));
								} else {
									t.consume();

								}
							}
						});

				return row;
			}
		};
	}

	// Row factory for table
	private Callback<TableView<VdiSessionInfo>, TableRow<VdiSessionInfo>> getDesktopSessionsTableRow(
			final ActionSearchTableView<VdiSessionInfo> container) {
		// Same row pattern as the terminals table; the menu comes from
		// TabController.getGuestsContextMenu for this container.
		return new Callback<TableView<VdiSessionInfo>, TableRow<VdiSessionInfo>>() {
			public TableRow<VdiSessionInfo> call(
					final TableView<VdiSessionInfo> table) {
				final TableRow<VdiSessionInfo> row = new TableRow<VdiSessionInfo>();

				// Adding context menu of the selected row
				row.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED,
						new EventHandler<ContextMenuEvent>() {
							@Override
							public void handle(final ContextMenuEvent t) {

								if (!row.isEmpty()) {
									row.setContextMenu(TabController
											.getInstance()
											.getGuestsContextMenu(container));
								} else {
									t.consume();

								}
							}
						});

				return row;
			}
		};
	}

	/**
	 * Returns null when the table is empty. Otherwise it builds two items: unregister, which posts
	 * one task per selected terminal, and reassign, which opens the reassign wizard. Both read the
	 * policy id from the container's user data, which must be a TerminalPolicy.
	 */
	private ContextMenu getTerminalPolicyTableContextMenu(
			final ActionSearchTableView<TerminalInfo> container) {
		if (container.getItems().isEmpty()) {
			return null;
		}

		ContextMenu addMenu = new ContextMenu();
		MenuItem addMenuItem = new MenuItem(I18n.tr("menu.vdi.unregister"),
				IconManager.getInstance().getCommonIcon("delete"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent t) {
				// The confirmation dialog and the task posts are queued with runLater, so they run
				// after the menu action handler has returned.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						// The confirm text is given the selected items and the policy id. A
						// declined dialog posts nothing.
						if (AlertController.getInstance().confirmActionDialog(
								I18n.tr("alert.confirmUnregister",
										container.getSelectedItems(),
										((TerminalPolicy) container
												.getUserData()).getId()))) {
							// One task per selected terminal. A failure is reported for that
							// terminal and the loop goes on with the next one.
							for (TerminalInfo terminalInfo : container
									.getSelectedItems()) {
								TaskTerminalPolicyAction task;
								try {
									task = new TaskTerminalPolicyAction();
									// The terminal id is appended to the action after a comma;
									// selecting terminals A and B posts "unregister,A" and then
									// "unregister,B".
									task.setAction("unregister,"
											+ terminalInfo.getTerminal_id());
									task.setTerminal_policy_id(((TerminalPolicy) container
											.getUserData()).getId());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost
											.callUrlResult(ManagerServerList
													.getInstance()
													.getConnectionUrl(),
													"tasks/create",
													mapper.writeValueAsString(task),
													typeRefResult, LoginController
															.getInstance()
															.getCookie());
									TaskController.getInstance().addSessionTask(
											result.getMessage());
									// The task list is reloaded after every successful post, not
									// once at the end.
									TaskController.getInstance().loadTasks();
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(
											I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(
											I18n.tr("alert.noTask"));
								}
							}
						}
					};
				});
			}
		});
		addMenuItem = new MenuItem(I18n.tr("menu.vdi.reassign"),
				IconManager.getInstance().getTerminalPolicyIcon("reassign"));
		addMenu.getItems().add(addMenuItem);
		// The lambda reads the selection when the item is clicked, not when the menu is built.
		addMenuItem.setOnAction(event -> reAssignTerminal(container.getSelectedItems(), ((TerminalPolicy) container
				.getUserData()).getId()));
		return addMenu;
	}

	@Override
	protected String getAboutFxmlFile() {
		return "/fxml/About.fxml";
	}

	@Override
	protected ImageView getManagerIcon() {
		return IconManager.getInstance().getCommonVdiIcon("manager");
	}

	public Map<String, Label> getTerminalPolicyInfoLabels() {
		return terminalPolicyInfoLabels;
	}

	public Map<String, Label> getDesktopPolicyInfoLabels() {
		return desktopPolicyInfoLabels;
	}

	public ActionSearchTableView<TerminalInfo> getTerminalPolicyTerminalsTableView() {
		return terminalPolicyTerminalsTableView;
	}

	public ActionSearchTableView<VdiSessionInfo> getDesktopPolicySessionsTableView() {
		return desktopPolicySessionsTableView;
	}

	public Button getBtnTPolicyInfoEnable() {
		return btnTPolicyInfoEnable;
	}

	public Button getBtnTPolicyInfoDisable() {
		return btnTPolicyInfoDisable;
	}

	@Override
	public void initAutoRefresh() {
		super.initAutoRefresh();
		this.setAutoRefreshVdi(true);
		// At bind time JavaFX copies the check item's selected state into autoRefreshVdi; from
		// then on, a change on either side updates the other.
		autoRefreshVdi.bindBidirectional(checkAutoRefreshVdi.selectedProperty());
		vdiAutoRefreshDisabled.setImage(IconManager.getInstance()
				.getCommonVdiIcon("vdi_tree").getImage());
		vdiAutoRefreshDisabled.visibleProperty().bind(
				autoRefreshVdi.not());
		// Runs on every value change, whether it comes from the check item, from setAutoRefreshVdi
		// or from the load at the end.
		autoRefreshVdi.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(
					final ObservableValue<? extends Boolean> observable,
					final Boolean oldValue, final Boolean newValue) {
				// Turning the flag on refreshes the VDI tree at once. Turning it off only saves
				// the new value.
				if (newValue) {
					refreshVdiTree();
				}
				
				try {
					// Saved as the text "true" or "false", which prefs.getBoolean reads back
					// below. A failure while saving is only logged; the new value stays in effect.
					prefs.put("autoRefreshVDI", newValue.toString());
					prefs.flush();
					storeAppPreferences();
				} catch (SeldenorException ex) {
					log.error("Could not store refresh preferences");
				} catch (BackingStoreException ex) {
					log.error("Could not store refresh preferences");
				}
			}
		});
		// The inherited binding is removed first, because a bound property cannot be bound again.
		// The new binding shows the label when any of the four flags is off: with only VDI off,
		// the and-chain is false, so not() makes the label visible.
		labelAutoRefresh.visibleProperty().unbind();
		labelAutoRefresh.visibleProperty().bind(
				autoRefreshStorage.and(autoRefreshDatacenter)
				.and(autoRefreshVdi).and(autoRefreshTasks).not());
		
		// Loads the saved value, defaulting to true. If it differs from the current value, the
		// listener fires: for example, a saved "false" turns the flag off and writes "false" back,
		// with no refresh.
		this.setAutoRefreshVdi(prefs.getBoolean("autoRefreshVDI", true));
	}
}
