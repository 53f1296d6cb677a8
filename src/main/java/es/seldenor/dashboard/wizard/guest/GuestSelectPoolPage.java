/*
 * Wizard page where the user picks a pool from the data-center tree. getContent loads the shared
 * select-tree FXML, keeps its controller as fxmlData, roots the tree at DataCenterTree's
 * pool-selection tree and installs a custom cell. Each cell watches its own selection: choosing a
 * Pool stores it in the wizard data and enables Next, while choosing anything else clears it and
 * disables Next and Finish. CreateGuestWizard keeps the pool as an id string; CloneGuestWizard
 * keeps the Pool object. nextLoadAction reselects the stored pool when the page is shown again and
 * needs the tree that getContent sets.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.VolumeStatus;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.wizard.SelectTreeFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeView;
import javafx.scene.image.ImageView;

/**
 * Select the pool for the guest
 */
public class GuestSelectPoolPage extends WizardPage {

	/**
	 * Set in getContent and used by nextLoadAction, so getContent must run first.
	 */
	TreeView<TreeBaseObject> tree;

	public GuestSelectPoolPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Select_pool"));
	}

	@Override
	protected Parent getContent() {
		// The location set below lets relative references inside the FXML resolve; the stream
		// passed to load supplies the content itself.
		String fxmlFile = "/fxml/WizardSelectTree.fxml";
		FXMLLoader loader = new FXMLLoader();
		loader.setResources(I18n.getBundle());
		loader.setLocation(this.getClass().getResource(fxmlFile));

		// If loading fails, the error is only logged and view stays this empty Group.
		Parent view = new Group();
		try {
			view = loader.load(this.getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex) {
			log.error("Error", ex);
		}

		// The controller named in the FXML is cast to SelectTreeFxmlData just below to reach its
		// tree view.
		fxmlData = loader.getController();

		tree = ((SelectTreeFxmlData) fxmlData).getTreeView();
		tree.setRoot(DataCenterTree.getInstance().getTreePoolSelect());

		// Each cell the factory builds registers its own selection listener in its constructor.
		tree.setCellFactory(p -> new SelectTreeCellImpl());

		return view;
	}

	@Override
	public void nextLoadAction() {

		// Wizards of any other kind leave the Next button as it is here.
		if (wizardDialog instanceof CreateGuestWizard) {
			// Null and empty both count as no pool; after a non-pool node is selected the listener
			// stores "", so Next stays disabled.
			if (((GuestWizardData) wizardDialog.getWizardData()).getPool_id() == null
					|| ((GuestWizardData) wizardDialog.getWizardData()).getPool_id().isEmpty()) {
				wizardDialog.getNextButton().setDisable(true);
			} else {
				wizardDialog.getNextButton().setDisable(false);
				// Finds the tree item through the map of pool items keyed by pool id and selects
				// it, so the earlier choice shows highlighted.
				tree.getSelectionModel().select(DataCenterTree.getInstance().getPoolsItemsSelect()
						.get(((GuestWizardData) wizardDialog.getWizardData()).getPool_id()));
			}
		} else if (wizardDialog instanceof CloneGuestWizard) {
			// The clone wizard keeps the Pool object itself; its id is the key used for the lookup
			// below.
			if (((CloneAndCopyGuestData) wizardDialog.getWizardData()).getPool() == null) {
				wizardDialog.getNextButton().setDisable(true);
			} else {
				wizardDialog.getNextButton().setDisable(false);
				tree.getSelectionModel().select(DataCenterTree.getInstance().getPoolsItemsSelect()
						.get(((CloneAndCopyGuestData) wizardDialog.getWizardData()).getPool().getId()));
			}
		}

	}

	/**
	 * Select TreeView
	 */
	private class SelectTreeCellImpl extends TreeCell<TreeBaseObject> {

		public SelectTreeCellImpl() {
			// Event listener for treeview pane
			selectedProperty().addListener(new ChangeListener<Boolean>() {
				// Only becoming selected is handled; losing selection is ignored, so the stored
				// choice stays until another cell is selected.
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					if (newValue) {
						if (wizardDialog instanceof CreateGuestWizard) {
							// getItem is whatever the cell shows at that moment, since cells are
							// reused for different tree items.
							if (getItem() instanceof Pool) {
								((GuestWizardData) wizardDialog.getWizardData())
										.setPool_id(((Pool) getItem()).getId());
								wizardDialog.getNextButton().setDisable(false);
							} else {
								((GuestWizardData) wizardDialog.getWizardData()).setPool_id("");
								wizardDialog.getNextButton().setDisable(true);
								// Finish is disabled as well, so the wizard cannot be finished
								// from this page while no pool is chosen.
								wizardDialog.getFinishButton().setDisable(true);
							}
						} else if (wizardDialog instanceof CloneGuestWizard) {
							if (getItem() instanceof Pool) {
								((CloneAndCopyGuestData) wizardDialog.getWizardData()).setPool((Pool) getItem());
								wizardDialog.getNextButton().setDisable(false);
							} else {
								((CloneAndCopyGuestData) wizardDialog.getWizardData()).setPool(null);
								wizardDialog.getNextButton().setDisable(true);
								wizardDialog.getFinishButton().setDisable(true);
							}
						}

					}
				}
			});
		}

		// Update Item
		@Override
		public void updateItem(TreeBaseObject item, boolean empty) {
			super.updateItem(item, empty);

			// Cells are reused, so an empty cell must drop the text and icon left from its last
			// item.
			if (empty) {
				setText(null);
				setGraphic(null);
			} else {
				setText(getString());

				// Check the TreeItem to set the icon
				if (this.getTreeItem().getParent() != null) {
					setGraphic(getGraphic(getItem()));
				} else {
					setGraphic(IconManager.getInstance().getCommonIcon("datacenter"));
				}
			}

		}

		// Get the value of the branch
		private String getString() {
			// The label is the item's id, or "" when there is no item.
			return getItem() == null ? "" : getItem().getId();
		}

		// Get the icon of the value of the branch
		private Node getGraphic(TreeBaseObject item) {
			ImageView imageView = null;
			if (item instanceof Guest) {
				Guest guest = (Guest) item;
				// The guest type picks the icon key: normal and clone guests add their current
				// status to a prefix, so status text "X" gives "g_X" or "gc_X", while templates
				// use one fixed key.
				switch (guest.getGuest_type()) {
				case normal:
					imageView = IconManager.getInstance().getGuestIcon("g_" + guest.getCurrentStatus().toString());
					break;
				case template:
					imageView = IconManager.getInstance().getGuestIcon("guest_template");
					break;
				case clone:
					imageView = IconManager.getInstance().getGuestIcon("gc_" + guest.getCurrentStatus().toString());
					break;
				}

			} else if (item instanceof Host) {
				imageView = IconManager.getInstance().getHostIcon(((Host) item).getStatus().toString());
			} else if (item instanceof Pool) {
				imageView = IconManager.getInstance().getPoolIcon(((Pool) item).getStatus().toString());
			} else if (item instanceof ImageStorage) {
				imageView = IconManager.getInstance().getImageStorageIcon("image_storage");
			} else if (item instanceof MediaStorage) {
				imageView = IconManager.getInstance().getMediaStorageIcon(((MediaStorage) item).getStatus().toString());
			} else if (item instanceof DirectStorage) {
				imageView = IconManager.getInstance().getDirectStorageIcon("direct_storage");
			} else if (item instanceof Volume) {
				imageView = IconManager.getInstance().getVolumeIcon(((Volume) item).getStatus().toString());
			} else if (item instanceof ExternalVolume) {
				// An external volume whose status is ok gets its own fixed icon; any other status
				// uses the status name, as a plain Volume does.
				if (((ExternalVolume) item).getStatus().equals(VolumeStatus.ok)) {
					imageView = IconManager.getInstance().getVolumeIcon("volume_external");
				} else {
					imageView = IconManager.getInstance().getVolumeIcon(((ExternalVolume) item).getStatus().toString());
				}
			}
			// Types matched by no branch return null, so their cells show text only.
			return imageView;
		}

	}

}
