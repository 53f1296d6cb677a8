/*
 * Shows a storage tree inside a wizard page and turns the user's choice in that tree into wizard
 * data and Next/Finish button states. How it behaves depends on which wizard owns the page:
 * create, select or copy disk image. getContent loads the FXML layout and takes the tree root from
 * StorageTree, using the not-used variant for SelectDiskImageWizard. It also installs a cell
 * factory that builds SelectTreeCellImpl cells. Each cell draws its text and icon in updateItem
 * and, for the select and copy wizards, disables or hides nodes that can't be chosen; its
 * selection listener writes the volume, image storage and image into the shared data.
 */
package es.seldenor.dashboard.wizard.diskimage;

import es.sellenex.dashboard.enumType.VolumeStatus;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.wizard.SelectTreeFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.BaseVolume;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DiskImage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

// WizardSelectTree page
public class SelectDiskImageTreePage extends WizardPage {

	/**
	 * Renders one tree node; hideItem records whether the current item must stay hidden, so the
	 * visibility listener can keep it hidden.
	 */
	private class SelectTreeCellImpl extends TreeCell<TreeBaseObject> {
		private boolean hideItem = false;

		/**
		 * Cells are reused for different items, so the handler reads getItem() at the moment of
		 * selection instead of capturing an item here.
		 */
		public SelectTreeCellImpl() {

			// Stores the selected item in the wizard data and enables the buttons depending on the wizard type
			this.selectedProperty().addListener(new ChangeListener<Boolean>() {
				@Override
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					// Only becoming selected is handled; deselection leaves the wizard data and
					// buttons as they are until another cell is selected.
					if (newValue) {
						if (wizardDialog instanceof CreateDiskImageWizard) {
							if ((getItem() instanceof Volume) || (getItem() instanceof ExternalVolume)) {
								((WizardDiskImageData) wizardDialog.getWizardData()).setVolumeId(((BaseVolume) getItem()).getId());
								// The ImageStorage is a new object built from the volume's image
								// storage id, not the storage node from the tree.
								ImageStorage iStorage = new ImageStorage(((BaseVolume) getItem()).getImage_storage_id());
								((WizardDiskImageData) wizardDialog.getWizardData()).setImageStorage(iStorage);
								// Any regular or external volume is a valid target here: Next is
								// enabled, and Finish stays disabled because later pages still
								// follow.
								SelectDiskImageTreePage.this.wizardDialog.getNextButton().setDisable(false);
								((CreateDiskImageWizard) wizardDialog).getImageStorageVolumes();
								((CreateDiskImageWizard) wizardDialog).getVolumeDiskImages();
								wizardDialog.getFinishButton().setDisable(true);
							}
							else {
								((WizardDiskImageData) wizardDialog.getWizardData()).setVolumeId(null);
								((WizardDiskImageData) wizardDialog.getWizardData()).setImageStorage(null);
								// Any other node (datacenter, host, storage, disk image) clears
								// the stored selection, so neither button can advance with stale
								// data.
								SelectDiskImageTreePage.this.wizardDialog.getNextButton().setDisable(true);
								SelectDiskImageTreePage.this.wizardDialog.getFinishButton().setDisable(true);
							}
						}
						else if (wizardDialog instanceof SelectDiskImageWizard) {
							// Only disk images can be selected
							if ((getItem() instanceof DiskImage) &&
								((((DiskImage) getItem()).getGuest_id() == null) || (((DiskImage) getItem()).getGuest_id().isEmpty())||
									 (((DiskImage) getItem()).getGuest_id().equalsIgnoreCase(((WizardDiskImageData) wizardDialog.getWizardData()).getGuestId())))){
								// A disk image passes when its guest id is null, empty or equal to
								// the data's guest id ignoring case ("vm1" matches "VM1"). Its
								// parent item is cast to BaseVolume, so disk images must sit
								// directly under a volume.
								TreeItem<TreeBaseObject> parent = getTreeItem().getParent();
								((WizardDiskImageData) wizardDialog.getWizardData()).setVolumeId(((BaseVolume) parent.getValue()).getId());
								ImageStorage iStorage = new ImageStorage(((BaseVolume) parent.getValue()).getImage_storage_id());
								((WizardDiskImageData) wizardDialog.getWizardData()).setImageStorage(iStorage);
								((WizardDiskImageData) wizardDialog.getWizardData()).setImage(((DiskImage) getItem()));
								// Finish is enabled directly, because this wizard's only page is
								// the selection page.
								SelectDiskImageTreePage.this.wizardDialog.getFinishButton().setDisable(false);
							}
							else {
								((WizardDiskImageData) wizardDialog.getWizardData()).setVolumeId(null);
								((WizardDiskImageData) wizardDialog.getWizardData()).setImageStorage(null);
								((WizardDiskImageData) wizardDialog.getWizardData()).setImage(null);
								// Clearing the image as well as the volume and storage keeps a
								// rejected click from leaving an earlier image selected.
								SelectDiskImageTreePage.this.wizardDialog.getNextButton().setDisable(true);
								SelectDiskImageTreePage.this.wizardDialog.getFinishButton().setDisable(true);
							}
						}
						else if (wizardDialog instanceof CopyDiskImageWizard) {
							// Only volumes of the source image storage can be selected as destination
							if (
									(((getItem() instanceof Volume) || (getItem() instanceof ExternalVolume)) &&
											(((BaseVolume) getItem()).getImage_storage_id().equalsIgnoreCase(((CopyDiskImageData) wizardDialog.getWizardData()).getImageStorageId())))
							) {
								((CopyDiskImageData) wizardDialog.getWizardData()).setVolumeId(((BaseVolume) getItem()).getId());
								// Only the volume id is stored for a copy; the image storage is
								// already given by the copy data's image storage id, which the
								// condition above compared ignoring case.
								SelectDiskImageTreePage.this.wizardDialog.getNextButton().setDisable(false);
								((CopyDiskImageWizard) wizardDialog).getImageStorageVolumes();
								((CopyDiskImageWizard) wizardDialog).getVolumeDiskImages();
								wizardDialog.getFinishButton().setDisable(true);
							}
							else {
								((CopyDiskImageData) wizardDialog.getWizardData()).setVolumeId(null);
								// Non-matching nodes, including volumes of other storages, reset
								// the destination and disable both buttons.
								SelectDiskImageTreePage.this.wizardDialog.getNextButton().setDisable(true);
								SelectDiskImageTreePage.this.wizardDialog.getFinishButton().setDisable(true);
							}
						}
					}
				}
			});
		}

		/**
		 * JavaFX calls this whenever the cell gets a new item or becomes empty. It sets the text
		 * and icon, then applies the owning wizard's enable and visibility rules.
		 */
		@Override
		public void updateItem(TreeBaseObject item, boolean empty) {

			// The super call must come first so that getItem() reflects the new item before it is
			// read below.
			super.updateItem(item, empty);

			if (empty) {
				setText(null);
				setGraphic(null);
			}
			else {
				setText(getString());
				// Only the root item has no parent, so it alone gets the datacenter icon; every
				// other node gets an icon chosen by its type.
				if (getTreeItem().getParent() != null) {
					setGraphic(getGraphic(getItem()));
				}
				else {
					// Datacenter
					setGraphic(IconManager.getInstance().getCommonIcon("datacenter"));
				}
			}

			// Disk images used by another guest are disabled and hidden
			if (wizardDialog instanceof SelectDiskImageWizard) {
				// State is reset first because a cell that earlier hid a disk image may now hold a
				// volume or a usable image.
				hideItem = false;
				setDisabled(false);
				setVisible(true);
				// The condition is true for every non-disk-image node and for disk images of
				// another guest, but only the latter are hidden. For example, an image with guest
				// "g2" is hidden when the data's guest id is "g1".
				if ((!(getItem() instanceof DiskImage)) || (((DiskImage) getItem()).getGuest_id() != null && !((DiskImage) getItem()).getGuest_id().isEmpty()
						 && !((DiskImage) getItem()).getGuest_id().equalsIgnoreCase(((WizardDiskImageData) wizardDialog.getWizardData()).getGuestId()))) {
					if (getItem() instanceof DiskImage) {
						setDisabled(true);
						hideItem = true;
						setVisible(false);
						// If anything makes the cell visible again while hideItem is true, this
						// listener turns it back off.
						visibleProperty().addListener(new InvalidationListener() {
							public void invalidated(Observable ov) {
								if (hideItem) setVisible(false);
							}
						});

					}
				}
			}
			else if (wizardDialog instanceof CopyDiskImageWizard) {
				// Visibility is reset first because cells are reused; volumes of the source
				// storage stay enabled and clickable.
				setVisible(true);
				if (((getItem() instanceof Volume) || (getItem() instanceof ExternalVolume)) && ((BaseVolume) getItem()).getImage_storage_id().equalsIgnoreCase(((CopyDiskImageData) wizardDialog.getWizardData()).getImageStorageId())) {
					setDisabled(false);
					setMouseTransparent(false);
				}
				else {
					// The source image storage node stays clickable; other storages are disabled
					// and mouse-transparent, so clicks on them select nothing.
					if (getItem() instanceof ImageStorage) {
						if (getItem().getId().equalsIgnoreCase(((CopyDiskImageData) wizardDialog.getWizardData()).getImageStorageId())) {
							setDisabled(false);
							setMouseTransparent(false);
						}
						else {
							setDisabled(true);
							setMouseTransparent(true);
						}
					}
					else if (getItem() instanceof DiskImage){
						// Disk images are hidden entirely in copy mode, because only volumes can
						// be destinations.
						setDisabled(true);
						setMouseTransparent(true);
						setVisible(false);
					}
					else {
						// The remaining nodes (datacenter, hosts, pools, volumes of other
						// storages) stay visible but can't be clicked.
						setDisabled(true);
						setMouseTransparent(true);
					}
				}

			}

		}

		// Show disk image name and its guest
		private String getString() {
			if (getItem() == null) {
				return "";
			}
			// A disk image with guest "vm7" shows as "disk1 (vm7)"; without a guest it shows just
			// its id "disk1".
			if ((getItem() instanceof DiskImage) &&
						((((DiskImage) getItem()).getGuest_id() != null) && (!((DiskImage) getItem()).getGuest_id().isEmpty())))
				return getItem().getId() + " (" + ((DiskImage) getItem()).getGuest_id() + ")";
			else
				return (getItem() == null) ? "" : getItem().getId();
		}

		/**
		 * Picks an icon by node type, mostly keyed by the node's status name. For types not
		 * matched below it returns null, and the cell then has no graphic.
		 */
		private Node getGraphic(TreeBaseObject treeBaseObject) {

			ImageView imageView = null;
			

			if (treeBaseObject instanceof Guest) {
				Guest guest = (Guest) treeBaseObject;
				
				// Guest icon keys join a prefix with the status: a normal guest in status X uses
				// "g_X", a clone uses "gc_X", and templates ignore status.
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
					default:
						break;
				}
			}
			else if (treeBaseObject instanceof Host) {
				imageView = IconManager.getInstance().getHostIcon(((Host) treeBaseObject).getStatus().toString());
			}
			else if (treeBaseObject instanceof Pool) {
				imageView = IconManager.getInstance().getPoolIcon(((Pool) treeBaseObject).getStatus().toString());
			}
			else if (treeBaseObject instanceof ImageStorage) {
				imageView = IconManager.getInstance().getImageStorageIcon("image_storage");
			}
			else if (treeBaseObject instanceof MediaStorage) {
				imageView = IconManager.getInstance().getMediaStorageIcon(((MediaStorage) treeBaseObject).getStatus().toString());
			}
			else if (treeBaseObject instanceof DirectStorage) {
				imageView = IconManager.getInstance().getDirectStorageIcon("direct_storage");
			}
			else if (treeBaseObject instanceof Volume) {
				imageView = IconManager.getInstance().getVolumeIcon(((Volume) treeBaseObject).getStatus().toString());
			}
			else if (treeBaseObject instanceof ExternalVolume) {
				// An external volume in status ok gets its own external icon; in any other status
				// it shares the regular volume status icon.
				if (((ExternalVolume) treeBaseObject).getStatus().equals(VolumeStatus.ok)) {
					imageView = IconManager.getInstance().getVolumeIcon("volume_external");
				}
				else {
					imageView = IconManager.getInstance().getVolumeIcon(((ExternalVolume) treeBaseObject).getStatus().toString());
				}
			}
			else if (treeBaseObject instanceof DiskImage) {
				imageView = IconManager.getInstance().getDiskImageIcon("disk_image");
			}
			return imageView;
		}
	}

	/**
	 * Next starts disabled and is only enabled by the cell listener after a valid selection.
	 */
	public SelectDiskImageTreePage(WizardDialog wizardDialog, String name) {
		super(wizardDialog, name);

		// Disable next button. It's enabled when an item is selected in the tree
		this.nextButton.setDisable(true);
	}

	@Override
	protected Parent getContent() {
		Parent root;

		final String fxmlFile = "/fxml/WizardSelectTree.fxml";
		FXMLLoader loader = new FXMLLoader();
		// Set resource bundle for localization
		loader.setResources(I18n.getBundle());
		loader.setLocation(getClass().getResource(fxmlFile));
		// Fallback root, so a node is still returned when loading throws and the error is only
		// logged.
		root = new Group();

		try {
			// The stream overload is used; the location set above lets the FXML resolve relative
			// references.
			root = loader.load(getClass().getResourceAsStream(fxmlFile));
		}
		catch (IOException ex) {
			log.error("Error", ex);
		}

		fxmlData = loader.getController();

		TreeView<TreeBaseObject> tree = ((SelectTreeFxmlData) fxmlData).getTreeView();
		// The select wizard shows only images not in use; the create and copy wizards get the full
		// image storage tree.
		if (wizardDialog instanceof SelectDiskImageWizard) {
			tree.setRoot(StorageTree.getInstance().getTreeImageStorageSelectNotUsed());
		}
		else {
			tree.setRoot(StorageTree.getInstance().getTreeImageStorageSelect());
		}

		// Call the class who manages the item appearance
		tree.setCellFactory(new Callback<TreeView<TreeBaseObject>, TreeCell<TreeBaseObject>>() {
			@Override
			public TreeCell<TreeBaseObject> call(TreeView<TreeBaseObject> param) {
				// A fresh cell per request, each with its own selection listener.
				return new SelectTreeCellImpl();
			}
		});

		return root;
	}

	/**
	 * When the data came from the tree, volumes and disk images are loaded at once and the page is
	 * skipped. Next is disabled again in every case, so a return to this page needs a new
	 * selection.
	 */
	@Override
	public void nextLoadAction() {
		if ((wizardDialog.getWizardData() instanceof WizardDiskImageData) &&
				(((WizardDiskImageData) wizardDialog.getWizardData()).getCreatedFromTree())) {
			((CreateDiskImageWizard) wizardDialog).getImageStorageVolumes();
			((CreateDiskImageWizard) wizardDialog).getVolumeDiskImages();
			wizardDialog.getWizard().nextPage();
		}

		nextButton.setDisable(true);
	}
}
