/*
 * Builds the single page on which a target pool is picked from the data-center tree. getContent
 * loads the shared select-tree FXML, roots its TreeView at the pool-selection tree and installs a
 * custom cell factory. Each cell shows its item's id and an icon chosen by type and status. When a
 * cell gains selection it writes the Pool into the dialog's AssignPoolData and enables Finish,
 * which AssignPoolWizard.finish later reads.
 */
package es.seldenor.dashboard.wizard.assignpool;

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
import javafx.util.Callback;

public class AssignPoolPage extends WizardPage {

    public AssignPoolPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Assign"));
    }

    @Override
    protected Parent getContent() {
        // The loader gets the I18n bundle to resolve resource keys and a location so relative
        // references inside the FXML resolve; its controller must be a SelectTreeFxmlData for the
        // cast below.
        String fxmlFile = "/fxml/WizardSelectTree.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        // The empty Group is what gets returned if loading throws an IOException, which is only
        // logged.
        Parent content = new Group();
        try {
            content = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        fxmlData = (WizardFxmlData) loader.getController();
        TreeView<TreeBaseObject> tree = ((SelectTreeFxmlData) fxmlData).getTreeView();
        tree.setRoot(DataCenterTree.getInstance().getTreePoolSelect());

        // Every cell the TreeView creates, including recycled ones, is a SelectTreeCellImpl.
        tree.setCellFactory(new Callback<TreeView<TreeBaseObject>, TreeCell<TreeBaseObject>>() {
            @Override
            public TreeCell<TreeBaseObject> call(TreeView<TreeBaseObject> p) {
                return new SelectTreeCellImpl();
            }

        });
        return content;
    }

    /**
     * Tree cell that both renders a node and reports selection; because cells are reused, the
     * listener reads getItem at the moment of change instead of caching an item.
     */
    private class SelectTreeCellImpl extends TreeCell<TreeBaseObject> {

        public SelectTreeCellImpl() {
            selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    // Only gaining selection acts; losing it leaves the stored pool and the button
                    // state as they were.
                    if (newValue) {
                        // Finish is enabled only while a Pool is selected: clicking a Pool and
                        // then a Host leaves the pool null and Finish disabled.
                        if (getItem() instanceof Pool) {
                            ((AssignPoolData) wizardDialog.getWizardData()).setPool((Pool) getItem());
                            wizardDialog.getFinishButton().setDisable(false);
                        } else {
                            ((AssignPoolData) wizardDialog.getWizardData()).setPool(null);
                            wizardDialog.getFinishButton().setDisable(true);
                        }
                    }
                }
            });
        }

        @Override
        public void updateItem(TreeBaseObject item, boolean empty) {
            // super.updateItem must run first so the item and the empty flag are current before
            // getItem and getTreeItem are read.
            super.updateItem(item, empty);
            // Empty cells drop their text and icon; otherwise a recycled cell would keep showing a
            // previous item.
            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                setText(getString());
                // Only the root has no parent, and it always gets the datacenter icon whatever its
                // type.
                if (getTreeItem().getParent() != null) {
                    setGraphic(getGraphic(getItem()));
                } else {
                    setGraphic(IconManager.getInstance().getCommonIcon("datacenter"));
                }
            }
        }

        private String getString() {
            // The label is the item's id, or an empty string for a null item.
            return getItem() == null ? "" : getItem().getId();
        }

        /**
         * Types that are not listed, and guest types outside the switch, leave imageView null, so
         * the cell shows no graphic.
         */
        private Node getGraphic(TreeBaseObject item) {
            ImageView imageView = null;
            if (item instanceof Guest) {
                Guest guest = (Guest) item;
                // Normal and clone guests prefix their status: a normal guest whose status prints
                // as X uses key g_X and a clone uses gc_X; templates use one fixed icon.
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
                // External volumes in ok status get a dedicated icon; any other status uses the
                // shared volume icon keyed by the status name.
                if (((ExternalVolume) item).getStatus().equals(VolumeStatus.ok)) {
                    imageView = IconManager.getInstance().getVolumeIcon("volume_external");
                } else {
                    imageView = IconManager.getInstance().getVolumeIcon(((ExternalVolume) item).getStatus().toString());
                }
            }
            return imageView;
        }
    }

    /**
     * Nothing to prepare; the cell listener captures the pool directly.
     */
    @Override
    public void nextLoadAction() {
    }
}
