/*
 * Shows the chosen image storage's disks that have an empty volume id as a checkbox list, and lets
 * one of them be picked as the primary disk. getContent loads the two-list layout and hides its
 * second list, so only one column of checkboxes shows. nextLoadAction rebuilds the items from the
 * disks held in CreateVolumeData, which the wizard fills when a storage is selected. Each checkbox
 * listener writes the primary disk id into the shared data, unchecks the other boxes and enables
 * finish; unchecking the current primary clears the ids and disables finish again.
 */
package es.seldenor.dashboard.wizard.volume;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.DoubleCheckBoxSelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.DiskInfo;

import java.io.IOException;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class CreateVolumeDiskPage extends WizardPage {

    

    /**
     * Next stays disabled because the wizard places this page last; on this page only the finish
     * button is toggled.
     */
    public CreateVolumeDiskPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Select_", "disk"));
        nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {
        String fxmlFile = "/fxml/WizardDoubleSelectList.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        
        Parent content = new Group();
        try {
            // If loading throws, the error is logged and an empty Group is returned as the page
            // content.
            content = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error",ex);
        }
            // The controller is kept in fxmlData so that nextLoadAction and the checkbox listeners
            // can reach the list views.
            fxmlData = (WizardFxmlData) loader.getController();
            
            ((DoubleCheckBoxSelectListFxmlData) fxmlData).getPrimaryListLabel().setText(I18n.tr("storage.physDiskId"));
            ((DoubleCheckBoxSelectListFxmlData) fxmlData).getSecondaryListLabel().setVisible(false);
            
            // Binds each cell's checkbox to the element's own selected property, so ticking a box
            // fires the listener attached in nextLoadAction.
            Callback<CheckBoxElement<DiskInfo>, ObservableValue<Boolean>> getProperty = new Callback<CheckBoxElement<DiskInfo>, ObservableValue<Boolean>>() {
            @Override
            public BooleanProperty call(CheckBoxElement<DiskInfo> item) {
                return item.selectedProperty();
            }
        };
        StringConverter<CheckBoxElement<DiskInfo>> stringConverter = new StringConverter<CheckBoxElement<DiskInfo>>() {

            @Override
            public String toString(CheckBoxElement<DiskInfo> t) {
                // Each cell is labelled with the disk's physical disk id.
                return t.getElement().getPhysical_disk_id();
            }

            @Override
            public CheckBoxElement<DiskInfo> fromString(String string) {
                throw new UnsupportedOperationException("Not supported yet.");
            }
        };
        Callback<ListView<CheckBoxElement<DiskInfo>>, ListCell<CheckBoxElement<DiskInfo>>> checkBoxForListView = CheckBoxListCell.forListView(getProperty, stringConverter);

            ((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().setCellFactory(checkBoxForListView);
            ((DoubleCheckBoxSelectListFxmlData) fxmlData).getSecondListView().setVisible(false);
            
            return content;
          
    }

    

    @Override
    public void nextLoadAction() {
        
        ((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().getItems().clear();
        // Becomes true when at least one disk has an empty volume id; an empty disk list leaves it
        // false.
        Boolean disksAvailable = false;
        //Check if there are physical disks available
        if(((CreateVolumeData) wizardDialog.getWizardData()).getDisks().isEmpty()){
            disksAvailable=false;
        }else{
            for(DiskInfo disk:((CreateVolumeData) wizardDialog.getWizardData()).getDisks()){
                if((disk.getVolume_id().isEmpty())||(disk.getVolume_id().isEmpty())){
                    disksAvailable=true;
                 }
            }
        }
        
        // With no such disk, an info dialog is shown and the list stays empty, so finish cannot be
        // enabled on this page.
        if(!disksAvailable){
            AlertController.getInstance().showInfoDialog(I18n.tr("No_physical_disks_available\n\nReview_your_image_storage_configuration"));
        }else{
        
        for(DiskInfo diskInfo:((CreateVolumeData) wizardDialog.getWizardData()).getDisks()){
            // Only disks with an empty volume id get a checkbox, matching the test used for
            // disksAvailable.
            if(diskInfo.getVolume_id().isEmpty()){
                        final CheckBoxElement<DiskInfo> checkBoxElement = new CheckBoxElement<DiskInfo>(diskInfo);
                        checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {

                            @Override
                            public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                                
                                // The primary id is set before the other boxes are unchecked. Each
                                // uncheck fires that box's own listener with false, and since its
                                // disk id differs from the new primary id, the shared data is left
                                // alone. Example: with A ticked, ticking B sets primary to B, then
                                // unchecking A finds A differs from B and does nothing.
                                if(newValue){
                                    ((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().clearSelection();
                                    ((CreateVolumeData) wizardDialog.getWizardData()).setSecondaryDiskId("");
                                    ((CreateVolumeData) wizardDialog.getWizardData()).setPrimaryDiskId("");
                                    ((CreateVolumeData) wizardDialog.getWizardData()).setPrimaryDiskId(checkBoxElement.getElement().getPhysical_disk_id());
                                    ((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().select(checkBoxElement);
                                    
                                    
                                    for(CheckBoxElement<DiskInfo> checkBox:((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().getItems()){
                                        if(!checkBox.equals(checkBoxElement)){
                                            checkBox.selectedProperty().setValue(false);
                                        }
                                    }
                                    
                                    
                                    // After select(checkBoxElement) the selection holds the ticked
                                    // element, so this branch enables finish.
                                    if(!((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItems().isEmpty()){
                                        wizardDialog.getFinishButton().setDisable(false);
                                    }else{
                                        wizardDialog.getFinishButton().setDisable(true);
                                    }
                                }else{
                                    // Only unchecking the disk that is currently primary resets
                                    // state; unchecks caused by ticking another box skip this
                                    // block.
                                    if(checkBoxElement.getElement().getPhysical_disk_id().equals(((CreateVolumeData) wizardDialog.getWizardData()).getPrimaryDiskId())){
                                    ((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().clearSelection();
                                    ((DoubleCheckBoxSelectListFxmlData) fxmlData).getSecondListView().getSelectionModel().clearSelection();
                                    ((DoubleCheckBoxSelectListFxmlData) fxmlData).getSecondListView().getItems().clear();
                                    ((CreateVolumeData) wizardDialog.getWizardData()).setSecondaryDiskId("");
                                    ((CreateVolumeData) wizardDialog.getWizardData()).setPrimaryDiskId("");
                                    // Finish is switched off because no primary disk remains in
                                    // the data.
                                    wizardDialog.getFinishButton().setDisable(true);
                                    }
                                    
                                }
                            }
                        });
                        ((DoubleCheckBoxSelectListFxmlData) fxmlData).getListView().getItems().add(checkBoxElement);
                    }
        }
        
        }
        // Runs after every rebuild, including the no-disk case, so finish stays off until a box is
        // ticked; a primary id stored on an earlier visit is not cleared here.
        wizardDialog.getFinishButton().setDisable(true);
    }
    
    
}
