/*
 * Wizard page where the user picks a target volume from the image-storage tree. The constructor
 * disables Next, and getContent loads the shared select-tree FXML, roots the tree at StorageTree's
 * image-storage selection tree and installs a custom cell. Cells leave only volumes and image
 * storages clickable, hide disk images and disable everything else. Selecting a volume writes it
 * to the wizard data according to the wizard type: ImportGuestWizard gets storage and volume ids
 * and Finish, CopyDiskImageWizard gets the destination id, Next and two calls back into the
 * wizard, and any other wizard gets the destination id and Next. Selecting anything else clears
 * those fields and disables both buttons.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.VolumeStatus;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.wizard.SelectTreeFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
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
import es.seldenor.dashboard.wizard.diskimage.CopyDiskImageWizard;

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
import javafx.util.Callback;

/**
 * Select a volume for the guest
 */
public class GuestVolumePage extends WizardPage {

	/**
	 * text becomes the page title passed to the base page.
	 */
	public GuestVolumePage(WizardDialog wizardDialog, String text) {
		super(wizardDialog, text);

		// Disable next button
		this.nextButton.setDisable(true);

	}

	@Override
	protected Parent getContent() {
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

		fxmlData = loader.getController();

		TreeView<TreeBaseObject> tree = ((SelectTreeFxmlData) fxmlData).getTreeView();
		tree.setRoot(StorageTree.getInstance().getTreeImageStorageSelect());
		// An anonymous Callback does the same as a lambda: each call builds a new cell that
		// carries its own selection listener.
		tree.setCellFactory(new Callback<TreeView<TreeBaseObject>, TreeCell<TreeBaseObject>>() {
			@Override
			public TreeCell<TreeBaseObject> call(TreeView<TreeBaseObject> p) {
				return new SelectTreeCellImpl();
			}
		});

		return view;
	}

	/**
	 * Select TreeView
	 */
	private class SelectTreeCellImpl extends TreeCell<TreeBaseObject> {

		public SelectTreeCellImpl() {
			// Event listener for treeview pane
			selectedProperty().addListener(new ChangeListener<Boolean>() {
				public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
					// Only becoming selected is handled; losing selection leaves the stored values
					// as they are.
					if (newValue) {

						// For an import this is the last choice, so a volume enables Finish and
						// keeps Next disabled.
						if (wizardDialog instanceof ImportGuestWizard) {
							// Volume and ExternalVolume are both treated as BaseVolume, which
							// supplies the id and the image storage id.
							if (getItem() instanceof Volume || getItem() instanceof ExternalVolume) {
								((ExportImportGuestData) wizardDialog.getWizardData())
										.setImage_storage_id(((BaseVolume) getItem()).getImage_storage_id());
								((ExportImportGuestData) wizardDialog.getWizardData())
										.setVolume_id(((BaseVolume) getItem()).getId());
								wizardDialog.getNextButton().setDisable(true);
								wizardDialog.getFinishButton().setDisable(false);
							} else {
								((ExportImportGuestData) wizardDialog.getWizardData()).setImage_storage_id(null);
								((ExportImportGuestData) wizardDialog.getWizardData()).setVolume_id(null);
								wizardDialog.getNextButton().setDisable(true);
								wizardDialog.getFinishButton().setDisable(true);
							}
						} else if (wizardDialog instanceof CopyDiskImageWizard) {
							if (getItem() instanceof Volume || getItem() instanceof ExternalVolume) {
								((CloneAndCopyGuestData) wizardDialog.getWizardData())
										.setDstVolumeId(((BaseVolume) getItem()).getId());
								wizardDialog.getNextButton().setDisable(false);

								((CopyDiskImageWizard) wizardDialog).getImageStorageVolumes();
								((CopyDiskImageWizard) wizardDialog).getVolumeDiskImages();
								wizardDialog.getFinishButton().setDisable(true);
							} else {
								((CloneAndCopyGuestData) wizardDialog.getWizardData()).setDstVolumeId(null);
								wizardDialog.getNextButton().setDisable(true);
								wizardDialog.getFinishButton().setDisable(true);
							}

						} else {
							if (getItem() instanceof Volume || getItem() instanceof ExternalVolume) {
								((CloneAndCopyGuestData) wizardDialog.getWizardData())
										.setDstVolumeId(((BaseVolume) getItem()).getId());
								wizardDialog.getNextButton().setDisable(false);
								wizardDialog.getFinishButton().setDisable(true);
							} else {
								((CloneAndCopyGuestData) wizardDialog.getWizardData()).setDstVolumeId(null);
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
			// Visibility is reset first because a reused cell may have been hidden while it showed
			// a disk image.
			setVisible(true);
			if ((getItem() instanceof Volume) || (getItem() instanceof ExternalVolume)) {
				setDisabled(false);
				setMouseTransparent(false);
			} else if (getItem() instanceof ImageStorage) {
				setDisabled(false);
				setMouseTransparent(false);
			} else if (getItem() instanceof DiskImage) {
				this.setDisabled(true);
				this.setMouseTransparent(true);
				this.setVisible(false);
			} else {
				this.setDisabled(true);
				this.setMouseTransparent(true);
			}
		}

		// Get the value of the branch
		private String getString() {
			// A disk image tied to a guest shows both ids: id "disk1" with guest "vm7" gives
			// "disk1 (vm7)"; without a guest only the id is shown.
			if (getItem() == null) {
				return "";
			} else if (getItem() instanceof DiskImage) {
				if (((DiskImage) getItem()).getGuest_id() == null || ((DiskImage) getItem()).getGuest_id().isEmpty()) {
					return getItem() == null ? "" : getItem().getId();
				} else {
					return getItem().getId() + " (" + ((DiskImage) getItem()).getGuest_id() + ")";
				}
			} else {
				return getItem() == null ? "" : getItem().getId();
			}
		}

		// Get the icon of the value of the branch
		private Node getGraphic(TreeBaseObject item) {
			ImageView imageView = null;
			if (item instanceof Guest) {
				Guest guest = (Guest) item;
				// Normal and clone guests add their current status to a prefix, so status text "X"
				// gives "g_X" or "gc_X"; templates use one fixed key.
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
			} else if (item instanceof DiskImage) {
				imageView = IconManager.getInstance().getDiskImageIcon("disk_image");
			}
			// Types matched by no branch return null, so their cells show text only.
			return imageView;
		}
	}

	@Override
	public void nextLoadAction() {

		// Next is disabled each time the page is loaded, whatever was chosen before; the cell
		// listener enables it again on a new volume selection.
		this.nextButton.setDisable(true);
	}

}
