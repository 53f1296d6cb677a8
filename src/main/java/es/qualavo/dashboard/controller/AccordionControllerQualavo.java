/*
 * Extends the two-tree accordion controller with a third, VDI, tree and keeps selection and tab
 * display consistent across all three trees. initTrees wires the VDI TreeView to the VdiTree
 * singleton's model, and it must run before the reload or clear methods, which read the vdiTree
 * field. Both reload methods follow one pattern. They remember the selected item and its parent,
 * ask the tree singleton to rebuild, fall back to the parent when the old value is gone, reselect,
 * and show tabs through TabController when the selection is the inherited mainSelected object.
 * clearSelection leaves a selection only in the tree that owns the given object.
 */
package es.qualavo.dashboard.controller;

import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.enumType.TreeStructureObjectType;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.treeData.TreeCellImplVdi;
import es.sellenex.dashboard.treeData.VdiTree;
import es.seldenor.dashboard.beans.DesktopPolicy;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;
import es.seldenor.dashboard.controller.AccordionControllerSeldenor;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.util.Callback;

/**
 * Clase reponsable del manejo de los árboles y de mostrar las subpestañas que corresponda en todo caso.
 * Hay tres árboles básicos, el DataCenter, el VDI y el de Almacén
 */
public class AccordionControllerQualavo extends AccordionControllerSeldenor {

    /**
     * VDI tree view, assigned in initTrees from the third argument and null until then.
     */
    TreeView<TreeBaseObject> vdiTree;
    
    @Override
    public void initTrees(TreeView... trees) {
        // The first two views go to the inherited setup; the array must hold at least three views,
        // or indexing trees[2] throws ArrayIndexOutOfBoundsException.
        super.initTrees(trees[0], trees[1]);

        vdiTree = trees[2];
        
    	vdiTree.setRoot(VdiTree.getInstance().getTree());
    	// Each visible row gets a new TreeCellImplVdi, so that cell class decides how VDI nodes
    	// are drawn.
    	vdiTree.setCellFactory(new Callback<TreeView<TreeBaseObject>, TreeCell<TreeBaseObject>>() {
                @Override
                public TreeCell<TreeBaseObject> call(TreeView<TreeBaseObject> param) {
                    return new TreeCellImplVdi();
                }
            });

        // The root is expanded so its first level is visible without a click.
        vdiTree.getRoot().setExpanded(true);
    }

    @Override
    public void reloadDatacenterTree(){
        try {
            // The selection is captured before the rebuild, because the rebuild receives it and
            // may drop or replace items.
            TreeItem<TreeBaseObject> itemSelected = (TreeItem) datacenterTree.getSelectionModel().getSelectedItem();
            TreeItem<TreeBaseObject> itemSelectedParent = null;
            if (itemSelected != null) {
                // The parent is saved before the rebuild so it is still at hand as the fallback if
                // the selected value disappears.
                itemSelectedParent = itemSelected.getParent();
            }
            DataCenterTree.getInstance().reloadDataCenterTree(itemSelected);
            if (itemSelected != null && itemSelected.isExpanded()) {
            	// If the rebuilt tree no longer contains the selected value, the selection moves
            	// up to the saved parent, and mainSelected follows it only when it pointed at the
            	// removed value.
            	if (!DataCenterTree.getInstance().contains(itemSelected.getValue())) {
                    if (mainSelected.equals(itemSelected.getValue())) {
                        mainSelected = itemSelectedParent.getValue();
                    }
                    itemSelected = itemSelectedParent;
                }
            	// The selection is set again explicitly after the rebuild. Tabs are then reshown
            	// only when the tree selection equals mainSelected, for example a host that is
            	// both selected here and the main selection.
            	datacenterTree.getSelectionModel().select(itemSelected);
            	if ((mainSelected != null) && (itemSelected != null) && (mainSelected.equals(itemSelected.getValue()))) {
            		TabController.getInstance().showTabs(itemSelected.getValue());
            	}
            } else if (itemSelected != null) {
                if (!DataCenterTree.getInstance().contains(itemSelected.getValue())) {
                    if (mainSelected.equals(itemSelected.getValue())) {
                        mainSelected = itemSelected.getParent().getValue();
                    }
                    itemSelected = itemSelectedParent;
                }
            	datacenterTree.getSelectionModel().select(itemSelected);
            	if (mainSelected.equals(itemSelected.getValue())) {
                    TabController.getInstance().showTabs(itemSelected.getValue());
            	}
            }

            //WORKAROUND THAT SIGNAL TREE MODIFICATION
            Event.fireEvent(datacenterTree.getRoot(), new TreeItem.TreeModificationEvent(TreeItem.valueChangedEvent(), datacenterTree.getRoot(), new TreeBaseObject()));
            // refresco las tabs de VDI para que refresquen los datos
            if (mainSelected instanceof DesktopPolicy && ((MainControllerQualavo)MainController.getInstance()).isAutoRefreshVdi()){
            	// Tabs for the main selection are reshown on each datacenter reload only when
            	// mainSelected is a DesktopPolicy and the main controller's VDI auto-refresh flag
            	// is on. If getInstance does not return a MainControllerQualavo, the cast throws
            	// and the catch below handles it.
            	TabController.getInstance().showTabs(mainSelected); 
            }
        } catch (Exception ex) {
            // Any exception during the reload is only logged, and the tree stays as the rebuild
            // left it.
            log.error("Problem reloading dataCenter tree ", ex);
        }
    }
    
	@Override
	public void reloadVdiTree() {
		// The whole VDI reload is queued on the JavaFX application thread, so callers on
		// background threads can use it; it runs later, not before this method returns.
		Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try {
		            TreeItem<TreeBaseObject> itemSelected = (TreeItem) vdiTree.getSelectionModel().getSelectedItem();
		            TreeItem<TreeBaseObject> itemSelectedParent = null;
		            if (itemSelected != null)
		                itemSelectedParent = itemSelected.getParent();
		            VdiTree.getInstance().reloadVdiTree(itemSelected);
		            if (itemSelected != null && itemSelected.isExpanded()) {
		                // Same parent fallback as the datacenter reload, checked against the
		                // VdiTree model instead.
		                if (!VdiTree.getInstance().contains(itemSelected.getValue())) {
		                    if (mainSelected.equals(itemSelected.getValue()))
		                        mainSelected = itemSelectedParent.getValue();
		                    itemSelected = itemSelectedParent;
		                }
		                vdiTree.getSelectionModel().select(itemSelected);
		                if (mainSelected.equals(itemSelected.getValue()))
		                    TabController.getInstance().showTabs(itemSelected.getValue());
		            } else if (itemSelected != null) {
		                if (!VdiTree.getInstance().contains(itemSelected.getValue())) {
		                    if (mainSelected.equals(itemSelected.getValue()))
		                        mainSelected = itemSelected.getParent().getValue();
		                    itemSelected = itemSelectedParent;
		                }
		                vdiTree.getSelectionModel().select(itemSelected);
		                if (mainSelected.equals(itemSelected.getValue()))
		                    TabController.getInstance().showTabs(itemSelected.getValue());
		            }
		            //WORKAROUND THAT SIGNAL TREE MODIFICATION
		            Event.fireEvent(vdiTree.getRoot(), new TreeItem.TreeModificationEvent(TreeItem.valueChangedEvent(), vdiTree.getRoot(),  new TreeBaseObject()));
                } catch (Exception ex) {
                    log.error("Problem reloading vdi tree ", ex);
                }           
            }
        });
		
	}
	
	/**
     * Limpia el tree que no corresponda segun el tipo de objeto seleccionado
	 * @param object objeto seleccionado
     */
    @Override
    public void clearSelection(TreeBaseObject object) {
        // Guests, hosts and pools belong to the datacenter tree, so the storage and VDI trees are
        // cleared.
        if (object instanceof Guest || object instanceof Host || object instanceof Pool) {
            storageTree.getSelectionModel().clearSelection();
            vdiTree.getSelectionModel().clearSelection();
        } else 
        if (object instanceof ImageStorage || object instanceof MediaStorage  
			|| object instanceof DirectStorage || object instanceof Volume || object instanceof ExternalVolume) {  
		    // Storage and volume beans belong to the storage tree, so the datacenter and VDI
		    // selections are dropped.
		    datacenterTree.getSelectionModel().clearSelection();
		    vdiTree.getSelectionModel().clearSelection();
		} else 
		if (object instanceof TerminalPolicy || object instanceof DesktopPolicy) {
	            // Terminal and desktop policies live in the VDI tree.
	            datacenterTree.getSelectionModel().clearSelection();
	            storageTree.getSelectionModel().clearSelection();
        } else {
        	// limpio en funcion del tipo
        	TreeStructureObjectType type = object.getType();
        	// Objects that match none of the bean classes, such as grouping nodes, are routed by
        	// their TreeStructureObjectType. A null object reaches this point and fails on
        	// getType, so callers must pass a non-null object.
        	if (type.equals(TreeStructureObjectType.DATACENTER)||type.equals(TreeStructureObjectType.HOSTS)
        		||type.equals(TreeStructureObjectType.POOLS)||type.equals(TreeStructureObjectType.UNASSIGNED_GUESTS)){
        		storageTree.getSelectionModel().clearSelection();
        		vdiTree.getSelectionModel().clearSelection();	
        	} else 
        	if (type.equals(TreeStructureObjectType.IMAGE_STORAGES)||type.equals(TreeStructureObjectType.MEDIA_STORAGES)
        		||type.equals(TreeStructureObjectType.DIRECT_STORAGES)){
        		datacenterTree.getSelectionModel().clearSelection();
        		vdiTree.getSelectionModel().clearSelection();	
        	} else {
                // Any other type is treated as a VDI node, so only the VDI tree keeps its
                // selection.
                datacenterTree.getSelectionModel().clearSelection();
                storageTree.getSelectionModel().clearSelection();
        	}
        }
    }
	
}
