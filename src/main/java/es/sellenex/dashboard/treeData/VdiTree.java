/*
 * Keeps the one instance of the VDI tree model. A root named after the selected manager holds two
 * expanded category nodes, one for terminal policies and one for desktop policies. Policy objects
 * are copied from the data warehouse, under its VDI lock, into id-keyed maps. A second pair of
 * maps keeps one TreeItem per id, so that reloads update existing nodes in place instead of
 * rebuilding them. A refresh runs only when the warehouse reports VDI changes. The data is copied,
 * the node rebuild is queued on the JavaFX thread, and then the change flag is cleared.
 */
package es.sellenex.dashboard.treeData;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.TreeStructureObjectType;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.util.I18n;
import es.qualavo.dashboard.data.DataWarehouseQualavo;
import es.seldenor.dashboard.beans.DesktopPolicy;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdiTree {
  private static final Logger log = LoggerFactory.getLogger(VdiTree.class);

  /**
   * Created lazily on the first call to getInstance.
   */
  private static VdiTree instance = null;
  /**
   * Kept sorted by id, so new tree nodes are appended to their category in id order.
   */
  private Map<String, TerminalPolicy> terminalPolicyObjects = new TreeMap<String, TerminalPolicy>();
  /**
   * Tree nodes keyed by policy id. They survive across reloads, so a policy that still exists
   * keeps the same node and its place in the tree.
   */
  Map<String, TreeItem<TreeBaseObject>> terminalPolicyItems = new TreeMap<String, TreeItem<TreeBaseObject>>(); 
  private Map<String, DesktopPolicy> desktopPolicyObjects = new TreeMap<String, DesktopPolicy>();
  Map<String, TreeItem<TreeBaseObject>> desktopPolicyItems = new TreeMap<String, TreeItem<TreeBaseObject>>(); 
  TreeItem<TreeBaseObject> tree;
  TreeItem<TreeBaseObject> terminalPolicyTree;
  TreeItem<TreeBaseObject> desktopPolicyTree;
  /**
   * Scratch variable reused by every loop in reloadTree.
   */
  TreeItem<TreeBaseObject> treeItem;
  TreeItem<TreeBaseObject> treeItem1;
  Set<String> set;
  /**
   * Holds a copy of an item map's keys, so that entries can be removed from the map while the loop
   * runs over the copy.
   */
  Set<String> set1 = new HashSet<String>();
 
  /**
   * Builds the root and the two category nodes, then does the first fetch. If the manager lookup
   * fails, the root gets an empty label instead.
   */
  protected VdiTree() {
    try {
      tree = new TreeItem<TreeBaseObject>(
          new TreeBaseObject(ManagerServerList.getInstance().getSelectedServer().getId()));
    } catch (SeldenorException ex) {
      log.error("No manager selected", ex);
      tree = new TreeItem<TreeBaseObject>(new TreeBaseObject(""));
    }
    // These structure types are what the tree cell switches on to choose each header's menu.
    tree.getValue().setType(TreeStructureObjectType.DATACENTER);
    
    terminalPolicyTree = new TreeItem<TreeBaseObject>(
        new TreeBaseObject(I18n.tr("terminalPolicies")));
    tree.getChildren().add(terminalPolicyTree);
    terminalPolicyTree.setExpanded(true);
    terminalPolicyTree.getValue().setType(TreeStructureObjectType.TERMINAL_POLICIES);

    desktopPolicyTree = new TreeItem<TreeBaseObject>(
        new TreeBaseObject(I18n.tr("Desktop_policies")));
    tree.getChildren().add(desktopPolicyTree);
    desktopPolicyTree.setExpanded(true);
    desktopPolicyTree.getValue().setType(TreeStructureObjectType.DESKTOP_POLICIES);

    // The warehouse first fetches VDI data with the session cookie. The local maps and nodes are
    // refreshed only if it then reports changes.
    try {
      ((DataWarehouseQualavo)DataWarehouse.getInstance()).getVdiDataFromManager(
          LoginController.getInstance().getCookie());
      if(((DataWarehouseQualavo)DataWarehouse.getInstance()).isVdiChanges()) {
        getDataFromManager();
        reloadTree(null);
        ((DataWarehouseQualavo)DataWarehouse.getInstance()).setVdiChanges(false);
      }
    } catch (SeldenorException ex) {
      // On failure the category nodes stay empty until a later reload succeeds.
      log.error("Could not get tree info from manager");
    }
  }

  public static VdiTree getInstance() {
    if (instance == null)
      instance = new VdiTree();
    return instance;
  }

  public void changeTreeLabel(String text) {
    tree.getValue().setId(text);
  }
  
  /**
   * The lock is held across both copies, so they see one consistent warehouse state. The locked
   * flag ensures release happens only after a successful acquire. An interrupted acquire is logged
   * and swallowed, which leaves the maps unchanged.
   */
  public void getDataFromManager() throws SeldenorException {
    boolean locked = false;
    try {
      ((DataWarehouseQualavo)DataWarehouse.getInstance()).acquireVdiLock();
      locked = true;
      getTerminalPoliciesFromManager();
      getDesktopPoliciesFromManager();
    } catch (InterruptedException ex) {
      log.error("Error getting data from manager", ex);
    } finally {
      if (locked) {
        ((DataWarehouseQualavo)DataWarehouse.getInstance()).releaseVdiLock();
      }
    }
  }

  /**
   * The change flag is cleared right after the rebuild is queued, before the queued rebuild has
   * run.
   */
  public void reloadVdiTree(TreeItem selected) {
    try {
      if(((DataWarehouseQualavo)DataWarehouse.getInstance()).isVdiChanges()) {
        getDataFromManager();
        reloadTree(selected);
        ((DataWarehouseQualavo)DataWarehouse.getInstance()).setVdiChanges(false);
      }
    } catch (SeldenorException ex) {
      log.error("Could not get tree info from manager");
    }
  }
  
  /**
   * Runs later on the JavaFX thread because it changes the children of displayed TreeItems. Each
   * category goes through three passes: create or update nodes, drop nodes whose id has left the
   * object map, and append nodes not yet attached. With objects {a, c} and nodes {a, b}, node a is
   * updated, c is created and appended, and b is removed.
   */
  public void reloadTree(TreeItem selected) {
    Platform.runLater(new Runnable() {
      @Override
      public void run() {

        for(TerminalPolicy terminalPolicy : terminalPolicyObjects.values()) {
          if(!terminalPolicyItems.containsKey(terminalPolicy.getId())) {
              treeItem = new TreeItem<TreeBaseObject>(terminalPolicy);
              terminalPolicyItems.put(terminalPolicy.getId(), treeItem);
          } else {
              // Updating the existing node's value in place keeps the node, and with it its
              // position and selection, in the tree.
              treeItem = terminalPolicyItems.get(terminalPolicy.getId());
              ((TerminalPolicy)treeItem.getValue()).update(terminalPolicy);
          }
        }
        set1.clear();
        //Borrado de items cuyos objetos ya no existen.
        set1.addAll(terminalPolicyItems.keySet());
        for(String key : set1) {
          if(!terminalPolicyObjects.keySet().contains(key)) {
            treeItem = terminalPolicyItems.remove(key);
            terminalPolicyTree.getChildren().remove(treeItem);
          }
        }
        //AGregado de items al árbol.
        for(TreeItem aux : terminalPolicyItems.values()) {
          // This check keeps a node that is already attached from being added a second time.
          if(!terminalPolicyTree.getChildren().contains(aux)) {
            terminalPolicyTree.getChildren().add(aux);
          }
        }

        for(DesktopPolicy desktopPolicy : desktopPolicyObjects.values()) {
          if(!desktopPolicyItems.containsKey(desktopPolicy.getId())) {
              treeItem = new TreeItem<TreeBaseObject>(desktopPolicy);
              desktopPolicyItems.put(desktopPolicy.getId(), treeItem);
          } else {
              treeItem = desktopPolicyItems.get(desktopPolicy.getId());
              ((DesktopPolicy)treeItem.getValue()).update(desktopPolicy);
          }
        }
        set1.clear();
        //Borrado de items cuyos objetos ya no existen.
        set1.addAll(desktopPolicyItems.keySet());
        for(String key : set1) {
          if(!desktopPolicyObjects.keySet().contains(key)) {
            treeItem = desktopPolicyItems.remove(key);
            desktopPolicyTree.getChildren().remove(treeItem);
          }
        }
        //AGregado de items al árbol.
        for(TreeItem aux : desktopPolicyItems.values()) {
          if(!desktopPolicyTree.getChildren().contains(aux)) {
            desktopPolicyTree.getChildren().add(aux);
          }
        }
      }
    });
  }

  /**
   * Every id present in the warehouse is recorded. New ids store the warehouse's object, existing
   * ids are updated in place, and ids that no longer appear are removed afterwards.
   */
  private void getTerminalPoliciesFromManager() throws SeldenorException {
    List<String> objects = new ArrayList<String>();
    for(TerminalPolicy terminalPolicy : ((DataWarehouseQualavo)DataWarehouse.getInstance())
        .getTerminalPolicyObjects().values()) {
      objects.add(terminalPolicy.getId());
      if(!terminalPolicyObjects.containsKey(terminalPolicy.getId())) {
            terminalPolicyObjects.put(terminalPolicy.getId(), terminalPolicy);
      } else {
            terminalPolicyObjects.get(terminalPolicy.getId()).update(terminalPolicy);
      }
    }
    // This local set hides the field of the same name. Removals iterate over a copy of the keys,
    // not over the live key set.
    Set<String> set1 = new HashSet<String>();
    set1.addAll(terminalPolicyObjects.keySet());
    for(String key : set1) {
      if(!objects.contains(key)) {
        terminalPolicyObjects.remove(key);
      }
    }
  }

  /**
   * Same synchronization as for terminal policies, applied to the desktop policy map.
   */
  private void getDesktopPoliciesFromManager() throws SeldenorException {
    List<String> objects = new ArrayList<String>();
    for(DesktopPolicy desktopPolicy : ((DataWarehouseQualavo)DataWarehouse.getInstance())
        .getDesktopPolicyObjects().values()) {
      objects.add(desktopPolicy.getId());
      if(!desktopPolicyObjects.containsKey(desktopPolicy.getId())) {
        desktopPolicyObjects.put(desktopPolicy.getId(), desktopPolicy);
      } else {
        desktopPolicyObjects.get(desktopPolicy.getId()).update(desktopPolicy);
      }
    }
    Set<String> set1 = new HashSet<String>();
    set1.addAll(desktopPolicyObjects.keySet());
    for(String key : set1) {
      if(!objects.contains(key)) {
        desktopPolicyObjects.remove(key);
      }
    }
  }

  public TreeItem<TreeBaseObject> getTree() {
    return tree;
  }

  public Map<String, TerminalPolicy> getTerminalPolicyObjects() {
    return terminalPolicyObjects;
  }

  public Map<String, DesktopPolicy> getDesktopPolicyObjects() {
    return desktopPolicyObjects;
  }

  /**
   * Policies are matched by id, while the root and the two category nodes are matched with equals
   * on their values.
   */
  public boolean contains(TreeBaseObject item) {
    if(terminalPolicyObjects.containsKey(item.getId())) {
      return true;
    }
    if(item.equals(tree.getValue())) {
      return true;
    }
    if(item.equals(terminalPolicyTree.getValue())) {
      return true;
    }
    if(desktopPolicyObjects.containsKey(item.getId())) {
      return true;
    }
    if(item.equals(desktopPolicyTree.getValue())) {
      return true;
    }
    return false;
  }

}
