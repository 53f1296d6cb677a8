/*
 * Drives the dashboard's two navigation trees, one for the datacenter and one for storage, on top
 * of AccordionController. initTrees must run first: it binds each view to its singleton tree model
 * and installs the cell factory, and the reload methods and clearSelection rely on the fields it
 * sets. A reload asks the model to rebuild, restores the selection, stepping up to the parent when
 * the selected object is gone, and then fires a change event on the root. Selecting in one tree
 * clears the other.
 */
package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.AccordionController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.enumType.TreeStructureObjectType;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.treeData.TreeCellImpl;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;

import javafx.event.Event;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.util.Callback;

public class AccordionControllerSeldenor extends AccordionController 
{
	
	/**
	 * Set by initTrees; both stay null before it runs.
	 */
	protected TreeView<TreeBaseObject> datacenterTree;
	protected TreeView<TreeBaseObject> storageTree;
	
	@Override
	public void initTrees(TreeView ... trees) 
	{
		// The caller must pass the datacenter view first and the storage view second; fewer than
		// two views throws an index exception.
		datacenterTree = trees[0];
		storageTree = trees[1];
		
		datacenterTree.setRoot( DataCenterTree.getInstance().getTree() );
		storageTree.setRoot( StorageTree.getInstance().getTree() );
		
		// Each cell the view creates is a new TreeCellImpl.
		datacenterTree.setCellFactory(new Callback<TreeView<TreeBaseObject>, TreeCell<TreeBaseObject>>(){
			@Override
			public TreeCell<TreeBaseObject> call(TreeView<TreeBaseObject> treeView) {
				return new TreeCellImpl();
			}
		});

		storageTree.setCellFactory(new Callback<TreeView<TreeBaseObject>, TreeCell<TreeBaseObject>>(){
			@Override
			public TreeCell<TreeBaseObject> call(TreeView<TreeBaseObject> treeView) {
				return new TreeCellImpl();
			}
		});
		// Roots are expanded after setRoot so the first level shows without a click.
		datacenterTree.getRoot().setExpanded(true);
		storageTree.getRoot().setExpanded(true);
	}

	@Override
	public void reloadDatacenterTree()
	{
		try
		{
			// The selection and its parent are captured before the reload, because the rebuild may
			// drop the selected item from the model.
			TreeItem selected = datacenterTree.getSelectionModel().getSelectedItem();
			TreeItem parent = null;
			if(selected != null)
			{
				parent = selected.getParent();
			}
			DataCenterTree.getInstance().reloadDataCenterTree(selected);
			
			if(selected != null && selected.isExpanded())
			{
				// Example: a selected guest that was deleted is no longer in the model, so the
				// selection moves to its parent, and mainSelected follows if it pointed at that
				// guest; tabs are then shown for the new main selection.
				if(!DataCenterTree.getInstance().contains((TreeBaseObject) selected.getValue()))
				{
					if(mainSelected.equals(selected.getValue()))
					{
						mainSelected = (TreeBaseObject) parent.getValue();
					}
					selected = parent;
				}
				datacenterTree.getSelectionModel().select(selected);
				if(mainSelected.equals(selected.getValue()))
				{
					TabController.getInstance().showTabs((TreeBaseObject) selected.getValue());
				}
			}
			else if(selected != null)
			{
				if(!DataCenterTree.getInstance().contains((TreeBaseObject) selected.getValue()))
				{
					if(mainSelected.equals(selected.getValue()))
					{
						mainSelected = (TreeBaseObject) selected.getParent().getValue();
					}
					selected = parent;
				}
				datacenterTree.getSelectionModel().select(selected);
				if(mainSelected.equals(selected.getValue()))
				{
					TabController.getInstance().showTabs((TreeBaseObject) selected.getValue());
				}
			}
			//Notify root listeners that the tree changed
			Event.fireEvent(datacenterTree.getRoot(), new TreeItem.TreeModificationEvent<TreeBaseObject>(TreeItem.valueChangedEvent(), datacenterTree.getRoot(), new TreeBaseObject()));
		}
		catch(Exception ex)
		{
			// Any failure in the reload or reselection is logged and not rethrown, so callers
			// never see it.
			log.error("Problem reloading dataCenter tree ",ex);
		}
	}
	
	@Override
	public void reloadStorageTree()
	{
		try
		{
			// Mirrors reloadDatacenterTree on the storage view and StorageTree model; the one
			// difference is that the collapsed branch checks mainSelected for null before
			// comparing.
			TreeItem selected = storageTree.getSelectionModel().getSelectedItem();
			TreeItem parent = null;
			if(selected != null)
			{
				parent = selected.getParent();
			}
			StorageTree.getInstance().reloadStorageTree(selected);
			
			if(selected != null && selected.isExpanded())
			{
				if(!StorageTree.getInstance().contains((TreeBaseObject) selected.getValue()))
				{
					if(mainSelected.equals(selected.getValue()))
					{
						mainSelected = (TreeBaseObject) parent.getValue();
					}
					selected = parent;
				}
				storageTree.getSelectionModel().select(selected);
				if(mainSelected.equals(selected.getValue()))
				{
					TabController.getInstance().showTabs((TreeBaseObject) selected.getValue());
				}
			}
			else if(selected != null)
			{
				if(!StorageTree.getInstance().contains((TreeBaseObject) selected.getValue()))
				{
					if(mainSelected.equals(selected.getValue()))
					{
						mainSelected = (TreeBaseObject) parent.getValue();
					}
					selected = parent;
				}
				storageTree.getSelectionModel().select(selected);
				if(mainSelected != null && mainSelected.equals(selected.getValue()))
				{
					TabController.getInstance().showTabs((TreeBaseObject) selected.getValue());
				}
			}
			//Notify root listeners that the tree changed
			Event.fireEvent(storageTree.getRoot(), new TreeItem.TreeModificationEvent<TreeBaseObject>(TreeItem.valueChangedEvent(), storageTree.getRoot(), new TreeBaseObject()));
		}
		catch(Exception ex)
		{
			log.error("Problem reloading storage tree ",ex);
		}
	}

	@Override
	public void reloadVdiTree()
	{
		// This variant has no VDI tree, so every call fails.
		throw new UnsupportedOperationException("Not supported on seldenor implementation.");
	}

	@Override
	public void clearSelection(TreeBaseObject item)
	{
		// Keeps only one tree selected: a datacenter object clears the storage tree, and a storage
		// object clears the datacenter tree.
		if(item instanceof Guest || item instanceof Host || item instanceof Pool )
		{
			storageTree.getSelectionModel().clearSelection();
		}
		else if( item instanceof ImageStorage || item instanceof MediaStorage || item instanceof DirectStorage 
				|| item instanceof Volume || item instanceof ExternalVolume)
		{
			datacenterTree.getSelectionModel().clearSelection();
		}
		else 
		{
			// Other items are sorted by their type; types not listed here leave both selections
			// unchanged.
			TreeStructureObjectType type = item.getType();
			if( type.equals(TreeStructureObjectType.DATACENTER) || type.equals(TreeStructureObjectType.HOSTS) 
					|| type.equals(TreeStructureObjectType.POOLS) || type.equals(TreeStructureObjectType.UNASSIGNED_GUESTS) )
			{
				storageTree.getSelectionModel().clearSelection();
			}
			else if(type.equals(TreeStructureObjectType.IMAGE_STORAGES) || type.equals(TreeStructureObjectType.MEDIA_STORAGES) 
					|| type.equals(TreeStructureObjectType.DIRECT_STORAGES))
			{
				datacenterTree.getSelectionModel().clearSelection();
			}
		}
	}

}
