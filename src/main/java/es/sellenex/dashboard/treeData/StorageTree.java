/*
 * Keeps one shared set of JavaFX tree models for the storages the manager reports. There is one
 * browse tree with image, media and direct storage sections, plus three selection trees: image
 * storages with their disk images, the same storages listing only disk images without a guest, and
 * media storages with their .fvm files. Data flows from DataWarehouse into the private object maps
 * through the getXFromManager helpers, which run under the warehouse storage lock. reloadTree then
 * reconciles the TreeItem maps and the visible children against those object maps. Items are keyed
 * by strings joined with '&', such as storage&volume and storage&volume&image, and these keys tie
 * objects, items and parents together. A refresh only happens while DataWarehouse reports storage
 * changes, and the flag is cleared afterwards.
 */
package es.sellenex.dashboard.treeData;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.TreeStructureObjectType;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DiskImage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.FileTree;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javafx.scene.control.TreeItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reuses the same TreeItem objects across refreshes: existing items get their values updated in
 * place, new keys get new items, and items whose keys disappear are detached from their parents,
 * so the roots handed out by the getters stay valid from one refresh to the next.
 */
public class StorageTree {

    private static final Logger log = LoggerFactory.getLogger(StorageTree.class);
    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static StorageTree instance = null;
    /**
     * Image storages by id. The first instance seen for an id is kept and updated in place on
     * later fetches, so TreeItem values built from it reflect the new data.
     */
    private Map<String, ImageStorage> imageStorageObjects = new TreeMap<>();
    private Map<String, MediaStorage> mediaStorageObjects = new TreeMap<>();
    /**
     * Media storage files whose path contains .fvm, keyed as mediaStorageId&filepath; only new
     * keys are inserted, and an existing FileInfo entry is left as it was.
     */
    private Map<String, FileInfo> importImageObjects = new TreeMap<>();
    private Map<String, DirectStorage> directStorageObjects = new TreeMap<>();
    /**
     * Disk images keyed as imageStorageId&volumeId&..., reassigned from the warehouse on each
     * getDataFromManager; reloadTree finds the images of a volume by that key prefix.
     */
    private Map<String, DiskImage> diskImageObjects = new TreeMap<>();
    /**
     * Browse-tree items for image storages by id; each item has its volumes as children but never
     * any disk images.
     */
    Map<String, TreeItem<TreeBaseObject>> imageStorageItems = new TreeMap<>();
    /**
     * Browse-tree volume items keyed as imageStorageId&volumeId; plain and external volumes share
     * this map, and contains() looks volumes up here.
     */
    Map<String, TreeItem<TreeBaseObject>> volumeItems = new TreeMap<>();
    Map<String, TreeItem<TreeBaseObject>> mediaStorageItems = new TreeMap<>();
    /**
     * Direct storages are flat: each item sits straight under directStorageTree with no children.
     */
    Map<String, TreeItem<TreeBaseObject>> directStorageItems = new TreeMap<>();
    /**
     * Root of the browse tree, labelled with the selected manager id (or an empty id when none is
     * selected), holding the image, media and direct storage section nodes.
     */
    TreeItem<TreeBaseObject> tree;
    TreeItem<TreeBaseObject> imageStorageTree;
    TreeItem<TreeBaseObject> mediaStorageTree;
    TreeItem<TreeBaseObject> directStorageTree;
    /**
     * Roots and section nodes of the selection trees; each root has exactly one section child, and
     * the sections receive storage items from the matching *Select maps.
     */
    TreeItem<TreeBaseObject> treeImageStorageSelect;
    TreeItem<TreeBaseObject> imageStorageTreeSelect;
    TreeItem<TreeBaseObject> treeMediaStorageSelect;
    TreeItem<TreeBaseObject> mediaStorageTreeSelect;
    /**
     * The *Select maps mirror the browse maps with separate TreeItem instances, because a TreeItem
     * has a single parent and cannot sit in two trees at once.
     */
    Map<String, TreeItem<TreeBaseObject>> imageStorageItemsSelect = new TreeMap<>();
    Map<String, TreeItem<TreeBaseObject>> volumeItemsSelect = new TreeMap<>();
    /**
     * Select-tree disk image items, keyed exactly like diskImageObjects so that stale keys can be
     * found by direct lookup.
     */
    Map<String, TreeItem<TreeBaseObject>> diskImageItemsSelect = new TreeMap<>();
    Map<String, TreeItem<TreeBaseObject>> mediaStorageItemsSelect = new TreeMap<>();
    /**
     * Items for .fvm files shown under media storages in the media select tree, keyed as
     * mediaStorageId&filepath.
     */
    Map<String, TreeItem<TreeBaseObject>> importImageItemsSelect = new TreeMap<>();
    /**
     * Third view of image storages, in which volumes list only disk images whose guest id is null
     * or empty; an image's item is removed from it once the image gets a guest.
     */
    TreeItem<TreeBaseObject> treeImageStorageSelectNotUsed;
    TreeItem<TreeBaseObject> imageStorageTreeSelectNotUsed;
    Map<String, TreeItem<TreeBaseObject>> imageStorageItemsSelectNotUsed = new TreeMap<>();
    Map<String, TreeItem<TreeBaseObject>> volumeItemsSelectNotUsed = new TreeMap<>();
    Map<String, TreeItem<TreeBaseObject>> diskImageItemsSelectNotUsed = new TreeMap<>();
    /**
     * Scratch references that reloadTree reuses from step to step; they carry no meaning between
     * calls.
     */
    TreeItem<TreeBaseObject> currentItem, volumeItem, selectItem, notUsedItem, diskItem;
    /**
     * keySnapshot is a reusable copy of a map's keys: the removal loops iterate over it so the map
     * itself can be changed without a ConcurrentModificationException.
     */
    Set<String> set, keySnapshot = new HashSet<>();

    /**
     * Builds the root and section nodes for the browse tree and the three selection trees and
     * expands them. It then has DataWarehouse fetch storage data with the login cookie and, when
     * the warehouse reports changes, fills the object maps, builds the items and clears the change
     * flag. Each root is labelled with the selected manager id; when no manager is selected it
     * falls back to an empty id and logs the error. A failed fetch is logged and leaves the trees
     * without storage items.
     */
    protected StorageTree() {

        try {
            // Each root looks up the selected manager on its own; a SeldenorException here only
            // leads to the empty label and is not rethrown.
            this.tree = new TreeItem(new TreeBaseObject(ManagerServerList.getInstance().getSelectedServer().getId()));
        } catch (SeldenorException ex) {
            log.error("No manager selected", ex);
            this.tree = new TreeItem(new TreeBaseObject(""));
        }
        // Only the browse root and its three section nodes are given a type here; the selection
        // roots and sections are not.
        this.tree.getValue().setType(TreeStructureObjectType.DATACENTER);
        this.imageStorageTree = new TreeItem(new TreeBaseObject(I18n.tr("object.imageStorages")));
        this.imageStorageTree.getValue().setType(TreeStructureObjectType.IMAGE_STORAGES);
        this.imageStorageTreeSelect = new TreeItem(new TreeBaseObject(I18n.tr("object.imageStorages")));
        try {
            this.treeImageStorageSelect = new TreeItem(new TreeBaseObject(ManagerServerList.getInstance().getSelectedServer().getId()));
        } catch (SeldenorException ex) {
            log.error("No manager selected", ex);
            this.treeImageStorageSelect = new TreeItem(new TreeBaseObject(""));
        }
        this.imageStorageTreeSelectNotUsed = new TreeItem(new TreeBaseObject(I18n.tr("object.imageStorages")));
        try {
            this.treeImageStorageSelectNotUsed = new TreeItem(new TreeBaseObject(ManagerServerList.getInstance().getSelectedServer().getId()));
        } catch (SeldenorException ex) {
            log.error("No manager selected", ex);
            this.treeImageStorageSelectNotUsed = new TreeItem(new TreeBaseObject(""));
        }
        this.mediaStorageTree = new TreeItem(new TreeBaseObject(I18n.tr("object.mediaStorages")));
        this.mediaStorageTree.getValue().setType(TreeStructureObjectType.MEDIA_STORAGES);
        this.mediaStorageTreeSelect = new TreeItem(new TreeBaseObject(I18n.tr("object.mediaStorages")));
        try {
            this.treeMediaStorageSelect = new TreeItem(new TreeBaseObject(ManagerServerList.getInstance().getSelectedServer().getId()));
        } catch (SeldenorException ex) {
            log.error("No manager selected", ex);
            this.treeMediaStorageSelect = new TreeItem(new TreeBaseObject(""));
        }
        // The direct storage section exists only in the browse tree; no selection tree is built
        // for direct storages.
        this.directStorageTree = new TreeItem(new TreeBaseObject(I18n.tr("Direct_storages")));
        this.directStorageTree.getValue().setType(TreeStructureObjectType.DIRECT_STORAGES);
        // Sections are attached once here; later refreshes change only their children.
        this.tree.getChildren().add(imageStorageTree);
        this.tree.getChildren().add(mediaStorageTree);
        this.tree.getChildren().add(directStorageTree);
        this.imageStorageTree.setExpanded(true);
        this.mediaStorageTree.setExpanded(true);
        this.directStorageTree.setExpanded(true);
        // Each selection root gets a single child, its matching section node.
        this.treeImageStorageSelect.getChildren().add(imageStorageTreeSelect);
        this.treeImageStorageSelect.setExpanded(true);
        this.imageStorageTreeSelect.setExpanded(true);
        this.treeImageStorageSelectNotUsed.getChildren().add(imageStorageTreeSelectNotUsed);
        this.treeImageStorageSelectNotUsed.setExpanded(true);
        this.imageStorageTreeSelectNotUsed.setExpanded(true);
        this.treeMediaStorageSelect.getChildren().add(mediaStorageTreeSelect);
        this.treeMediaStorageSelect.setExpanded(true);
        this.mediaStorageTreeSelect.setExpanded(true);

        try {
            // The fetch runs before the change check below, which decides whether anything is
            // built now.
            DataWarehouse.getInstance().getStorageDataFromManager(LoginController.getInstance().getCookie());
            // When the warehouse reports no changes, the sections stay empty until a later
            // reloadStorageTree finds the flag set.
            if (DataWarehouse.getInstance().isStorageChanges()) {
                this.getDataFromManager();
                this.reloadTree(null);
                // The flag is cleared only after a successful build, so a failure leaves it set
                // for the next reloadStorageTree.
                DataWarehouse.getInstance().setStorageChanges(false);
            }
        } catch (SeldenorException ex) {
            this.log.error("Could not get tree info from manager");
        }

    }

    /**
     * Returns the single instance, creating it on the first call; that first call runs the
     * constructor and therefore the initial fetch from the manager.
     */
    public static StorageTree getInstance() {

        if (StorageTree.instance == null) {
            StorageTree.instance = new StorageTree();
        }
        return StorageTree.instance;
    }

    /**
     * Renames the four roots by setting their id; the section nodes keep their translated labels.
     */
    public void changeTreeLabel(String text) {
        this.treeImageStorageSelect.getValue().setId(text);
        this.treeImageStorageSelectNotUsed.getValue().setId(text);
        this.treeMediaStorageSelect.getValue().setId(text);
        this.tree.getValue().setId(text);
    }

    /**
     * Refreshes the private object maps from DataWarehouse while holding its storage lock: image,
     * media and direct storages in that order, after which the disk image map is taken as it is.
     * An InterruptedException is logged and swallowed, so the method returns normally. A
     * SeldenorException from a helper propagates after the lock is released, and maps refreshed
     * before the failure keep their new state.
     */
    public void getDataFromManager() throws SeldenorException {
        boolean locked = false;
        try {
            // locked is set only after acquireStorageLock returns, so the finally block releases
            // only a lock that was actually taken.
            DataWarehouse.getInstance().acquireStorageLock();
            locked = true;
            this.getImageStorageObjectsFromManager();
            this.getMediaStorageObjectsFromManager();
            this.getDirectStorageObjectsFromManager();
            // No merge is done for disk images; the field is simply reassigned to the map the
            // warehouse returns.
            this.diskImageObjects = DataWarehouse.getInstance().getDiskImageObjects();
        } catch (InterruptedException ex) {
            log.error("Error getting data from manager", ex);
        } finally {
            if (locked) {
                DataWarehouse.getInstance().releaseStorageLock();
            }
        }

    }

    /**
     * Rebuilds only when the warehouse reports storage changes, then clears the flag; a failure is
     * logged and leaves the flag set. Unlike the constructor, it does not call
     * getStorageDataFromManager first, so it works from the warehouse state and change flag as
     * they stand.
     */
    public void reloadStorageTree(TreeItem selected) {
        try {
            if (DataWarehouse.getInstance().isStorageChanges()) {
                this.getDataFromManager();
                this.reloadTree(selected);
                DataWarehouse.getInstance().setStorageChanges(false);
            }
        } catch (SeldenorException ex) {
            this.log.error("Could not get tree info from manager");
        }

    }

    /**
     * Reconciles every TreeItem map and tree with the current object maps, in this order: image
     * storages with their volumes and disk images in all three views, stale disk images, stale
     * volumes, stale image storages, and re-attachment of storage items to their sections. The
     * same add, update and remove pass then runs for media storages with their .fvm files and for
     * direct storages. Keys are split on '&', so each part is expected to be free of '&'.
     */
    public void reloadTree(TreeItem selected) {
        for (ImageStorage imageStorage : this.imageStorageObjects.values()) {
            // A storage not seen before gets three new items, one each for the browse, select and
            // not-used trees, and each has its own copies of the volume items.
            if (!this.imageStorageItems.containsKey(imageStorage.getId())) {
                this.currentItem = new TreeItem(imageStorage);
                this.imageStorageItems.put(imageStorage.getId(), this.currentItem);
                // Browse-tree volumes carry no disk image children; plain and external volumes
                // both go into volumeItems under storage&volume keys.
                for (Volume volume : imageStorage.getVolumes()) {
                    this.volumeItem = new TreeItem(volume);
                    this.currentItem.getChildren().add(this.volumeItem);
                    this.volumeItems.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                }
                for (ExternalVolume volume : imageStorage.getExternal_volumes()) {
                    this.volumeItem = new TreeItem(volume);
                    this.currentItem.getChildren().add(this.volumeItem);
                    this.volumeItems.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                }
                // A second TreeItem for the same storage object is built for the select tree,
                // since the one above is already placed in the browse tree.
                this.currentItem = new TreeItem(imageStorage);
                this.imageStorageItemsSelect.put(imageStorage.getId(), this.currentItem);
                for (Volume volume : imageStorage.getVolumes()) {
                    this.volumeItem = new TreeItem(volume);
                    this.currentItem.getChildren().add(this.volumeItem);
                    this.volumeItemsSelect.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                    // Images of a volume are found by key prefix: for storage s1 and volume v2 the
                    // prefix is s1&v2&, so s1&v2&d7 matches while s1&v20&d7 does not, thanks to
                    // the trailing '&'.
                    for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                        if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                            this.selectItem = new TreeItem(e.getValue());
                            this.volumeItem.getChildren().add(this.selectItem);
                            this.diskImageItemsSelect.put(e.getKey(), this.selectItem);
                        }
                    }
                }
                for (ExternalVolume volume : imageStorage.getExternal_volumes()) {
                    this.volumeItem = new TreeItem(volume);
                    this.currentItem.getChildren().add(this.volumeItem);
                    this.volumeItemsSelect.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                    for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                        if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                            this.selectItem = new TreeItem(e.getValue());
                            this.volumeItem.getChildren().add(this.selectItem);
                            this.diskImageItemsSelect.put(e.getKey(), this.selectItem);
                        }
                    }
                }
                // Third copy for the not-used tree; its volumes list only images that have no
                // guest.
                this.currentItem = new TreeItem(imageStorage);
                this.imageStorageItemsSelectNotUsed.put(imageStorage.getId(), this.currentItem);
                for (Volume volume : imageStorage.getVolumes()) {
                    this.volumeItem = new TreeItem(volume);
                    this.currentItem.getChildren().add(this.volumeItem);
                    this.volumeItemsSelectNotUsed.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                    for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                        // An image counts as unused when its guest id is null or empty.
                        if ((e.getValue().getGuest_id() == null || e.getValue().getGuest_id().isEmpty()) && e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                            this.selectItem = new TreeItem(e.getValue());
                            this.volumeItem.getChildren().add(this.selectItem);
                            this.diskImageItemsSelectNotUsed.put(e.getKey(), this.selectItem);
                        }
                    }
                }
                for (ExternalVolume volume : imageStorage.getExternal_volumes()) {
                    this.volumeItem = new TreeItem(volume);
                    this.currentItem.getChildren().add(this.volumeItem);
                    this.volumeItemsSelectNotUsed.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                    for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                        if ((e.getValue().getGuest_id() == null || e.getValue().getGuest_id().isEmpty()) && e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                            this.selectItem = new TreeItem(e.getValue());
                            this.volumeItem.getChildren().add(this.selectItem);
                            this.diskImageItemsSelectNotUsed.put(e.getKey(), this.selectItem);
                        }
                    }
                }
            } else {
                // A known storage reuses its three existing items. Its own value is not updated
                // here, because it is the instance kept in imageStorageObjects, which
                // getImageStorageObjectsFromManager updates in place.
                this.currentItem = this.imageStorageItems.get(imageStorage.getId());
                this.selectItem = this.imageStorageItemsSelect.get(imageStorage.getId());
                this.notUsedItem = this.imageStorageItemsSelectNotUsed.get(imageStorage.getId());
                for (Volume volume : imageStorage.getVolumes()) {
                    // A volume key missing from volumeItems is treated as new in all three views,
                    // so the three volume maps are expected to hold the same keys.
                    if (!this.volumeItems.keySet().contains(imageStorage.getId() + "&" + volume.getId())) {
                        this.volumeItem = new TreeItem(volume);
                        this.currentItem.getChildren().add(this.volumeItem);
                        this.volumeItems.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                        // volumeItem is reassigned to the select-tree copy before the image loop,
                        // so the disk images below attach to that copy and not to the browse-tree
                        // item.
                        this.volumeItem = new TreeItem(volume);
                        this.selectItem.getChildren().add(this.volumeItem);
                        this.volumeItemsSelect.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                this.diskItem = new TreeItem(e.getValue());
                                this.volumeItem.getChildren().add(this.diskItem);
                                this.diskImageItemsSelect.put(e.getKey(), this.diskItem);
                            }
                        }
                        this.volumeItem = new TreeItem(volume);
                        this.notUsedItem.getChildren().add(this.volumeItem);
                        this.volumeItemsSelectNotUsed.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if ((e.getValue().getGuest_id() == null || e.getValue().getGuest_id().isEmpty()) && e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                this.diskItem = new TreeItem(e.getValue());
                                this.volumeItem.getChildren().add(this.diskItem);
                                this.diskImageItemsSelectNotUsed.put(e.getKey(), this.diskItem);
                            }
                        }
                    } else {
                        ((Volume) this.volumeItems.get(imageStorage.getId() + "&" + volume.getId()).getValue()).update(volume);
                        ((Volume) this.volumeItemsSelect.get(imageStorage.getId() + "&" + volume.getId()).getValue()).update(volume);
                        ((Volume) this.volumeItemsSelectNotUsed.get(imageStorage.getId() + "&" + volume.getId()).getValue()).update(volume);
                        // For a known volume, images new to the select tree are added under its
                        // select item and known ones are updated in place; images that have
                        // vanished are removed later, in the stale-key pass.
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                // The select volume item is fetched from its map, because
                                // volumeItem may still point at an item from an earlier step.
                                this.volumeItem = this.volumeItemsSelect.get(imageStorage.getId() + "&" + volume.getId());
                                if (!this.diskImageItemsSelect.keySet().contains(e.getKey())) {
                                    this.diskItem = new TreeItem(e.getValue());
                                    this.volumeItem.getChildren().add(this.diskItem);
                                    this.diskImageItemsSelect.put(e.getKey(), this.diskItem);
                                } else {
                                    ((DiskImage) this.diskImageItemsSelect.get(e.getKey()).getValue()).update(e.getValue());
                                }
                            }
                        }
                        // The not-used view is kept in step both ways: an image that has gained a
                        // guest is removed from it, while an image without a guest is added or
                        // updated.
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if (e.getValue().getGuest_id() != null && !e.getValue().getGuest_id().isEmpty()) {
                                // Only images already listed in the not-used map and belonging to
                                // this volume are removed, and the removed item is detached from
                                // the volume's not-used item as well.
                                if (this.diskImageItemsSelectNotUsed.keySet().contains(e.getKey()) && e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                    TreeItem aux = this.diskImageItemsSelectNotUsed.remove(e.getKey());
                                    this.volumeItem = this.volumeItemsSelectNotUsed.get(imageStorage.getId() + "&" + volume.getId());
                                    this.volumeItem.getChildren().remove(aux);
                                }
                            } else {
                                if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                    // The not-used volume item is looked up each time, because
                                    // volumeItem was last set to the select-tree item by the loop
                                    // above.
                                    this.volumeItem = this.volumeItemsSelectNotUsed.get(imageStorage.getId() + "&" + volume.getId());
                                    if (!this.diskImageItemsSelectNotUsed.keySet().contains(e.getKey())) {
                                        this.diskItem = new TreeItem(e.getValue());
                                        this.volumeItem.getChildren().add(this.diskItem);
                                        this.diskImageItemsSelectNotUsed.put(e.getKey(), this.diskItem);
                                    } else {
                                        ((DiskImage) this.diskImageItemsSelectNotUsed.get(e.getKey()).getValue()).update(e.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
                // External volumes repeat the plain-volume steps with ExternalVolume casts,
                // against the same three storage items.
                this.currentItem = this.imageStorageItems.get(imageStorage.getId());
                this.selectItem = this.imageStorageItemsSelect.get(imageStorage.getId());
                this.notUsedItem = this.imageStorageItemsSelectNotUsed.get(imageStorage.getId());
                for (ExternalVolume volume : imageStorage.getExternal_volumes()) {
                    if (!this.volumeItems.keySet().contains(imageStorage.getId() + "&" + volume.getId())) {
                        this.volumeItem = new TreeItem(volume);
                        this.currentItem.getChildren().add(this.volumeItem);
                        this.volumeItems.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                        this.volumeItem = new TreeItem(volume);
                        this.selectItem.getChildren().add(this.volumeItem);
                        this.volumeItemsSelect.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                this.diskItem = new TreeItem(e.getValue());
                                this.volumeItem.getChildren().add(this.diskItem);
                                this.diskImageItemsSelect.put(e.getKey(), this.diskItem);
                            }
                        }
                        this.volumeItem = new TreeItem(volume);
                        this.notUsedItem.getChildren().add(this.volumeItem);
                        this.volumeItemsSelectNotUsed.put(imageStorage.getId() + "&" + volume.getId(), this.volumeItem);
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if ((e.getValue().getGuest_id() == null || e.getValue().getGuest_id().isEmpty()) && e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                this.diskItem = new TreeItem(e.getValue());
                                this.volumeItem.getChildren().add(this.diskItem);
                                this.diskImageItemsSelectNotUsed.put(e.getKey(), this.diskItem);
                            }
                        }
                    } else {
                        ((ExternalVolume) this.volumeItems.get(imageStorage.getId() + "&" + volume.getId()).getValue()).update(volume);
                        ((ExternalVolume) this.volumeItemsSelect.get(imageStorage.getId() + "&" + volume.getId()).getValue()).update(volume);
                        ((ExternalVolume) this.volumeItemsSelectNotUsed.get(imageStorage.getId() + "&" + volume.getId()).getValue()).update(volume);
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                this.volumeItem = this.volumeItemsSelect.get(imageStorage.getId() + "&" + volume.getId());
                                if (!this.diskImageItemsSelect.keySet().contains(e.getKey())) {
                                    this.diskItem = new TreeItem(e.getValue());
                                    this.volumeItem.getChildren().add(this.diskItem);
                                    this.diskImageItemsSelect.put(e.getKey(), this.diskItem);
                                } else {
                                    ((DiskImage) this.diskImageItemsSelect.get(e.getKey()).getValue()).update(e.getValue());
                                }
                            }
                        }
                        for (Map.Entry<String, DiskImage> e : diskImageObjects.entrySet()) {
                            if (e.getValue().getGuest_id() != null && !e.getValue().getGuest_id().isEmpty()) {
                                if (this.diskImageItemsSelectNotUsed.keySet().contains(e.getKey()) && e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                    TreeItem aux = this.diskImageItemsSelectNotUsed.remove(e.getKey());
                                    this.volumeItem = this.volumeItemsSelectNotUsed.get(imageStorage.getId() + "&" + volume.getId());
                                    this.volumeItem.getChildren().remove(aux);
                                }
                            } else {
                                if (e.getKey().startsWith(imageStorage.getId() + "&" + volume.getId() + "&")) {
                                    this.volumeItem = this.volumeItemsSelectNotUsed.get(imageStorage.getId() + "&" + volume.getId());
                                    if (!this.diskImageItemsSelectNotUsed.keySet().contains(e.getKey())) {
                                        this.diskItem = new TreeItem(e.getValue());
                                        this.volumeItem.getChildren().add(this.diskItem);
                                        this.diskImageItemsSelectNotUsed.put(e.getKey(), this.diskItem);
                                    } else {
                                        ((DiskImage) this.diskImageItemsSelectNotUsed.get(e.getKey()).getValue()).update(e.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // First stale-image pass: any select-tree image whose key is no longer in diskImageObjects
        // is removed from both image maps and detached from its volume items in both the select
        // and not-used trees.
        this.keySnapshot.clear();
        this.keySnapshot.addAll(this.diskImageItemsSelect.keySet());
        for (String key : this.keySnapshot) {
            // The parent volume key is everything before the second '&': for s1&v2&d7, the first
            // '&' is at index 2 and the next at 5, so iSId is s1&v2, the key used by the volume
            // maps.
            String iSId = key.substring(0, key.indexOf('&', key.indexOf('&') + 1));
            String vId = key.substring(key.indexOf('.') + 1);
            if (!this.diskImageObjects.keySet().contains(key)) {
                this.currentItem = this.diskImageItemsSelect.remove(key);
                this.volumeItemsSelect.get(iSId).getChildren().remove(this.currentItem);
                // An image that had a guest is not in the not-used map; remove then returns null
                // and the children list is left unchanged.
                this.currentItem = this.diskImageItemsSelectNotUsed.remove(key);
                this.volumeItemsSelectNotUsed.get(iSId).getChildren().remove(this.currentItem);
            }
        }
        this.keySnapshot.clear();
        // Collects the volume keys that the current storages still have, in the storage&volume
        // form the volume maps use.
        List<String> volumeIds = new ArrayList<>();
        for (ImageStorage imageStorage : this.imageStorageObjects.values()) {
            for (Volume volume : imageStorage.getVolumes()) {
                volumeIds.add(imageStorage.getId() + "&" + volume.getId());
            }
            for (ExternalVolume volume : imageStorage.getExternal_volumes()) {
                volumeIds.add(imageStorage.getId() + "&" + volume.getId());
            }
        }
        this.log.debug("VOLUME LIST " + volumeIds);
        // This runs before stale storages are removed, so the parent storage items are still in
        // their maps even when a whole storage has gone.
        this.keySnapshot.addAll(this.volumeItems.keySet());
        for (String key : this.keySnapshot) {
            // The parent storage id is the part before the first '&'; for s1&v2 that is s1, and
            // the volume is removed from that storage in all three views.
            String iSId = key.substring(0, key.indexOf('&'));
            if (!volumeIds.contains(key)) {
                log.debug("let's remove volume");
                this.currentItem = this.volumeItems.remove(key);
                this.imageStorageItems.get(iSId).getChildren().remove(this.currentItem);
                this.currentItem = this.volumeItemsSelect.remove(key);
                this.imageStorageItemsSelect.get(iSId).getChildren().remove(this.currentItem);
                this.currentItem = this.volumeItemsSelectNotUsed.remove(key);
                this.imageStorageItemsSelectNotUsed.get(iSId).getChildren().remove(this.currentItem);
            }
        }
        // Second stale-image pass, run after volumes have been dropped, with the same key split as
        // the first.
        this.keySnapshot.clear();
        this.keySnapshot.addAll(this.diskImageItemsSelect.keySet());
        for (String key : this.keySnapshot) {
            String iSId = key.substring(0, key.indexOf('&', key.indexOf('&') + 1));
            if (!this.diskImageObjects.keySet().contains(key)) {
                this.currentItem = this.diskImageItemsSelect.remove(key);
                this.volumeItemsSelect.get(iSId).getChildren().remove(this.currentItem);
                this.currentItem = this.diskImageItemsSelectNotUsed.remove(key);
                this.volumeItemsSelectNotUsed.get(iSId).getChildren().remove(this.currentItem);
            }
        }
        // Storages missing from imageStorageObjects are dropped from all three storage maps and
        // detached from each section node; their volume items were already removed above.
        this.keySnapshot.clear();
        this.keySnapshot.addAll(this.imageStorageItems.keySet());
        for (String key : this.keySnapshot) {
            if (!this.imageStorageObjects.keySet().contains(key)) {
                this.currentItem = this.imageStorageItems.remove(key);
                this.imageStorageTree.getChildren().remove(this.currentItem);
                this.currentItem = this.imageStorageItemsSelect.remove(key);
                this.imageStorageTreeSelect.getChildren().remove(this.currentItem);
                this.currentItem = this.imageStorageItemsSelectNotUsed.remove(key);
                this.imageStorageTreeSelectNotUsed.getChildren().remove(this.currentItem);
            }
        }
        // New storage items are attached to their sections only here, after the removals, and the
        // contains checks keep items that are already attached from being added twice. Because the
        // maps are TreeMaps, new items are appended in key order after the existing children.
        for (TreeItem aux : this.imageStorageItems.values()) {
            if (!this.imageStorageTree.getChildren().contains(aux)) {
                this.imageStorageTree.getChildren().add(aux);
            }
        }
        for (TreeItem aux : this.imageStorageItemsSelect.values()) {
            if (!this.imageStorageTreeSelect.getChildren().contains(aux)) {
                this.imageStorageTreeSelect.getChildren().add(aux);
            }
        }
        for (TreeItem aux : this.imageStorageItemsSelectNotUsed.values()) {
            if (!this.imageStorageTreeSelectNotUsed.getChildren().contains(aux)) {
                this.imageStorageTreeSelectNotUsed.getChildren().add(aux);
            }
        }
        // Media storages: a new one gets a browse item and a separate select item, and a known one
        // has both item values updated.
        for (MediaStorage mediaStorage : this.mediaStorageObjects.values()) {
            if (!this.mediaStorageItems.containsKey(mediaStorage.getId())) {
                this.currentItem = new TreeItem(mediaStorage);
                this.mediaStorageItems.put(mediaStorage.getId(), this.currentItem);
                this.currentItem = new TreeItem(mediaStorage);
                this.mediaStorageItemsSelect.put(mediaStorage.getId(), this.currentItem);
            } else {
                this.currentItem = this.mediaStorageItems.get(mediaStorage.getId());
                ((MediaStorage) this.currentItem.getValue()).update(mediaStorage);
                this.currentItem = this.mediaStorageItemsSelect.get(mediaStorage.getId());
                ((MediaStorage) this.currentItem.getValue()).update(mediaStorage);

            }
            // File items are created only for keys not yet in importImageItemsSelect. They are not
            // attached here but in the loop over mediaStorageItemsSelect below. Each wraps a
            // FileTree built from the file path that points back to its media storage.
            for (Map.Entry<String, FileInfo> f : this.importImageObjects.entrySet()) {
                FileInfo fileInfo = f.getValue();
                if (f.getKey().startsWith(mediaStorage.getId() + "&") && !this.importImageItemsSelect.containsKey(f.getKey())) {
                    FileTree item = new FileTree(fileInfo.getFilepath());
                    item.setMedia_storage(mediaStorage);
                    this.currentItem = new TreeItem(item);
                    this.importImageItemsSelect.put(mediaStorage.getId() + "&" + fileInfo.getFilepath(), this.currentItem);
                }
            }
        }
        // Media storages gone from mediaStorageObjects are dropped from both maps and detached
        // from both section nodes; their file items are handled by the next pass.
        this.keySnapshot.clear();
        this.keySnapshot.addAll(this.mediaStorageItems.keySet());
        for (String key : this.keySnapshot) {
            if (!this.mediaStorageObjects.keySet().contains(key)) {
                this.currentItem = this.mediaStorageItems.remove(key);
                this.mediaStorageTree.getChildren().remove(this.currentItem);
                this.currentItem = this.mediaStorageItemsSelect.remove(key);
                this.mediaStorageTreeSelect.getChildren().remove(this.currentItem);
            }
        }
        this.keySnapshot.clear();
        this.keySnapshot.addAll(this.importImageItemsSelect.keySet());
        // Stale file items are detached from the select item of their media storage, found by the
        // key part before the first '&' (m1 for m1&/images/a.fvm); when that storage has already
        // been removed, the item is just dropped from the map.
        for (String key : this.keySnapshot) {
            if (!this.importImageObjects.keySet().contains(key)) {
                this.currentItem = this.mediaStorageItemsSelect.get(key.split("&")[0]);
                this.selectItem = this.importImageItemsSelect.remove(key);
                if (this.currentItem != null) {
                    this.currentItem.getChildren().remove(this.selectItem);
                }
            }
        }
        for (TreeItem aux : this.mediaStorageItems.values()) {
            if (!this.mediaStorageTree.getChildren().contains(aux)) {
                this.mediaStorageTree.getChildren().add(aux);
            }
        }
        // Each select storage item is attached to the select section if it is missing, then
        // collects every file item whose key starts with its id plus '&'. File items appear only
        // in the select tree, never in the browse tree.
        for (TreeItem aux : this.mediaStorageItemsSelect.values()) {
            if (!this.mediaStorageTreeSelect.getChildren().contains(aux)) {
                this.mediaStorageTreeSelect.getChildren().add(aux);
            }
            for (Map.Entry<String, TreeItem<TreeBaseObject>> e : this.importImageItemsSelect.entrySet()) {
                TreeItem aux2 = e.getValue();
                if (e.getKey().startsWith(((MediaStorage) aux.getValue()).getId() + "&") && !aux.getChildren().contains(aux2)) {
                    aux.getChildren().add(aux2);
                }
            }
        }

        // Direct storages use the same add or update pass, with one item per storage and no
        // children.
        for (DirectStorage directStorage : this.directStorageObjects.values()) {
            if (!this.directStorageItems.containsKey(directStorage.getId())) {
                this.currentItem = new TreeItem(directStorage);
                this.directStorageItems.put(directStorage.getId(), this.currentItem);
            } else {
                this.currentItem = this.directStorageItems.get(directStorage.getId());
                ((DirectStorage) this.currentItem.getValue()).update(directStorage);
            }
        }
        // Removal and re-attachment mirror the media storage steps, against directStorageTree
        // only.
        this.keySnapshot.clear();
        this.keySnapshot.addAll(this.directStorageItems.keySet());
        for (String key : this.keySnapshot) {
            if (!this.directStorageObjects.keySet().contains(key)) {
                this.currentItem = this.directStorageItems.remove(key);
                this.directStorageTree.getChildren().remove(this.currentItem);
            }
        }
        for (TreeItem aux : this.directStorageItems.values()) {
            if (!this.directStorageTree.getChildren().contains(aux)) {
                this.directStorageTree.getChildren().add(aux);
            }
        }
    }

    /**
     * Root of the browse tree; it is set only in the constructor, so the same object is returned
     * for the life of the instance.
     */
    public TreeItem<TreeBaseObject> getTree() {
        return this.tree;
    }

    public TreeItem<TreeBaseObject> getTreeImageStorageSelect() {
        return this.treeImageStorageSelect;
    }

    /**
     * Replaces only the reference returned by the getter; reloadTree keeps filling
     * imageStorageTreeSelect, and changeTreeLabel renames whichever root is set here.
     */
    public void setTreeImageStorageSelect(TreeItem<TreeBaseObject> treeImageStorageSelect) {
        this.treeImageStorageSelect = treeImageStorageSelect;
    }

    /**
     * Root of the view that lists only disk images without a guest.
     */
    public TreeItem<TreeBaseObject> getTreeImageStorageSelectNotUsed() {
        return this.treeImageStorageSelectNotUsed;
    }

    public void setTreeImageStorageSelectNotUsed(TreeItem<TreeBaseObject> treeImageStorageSelectNotUsed) {
        this.treeImageStorageSelectNotUsed = treeImageStorageSelectNotUsed;
    }

    /**
     * Root of the media select tree, whose storage items carry .fvm file children.
     */
    public TreeItem<TreeBaseObject> getTreeMediaStorageSelect() {
        return this.treeMediaStorageSelect;
    }

    /**
     * Returns the field itself, so callers see, and can change, the state that reloadTree works
     * from.
     */
    public Map<String, ImageStorage> getImageStorageObjects() {
        return this.imageStorageObjects;
    }

    public Map<String, MediaStorage> getMediaStorageObjects() {
        return this.mediaStorageObjects;
    }

    public Map<String, DirectStorage> getDirectStorageObjects() {
        return this.directStorageObjects;
    }

    /**
     * Merges the warehouse image storages into imageStorageObjects. New ids are inserted as they
     * are, known ids are updated in place so existing TreeItem values stay the same objects, and
     * ids the warehouse no longer lists are removed. For example, with local ids a and b and
     * warehouse ids b and c, b is updated, c is added and a is removed.
     */
    private void getImageStorageObjectsFromManager() throws SeldenorException {
        List<String> objects = new ArrayList<>();
        for (ImageStorage imageStorage : DataWarehouse.getInstance().getImageStorageObjects().values()) {
            objects.add(imageStorage.getId());
            if (!this.imageStorageObjects.containsKey(imageStorage.getId())) {
                this.imageStorageObjects.put(imageStorage.getId(), imageStorage);
            } else {
                this.imageStorageObjects.get(imageStorage.getId()).update(imageStorage);
            }
            log.debug("IMAGE STORAGE VOLUMES" + imageStorage.getExternal_volumes());
        }
        // Removal iterates over a copy of the keys so the map can be changed during the loop.
        Set<String> keySnapshot = new HashSet<>();
        keySnapshot.addAll(this.imageStorageObjects.keySet());
        for (String key : keySnapshot) {
            if (!objects.contains(key)) {
                this.imageStorageObjects.remove(key);
            }
        }
    }

    /**
     * Runs the same merge for media storages, and for each storage also asks the manager for its
     * file list using the login cookie. Only paths containing .fvm are kept, under
     * mediaStorageId&filepath keys. A file already known keeps its old FileInfo, and files no
     * longer listed are removed. A SeldenorException from any storage's file request ends the pass
     * before the stale-key removals.
     */
    private void getMediaStorageObjectsFromManager() throws SeldenorException {
        List<String> objects = new ArrayList<>();
        List<String> importObjects = new ArrayList<>();
        MediaStorageInfo info;
        for (MediaStorage mediaStorage : DataWarehouse.getInstance().getMediaStorageObjects().values()) {
            objects.add(mediaStorage.getId());
            if (!this.mediaStorageObjects.containsKey(mediaStorage.getId())) {
                this.mediaStorageObjects.put(mediaStorage.getId(), mediaStorage);
            } else {
                this.mediaStorageObjects.get(mediaStorage.getId()).update(mediaStorage);
            }
            // get files
            info = DataWarehouse.getInstance().getMediaStorageInfoFromManager(mediaStorage, LoginController.getInstance().getCookie());
            for (FileInfo file : info.getFile_list()) {
                // fvm files only
                if (file.getFilepath().contains(".fvm")) {
                    // Every .fvm key is recorded, new or not, so the stale pass below keeps files
                    // that are still present.
                    importObjects.add(mediaStorage.getId() + "&" + file.getFilepath());
                    if (!this.importImageObjects.containsKey(mediaStorage.getId() + "&" + file.getFilepath())) {
                        this.importImageObjects.put(mediaStorage.getId() + "&" + file.getFilepath(), file);
                    }
                }
            }
        }
        Set<String> keySnapshot = new HashSet<>();
        keySnapshot.addAll(this.mediaStorageObjects.keySet());
        for (String key : keySnapshot) {
            if (!objects.contains(key)) {
                this.mediaStorageObjects.remove(key);
            }
        }
        keySnapshot = new HashSet<>();
        keySnapshot.addAll(this.importImageObjects.keySet());
        for (String key : keySnapshot) {
            if (!importObjects.contains(key)) {
                this.importImageObjects.remove(key);
            }
        }
        log.debug(this.importImageObjects.toString());
    }

    /**
     * Same merge pattern for direct storages, with no extra request per storage.
     */
    private void getDirectStorageObjectsFromManager() throws SeldenorException {
        List<String> objects = new ArrayList<>();
        for (DirectStorage directStorage : DataWarehouse.getInstance().getDirectStorageObjects().values()) {
            objects.add(directStorage.getId());
            if (!this.directStorageObjects.containsKey(directStorage.getId())) {
                this.directStorageObjects.put(directStorage.getId(), directStorage);
            } else {
                this.directStorageObjects.get(directStorage.getId()).update(directStorage);
            }
        }
        Set<String> keySnapshot = new HashSet<>();
        keySnapshot.addAll(this.directStorageObjects.keySet());
        for (String key : keySnapshot) {
            if (!objects.contains(key)) {
                this.directStorageObjects.remove(key);
            }
        }
    }

    /**
     * Tells whether an object is known to this tree. It matches if its id is a key in any of the
     * three storage object maps, if it equals the browse root or one of the three section values,
     * or if it is a plain or external volume whose storage&volume key is in volumeItems. Only the
     * browse-tree roots are compared; the selection roots are not checked.
     */
    public boolean contains(TreeBaseObject item) {
        if (this.directStorageObjects.containsKey(item.getId()) || this.imageStorageObjects.containsKey(item.getId()) || this.mediaStorageObjects.containsKey(item.getId()) || item.equals(this.tree.getValue()) || item.equals(this.directStorageTree.getValue()) || item.equals(this.imageStorageTree.getValue()) || item.equals(this.mediaStorageTree.getValue()) || (item instanceof Volume && this.volumeItems.containsKey(((Volume) item).getImage_storage_id() + "&" + item.getId()))
                || (item instanceof ExternalVolume && this.volumeItems.containsKey(((ExternalVolume) item).getImage_storage_id() + "&" + item.getId()))) {
            return true;
        }
        return false;
    }

}
