/*
 * Lets the user pick the image storage that will hold the new volume. getContent fills a single
 * list with the image storages held by the StorageTree singleton and installs DefaultListCell.
 * That cell's selection listener stores the chosen storage in CreateVolumeData, asks the wizard to
 * fetch the storage's volumes and disks, and enables next. nextLoadAction refetches for a storage
 * that is already chosen and then moves on to the following page.
 */
package es.seldenor.dashboard.wizard.volume;

import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.SelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.ImageStorage;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Selecting ImageStorage to allocate volume
 */
public class CreateVolumeISPage extends WizardPage {

    

    public CreateVolumeISPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Select_", "image_storage"));
        // Next remains disabled until a cell reports being selected.
        nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {
        String fxmlFile = "/fxml/WizardSelectList.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        
        Parent content = new Group();
        try {
            content = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error",ex);
        }
            fxmlData = (WizardFxmlData) loader.getController();
            
            
            // Items appear in the iteration order of the map's values.
            for(ImageStorage imageStorage:StorageTree.getInstance().getImageStorageObjects().values()){
                ((SelectListFxmlData) fxmlData).getListView().getItems().add(imageStorage);
            }
            
            
            ((SelectListFxmlData) fxmlData).getListView().setCellFactory(new Callback<ListView<ImageStorage>, ListCell<ImageStorage>>() {

            @Override
            public ListCell<ImageStorage> call(ListView<ImageStorage> l) {
                return new DefaultListCell();
            }
            
        });
            return content;
          
    }
    
    private class DefaultListCell extends ListCell<ImageStorage>{
        public DefaultListCell(){
            // Listens on the cell's own selected property and reads the storage back from the
            // list's selection model.
            selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Deselection does nothing, so the storage stored last stays in the data.
                if(newValue){
                ((CreateVolumeData) wizardDialog.getWizardData()).setImageStorage((ImageStorage) ((SelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItem());
                CreateVolumeISPage.this.wizardDialog.getNextButton().setDisable(false);
                ((CreateVolumeWizard) wizardDialog).getImageStorageVolumes();
                // Finish is switched off on every storage selection, so a disk must be ticked
                // again on the disk page.
                CreateVolumeISPage.this.wizardDialog.getFinishButton().setDisable(true);
                }
                
            }
        });
        }
        
        
        @Override
        public void updateItem(ImageStorage item, boolean empty){
            super.updateItem(item, empty);
            // Empty cells clear their text and graphic, so reused cells show no leftover storage.
            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                // Non-empty cells show the storage id as plain text.
                setText(item.getId());
                setGraphic(null);
            }
        }
    }

    @Override
    public void nextLoadAction() {
        // With no storage chosen, next is kept disabled and the wizard does not advance.
        if(((CreateVolumeData) wizardDialog.getWizardData()).getImageStorage()!=null){
            ((CreateVolumeWizard) wizardDialog).getImageStorageVolumes();
            // The volume list is refreshed before advancing, so the name check on the next page
            // uses this storage's current volumes.
            wizardDialog.getWizard().nextPage();
        }else{
            nextButton.setDisable(true);
        }
    }
    
    
}
