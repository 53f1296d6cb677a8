/*
 * Adds two tab kinds to the base tab controller, one for terminal policies and one for desktop
 * policies, and each kind shows a single info tab. init sorts those tabs out of the pane by id
 * prefix. When the selected tree object changes kind, showTabs swaps the visible tabs and restarts
 * a shared task that loads the policy details. Each loader asks the data warehouse singleton for
 * fresh details using the login cookie and posts the table and label updates through
 * Platform.runLater. The loading pane and the dimmed tab pane set before a load are restored in a
 * finally block, so they clear whether the fetch succeeds or fails.
 */
package es.qualavo.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.enumType.TerminalPolicyStatus;
import es.sellenex.dashboard.enumType.TreeObjectType;
import es.sellenex.dashboard.util.RestartableTask;
import es.qualavo.dashboard.data.DataWarehouseQualavo;
import es.seldenor.dashboard.beans.DesktopPolicy;
import es.seldenor.dashboard.beans.DesktopPolicyInfo;
import es.seldenor.dashboard.beans.TerminalInfo;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.beans.TerminalPolicyInfo;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.VdiSessionInfo;
import es.seldenor.dashboard.controller.TabControllerSeldenor;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;

public class TabControllerQualavo extends TabControllerSeldenor{
    /**
     * Shared by both policy loaders: showTabs restarts this one task on every terminal or desktop
     * policy selection.
     */
    private RestartableTask showInfoTask = new RestartableTask();
    
    /**
     * Keyed by full tab id, for example TERMINAL_POLICY_INFO. init fills it once, and
     * showTabs(TreeObjectType) and the terminal loader read from it.
     */
    protected Map<String, Tab> terminalPolicyTabs=new HashMap<String, Tab>();
    /**
     * Keyed by full tab id, for example DESKTOP_POLICY_INFO, and filled by init in the same pass
     * as terminalPolicyTabs.
     */
    protected Map<String, Tab> desktopPolicyTabs=new HashMap<String, Tab>();

    private ObservableList<VdiSessionInfo> masterData = FXCollections.observableArrayList();
    private ObservableList<VdiSessionInfo> filteredData = FXCollections.observableArrayList();

    private ObservableList<TerminalInfo> masterDataTerminal = FXCollections.observableArrayList();
    private ObservableList<TerminalInfo> filteredDataTerminal = FXCollections.observableArrayList();
        
    @Override
    public void init(TabPane tabPane) {
        // The base setup runs first. The loop below only reads the pane's tabs into the two maps
        // and never adds or removes tabs itself.
        super.init(tabPane);
        
        
        // Load Terminal and Desktop tabs
        for (Tab tab : tabPane.getTabs()) {
            // The prefix is the enum name plus an underscore, so a tab with id
            // TERMINAL_POLICY_INFO is stored under that full id, and tabs that match neither
            // prefix are left to the base class. getId() is called on every tab, so each tab in
            // the pane needs an id set.
            if (tab.getId().startsWith(TreeObjectType.TERMINAL_POLICY.name()+"_"))
                terminalPolicyTabs.put(tab.getId(),tab);
            else if(tab.getId().startsWith(TreeObjectType.DESKTOP_POLICY.name()+"_"))
                desktopPolicyTabs.put(tab.getId(),tab);
        }
    }
    
    @Override
    public void showTabs(TreeBaseObject object) {
        // type stays null for anything that is not a policy. In that case the base class has
        // already handled the whole selection and the block below is skipped.
        TreeObjectType type = null;
        if (object instanceof TerminalPolicy )type=TreeObjectType.TERMINAL_POLICY;
        else if (object instanceof DesktopPolicy )type=TreeObjectType.DESKTOP_POLICY;
        else super.showTabs(object);
        
        if(type!=null && (object instanceof TerminalPolicy || object instanceof DesktopPolicy)) {
            // Tabs are swapped only when the kind changes. Selecting a second terminal policy
            // right after a first keeps the info tab in place and only reloads its content.
            if (!type.equals(activeTabs)) {
                // The current tabs are hidden before activeTabs is updated and the new info tab is
                // added, so only the tab of the new kind ends up shown.
                hideTabs();
                activeTabs  = type;
                showTabs(type);
            } else 
                if (type == null) {
                    hideTabs();
                    activeTabs = null;
                }
            // The loading pane is shown and the tab pane dimmed to half opacity right away. The
            // loader's finally block sets both back when the fetch ends.
            MainController.getInstance().getLoadingPane().setVisible(true);
            MainController.getInstance().getTabPane().setOpacity(0.5);
                    
            // The cast matches the instanceof test that set type, so TERMINAL_POLICY always comes
            // with a TerminalPolicy object and DESKTOP_POLICY with a DesktopPolicy.
            if (type!=null && type.equals(TreeObjectType.TERMINAL_POLICY))
                showInfoTask.restart( () -> showTerminalPolicyInfo((TerminalPolicy)object));
            else if (type!=null && type.equals(TreeObjectType.DESKTOP_POLICY))
                showInfoTask.restart( () -> showDesktopPolicyInfo((DesktopPolicy)object));
            else
                MainController.getInstance().getLoadingPane().setVisible(false);
        }
    }
    
    @Override
    protected void showTabs(TreeObjectType type) {
        // Each policy kind adds exactly one info tab. The key must match a tab id that init
        // collected.
        switch (type) {
            case TERMINAL_POLICY:
                this.tabPane.getTabs().add(terminalPolicyTabs.get("TERMINAL_POLICY_INFO"));
                break;
            case DESKTOP_POLICY:
                this.tabPane.getTabs().add(desktopPolicyTabs.get("DESKTOP_POLICY_INFO"));
                break;
            default:
                // Any other kind keeps the base class's own set of tabs.
                super.showTabs(type);
                break;
        }
    } 
    
    
    // ---------- Terminal Policy Info -----------------------------
    
    private void showTerminalPolicyInfo(TerminalPolicy terminalPolicy) {
        // Called through showInfoTask. The manager call happens here directly, while the table and
        // label changes are handed to the JavaFX thread with Platform.runLater.
        try {
            // Set terminal policy object to tab info
            this.terminalPolicyTabs.get("TERMINAL_POLICY_INFO").setUserData(terminalPolicy);
            // Get last terminal policy info from manager
            TerminalPolicyInfo terminalPolicyInfo = ((DataWarehouseQualavo)DataWarehouse.getInstance()).getTerminalPolicyInfoFromManager(terminalPolicy, LoginController.getInstance().getCookie());
            ActionSearchTableView<TerminalInfo> tableView = ((MainControllerQualavo)MainController.getInstance()).getTerminalPolicyTerminalsTableView();
            // Items are replaced before updateFilteredData is called, so the table's filter works
            // on the new terminal list. The policy itself is stored on the table as user data.
            Platform.runLater(() -> {
                tableView.setUserData(terminalPolicy);
                tableView.setItems(terminalPolicyInfo.getTerminals());
                tableView.updateFilteredData();
            });

            // Posted after the table update, and Platform.runLater runs posted tasks in the order
            // they were posted, so the table refreshes before the labels and buttons.
            Platform.runLater(new Runnable() {
                    private TableColumn sortColumn;
                    private TableColumn.SortType sortTypeColumn;
                    
                    @Override
                    public void run() {
                        // Enable is clickable only when the status is inactive, and Disable only
                        // when it is active. Any other status disables both buttons.
                        if (!terminalPolicy.getStatus().equals(TerminalPolicyStatus.inactive))
                            ((MainControllerQualavo)MainControllerQualavo.getInstance()).getBtnTPolicyInfoEnable().setDisable(true); else ((MainControllerQualavo)MainControllerQualavo.getInstance()).getBtnTPolicyInfoEnable().setDisable(false);
                        if (!terminalPolicy.getStatus().equals(TerminalPolicyStatus.active))
                            ((MainControllerQualavo)MainControllerQualavo.getInstance()).getBtnTPolicyInfoDisable().setDisable(true); else ((MainControllerQualavo)MainControllerQualavo.getInstance()).getBtnTPolicyInfoDisable().setDisable(false);
                        Map<String, Label> infoLabels = ((MainControllerQualavo)MainController.getInstance()).getTerminalPolicyInfoLabels();
                        // Every value is trimmed before display. State and auth mode are enums, so
                        // they go through toString first.
                        infoLabels.get("lblTPolicyInfoName").setText(terminalPolicyInfo.getTerminal_policy_id().trim());
                        infoLabels.get("lblTPolicyInfoState").setText(terminalPolicyInfo.getState().toString().trim());
                        infoLabels.get("lblTPolicyInfoAuthMode").setText(terminalPolicyInfo.getAuth_mode().toString().trim());
                        infoLabels.get("lblTPolicyInfoDesktopPolicyDefault").setText(terminalPolicyInfo.getDesktop_policy_default().trim());
                        infoLabels.get("lblTPolicyInfoDesktopPolicyAttr").setText(terminalPolicyInfo.getDesktop_policy_attr().trim());
                        infoLabels.get("lblTPolicyInfoAdRealm").setText(terminalPolicyInfo.getAd_realm().trim());
                        infoLabels.get("lblTPolicyInfoAdRdn").setText(terminalPolicyInfo.getAd_rdn_attr().trim());
                        infoLabels.get("lblTPolicyInfoAdServerIp").setText(terminalPolicyInfo.getAd_server_ip().trim());
                        infoLabels.get("lblTPolicyInfoAdServerPort").setText(terminalPolicyInfo.getAd_server_port().trim());
                        infoLabels.get("lblTPolicyInfoAdProxyUser").setText(terminalPolicyInfo.getAd_proxy_user().trim());

                        // The labels whose key lacks Info get no text here and are toggled
                        // together with their Info counterparts. Active directory mode shows every
                        // pair. Any other mode hides the AD pairs and the attribute pair but keeps
                        // the default desktop policy pair visible.
                        if (terminalPolicyInfo.getAuth_mode().equals(TerminalPolicyAuthMode.active_directory)) {
                            infoLabels.get("lblTPolicyDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyDesktopPolicyAttr").setVisible(true);
                            infoLabels.get("lblTPolicyAdRealm").setVisible(true);
                            infoLabels.get("lblTPolicyAdRdn").setVisible(true);
                            infoLabels.get("lblTPolicyAdServerIp").setVisible(true);
                            infoLabels.get("lblTPolicyAdServerPort").setVisible(true);
                            infoLabels.get("lblTPolicyAdProxyUser").setVisible(true);
                            infoLabels.get("lblTPolicyInfoDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyInfoDesktopPolicyAttr").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdRealm").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdRdn").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdServerIp").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdServerPort").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdProxyUser").setVisible(true);
                        } else {
                            infoLabels.get("lblTPolicyDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyDesktopPolicyAttr").setVisible(false);
                            infoLabels.get("lblTPolicyAdRealm").setVisible(false);
                            infoLabels.get("lblTPolicyAdRdn").setVisible(false);
                            infoLabels.get("lblTPolicyAdServerIp").setVisible(false);
                            infoLabels.get("lblTPolicyAdServerPort").setVisible(false);
                            infoLabels.get("lblTPolicyAdProxyUser").setVisible(false);
                            infoLabels.get("lblTPolicyInfoDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyInfoDesktopPolicyAttr").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdRealm").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdRdn").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdServerIp").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdServerPort").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdProxyUser").setVisible(false);
                        }
                    }
            });

        } catch (SeldenorException ex) {
                // On a manager error only the log entry is written. The labels and the table keep
                // what they showed for the previous selection, and the finally block still clears
                // the loading state.
                log.error("Error getting terminal policy info from manager ", ex);
        } finally {
            // Posted last, so it runs after the two updates above. The tab pane returns to full
            // opacity whether the fetch succeeded or failed.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    MainController.getInstance().getLoadingPane().setVisible(false);
                    MainController.getInstance().getTabPane().setOpacity(1.0);
                }
            });
        }
    }
    
    
    // ---------- Desktop Policy Info -----------------------------
    
    private void showDesktopPolicyInfo(DesktopPolicy desktopPolicy) {
        // Follows the same flow as the terminal loader: fetch, post the table update, post the
        // labels, then restore the loading state in finally. Unlike the terminal loader, it sets
        // no user data on the info tab.
        try {
            DesktopPolicyInfo desktopPolicyInfo = ((DataWarehouseQualavo)DataWarehouse.getInstance()).getDesktopPolicyInfoFromManager(desktopPolicy, LoginController.getInstance().getCookie());
            ActionSearchTableView<VdiSessionInfo> tableView = ((MainControllerQualavo)MainController.getInstance()).getDesktopPolicySessionsTableView();
            Platform.runLater(() -> {
                // Here the items are set before the user data. Both are in place before
                // updateFilteredData runs.
                tableView.setItems(desktopPolicyInfo.getSessions());
                tableView.setUserData(desktopPolicy);
                tableView.updateFilteredData();
            });
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    Map<String, Label> infoLabels = ((MainControllerQualavo)MainController.getInstance()).getDesktopPolicyInfoLabels();
                    // Text fields are trimmed, and enum-valued fields such as the desktop protocol
                    // go through toString.
                    infoLabels.get("lblDPolicyInfoName").setText(desktopPolicyInfo.getDesktop_policy_id().trim());
                    infoLabels.get("lblDPolicyInfoTemplate").setText(desktopPolicyInfo.getTemplate_id().trim());
                    infoLabels.get("lblDPolicyInfoPool").setText(desktopPolicyInfo.getPool_id().trim());
                    infoLabels.get("lblDPolicyInfoDesktopProtocol").setText(desktopPolicyInfo.getDesktop_protocol().toString().trim());
                    infoLabels.get("lblDPolicyInfoWindowsDomain").setText(desktopPolicyInfo.getWindows_domain().trim());
                    // The three operation times are passed through numMinutesToString, inherited
                    // from the base controller, rather than shown as raw numbers.
                    infoLabels.get("lblDPolicyInfoFirstOpWhen").setText(numMinutesToString(desktopPolicyInfo.getFirst_operation_when()));
                    infoLabels.get("lblDPolicyInfoFirstOpWhat").setText(desktopPolicyInfo.getFirst_operation_what().toString());
                    infoLabels.get("lblDPolicyInfoSecondOpWhen").setText(numMinutesToString(desktopPolicyInfo.getSecond_operation_when()));
                    infoLabels.get("lblDPolicyInfoSecondOpWhat").setText(desktopPolicyInfo.getSecond_operation_what().toString());
                    infoLabels.get("lblDPolicyInfoThirdOpWhen").setText(numMinutesToString(desktopPolicyInfo.getThird_operation_when()));
                    infoLabels.get("lblDPolicyInfoThirdOpWhat").setText(desktopPolicyInfo.getThird_operation_what().toString());
                    // The precreation values and the inactivity timeout are shown with toString
                    // and no trim.
                    infoLabels.get("lblDPolicyInfoPrecreationNumber").setText(desktopPolicyInfo.getPrecreation_guest_number().toString());
                    infoLabels.get("lblDPolicyInfoPrecreationDisable").setText(desktopPolicyInfo.getPrecreation_disable_at().toString());
                    // The image storage and volume ids are shown exactly as returned, with no trim
                    // or conversion.
                    infoLabels.get("lblDPolicyInfoImageStorage").setText(desktopPolicyInfo.getImage_storage_id());
                    infoLabels.get("lblDPolicyInfoVolume").setText(desktopPolicyInfo.getVolume_id());
                    // The flags arrive as strings, and putting the literal first means a null
                    // value does not throw. Any value other than "false" shows ✓, null included,
                    // so a missing enable_usb_redir shows ✓.
                    infoLabels.get("lblDPolicy_enable_usb_redir").setText("false".equals(desktopPolicyInfo.getEnable_usb_redir())?"✕":"✓");
                    infoLabels.get("lblDPolicy_enable_copy_paste_h2g").setText("false".equals(desktopPolicyInfo.getEnable_copy_paste_h2g())?"✕":"✓");
                    infoLabels.get("lblDPolicy_enable_copy_paste_g2h").setText("false".equals(desktopPolicyInfo.getEnable_copy_paste_g2h())?"✕":"✓");
                    infoLabels.get("lblDPolicy_enable_power_actions").setText("false".equals(desktopPolicyInfo.getEnable_power_actions())?"✕":"✓");
                    infoLabels.get("lblDPolicy_enable_printing").setText("false".equals(desktopPolicyInfo.getEnable_printing())?"✕":"✓");
                    infoLabels.get("lblDPolicy_enable_audio_playback").setText("false".equals(desktopPolicyInfo.getEnable_audio_playback())?"✕":"✓");
                    infoLabels.get("lblDPolicy_enable_audio_record").setText("false".equals(desktopPolicyInfo.getEnable_audio_record())?"✕":"✓");
                    infoLabels.get("lblDPolicy_enable_video_streaming").setText("false".equals(desktopPolicyInfo.getEnable_video_streaming())?"✕":"✓");
                    infoLabels.get("lblDPolicy_inactivity_timeout").setText(desktopPolicyInfo.getInactivity_timeout().toString());
                    // This flag is tested the other way round: only "true" shows ✓. A null value
                    // or any other value shows ✕, which is the opposite default from the flags
                    // above.
                    infoLabels.get("lblDPolicy_enable_multiple_clients").setText("true".equals(desktopPolicyInfo.getEnable_multiple_clients())?"✓":"✕");

                    // Unlike the terminal loader, no label depends on a mode here, and every label
                    // pair is made visible on each load.
                    infoLabels.get("lblDPolicyWindowsDomain").setVisible(true);
                    infoLabels.get("lblDPolicyTemplate").setVisible(true);
                    infoLabels.get("lblDPolicyPool").setVisible(true);
                    infoLabels.get("lblDPolicyInfoWindowsDomain").setVisible(true);
                    infoLabels.get("lblDPolicyInfoTemplate").setVisible(true);
                    infoLabels.get("lblDPolicyInfoPool").setVisible(true);
                    infoLabels.get("lblDPolicyPrecreationNumber").setVisible(true);
                    infoLabels.get("lblDPolicyInfoPrecreationNumber").setVisible(true);
                    infoLabels.get("lblDPolicyPrecreationDisable").setVisible(true);
                    infoLabels.get("lblDPolicyInfoPrecreationDisable").setVisible(true);
                    infoLabels.get("lblDPolicyInfoImageStorage").setVisible(true);
                    infoLabels.get("lblDPolicyInfoVolume").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_usb_redir").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_copy_paste_h2g").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_copy_paste_g2h").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_power_actions").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_printing").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_audio_playback").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_audio_record").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_video_streaming").setVisible(true);
                    infoLabels.get("lblDPolicy_inactivity_timeout").setVisible(true);
                    infoLabels.get("lblDPolicy_enable_multiple_clients").setVisible(true);


                }
            });

        } catch (SeldenorException ex) {
                // As with the terminal loader, only the log entry is written, and the labels and
                // table keep the previous policy's content.
                log.error("Error getting desktop policy info from manager ", ex);
        } finally {
            // Runs after any updates posted above, so the loading pane goes away only once the new
            // content, if any, is in place.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    MainController.getInstance().getLoadingPane().setVisible(false);
                    MainController.getInstance().getTabPane().setOpacity(1.0);
                }
            });
        }
    }
    
    
    
}
