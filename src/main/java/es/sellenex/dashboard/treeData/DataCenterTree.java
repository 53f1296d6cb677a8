/*
 * Keeps the data center's hosts, pools and guests and mirrors them into two JavaFX trees: a main
 * tree with a Hosts branch (each host may hold the manager guest) and a Pools branch (each pool
 * holds its guests), and a selection tree with only pools. getDataFromManager merges DataWarehouse
 * data into the three object maps by id, and reloadTree then aligns the item maps and branches
 * with those maps. The single instance is built on the first getInstance call, and
 * reloadDataCenterTree runs fetch, rebuild and flag reset only when the warehouse reports changes.
 */
package es.sellenex.dashboard.treeData;

import com.fasterxml.jackson.databind.ObjectMapper;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.enumType.TreeStructureObjectType;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javafx.scene.control.TreeItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class keeps all the data relative to the dataCenter "Tree" structure
 */
public class DataCenterTree {
    private static final Logger log = LoggerFactory.getLogger(DataCenterTree.class);

    ObjectMapper mapper = new ObjectMapper();       
    
    private static DataCenterTree instance=null;
    /**
     * Local copies keyed by object id and merged in place, so tree items that already wrap these
     * objects keep showing current data; TreeMap keeps iteration sorted by id.
     */
    private Map<String, Guest> guestObjects = new TreeMap<>();
    private Map<String, Host> hostObjects = new TreeMap<>();
    private Map<String, Pool> poolObjects = new TreeMap<>();
    
    /**
     * Tree items keyed by the same ids as the object maps; reloadTree compares these keys with the
     * object maps to find items to add or drop.
     */
    Map<String, TreeItem<TreeBaseObject>> hostsItems = new TreeMap<>();
    Map<String, TreeItem<TreeBaseObject>> poolsItems = new TreeMap<>();
    /**
     * A second item per pool for the selection tree, since a JavaFX TreeItem can sit under only
     * one parent.
     */
    Map<String, TreeItem<TreeBaseObject>> poolsItemsSelect = new TreeMap<>();
    Map<String, TreeItem<TreeBaseObject>> guestItems = new TreeMap<>(); 
    
    TreeItem<TreeBaseObject> tree;
    TreeItem<TreeBaseObject> treePoolSelect;
    TreeItem<TreeBaseObject> poolsSelect;

    TreeItem<TreeBaseObject> hosts;
    TreeItem<TreeBaseObject> pools;
    TreeItem<TreeBaseObject> treeItem;
    /**
     * The one item for the manager guest, created once and moved between host items as its current
     * host changes.
     */
    TreeItem<TreeBaseObject> treeItemManager;
    Guest guestObject;
    /**
     * Scratch key sets: keys are copied here first so entries can be removed from a map while
     * looping over the copy.
     */
    Set<String> set;
    Set<String> set1;
    
    /**
     * Builds the fixed skeleton of both trees and then loads data through DataWarehouse, so the
     * first getInstance call carries that cost.
     */
    protected DataCenterTree(){

        try {
            // If no manager is selected, the error is logged and the root gets an empty id so
            // construction can continue.
            tree = new TreeItem<>(new TreeBaseObject(ManagerServerList.getInstance().getSelectedServer().getId()));
        } catch (SeldenorException ex) {
            log.error("No manager selected", ex);
            tree = new TreeItem<>(new TreeBaseObject(""));
        }
        
        tree.getValue().setType(TreeStructureObjectType.DATACENTER);
        
        
        
        try {
            treePoolSelect = new TreeItem<>(new TreeBaseObject(ManagerServerList.getInstance().getSelectedServer().getId()));
        } catch (SeldenorException ex) {
            log.error("No manager selected", ex);
            treePoolSelect = new TreeItem<>(new TreeBaseObject(""));
        }
        hosts = new TreeItem<>(new TreeBaseObject(I18n.tr("Hosts")));
        pools = new TreeItem<>(new TreeBaseObject(I18n.tr("Pools")));
        poolsSelect = new TreeItem<>(new TreeBaseObject(I18n.tr("Pools")));

        hosts.setExpanded(true);
        hosts.getValue().setType(TreeStructureObjectType.HOSTS);
        tree.getChildren().add(hosts);
        
        pools.setExpanded(true);
        pools.getValue().setType(TreeStructureObjectType.POOLS);
        tree.getChildren().add(pools);
        
        treePoolSelect.getChildren().add(poolsSelect);
        treePoolSelect.setExpanded(true);
        poolsSelect.setExpanded(true);

        try {
            // Refreshes the warehouse from the manager with the login cookie; the local maps and
            // items are rebuilt only if that marks the data center as changed.
            DataWarehouse.getInstance().getDataFromManager(LoginController.getInstance().getCookie());
            if (DataWarehouse.getInstance().isDataCenterChanges()) {
            
                getDataFromManager();
                reloadTree(null);
                // Reached only when neither step throws, so a SeldenorException leaves the flag
                // set for the next reload.
                DataWarehouse.getInstance().setDataCenterChanges(false);
            }
        } catch(SeldenorException ex) {
            log.error("Could not get tree info from manager");
        }
        
    }

    /**
     *
     * Return the instance for the current application 
     *
     * @return a singleton instance of DataCenterTree 
     */
    public static DataCenterTree getInstance() {
        if(instance == null) {
            instance = new DataCenterTree();
        }
        return instance;
    }
    /**
     * Merges the warehouse's hosts, pools and guests into the local maps while holding the
     * warehouse data lock. For local hosts {h1, h2} and warehouse hosts {h2, h3}, h2 gets update,
     * h3 is added and h1 is removed; an empty local map simply copies everything.
     */
    public void getDataFromManager() throws SeldenorException {
        // Tracks whether the lock was taken, so the finally block releases it only when
        // acquireDataLock succeeded.
        boolean locked = false;
        try {
            DataWarehouse.getInstance().acquireDataLock();
            locked = true;
            Map<String, Host> hostMap;
            Map<String, Pool> poolMap;
            Map<String, Guest> guestMap;
            hostMap = DataWarehouse.getInstance().getHostObjects();
            poolMap = DataWarehouse.getInstance().getPoolObjects();
            // Built before pools are merged and given the current local pools, so a guest whose
            // pool is already held locally points at that local instance, which the merge below
            // updates rather than replaces.
            guestMap = getGuestList(poolObjects, poolMap);
            
            set1 = new HashSet<>();
            if (hostObjects.isEmpty()) {
                hostObjects.putAll(hostMap);
            } else {
                for (Map.Entry<String, Host> e : hostMap.entrySet()) {
                    if (hostObjects.containsKey(e.getKey())) {
                        hostObjects.get(e.getKey()).update(e.getValue());
                    } else {
                        hostObjects.put(e.getKey(), e.getValue());
                    }
                }
                set1.addAll(hostObjects.keySet());
                for(String key: set1) {
                    if(!hostMap.containsKey(key)) {
                        hostObjects.remove(key);
                    }
                }
                set1.clear();
            }
            
            if (poolObjects.isEmpty()) {
                poolObjects.putAll(poolMap);                
            } else {
                for (Map.Entry<String, Pool> e : poolMap.entrySet()) {
                    if (poolObjects.containsKey(e.getKey())) {
                        poolObjects.get(e.getKey()).update(e.getValue());
                    } else {
                        poolObjects.put(e.getKey(), e.getValue());
                    }
                }
                set1.clear();
                set1.addAll(poolObjects.keySet());
                for(String key: set1) {
                    if(!poolMap.containsKey(key)) {
                        poolObjects.remove(key);
                    }
                }
                set1.clear();
            }
            
            if (guestObjects.isEmpty()) {
                guestObjects.putAll(guestMap);
            } else {
                for (Map.Entry<String, Guest> e : guestMap.entrySet()) {
                    if (guestObjects.containsKey(e.getKey())) {
                        guestObjects.get(e.getKey()).update(e.getValue());
                    } else {
                        guestObjects.put(e.getKey(), e.getValue());
                    }
                }
                set1.clear();
                set1.addAll(guestObjects.keySet());
                for(String key: set1) {
                    if(!guestMap.containsKey(key)) {
                        guestObjects.remove(key);
                    }
                }
                set1.clear();
            }
            set1.clear();
        } catch(SeldenorException ex) {
            log.error("Error getting data from manager", ex);
            // Logged and rethrown, leaving the maps as far as the merge had got; both callers then
            // skip reloadTree and keep the change flag set.
            throw ex;
        } catch (InterruptedException ex ) {
            log.error("Error getting data from manager", ex);
            // Interruption is logged and the method returns normally, so callers go on to rebuild
            // the tree from whatever the maps hold.
            return;
        } finally {
            if (locked) {
                DataWarehouse.getInstance().releaseDataLock();
            }
        }
    }
    
    public TreeItem<TreeBaseObject> getTree() {
        return tree;
    }
    public TreeItem<TreeBaseObject> getTreePoolSelect() {
        return treePoolSelect;
    }
    
    /**
     * Checks whether the data center data has changed and, if so, fetches it again and reloads the
     *     tree content.
     */
    public void reloadDataCenterTree(TreeItem selected) {
        // Does not refresh the warehouse itself; it only acts on the change flag set there. A
        // SeldenorException skips the flag reset, so the next call tries again.
        try {
            if(DataWarehouse.getInstance().isDataCenterChanges()) {
                getDataFromManager();
                reloadTree(selected);
                DataWarehouse.getInstance().setDataCenterChanges(false);
            }   
        } catch(SeldenorException ex) {
            log.error("Could not get tree info from manager");
        }
    }
    /**
     * Syncs the tree items with the current host, pool and guest objects: removes items whose objects are gone,
     *     adds items for new objects and places each guest under its pool and the manager guest under its current host.
     * Shows a notice if the selected item was removed.
     * @param selected the currently selected tree item
     */
    public void reloadTree(TreeItem selected) {
        // Runs in phases: drop items whose objects are gone, create items for new objects, move
        // guests and the manager to their current parents, then attach new items to both trees.
        set = new HashSet<>();

        set.addAll(hostsItems.keySet());
        for(String key: set) {
            if(!hostObjects.containsKey(key)) {
                hosts.getChildren().remove(hostsItems.get(key));
                // remove returns the dropped item, which is compared with the selection; with a
                // null selection equals is false and no dialog is shown.
                if(hostsItems.remove(key).equals(selected)) {
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.itemRemoved"));
                }
            }
        }
        set.clear();
        set.addAll(guestItems.keySet());
        // Guests are handled before pools, so a removed guest's pool item can still be found in
        // poolsItems and detached from.
        for(String key: set) {
            if(!guestObjects.containsKey(key)) {
                Guest aux = (Guest) guestItems.get(key).getValue();
                if (aux.getPool() != null) {
                    poolsItems.get(aux.getPool().getId()).getChildren().remove(guestItems.get(key));
                } else if (!aux.getGuest_type().equals(GuestType.manager)) {
                    log.error("Guest without pool, not posile since version 2.1.0");
                }
                
                if(guestItems.remove(key).equals(selected)) {
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.itemRemoved"));
                }
            }
        }
        set.clear();
        set.addAll(poolsItems.keySet());
        for(String key: set) {
            if(!poolObjects.containsKey(key)) {
                pools.getChildren().remove(poolsItems.get(key));
                poolsSelect.getChildren().remove(poolsItemsSelect.get(key));
                if(poolsItems.remove(key).equals(selected)) {
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.itemRemoved"));
                }
                poolsItemsSelect.remove(key);

            }
        }

        for(Map.Entry<String, Host> e: hostObjects.entrySet()) {
            if(!hostsItems.containsKey(e.getKey())) {
                treeItem = new TreeItem<>(e.getValue());
                hostsItems.put(e.getKey(), treeItem);
            }
        }
        
        for(TreeItem hostItem: hostsItems.values()) {
            if(!hosts.getChildren().contains(hostItem)) {
                hosts.getChildren().add(hostItem);
            }
        }
        
        for(Map.Entry<String, Pool> e: poolObjects.entrySet()) {
            if(!poolsItems.containsKey(e.getKey())) {
                treeItem = new TreeItem<>(e.getValue());
                poolsItems.put(e.getKey(), treeItem);
                treeItem = new TreeItem<>(e.getValue());
                poolsItemsSelect.put(e.getKey(), treeItem);
            }
        }
        for(Map.Entry<String, Guest> e: guestObjects.entrySet()) {
            // The manager guest gets no entry in guestItems; treeItemManager is created from the
            // first manager guest seen and kept afterwards.
            if (!e.getValue().getGuest_type().equals(GuestType.manager)) {
                if(!guestItems.containsKey(e.getKey())) {
                    treeItem = new TreeItem<>(e.getValue());
                    guestItems.put(e.getKey(), treeItem);
                }
            } else if (treeItemManager==null)  {
                treeItemManager = new TreeItem<>(e.getValue());
            }
        }
        
         
        //Guest management
        for(TreeItem<TreeBaseObject> e: poolsItems.values()) {
            // Detaches every guest item from pool items whose Pool no longer equals the guest's
            // pool, before any adding below, so a guest moved from pool A to pool B leaves A
            // before B takes it.
            for(TreeItem<TreeBaseObject> children: guestItems.values()) {
               if(e.getChildren().contains(children) && 
                       !((Pool) e.getValue()).equals(((Guest)children.getValue()).getPool())){
                    e.getChildren().remove(children);
                }
            }
        }
        for(TreeItem<TreeBaseObject> e: hostsItems.values()) {
            // Detaches the manager item from any host that is not its current host, comparing the
            // host id with the guest's current_host text.
            if(e.getChildren().contains(treeItemManager) &&
                    !((Host) e.getValue()).getId().equals(((Guest) treeItemManager.getValue()).getCurrent_host())) {
                e.getChildren().remove(treeItemManager);
            }
        }
        for(Guest guest: guestObjects.values()) {
            if (guest.getGuest_type().equals(GuestType.manager)) {
                // An empty current_host leaves the manager unplaced; otherwise that id must be a
                // key in hostsItems.
                if(!guest.getCurrent_host().isEmpty()) {
                    // Only the manager item is ever added to host items, so an empty child list
                    // means it is not there yet.
                    if(hostsItems.get(guest.getCurrent_host()).getChildren().isEmpty()) {
                        hostsItems.get(guest.getCurrent_host()).getChildren().add(treeItemManager);
                    }
                    hostsItems.get(guest.getCurrent_host()).setExpanded(true);
                }
            } 
        }
        for(TreeItem<TreeBaseObject> e: poolsItems.values()) {
            for(TreeItem<TreeBaseObject> children: guestItems.values()) {
               if(e.getChildren().contains(children) && 
                       !((Pool) e.getValue()).equals(((Guest)children.getValue()).getPool())){
                    e.getChildren().remove(children);
                }
            }
            // Adds each guest whose pool equals this item's Pool and is not already a child,
            // completing the move begun by the detach passes.
            for(Guest guest: guestObjects.values()) {
                if(((Pool) e.getValue()).equals(guest.getPool()) && !e.getChildren().contains(guestItems.get(guest.getId()))) {
                    (e.getChildren()).add(guestItems.get(guest.getId()));
                }
            }
        }

        for(TreeItem poolItem: poolsItems.values()) {
            if(!pools.getChildren().contains(poolItem)) {    
                pools.getChildren().add(poolItem);
            }
        }

        for(TreeItem poolItem: poolsItemsSelect.values()) {
            if(!poolsSelect.getChildren().contains(poolItem)) {    
                poolsSelect.getChildren().add(poolItem);
            }
        }

        set.clear();

    }  
    
    /**
     *
     * set a new name for the root of the tree/list 
     *
     * @param text the new name for the treeviews 
     */
    public void changeTreeLabel(String text) {
        (tree.getValue()).setId(text);
        (treePoolSelect.getValue()).setId(text);
    } 
    /**
     * Takes every warehouse guest and points its pool at the local Pool with the same id when one
     * exists, otherwise at the warehouse's Pool, which is null if that map lacks the id. Guests
     * whose id contains -volatile- are left out of the result.
     */
    private Map<String, Guest> getGuestList(Map<String, Pool> oldPools, Map<String, Pool> pools) throws SeldenorException {
        Map<String, Guest> guestList = new TreeMap<>();

        
        for (Guest guest: DataWarehouse.getInstance().getGuestObjects().values()) {
            if (guest.getPool() != null) {
                if (oldPools.get(guest.getPool().getId()) != null) {
                    guest.setPool(oldPools.get(guest.getPool().getId()));
                } else {
                    guest.setPool(pools.get(guest.getPool().getId()));
                }
            }
            if (!guest.getId().contains("-volatile-")) {
                guestList.put(guest.getId(),guest);
            }
        }
        return guestList;    
    }

    public Map<String, Guest> getGuestObjects() {
        // A read-only view, not a snapshot: later merges show through it, but callers cannot
        // change the map.
        return Collections.unmodifiableMap(guestObjects);
    }
    
    public Map<String, Host> getHostObjects() {
        return Collections.unmodifiableMap(hostObjects);
    }

    public Map<String, Pool> getPoolObjects() {
        return Collections.unmodifiableMap(poolObjects);
    }
    /**
     *
     * check if an item is in the tree 
     *
     * @param item the TreeBaseObject we want to check if it's in  
     *
     * @return true if it's in the tree
     */
    public boolean contains(TreeBaseObject item) {
        // True when the id is a key of any object map, or the item equals the value of the main
        // root or its Hosts or Pools node; the selection tree's nodes are not checked.
        if(    !guestObjects.containsKey(item.getId())
            && !hostObjects.containsKey(item.getId())
            && !poolObjects.containsKey(item.getId())
            && !item.equals(tree.getValue())
            && !item.equals(hosts.getValue())
            && !item.equals(pools.getValue())) {
            return false;
        }
        return true;
    }

    /**
     * @return the poolsItemsSelect
     */
    public Map<String, TreeItem<TreeBaseObject>> getPoolsItemsSelect() {
        // Returns the live map, so a caller's changes alter what reloadTree adds to or removes
        // from the selection tree.
        return poolsItemsSelect;
    }



    
}
