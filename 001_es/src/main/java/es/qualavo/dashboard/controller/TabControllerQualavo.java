/*
 * Extends the parent tab controller so that selecting a terminal policy or a desktop policy in the
 * tree shows a dedicated info tab and fills it from the manager. init gathers those tabs by id
 * prefix. showTabs(TreeBaseObject) swaps the visible tab set, dims the tab pane and starts a
 * background thread that fetches the policy details. The fetched data is pushed onto the JavaFX
 * thread with Platform.runLater, and the shared lastThreadId field makes sure that only the most
 * recently started fetch updates labels, buttons and tables or clears the loading overlay. Any
 * other tree object is handed to the parent unchanged.
 */
package es.qualavo.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;
import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.enumType.TerminalPolicyDesktopProtocol;
import es.sellenex.dashboard.enumType.TerminalPolicyStatus;
import es.sellenex.dashboard.enumType.TreeObjectType;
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

/**
 * Controller to manage the application tab visibility. 
 */
public class TabControllerQualavo extends TabControllerSeldenor {
    
    /**
     * Holds tabs whose id begins with TERMINAL_POLICY_, keyed by that id. It is filled once in
     * init and read by exact id when the tab is added back or given the selected policy as user
     * data.
     */
    protected Map<String, Tab> terminalPolicyTabs = new HashMap<>();
    /**
     * Works like terminalPolicyTabs for ids beginning with DESKTOP_POLICY_; showTabs reads its
     * DESKTOP_POLICY_INFO entry.
     */
    protected Map<String, Tab> desktopPolicyTabs = new HashMap<>();
    
    @SuppressWarnings("unused")
    private ObservableList<VdiSessionInfo> masterData = FXCollections.observableArrayList();
    @SuppressWarnings("unused")
    private ObservableList<VdiSessionInfo> filteredData = FXCollections.observableArrayList();
    @SuppressWarnings("unused")
    private ObservableList<TerminalInfo> masterDataTerminal = FXCollections.observableArrayList();
    @SuppressWarnings("unused")
    private ObservableList<TerminalInfo> filteredDataTerminal = FXCollections.observableArrayList();

    
    @Override
    public void init(TabPane tabPane) {
        // Parent setup runs first; the loop below only copies the policy tabs into this class's
        // own maps.
        super.init(tabPane);
        
        // Tabs are sorted by id prefix. For example, an id of TERMINAL_POLICY_INFO matches
        // TERMINAL_POLICY_ and goes into terminalPolicyTabs. Tabs matching neither prefix are not
        // stored here, and every tab needs an id because getId() is dereferenced directly.
        for (Tab tab : tabPane.getTabs()){
            if (tab.getId().startsWith(TreeObjectType.TERMINAL_POLICY.name() + "_")){
                this.terminalPolicyTabs.put(tab.getId(), tab);
            }else if (tab.getId().startsWith(TreeObjectType.DESKTOP_POLICY.name() + "_")){
                this.desktopPolicyTabs.put(tab.getId(), tab);
            }
        }        
    }    
    
    /****************************************************/
    /**************** Tab selection *********************/
    /****************************************************/
    @Override
    public void showTabs(TreeBaseObject object){
        // type stays null for anything that is not a policy, and that null means the parent has
        // already handled the object.
        TreeObjectType type = null;
        
        if (object instanceof TerminalPolicy){
            type = TreeObjectType.TERMINAL_POLICY;
        }else if (object instanceof DesktopPolicy){
            type = TreeObjectType.DESKTOP_POLICY;
        }else{
            // Other tree objects are shown by the parent, and none of the policy logic below runs
            // for them.
            super.showTabs(object);
        }
        
        if (type != null && (object instanceof TerminalPolicy || object instanceof DesktopPolicy)){
            // The tab set is rebuilt only when the policy kind changes. Moving from one terminal
            // policy to another keeps the same tab and only reloads its data.
            if (!type.equals(this.activeTabs)){
                this.hideTabs();
                this.activeTabs = type;
                this.showTabs(type);
            }else if(type == null){
                this.hideTabs();                
                this.activeTabs = null;                
            }

            // Loading picture
            MainController.getInstance().getLoadingPane().setVisible(true);
            // The pane is dimmed here, and the worker's finally block later restores opacity 1 and
            // hides the overlay.
            MainController.getInstance().getTabPane().setOpacity(0.5);
            
            if (type != null && type.equals(TreeObjectType.TERMINAL_POLICY)){
                // The manager request returns its result synchronously, so it runs in a new
                // thread. t and lastThreadId are not declared in this class and are shared with
                // the inherited loading logic.
                t = new Thread(){
                    @Override
                    public void run() {
                        // Inside the anonymous Thread, this.getId() is the worker's own id. It is
                        // passed along so the worker can later compare it with lastThreadId.
                        showTerminalPolicyInfo((TerminalPolicy) object, this.getId());
                    }
                };
                // Recording the id before start marks this worker as the newest request, and any
                // older worker still running will see a different lastThreadId. For example,
                // selecting policy A (thread 41) and then B (thread 42) leaves lastThreadId at 42,
                // so A's UI updates are skipped.
                lastThreadId = t.getId();
                t.start();                   
            }else if (type != null && type.equals(TreeObjectType.DESKTOP_POLICY)){          
                t = new Thread(){
                    @Override
                    public void run() {                      
                        showDesktopPolicyInfo((DesktopPolicy) object, this.getId());
                    }
                };
                lastThreadId = t.getId();
                t.start();
            }else{
                // Loading picture
                MainController.getInstance().getLoadingPane().setVisible(false);
            }
        }        
    }
    
    @Override
    protected void showTabs(final TreeObjectType type){
        // Adds only the single info tab for each policy kind; every other type falls through to
        // the parent's tab layout.
        switch(type){
            case TERMINAL_POLICY:
                // The key must equal the id of a tab gathered in init, since the lookup is by
                // exact id.
                this.tabPane.getTabs().add(this.terminalPolicyTabs.get("TERMINAL_POLICY_INFO"));
                break;
            case DESKTOP_POLICY:
                this.tabPane.getTabs().add(this.desktopPolicyTabs.get("DESKTOP_POLICY_INFO"));                
                break;                                
            default :
                super.showTabs(type);
                break;                
        }   
    }    
        
    /****************************************************/
    /********************* TABS *************************/
    /****************************************************/        
    private void showTerminalPolicyInfo(final TerminalPolicy terminalPolicy, final Long threadId){
        // Runs on the worker thread: it fetches the policy details, then schedules every UI change
        // on the JavaFX thread. A SeldenorException is only logged, and the overlay is still
        // cleared in finally.
        try{  
            
            // The tab is given the selected policy as user data before the fetch, so it is stored
            // even when the request throws.
            this.terminalPolicyTabs.get("TERMINAL_POLICY_INFO").setUserData(terminalPolicy);
            // The singleton is cast to DataWarehouseQualavo, so that subclass must be the
            // installed instance or the cast throws. The login controller's cookie is passed with
            // the request.
            TerminalPolicyInfo terminalPolicyInfo = ((DataWarehouseQualavo) DataWarehouse.getInstance()).getTerminalPolicyInfoFromManager(terminalPolicy, LoginController.getInstance().getCookie());
            
            // Labels, buttons and the table are JavaFX nodes, so they are changed on the
            // application thread through runLater.
            Platform.runLater(new Runnable (){
                private TableColumn sortColumn;
                private TableColumn.SortType sortTypeColumn;
                
                @Override
                public void run() {                    
                    // The check is repeated on the FX thread because a newer selection may have
                    // started between scheduling and running. Stale results leave the UI
                    // untouched.
                    if (threadId.equals(lastThreadId)){
                        ActionSearchTableView<TerminalInfo> tableView = ((MainControllerQualavo) MainController.getInstance()).getTerminalPolicyTerminalsTableView();
                        
                        
                        // The enable button is usable only for an inactive policy and the disable
                        // button only for an active one. For example, status active disables
                        // Enable and enables Disable, and a status that is neither disables both.
                        if (!terminalPolicy.getStatus().equals(TerminalPolicyStatus.inactive)){
                            ((MainControllerQualavo) MainControllerQualavo.getInstance()).getBtnTPolicyInfoEnable().setDisable(true);                           
                        }else{
                            ((MainControllerQualavo) MainControllerQualavo.getInstance()).getBtnTPolicyInfoEnable().setDisable(false);
                        }
                        
                        if (!terminalPolicy.getStatus().equals(TerminalPolicyStatus.active)){
                            ((MainControllerQualavo) MainControllerQualavo.getInstance()).getBtnTPolicyInfoDisable().setDisable(true);
                        }else{
                            ((MainControllerQualavo) MainControllerQualavo.getInstance()).getBtnTPolicyInfoDisable().setDisable(false);
                        }    
                        
                        // The label map comes from the main controller and is keyed by label id;
                        // each key used below must be present in it.
                        Map<String, Label> infoLabels = ((MainControllerQualavo) MainController.getInstance()).getTerminalPolicyInfoLabels();
                        
                        // String values are trimmed before display, and enum values are converted
                        // with toString first.
                        infoLabels.get("lblTPolicyInfoName").setText(terminalPolicyInfo.getTerminal_policy_id().trim());                        
                        infoLabels.get("lblTPolicyInfoState").setText(terminalPolicyInfo.getState().toString().trim());
                        infoLabels.get("lblTPolicyInfoAuthMode").setText(terminalPolicyInfo.getAuth_mode().toString().trim());
                        infoLabels.get("lblTPolicyInfoDesktopPolicyDefault").setText(terminalPolicyInfo.getDesktop_policy_default().trim());
                        infoLabels.get("lblTPolicyInfoDesktopPolicyAttr").setText(terminalPolicyInfo.getDesktop_policy_attr().trim());
                        infoLabels.get("lblTPolicyInfoDesktopProto").setText(terminalPolicyInfo.getDesktop_proto().toString().trim());
                        infoLabels.get("lblTPolicyInfoAdRealm").setText(terminalPolicyInfo.getAd_realm().trim());
                        infoLabels.get("lblTPolicyInfoAdRdn").setText(terminalPolicyInfo.getAd_rdn_attr().trim());
                        infoLabels.get("lblTPolicyInfoAdServerIp").setText(terminalPolicyInfo.getAd_server_ip().trim());
                        infoLabels.get("lblTPolicyInfoAdServerPort").setText(terminalPolicyInfo.getAd_server_port().trim());
                        infoLabels.get("lblTPolicyInfoAdProxyUser").setText(terminalPolicyInfo.getAd_proxy_user().trim());
                        infoLabels.get("lblTPolicyInfoRdpServerIp").setText(terminalPolicyInfo.getRdp_server_ip().trim());

                        // Auth mode is tested before desktop protocol, so an active_directory
                        // policy shows the directory fields even when its protocol is kiosk_rdp.
                        // Each field has a caption label (lblTPolicy...) and a value label
                        // (lblTPolicyInfo...), and both always get the same visibility.
                        if (terminalPolicyInfo.getAuth_mode().equals(TerminalPolicyAuthMode.active_directory)){
                            infoLabels.get("lblTPolicyDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyDesktopPolicyAttr").setVisible(true);
                            infoLabels.get("lblTPolicyAdRealm").setVisible(true);
                            infoLabels.get("lblTPolicyAdRdn").setVisible(true);
                            infoLabels.get("lblTPolicyAdServerIp").setVisible(true);
                            infoLabels.get("lblTPolicyAdServerPort").setVisible(true);
                            infoLabels.get("lblTPolicyAdProxyUser").setVisible(true);
                            infoLabels.get("lblTPolicyRdpServerIp").setVisible(false);

                            infoLabels.get("lblTPolicyInfoDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyInfoDesktopPolicyAttr").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdRealm").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdRdn").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdServerIp").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdServerPort").setVisible(true);
                            infoLabels.get("lblTPolicyInfoAdProxyUser").setVisible(true);
                            infoLabels.get("lblTPolicyInfoRdpServerIp").setVisible(false);
                        }else if (terminalPolicyInfo.getDesktop_proto().equals(TerminalPolicyDesktopProtocol.kiosk_rdp)){
                            infoLabels.get("lblTPolicyDesktopPolicyDefault").setVisible(false);
                            infoLabels.get("lblTPolicyDesktopPolicyAttr").setVisible(false);
                            infoLabels.get("lblTPolicyAdRealm").setVisible(false);
                            infoLabels.get("lblTPolicyAdRdn").setVisible(false);
                            infoLabels.get("lblTPolicyAdServerIp").setVisible(false);
                            infoLabels.get("lblTPolicyAdServerPort").setVisible(false);
                            infoLabels.get("lblTPolicyAdProxyUser").setVisible(false);
                            infoLabels.get("lblTPolicyRdpServerIp").setVisible(true); 

                            infoLabels.get("lblTPolicyInfoDesktopPolicyDefault").setVisible(false);
                            infoLabels.get("lblTPolicyInfoDesktopPolicyAttr").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdRealm").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdRdn").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdServerIp").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdServerPort").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdProxyUser").setVisible(false);
                            infoLabels.get("lblTPolicyInfoRdpServerIp").setVisible(true);       
                        }else{
                            // All remaining cases show only the default desktop policy among the
                            // optional fields.
                            infoLabels.get("lblTPolicyDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyDesktopPolicyAttr").setVisible(false);
                            infoLabels.get("lblTPolicyAdRealm").setVisible(false);
                            infoLabels.get("lblTPolicyAdRdn").setVisible(false);
                            infoLabels.get("lblTPolicyAdServerIp").setVisible(false);
                            infoLabels.get("lblTPolicyAdServerPort").setVisible(false);
                            infoLabels.get("lblTPolicyAdProxyUser").setVisible(false);
                            infoLabels.get("lblTPolicyRdpServerIp").setVisible(false);

                            infoLabels.get("lblTPolicyInfoDesktopPolicyDefault").setVisible(true);
                            infoLabels.get("lblTPolicyInfoDesktopPolicyAttr").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdRealm").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdRdn").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdServerIp").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdServerPort").setVisible(false);
                            infoLabels.get("lblTPolicyInfoAdProxyUser").setVisible(false);
                            infoLabels.get("lblTPolicyInfoRdpServerIp").setVisible(false); 
                        }            
                        
                        // The policy is stored as the table's user data next to the terminals list
                        // taken from the fetched info.
                        tableView.setUserData(terminalPolicy);
                        tableView.setItems(terminalPolicyInfo.getTerminals());
                    }
                }        
            });              
                       
        }catch (SeldenorException ex){
            // On failure no label, button or table is updated, so the tab keeps whatever the
            // previous load showed.
            log.error("Error getting terminal policy info from manager ", ex);
        }finally{
            // Only the newest worker hides the overlay. A stale worker that finishes early must
            // not reveal the pane while the current fetch is still running.
            if (threadId.equals(lastThreadId)){
                Platform.runLater(new Runnable (){
                    @Override
                    public void run() {   
                        // Loading picture
                        MainController.getInstance().getLoadingPane().setVisible(false);
                        MainController.getInstance().getTabPane().setOpacity(1);
                    }
                });
            }
        } 
    }
            
    /**
     * Follows the same worker-thread flow as showTerminalPolicyInfo, but for the desktop policy
     * tab and its sessions table. Unlike the terminal path, it does not set the policy as the
     * tab's user data.
     */
    private void showDesktopPolicyInfo(final DesktopPolicy desktopPolicy, final Long threadId){
        
        try{
            // Uses the same DataWarehouseQualavo cast and login cookie as the terminal policy
            // fetch.
            DesktopPolicyInfo desktopPolicyInfo = ((DataWarehouseQualavo) DataWarehouse.getInstance()).getDesktopPolicyInfoFromManager(desktopPolicy, LoginController.getInstance().getCookie());
            
            Platform.runLater(new Runnable (){
                @Override
                public void run() {
                    
                    // This is the same stale-result check as the terminal path: only the worker
                    // whose id still equals lastThreadId touches the UI.
                    if (threadId.equals(lastThreadId)){
                        ActionSearchTableView<VdiSessionInfo> tableView = ((MainControllerQualavo) MainController.getInstance()).getDesktopPolicySessionsTableView();
      
                        Map<String, Label> infoLabels = ((MainControllerQualavo) MainController.getInstance()).getDesktopPolicyInfoLabels();
                        infoLabels.get("lblDPolicyInfoName").setText(desktopPolicyInfo.getDesktop_policy_id().trim());
                        infoLabels.get("lblDPolicyInfoTemplate").setText(desktopPolicyInfo.getTemplate_id().trim());
                        infoLabels.get("lblDPolicyInfoPool").setText(desktopPolicyInfo.getPool_id().trim());
                        infoLabels.get("lblDPolicyInfoDesktopProtocol").setText(desktopPolicyInfo.getDesktop_protocol().toString().trim());
                        infoLabels.get("lblDPolicyInfoRdpServerIp").setText(desktopPolicyInfo.getRdp_server_ip().trim());
                        infoLabels.get("lblDPolicyInfoWindowsDomain").setText(desktopPolicyInfo.getWindows_domain().trim());
                        // The three operation times are formatted by the inherited
                        // numMinutesToString helper, while the operation kinds and precreation
                        // values use toString.
                        infoLabels.get("lblDPolicyInfoFirstOpWhen").setText(numMinutesToString(desktopPolicyInfo.getFirst_operation_when()));
                        infoLabels.get("lblDPolicyInfoFirstOpWhat").setText(desktopPolicyInfo.getFirst_operation_what().toString());
                        infoLabels.get("lblDPolicyInfoSecondOpWhen").setText(numMinutesToString(desktopPolicyInfo.getSecond_operation_when()));
                        infoLabels.get("lblDPolicyInfoSecondOpWhat").setText(desktopPolicyInfo.getSecond_operation_what().toString());
                        infoLabels.get("lblDPolicyInfoThirdOpWhen").setText(numMinutesToString(desktopPolicyInfo.getThird_operation_when()));
                        infoLabels.get("lblDPolicyInfoThirdOpWhat").setText(desktopPolicyInfo.getThird_operation_what().toString());
                        infoLabels.get("lblDPolicyInfoPrecreationNumber").setText(desktopPolicyInfo.getPrecreation_guest_number().toString());
                        infoLabels.get("lblDPolicyInfoPrecreationDisable").setText(desktopPolicyInfo.getPrecreation_disable_at().toString());
                        // Image storage and volume ids are set as returned, without trimming.
                        infoLabels.get("lblDPolicyInfoImageStorage").setText(desktopPolicyInfo.getImage_storage_id());
                        infoLabels.get("lblDPolicyInfoVolume").setText(desktopPolicyInfo.getVolume_id());
                        
                        // For the rdp protocol, the template, pool and Windows domain rows are
                        // hidden and the RDP server IP is shown. The precreation and the image
                        // storage and volume values are hidden as well, and every other protocol
                        // gets the reverse.
                        if (desktopPolicyInfo.getDesktop_protocol().equals(DesktopPolicyDesktopProtocol.rdp)){
                            infoLabels.get("lblDPolicyWindowsDomain").setVisible(false);
                            infoLabels.get("lblDPolicyTemplate").setVisible(false);
                            infoLabels.get("lblDPolicyPool").setVisible(false);
                            infoLabels.get("lblDPolicyRdpServerIp").setVisible(true);

                            infoLabels.get("lblDPolicyInfoWindowsDomain").setVisible(false);
                            infoLabels.get("lblDPolicyInfoTemplate").setVisible(false);
                            infoLabels.get("lblDPolicyInfoPool").setVisible(false);
                            infoLabels.get("lblDPolicyInfoRdpServerIp").setVisible(true);
                            
                            // Precreation Pane
                            infoLabels.get("lblDPolicyPrecreationNumber").setVisible(false);
                            infoLabels.get("lblDPolicyInfoPrecreationNumber").setVisible(false);
                            infoLabels.get("lblDPolicyPrecreationDisable").setVisible(false);
                            infoLabels.get("lblDPolicyInfoPrecreationDisable").setVisible(false);
                            infoLabels.get("lblDPolicyInfoImageStorage").setVisible(false);
                            infoLabels.get("lblDPolicyInfoVolume").setVisible(false);
                            
                        }else{         
                            infoLabels.get("lblDPolicyWindowsDomain").setVisible(true);
                            infoLabels.get("lblDPolicyTemplate").setVisible(true);
                            infoLabels.get("lblDPolicyPool").setVisible(true);
                            infoLabels.get("lblDPolicyRdpServerIp").setVisible(false);

                            infoLabels.get("lblDPolicyInfoWindowsDomain").setVisible(true);
                            infoLabels.get("lblDPolicyInfoTemplate").setVisible(true);
                            infoLabels.get("lblDPolicyInfoPool").setVisible(true);
                            infoLabels.get("lblDPolicyInfoRdpServerIp").setVisible(false);
                            
                            // Precreation Pane
                            infoLabels.get("lblDPolicyPrecreationNumber").setVisible(true);
                            infoLabels.get("lblDPolicyInfoPrecreationNumber").setVisible(true);
                            infoLabels.get("lblDPolicyPrecreationDisable").setVisible(true);
                            infoLabels.get("lblDPolicyInfoPrecreationDisable").setVisible(true);
                            infoLabels.get("lblDPolicyInfoImageStorage").setVisible(true);
                            infoLabels.get("lblDPolicyInfoVolume").setVisible(true);
                        }
                        
                        // The fetched sessions replace the table's items, and the policy is stored
                        // as its user data.
                        tableView.setItems(desktopPolicyInfo.getSessions());
                        tableView.setUserData(desktopPolicy);
                    }
                }    
            });             
                
        }catch (SeldenorException ex){
            // As with terminal policies, a failure is only logged and the tab keeps its previous
            // contents.
            log.error("Error getting desktop policy info from manager ", ex);
        }finally{
            // The same newest-worker guard applies before clearing the overlay and restoring full
            // opacity.
            if (threadId.equals(lastThreadId)){
                Platform.runLater(new Runnable (){
                    @Override
                    public void run() {   
                        // Loading picture
                        MainController.getInstance().getLoadingPane().setVisible(false);
                        MainController.getInstance().getTabPane().setOpacity(1);
                    }
                });
            }
        }
    }

}
