/*
 * Drives the create-volume wizard: it builds the three pages in order (image storage, name, disk),
 * fetches the chosen storage's volumes and disks for those pages, and on finish sends the
 * collected CreateVolumeData to the manager server as a create-volume task. getImageStorageVolumes
 * must run before isNotUsedID, because it is the only place volumeIds is assigned; the image
 * storage page calls it when a storage is selected.
 */
package es.seldenor.dashboard.wizard.volume;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.beans.ExternalVolumeInfo;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.VolumeInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.volume.TaskCreateVolume;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Wizard for Create volume task
 */
public class CreateVolumeWizard extends WizardDialog {
    
        /**
         * Upper-cased ids of the storage's volumes and external volumes, used for the name check;
         * null until the first fetch.
         */
        List<String> volumeIds;
        
	public CreateVolumeWizard(Stage owner,Node nodeLeft,WizardData data) {
		super(owner,nodeLeft,data,I18n.tr("wizard.createVolume.helpText")); 
	}


    

    @Override
    public boolean finish() {
        CreateVolumeData data=(CreateVolumeData)wizardData;
        // Declining the confirmation returns false without sending anything.
        if(AlertController.getInstance().confirmActionDialog(I18n.tr("wizard.createVolume.formatAlert"))){
            try{
                // Create Task
                TaskCreateVolume task = new TaskCreateVolume();
                task.setVolume_id(data.getVolumeId());
                task.setPrimary_disk_id(data.getPrimaryDiskId());
                task.setSecondary_disk_id(data.getSecondaryDiskId());
                task.setImage_storage_id(data.getImageStorage().getId());
                // The task is sent with retries set to "0" and a repeat policy of never.
                task.setRetries("0");
                task.setRepeat(TaskRepeatPolicy.never);
                //Send request
                result = NetClientPost.callUrlResult(managerServer, "tasks/create",mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());

                //If task added successfully we add its code to session tasks
                TaskController taskController = TaskController.getInstance();
                // The result's message is registered as a session task code before the task list
                // is reloaded.
                taskController.addSessionTask(result.getMessage());
                taskController.loadTasks();
                
                return true;
            }catch (SeldenorException ex) {
                log.error("Problem creating task", ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                return false;
            } catch (JsonProcessingException ex) {
                log.error("Problem creating task", ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public boolean cancel() {
        // Cancel does no cleanup and always returns true.
        return true;
    }

    @Override
    public Wizard createWizard() {
        // This order sets the flow: the storage comes first so names can be checked against its
        // volumes, then the name, then the disk.
        return new Wizard(this, new CreateVolumeISPage(this),new CreateVolumeIdPage(this), new CreateVolumeDiskPage(this));
    }
    
    public void getImageStorageVolumes(){
        
        TypeReference<ImageStorageInfo> typeRef = new TypeReference<ImageStorageInfo>() {
        };
        try {
            // The list is reset and the disks cleared first, so after a failed request the name
            // check sees no ids and the disk page sees no disks.
            volumeIds = new ArrayList<String>();
            ((CreateVolumeData) wizardData).getDisks().clear();
            // Fetches imagestorages/<id> for the storage chosen on the first page, so an image
            // storage must already be set.
            ImageStorageInfo imageStorageInfo=NetClientGet.getJsonData(managerServer,"imagestorages/"+((CreateVolumeData) wizardData).getImageStorage().getId(), typeRef, LoginController.getInstance().getCookie());
        
            for(VolumeInfo volumeInfo:imageStorageInfo.getVolumes()){
                // Ids are upper-cased here so that isNotUsedID can compare them without regard to
                // case.
                volumeIds.add(volumeInfo.getVolume_id().toUpperCase());
            }

            for (ExternalVolumeInfo volumeInfo : imageStorageInfo.getExternal_volumes()) {
                volumeIds.add(volumeInfo.getVolume_id().toUpperCase());
            }
            
            ((CreateVolumeData) wizardData).setDisks(imageStorageInfo.getDisks());
            
        } catch (SeldenorException ex) {
            // On failure the error is only logged; the caller is not told.
            log.error("Could not load volumeId list ",ex);
        }
    }
    
    public boolean isNotUsedID(String id){
        // Example: with volumeIds holding "DATA", the id "data" upper-cases to "DATA", is found,
        // and false is returned.
        if(volumeIds.contains(id.toUpperCase())){
            return false;
        }else{
            return true;
        }
    }
}
