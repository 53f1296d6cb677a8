/*
 * Lets the user attach physical disks from a direct storage to the guest being built. The combo
 * box lists direct storage ids, and choosing one fetches that storage's disks from the manager
 * into selectTableView, keeping only disks that are free or already tagged "direct:<guestId>".
 * Checking a disk adds a DirectDisk to the wizard data's direct-disk list, and unchecking removes
 * it. refreshTable rebuilds directDisktableView from that list; there the user sets each disk's
 * bus, and unchecking a row removes the disk and clears its box in the other table. The shared
 * list in GuestWizardData is the state both tables are built from.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.ComboTableFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DirectStorageInfo;
import es.seldenor.dashboard.beans.DiskInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest.DirectDisk;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;

public class GuestDSPage extends WizardPage {

    private TableView<CheckBoxElement<DirectDisk>> directDisktableView;
    private TableView<CheckBoxElement<DiskInfo>> selectTableView;

    private Label comboLabel;
    private ComboBox comboBox;

    /**
     * Set to true only while nextLoadAction restores earlier choices in the modify and clone
     * wizards.
     */
    private Boolean nextLoad = false;

    public GuestDSPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Select_", "direct_storage"));

    }

    @Override
    protected Parent getContent() {
        String fxmlFile = "/fxml/WizardComboTable.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(this.getClass().getResource(fxmlFile));
        Parent content = new Group();

        try {
            content = (Parent) loader.load(this.getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        // The FXML controller must be a ComboTableFxmlData; it supplies the combo, its label and
        // both tables used by the rest of the page.
        fxmlData = (WizardFxmlData) loader.getController();
        comboBox = ((ComboTableFxmlData) fxmlData).getComboBox();
        comboLabel = ((ComboTableFxmlData) fxmlData).getComboLabel();
        directDisktableView = ((ComboTableFxmlData) fxmlData).getTableView();
        selectTableView = ((ComboTableFxmlData) fxmlData).getSelectTableView();

        comboLabel.setText(I18n.tr("Select_", "direct_storage"));

        // Columns are set up before any items arrive, since the combo listener below fills the
        // tables.
        initTableView();
        // addAll copies the direct storage ids present now; storages added to the tree later do
        // not appear in this combo.
        comboBox.getItems().addAll(StorageTree.getInstance().getDirectStorageObjects().keySet());
        // On every selection change the available disks are reloaded for the new storage, then the
        // chosen-disk table is rebuilt from the wizard data.
        comboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> selected, String oldValue, String newValue) {
                loadSelectTable(newValue);
                refreshTable();

            }
        });

        return content;

    }

    @Override
    public void nextLoadAction() {
        // Only the modify and clone wizards restore earlier choices; in other wizards this method
        // does nothing.
        if (wizardDialog instanceof ModifyCloneWizard || wizardDialog instanceof ModifyGuestWizard) {
            nextLoad = true;

            // Selecting the first direct disk's storage fires the combo listener, which fills
            // selectTableView before the loop reads it; if that storage is already selected, no
            // change event fires and the current rows are used.
            if (!((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks().isEmpty()) {
                //previoulsy some disk
                comboBox.getSelectionModel().select(((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks().get(0).getDirect_storage_id());
                //Select already selected disk in selectTable. for Modify, clone
                for (CheckBoxElement<DiskInfo> element : selectTableView.getItems()) {
                    // For guest "vm1" the rows with volume "direct:vm1" are checked; each check
                    // fires the row listener, which adds nothing when that physical disk is
                    // already in the list.
                    if (element.getElement().getVolume_id().equalsIgnoreCase("direct:" + ((GuestWizardData) wizardDialog.getWizardData()).getGuestId())) {
                        element.selectedProperty().setValue(true);
                    }
                }

            }
            // Rebuilds the chosen-disk table once the restored selections are in place.
            refreshTable();
            nextLoad = false;
        }
    }

    private void initTableView() {

        PTableColumn<CheckBoxElement<DirectDisk>, String> diskName = new PTableColumn<>(I18n.tr("Disk"));
        diskName.setCellValueFactory((cellData) -> {
            return new SimpleObjectProperty(cellData.getValue().getElement().getPhysical_disk_id());
        });
        // The name, storage and bus columns each take a third of the table width.
        diskName.prefWidthProperty().bind(directDisktableView.widthProperty().divide(3)); // w * 1/3

        PTableColumn<CheckBoxElement<DirectDisk>, String> directStorage = new PTableColumn<>(I18n.tr("direct_storage"));
        directStorage.setCellValueFactory((cellData) -> {
            return new SimpleObjectProperty(cellData.getValue().getElement().getDirect_storage_id());
        });
        directStorage.prefWidthProperty().bind(directDisktableView.widthProperty().divide(3)); // w * 1/3

        PTableColumn<CheckBoxElement<DirectDisk>, ComboBox<BusType>> bus = new PTableColumn<>(I18n.tr("Disk_controller"));
        // Each cell value is a live ComboBox whose listener writes the chosen bus straight into
        // the DirectDisk, so the wizard data changes without a table refresh.
        bus.setCellValueFactory((cellData) -> {
            final ComboBox<BusType> combo = new ComboBox<>();
            combo.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends BusType> ov, BusType oldValue, BusType newValue) -> {
                cellData.getValue().getElement().setBus(newValue);
            });
            combo.getItems().addAll(BusType.values());
            // Preselects the disk's current bus; the listener is already attached, so this writes
            // the same value back.
            if (cellData.getValue().getElement().getBus() != null) {
                combo.getSelectionModel().select(cellData.getValue().getElement().getBus());
            }
            return new SimpleObjectProperty(combo);
        });
        bus.prefWidthProperty().bind(directDisktableView.widthProperty().divide(3)); // w * 1/3
        PTableColumn<CheckBoxElement<DirectDisk>, Boolean> selected1 = new PTableColumn<>("");
        // Binding to the element's selectedProperty lets an uncheck reach the listener added in
        // refreshTable.
        selected1.setCellValueFactory((cellData) -> {

            return cellData.getValue().selectedProperty();
        });
        selected1.setPercentageWidth(0.05);
        selected1.setCellFactory(CheckBoxTableCell.forTableColumn(selected1));

        directDisktableView.setEditable(true);
        directDisktableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // For column model
        directDisktableView.getColumns().setAll(selected1, diskName, directStorage, bus);

        //Initialize the selectedTableView
        selectTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        //CheckBox column
        PTableColumn< CheckBoxElement<DiskInfo>, Boolean> selected = new PTableColumn<>("");
        // Returning null hides the checkbox for a disk whose volume belongs elsewhere: for guest
        // "vm1" a volume "direct:vm2" gets none, while "" or "direct:VM1" get one. loadSelectTable
        // already skips such disks, so this acts as a second guard.
        selected.setCellValueFactory((cellData) -> {

            //no checkbox for disks already assigned to another volume
            if (((!cellData.getValue().getElement().getVolume_id().isEmpty()) && (!cellData.getValue().getElement().getVolume_id().isEmpty()))
                    && (!cellData.getValue().getElement().getVolume_id().equalsIgnoreCase("direct:" + ((GuestWizardData) wizardDialog.getWizardData()).getGuestId()))) {
                return null;
            } else {
                return cellData.getValue().selectedProperty();
            }
        });
        selected.setPercentageWidth(0.05);

        //disk column
        PTableColumn< CheckBoxElement<DiskInfo>, String> disk = new PTableColumn<>(I18n.tr("Disk"));
        disk.setCellValueFactory((cellData) -> {
            return new SimpleObjectProperty(cellData.getValue().getElement().getPhysical_disk_id());
        });
        disk.setPercentageWidth(0.32);
        PTableColumn< CheckBoxElement<DiskInfo>, String> productNumber = new PTableColumn<>(I18n.tr("storage.productNo"));
        productNumber.setCellValueFactory((cellData) -> {
            return new SimpleObjectProperty(cellData.getValue().getElement().getProduct_number());
        });
        productNumber.setPercentageWidth(0.3);

        PTableColumn< CheckBoxElement<DiskInfo>, String> hostDevice = new PTableColumn<>(I18n.tr("storage.hostDev"));
        hostDevice.setCellValueFactory((cellData) -> {
            return new SimpleObjectProperty(cellData.getValue().getElement().getHost_device());
        });
        hostDevice.setPercentageWidth(0.15);

        PTableColumn< CheckBoxElement<DiskInfo>, String> volume = new PTableColumn<>(I18n.tr("Volume"));
        volume.setCellValueFactory((cellData) -> {
            return new SimpleObjectProperty(cellData.getValue().getElement().getVolume_id());
        });
        volume.setPercentageWidth(0.15);

        selected.setCellFactory(CheckBoxTableCell.forTableColumn(selected));
        selectTableView.setEditable(true);
        selected.setEditable(true);
        selectTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        // For column model
        selectTableView.getColumns().setAll(selected, disk, productNumber, hostDevice, volume);

        // Sort policy
        selectTableView.getSortOrder().clear();
        // Rows sort by disk name in ascending order, ignoring case.
        selectTableView.getSortOrder().add(disk);
        disk.setSortType(TableColumn.SortType.ASCENDING);
        disk.setComparator(new StringCaseInsensitiveComparator());

    }

    private void loadSelectTable(String newValue) {
        // Wraps the selected id so the manager can be asked for that storage's disk info.
        DirectStorage ds = new DirectStorage(newValue);

        try {
            // Clearing first means a failed fetch leaves the table empty rather than showing
            // another storage's disks.
            selectTableView.getItems().clear();
            DirectStorageInfo info = DataWarehouse.getInstance().getDirectStorageInfoFromManager(ds, LoginController.getInstance().getCookie());
            //create MAP for already selcted disks
            Map<String, DirectDisk> directDisks = new HashMap<>();
            // Indexes the already chosen direct disks by physical disk id; the index is used below
            // to precheck matching rows.
            for (DirectDisk aux : ((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks()) {
                directDisks.put(aux.getPhysical_disk_id(), aux);
            }

            // Only disks whose volume id is empty, or equals "direct:" plus the guest id ignoring
            // case, get a row.
            for (DiskInfo diskInfo : info.getDisks()) {
                // only free disks or disks already assigned to this guest
                if (diskInfo.getVolume_id().isEmpty() || (!diskInfo.getVolume_id().isEmpty() && (diskInfo.getVolume_id().equalsIgnoreCase("direct:" + ((GuestWizardData) wizardDialog.getWizardData()).getGuestId())))) {
                    final CheckBoxElement<DiskInfo> checkBoxElement = new CheckBoxElement<>(diskInfo);

                    checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {

                            // The map is rebuilt on each change because the direct-disk list may
                            // have changed since the row was created.
                            Map<String, DirectDisk> directDisks = new HashMap<>();
                            for (DirectDisk aux : ((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks()) {
                                directDisks.put(aux.getPhysical_disk_id(), aux);
                            }
                            //  if true add if no selected
                            if (newValue) {
                                // Adding only when the physical id is absent keeps duplicates out
                                // of the list, which matters when a row is checked by code for a
                                // disk that is already chosen.
                                if (!directDisks.containsKey(checkBoxElement.getElement().getPhysical_disk_id())) {
                                    DirectDisk directDisk = new DirectDisk();
                                    // A new disk starts with the wizard's disk driver as its bus
                                    // and the storage currently selected in the combo.
                                    directDisk.setBus(((GuestWizardData) wizardDialog.getWizardData()).getDisk_drv());
                                    directDisk.setDirect_storage_id((String) comboBox.getSelectionModel().getSelectedItem());
                                    directDisk.setPhysical_disk_id(checkBoxElement.getElement().getPhysical_disk_id());
                                    ((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks().add(directDisk);

                                }
                                //No selected. delete if selected
                            } else {
                                ((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks().remove(directDisks.get(checkBoxElement.getElement().getPhysical_disk_id()));
                            }
                            // Each toggle rebuilds the chosen-disk table from the list.
                            refreshTable();
                        }
                    });
                    // The precheck happens after the listener is attached, so it fires the
                    // listener, which finds the disk already listed and only refreshes the
                    // chosen-disk table.
                    if (directDisks.containsKey(checkBoxElement.getElement().getPhysical_disk_id())) {
                        checkBoxElement.selectedProperty().setValue(true);
                    }
                    selectTableView.getItems().add(checkBoxElement);
                }
            }

        } catch (SeldenorException ex) {

            // On failure only a message is logged, and the table stays cleared.
            log.error("Could not get fileList for direct storage");
        }
    }

    private void refreshTable() {
        // The table is rebuilt from scratch, so it mirrors the direct-disk list as it stands at
        // this call.
        directDisktableView.getItems().clear();

        for (DirectDisk item : ((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks()) {
            final CheckBoxElement<DirectDisk> checkBoxElement = new CheckBoxElement<>(item);

            // The row is checked before its listener is attached, so building it does not trigger
            // a removal.
            checkBoxElement.selectedProperty().setValue(true);
            checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {

                    // Only an uncheck acts: the DirectDisk object is removed and the matching row
                    // in selectTableView, found by physical disk id, is unchecked; that row's own
                    // listener also runs and rebuilds this table.
                    if (!t1) {
                        // Removed from table  guestData
                        ((GuestWizardData) wizardDialog.getWizardData()).getDirectDisks().remove(checkBoxElement.getElement());
                        //Refresh table availables
                        for (CheckBoxElement<DiskInfo> checkDiskInfo : selectTableView.getItems()) {
                            if (checkDiskInfo.getElement().getPhysical_disk_id().equals(checkBoxElement.getElement().getPhysical_disk_id())) {
                                checkDiskInfo.selectedProperty().setValue(false);
                            }
                        }
                        // Rebuilding drops the unchecked row from this table.
                        refreshTable();
                    }
                }
            });

            directDisktableView.getItems().add(checkBoxElement);

        }
    }
}
