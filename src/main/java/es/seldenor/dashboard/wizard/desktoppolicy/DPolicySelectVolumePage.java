/*
 * Lets the user optionally attach a volume to the desktop policy through a storage tree guarded by
 * a checkbox. Checking the box shows the tree and disables Next until a volume is picked.
 * Unchecking it hides the tree, enables Next and clears both the image storage id and the volume
 * id in DPolicyWizardData. Each tree cell writes both ids when a Volume or ExternalVolume becomes
 * selected, and clears them for any other selection. The checkbox starts checked only when the
 * wizard data already holds both ids.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.VolumeStatus;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.wizard.SelectTreeAndCheckFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.BaseVolume;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DiskImage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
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

public class DPolicySelectVolumePage extends WizardPage {

    public DPolicySelectVolumePage(WizardDialog dialog, String titleText) {
        super(dialog, titleText);
        // Next starts disabled, but nextLoadAction enables it again whenever the page is loaded.
        nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {
        final String fxmlFile = "/fxml/WizardSelectTreeAndCheck.fxml";
        final FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent root = new Group();
        try {
            // A load failure is only logged; the empty Group becomes the page content.
            root = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        fxmlData = loader.getController();

        // Get fxmlData
        final SelectTreeAndCheckFxmlData<TreeBaseObject> controller = (SelectTreeAndCheckFxmlData<TreeBaseObject>) fxmlData;

        // Set Tree
        TreeView<TreeBaseObject> tree = controller.getTreeView();
        // The tree root comes from the shared storage tree built for image storage selection.
        tree.setRoot(StorageTree.getInstance().getTreeImageStorageSelect());
        tree.setCellFactory((TreeView<TreeBaseObject> p) -> new SelectTreeCellImpl());

        // Set checkbox
        controller.getCbUseVolume().selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldVal, Boolean newVal) {
                // Checked means a volume is required, so Next waits for a selection; the ids
                // already stored are not cleared here.
                if (newVal) {
                    controller.getTreeView().visibleProperty().set(true);
                    wizardDialog.getNextButton().setDisable(true);
                } else {
                    controller.getTreeView().visibleProperty().set(false);
                    // Unchecked means no volume: both ids are set to null together, so the wizard
                    // data never keeps one without the other.
                    wizardDialog.getNextButton().setDisable(false);
                    ((DPolicyWizardData) wizardDialog.getWizardData()).setImage_storage_id(null);
                    ((DPolicyWizardData) wizardDialog.getWizardData()).setVolume_id(null);
                }
            }
        });

        // Reflect a volume already set in the wizard data
        DPolicyWizardData wd = (DPolicyWizardData) wizardDialog.getWizardData();
        // Both ids must be non-null and non-empty. For example, volume id "v1" with an empty image
        // storage id gives false, and the box starts unchecked.
        boolean policyUsesVolume = wd.getVolume_id() != null && !wd.getVolume_id().isEmpty()
                && wd.getImage_storage_id() != null && !wd.getImage_storage_id().isEmpty();
        // The listener above is already attached, so if this changes the value it also runs, which
        // updates Next and, for false, nulls both ids.
        controller.getCbUseVolume().selectedProperty().set(policyUsesVolume);
        // Visibility is set directly because the listener does not run when the value is
        // unchanged.
        controller.getTreeView().visibleProperty().set(policyUsesVolume);

        return root;
    }

    private class SelectTreeCellImpl extends TreeCell<TreeBaseObject> {

        public SelectTreeCellImpl() {
            this.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                    // Like the list cell on the template page, only the change to selected acts;
                    // deselecting leaves the stored ids in place.
                    if (t1) {
                        // Volume and ExternalVolume are both handled through the BaseVolume cast,
                        // which supplies the owning image storage id and the volume id.
                        if (getItem() instanceof Volume || getItem() instanceof ExternalVolume) {
                            ((DPolicyWizardData) wizardDialog.getWizardData()).setImage_storage_id(((BaseVolume) getItem()).getImage_storage_id());
                            ((DPolicyWizardData) wizardDialog.getWizardData()).setVolume_id(((BaseVolume) getItem()).getId());
                            wizardDialog.getNextButton().setDisable(false);
                            wizardDialog.getFinishButton().setDisable(true);
                        } else if (getItem() instanceof ImageStorage) {
                            ((DPolicyWizardData) wizardDialog.getWizardData()).setImage_storage_id(null);
                            ((DPolicyWizardData) wizardDialog.getWizardData()).setVolume_id(null);
                            // Selecting an image storage node clears any earlier volume choice and
                            // blocks Next, so a storage node cannot count as a volume.
                            wizardDialog.getNextButton().setDisable(true);
                            wizardDialog.getFinishButton().setDisable(true);
                        } else {
                            ((DPolicyWizardData) wizardDialog.getWizardData()).setImage_storage_id(null);
                            ((DPolicyWizardData) wizardDialog.getWizardData()).setVolume_id(null);
                            // Any other node type also clears the ids and blocks Next.
                            wizardDialog.getNextButton().setDisable(true);
                            wizardDialog.getFinishButton().setDisable(true);
                        }
                    }
                }
            });
        }

        @Override
        public void updateItem(TreeBaseObject item, boolean empty) {
            super.updateItem(item, empty);
            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                // Text comes from getString, which adds the owning guest for disk images.
                setText(getString());
                // Only the root tree item has no parent; it always gets the datacenter icon,
                // whatever its type.
                if (getTreeItem().getParent() != null) {
                    setGraphic(getGraphic(getItem()));
                } else {
                    setGraphic(IconManager.getInstance().getCommonIcon("datacenter"));
                }
            }

            // Cells are reused for different items, so visibility is reset on every update;
            // otherwise a cell that once showed a DiskImage would stay hidden.
            setVisible(true);
            // Volumes and image storages are the only items that remain clickable.
            if (getItem() instanceof Volume || getItem() instanceof ExternalVolume) {
                setDisabled(false);
                setMouseTransparent(false);
            } else if (getItem() instanceof ImageStorage) {
                setDisabled(false);
                setMouseTransparent(false);
            } else if (getItem() instanceof DiskImage) {
                // Disk images are hidden and ignore the mouse, so they can never become selected.
                setDisabled(true);
                setMouseTransparent(true);
                setVisible(false);
            } else {
                // Everything else, including empty cells whose item is null, is greyed out and
                // ignores the mouse.
                setDisabled(true);
                setMouseTransparent(true);
            }
        }

        /**
         * Builds the cell label. A DiskImage with id "d1" and guest id "g7" gives "d1 (g7)"; with
         * a null or empty guest id it gives "d1"; a null item gives "".
         */
        private String getString() {
            if (getItem() == null) {
                return "";
            } else {
                if (getItem() instanceof DiskImage) {
                    if (((DiskImage) getItem()).getGuest_id() != null && !((DiskImage) getItem()).getGuest_id().isEmpty()) {
                        return getItem().getId() + " (" + ((DiskImage) getItem()).getGuest_id() + ")";
                    } else {
                        return getItem() == null ? "" : getItem().getId();
                    }
                } else {
                    return getItem() == null ? "" : getItem().getId();
                }
            }
        }

        /**
         * Picks an icon by item type and, for media storage and volumes, by status name. For any
         * other type it returns null, which leaves the cell without a graphic.
         */
        private Node getGraphic(TreeBaseObject treeItem) {
            ImageView imageView = null;
            if (treeItem instanceof ImageStorage) {
                imageView = IconManager.getInstance().getImageStorageIcon("image_storage");
            } else if (treeItem instanceof MediaStorage) {
                imageView = IconManager.getInstance().getMediaStorageIcon(((MediaStorage) treeItem).getStatus().toString());
            } else if (treeItem instanceof DirectStorage) {
                imageView = IconManager.getInstance().getDirectStorageIcon("direct_storage");
            } else if (treeItem instanceof Volume) {
                imageView = IconManager.getInstance().getVolumeIcon(((Volume) treeItem).getStatus().toString());
            } else if (treeItem instanceof ExternalVolume) {
                // An external volume with status ok gets the external-volume icon; any other
                // status falls back to the icon named after that status.
                if (((ExternalVolume) treeItem).getStatus().equals(VolumeStatus.ok)) {
                    imageView = IconManager.getInstance().getVolumeIcon("volume_external");
                } else {
                    imageView = IconManager.getInstance().getVolumeIcon(((ExternalVolume) treeItem).getStatus().toString());
                }
            } else if (treeItem instanceof DiskImage) {
                imageView = IconManager.getInstance().getDiskImageIcon("disk_image");
            }
            return imageView;
        }
    }

    @Override
    public void nextLoadAction() {
        // Next is enabled on every load regardless of the checkbox state, because the page may be
        // skipped without choosing a volume.
        nextButton.setDisable(false);
    }

}
