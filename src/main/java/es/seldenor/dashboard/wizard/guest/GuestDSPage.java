/*
 * Lets the user pick physical disks from a direct storage and attach them to the guest being built
 * by the wizard. Choosing a storage in the combo box loads its disks into the select table,
 * keeping only free disks and those tied to this guest. Ticking a row there adds a direct-disk
 * entry to the list in the shared wizard data. The chosen-disk table is rebuilt from that list
 * after each change, so the list is what both tables follow. In modify wizards, nextLoadAction
 * restores the earlier choice when the page is reached.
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
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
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

    /**
     * Holds one row per direct disk in the wizard data list. refreshTable always replaces all of
     * its rows.
     */
    private TableView<CheckBoxElement<TaskCreateGuest.DirectDisk>> directDisktableView;
    
    /**
     * Holds the disks of the storage chosen in comboBox; loadSelectTable refills it each time the
     * choice changes.
     */
    private TableView<CheckBoxElement<DiskInfo>> selectTableView;
    
    private Label comboLabel;
    
    /**
     * Raw type; its items are the direct-storage keys from StorageTree, which is why the selected
     * item is read back with a String cast.
     */
    private ComboBox comboBox;
    
    /**
     * Set true only while nextLoadAction runs its restore.
     */
    private Boolean nextLoad = false;
            
    public GuestDSPage(WizardDialog dialog){

        super(dialog, I18n.tr("Select_","direct_storage"));
           
    }
    
    @Override
    protected Parent getContent() {

        String fxmlFile = "/fxml/WizardComboTable.fxml";
        FXMLLoader loader = new FXMLLoader();

        // The bundle must be set before load so the FXML's localized keys resolve.
        loader.setResources(I18n.getBundle());
       
        // The location is set even though the stream overload of load is used, so relative
        // references inside the FXML still resolve.
        loader.setLocation(getClass().getResource(fxmlFile));

        Parent p = new Group();
        try {        
            p = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        // The controller exists only after load and must be a ComboTableFxmlData for the casts
        // below.
        fxmlData = loader.getController();
       

        comboBox = ((ComboTableFxmlData)fxmlData).getComboBox();
        comboLabel = ((ComboTableFxmlData)fxmlData).getComboLabel();
        directDisktableView = ((ComboTableFxmlData)fxmlData).getTableView();
        selectTableView =  ((ComboTableFxmlData)fxmlData).getSelectTableView();

        comboLabel.setText(I18n.tr("Select_","direct_storage"));
        initTableView();
       
        // With no direct storages the combo stays empty and the select table is never filled.
        comboBox.getItems().addAll(StorageTree.getInstance().getDirectStorageObjects().keySet());
        // A storage change reloads the select table first and then rebuilds the chosen-disk table,
        // so disks picked on other storages stay listed. The listener fires only when the selected
        // value actually changes.
        comboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> selected, String oldValue, String newValue) {
                
                loadSelectTable(newValue);
                refreshTable();
            }
        });
        

        return p;

    }

    @Override
    public void nextLoadAction() {
                
        if((wizardDialog instanceof ModifyCloneWizard) ||(wizardDialog instanceof ModifyGuestWizard)){
            nextLoad = true;
            if(!((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks().isEmpty()){
                comboBox.getSelectionModel().select(((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks().get(0).getDirect_storage_id());

                for(CheckBoxElement<DiskInfo> element: selectTableView.getItems()){
                    if(element.getElement().getVolume_id().equalsIgnoreCase("direct:" + ((GuestWizardData)wizardDialog.getWizardData()).getGuestId()))
                        element.selectedProperty().setValue(true);
                }
            }
            // Runs even when no disks were stored, so the chosen-disk table mirrors the wizard
            // data.
            refreshTable();
            nextLoad = false;
        }
    }

    /**
     * Defines the columns of both tables; getContent calls it once, before any rows exist.
     */
    private void initTableView() {  
               
        PTableColumn<CheckBoxElement<TaskCreateGuest.DirectDisk>, String> diskName = new PTableColumn<>(I18n.tr("Disk"));
        diskName.setCellValueFactory(cellData ->new SimpleObjectProperty(cellData.getValue().getElement().getPhysical_disk_id()));
        // The name, storage and controller columns are each bound to one third of the table width.
        diskName.prefWidthProperty().bind(directDisktableView.widthProperty().divide(3));
        
        PTableColumn<CheckBoxElement<TaskCreateGuest.DirectDisk>, String> directStorage = new PTableColumn<>(I18n.tr("direct_storage"));
        directStorage.setCellValueFactory(cellData ->new SimpleObjectProperty(cellData.getValue().getElement().getDirect_storage_id()));
        directStorage.prefWidthProperty().bind(directDisktableView.widthProperty().divide(3));
        
        PTableColumn<CheckBoxElement<TaskCreateGuest.DirectDisk>, ComboBox<BusType>>  bus = new PTableColumn<>(I18n.tr("Disk_controller"));
        // A new combo is built each time the cell value is requested. Its listener writes the
        // chosen bus straight into the DirectDisk. Because the listener is attached before the
        // preselection, showing an existing bus writes that same value back.
        bus.setCellValueFactory(cellData -> {
            ComboBox<BusType> combo = new ComboBox<>();
            combo.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> cellData.getValue().getElement().setBus(newValue));
            combo.getItems().addAll(BusType.values());
            if(cellData.getValue().getElement().getBus()!=null){
                combo.getSelectionModel().select(cellData.getValue().getElement().getBus());
            }
            return new SimpleObjectProperty(combo);
        });
        
        bus.prefWidthProperty().bind(directDisktableView.widthProperty().divide(3));
        
        PTableColumn<CheckBoxElement<TaskCreateGuest.DirectDisk>, Boolean> selected1 = new PTableColumn<>("");
        // The checkbox is bound to the row's selected property, so unticking it reaches the
        // listener installed in refreshTable.
        selected1.setCellValueFactory(cellData ->cellData.getValue().selectedProperty());
        selected1.setPercentageWidth(0.05);
        selected1.setCellFactory(CheckBoxTableCell.forTableColumn(selected1));
                
        directDisktableView.setEditable(true);
        directDisktableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        directDisktableView.getColumns().setAll(selected1, diskName, directStorage,bus);
        
        selectTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        
        PTableColumn<CheckBoxElement<DiskInfo>, Boolean> selected = new PTableColumn<>("");
        // Disks already assigned to a volume of another guest get no checkbox
        selected.setCellValueFactory(cellData ->{
            // The test reduces to two cases: the volume is empty, or it equals "direct:" plus this
            // guest's id ignoring case. A null return leaves the cell without a checkbox.
            if((cellData.getValue().getElement().getVolume_id().isEmpty()) ||
              ( (!cellData.getValue().getElement().getVolume_id().isEmpty()) && 
                cellData.getValue().getElement().getVolume_id().equalsIgnoreCase("direct:" + ((GuestWizardData)wizardDialog.getWizardData()).getGuestId())) )
                return cellData.getValue().selectedProperty();
            else return null;
        }
        );
        // The select table's percentages are 0.05, 0.32, 0.30, 0.15 and 0.15, which add up to 0.97
        // of its width.
        selected.setPercentageWidth(0.05);
        PTableColumn<CheckBoxElement<DiskInfo>, String> disk = new PTableColumn<>(I18n.tr("Disk"));
        disk.setCellValueFactory(cellData -> new SimpleObjectProperty(cellData.getValue().getElement().getPhysical_disk_id()));
        disk.setPercentageWidth(0.32);
        PTableColumn<CheckBoxElement<DiskInfo>, String> productNumber = new PTableColumn<>(I18n.tr("storage.productNo"));
        productNumber.setCellValueFactory(cellData -> new SimpleObjectProperty(cellData.getValue().getElement().getProduct_number()));
        productNumber.setPercentageWidth(0.30);
        PTableColumn<CheckBoxElement<DiskInfo>, String> hostDevice = new PTableColumn<>(I18n.tr("storage.hostDev"));
        hostDevice.setCellValueFactory(cellData -> new SimpleObjectProperty(cellData.getValue().getElement().getHost_device()));
        hostDevice.setPercentageWidth(0.15);
        PTableColumn<CheckBoxElement<DiskInfo>, String> volume = new PTableColumn<>(I18n.tr("Volume"));
        volume.setCellValueFactory(cellData -> new SimpleObjectProperty(cellData.getValue().getElement().getVolume_id()));
        volume.setPercentageWidth(0.15);
        
        selected.setCellFactory(CheckBoxTableCell.forTableColumn(selected));
               
        selectTableView.setEditable(true);
        selected.setEditable(true);
        selectTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        selectTableView.getColumns().setAll(selected, disk, productNumber, hostDevice, volume);
        // The disk column is the only sort key, ascending and case-insensitive, so "sdb" comes
        // before "SDC".
        selectTableView.getSortOrder().clear();
        selectTableView.getSortOrder().add(disk);
        disk.setSortType(TableColumn.SortType.ASCENDING);
        disk.setComparator(new StringCaseInsensitiveComparator());
      
    }
    
    /**
     * Queries the manager for the named storage using the session cookie. The table is cleared
     * before the query, so if the query throws, the table stays empty and only a log line is
     * written.
     */
    private void loadSelectTable(String newValue){
        
        DirectStorage ds = new DirectStorage(newValue);
        try {
            
            selectTableView.getItems().clear();

            DirectStorageInfo info = DataWarehouse.getInstance().getDirectStorageInfoFromManager(ds,LoginController.getInstance().getCookie());
            
            // Takes a snapshot of the wizard's disks keyed by physical disk id, used only to
            // pre-tick rows below. Matching is by physical id alone, not by storage.
            Map<String, TaskCreateGuest.DirectDisk> directDisks = new HashMap<>();
                
            for(TaskCreateGuest.DirectDisk aux : ((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks()){
                directDisks.put(aux.getPhysical_disk_id(), aux);
            }
            
            for (DiskInfo diskInfo: info.getDisks()){
                // Applies the same filter as the checkbox column. For guest 12, a disk with volume
                // "direct:7" is skipped, while an empty volume or "direct:12" is kept.
                if(!((diskInfo.getVolume_id().isEmpty()) ||
                   ( (!diskInfo.getVolume_id().isEmpty()) && 
                   diskInfo.getVolume_id().equalsIgnoreCase("direct:" + ((GuestWizardData)wizardDialog.getWizardData()).getGuestId()))) ) continue;
                CheckBoxElement<DiskInfo> checkBoxElement = new CheckBoxElement<>(diskInfo); 
                
                checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                        
                        // The map is rebuilt on every toggle because the wizard data may have
                        // changed since the table was loaded.
                        Map<String, TaskCreateGuest.DirectDisk> directDisks = new HashMap<>();
                
                        for(TaskCreateGuest.DirectDisk aux : ((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks()){
                            directDisks.put(aux.getPhysical_disk_id(), aux);
                        }
                        
                        if(newValue){
                          
                            // A disk already in the list is not added twice. A new entry takes the
                            // wizard's default controller from getDisk_drv and the storage
                            // currently shown in the combo.
                            if(!directDisks.containsKey(checkBoxElement.getElement().getPhysical_disk_id())) {
                            
                                TaskCreateGuest.DirectDisk directDisk = new TaskCreateGuest.DirectDisk();
                                directDisk.setBus(((GuestWizardData)wizardDialog.getWizardData()).getDisk_drv());
                                directDisk.setDirect_storage_id((String)comboBox.getSelectionModel().getSelectedItem());
                                directDisk.setPhysical_disk_id(checkBoxElement.getElement().getPhysical_disk_id());

                                ((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks().add(directDisk);
                            }
                        }
                        
                        else
                            ((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks().remove(directDisks.get(checkBoxElement.getElement().getPhysical_disk_id()));
                        
                          // Unticking removes the entry found for the physical id. After either an
                          // add or a remove, the chosen-disk table is rebuilt from the list.
                          refreshTable();
                    }});
                // The row is pre-ticked after its listener is attached, so the listener fires. The
                // disk is already in the list, so nothing is added, but refreshTable runs once for
                // each pre-ticked row.
                if(directDisks.containsKey(checkBoxElement.getElement().getPhysical_disk_id()))
                            checkBoxElement.selectedProperty().setValue(true);
                selectTableView.getItems().add(checkBoxElement);
                
                
            }
            
            
                
        } catch (SeldenorException ex) {

            log.error("Could not get fileList for direct storage");            
        }               
        
    }
    
    /**
     * Discards and recreates every row of the chosen-disk table from the wizard's list, each one
     * ticked. Changes made anywhere show up without tracking individual rows.
     */
    private void refreshTable(){
        
        directDisktableView.getItems().clear();
        
        for(TaskCreateGuest.DirectDisk item:((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks()) {
            CheckBoxElement<TaskCreateGuest.DirectDisk> checkBoxElement = new CheckBoxElement(item);
            // The row is ticked before its listener is attached, so building it does not trigger a
            // removal.
            checkBoxElement.selectedProperty().setValue(true);

            checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                    // Only unticking acts. It removes this exact entry from the list, then unticks
                    // the select row with the same physical id. That row's listener rebuilds its
                    // map, finds no entry left for the id, and rebuilds the table.
                    if (!newValue) {

                        ((GuestWizardData)wizardDialog.getWizardData()).getDirectDisks().remove(checkBoxElement.getElement());

                        for (CheckBoxElement<DiskInfo> checkDiskInfo : selectTableView.getItems()) {
                            if (checkDiskInfo.getElement().getPhysical_disk_id().equals(checkBoxElement.getElement().getPhysical_disk_id()))
                                checkDiskInfo.selectedProperty().setValue(false);
                        }

                        // Rebuilding from inside a row's own listener replaces that row, so the
                        // table keeps matching the list.
                        refreshTable();
                    }
                }
            });
            directDisktableView.getItems().add(checkBoxElement);
        }
        
      
    }    

}
