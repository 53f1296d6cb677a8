package es.seldenor.dashboard.wizard.extvolume;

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
import es.seldenor.dashboard.tasks.extvolume.TaskCreateExtVolume;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Wizard for creating a new external volume.
 */
public class CreateExtVolumeWizard extends WizardDialog {
	
	/**
	 * Ids of the volumes in the image storage selected.
	 */
	List<String> volumeIds;

	/**
	 * Creates the wizard.
	 * @param owner the owner stage.
	 * @param nodeLeft the node shown on the left side.
	 * @param wizardData the data handled by the wizard.
	 */
	public CreateExtVolumeWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
		super(owner, nodeLeft, wizardData, I18n.tr("wizard.createExtVolume.helpText"));
	}

	@Override
	public boolean finish() {
		
		// The cast assumes this wizard was built with a CreateExtVolumeData instance.
		CreateExtVolumeData data = (CreateExtVolumeData) wizardData;

		try {
			// Builds a single one-shot task: no retries and no repeat, so a failed creation has to
			// be resubmitted by the user.
			TaskCreateExtVolume task = new TaskCreateExtVolume();
			task.setVolume_id(data.getVolumeId());
			task.setMount_point(data.getMountPoint());
			task.setImage_storage_id(data.getImageStorage().getId());
			task.setRetries("0");
			task.setRepeat(TaskRepeatPolicy.never);
			result = NetClientPost.callUrlResult(
					managerServer, "tasks/create",
					mapper.writeValueAsString(task),
					typeRefResult, 
					LoginController.getInstance().getCookie());
			// The server's result message is registered as a session task before the task list is
			// reloaded.
			TaskController.getInstance().addSessionTask(result.getMessage());
			TaskController.getInstance().loadTasks();
			return true;
		} catch (SeldenorException ex) {
			log.error("Problem creating task", ex);
			AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
			return false;
		} catch (JsonProcessingException ex) {
			log.error("Problem creating task", ex);
			AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
			return false;
		}
	}

	@Override
	public boolean cancel() {
		return true;
	}

	@Override
	public Wizard createWizard() {
		return new Wizard(this, new CreateExtVolumeISPage(this), new CreateExtVolumeIdPage(this), new CreateExtVolumeConnectionPage(this));
	}

	/**
	 * Gets from the server the volume ids in the image storage selected.
	 */
	public void getImageStorageVolumes() {
		TypeReference<ImageStorageInfo> typeRef = new TypeReference<ImageStorageInfo>() {
		};
		try {
			// The list is replaced before the request, so if the request fails it stays empty and
			// every name is reported as unused.
			volumeIds = new ArrayList<String>();
			ImageStorageInfo imageStorageInfo = NetClientGet.getJsonData(managerServer,
					"imagestorages/" + ((CreateExtVolumeData) wizardData).getImageStorage().getId(), typeRef,
					LoginController.getInstance().getCookie());
			
			// Ids of both volumes and external volumes are collected and upper-cased, so a new id
			// must not clash with either kind, whatever its case.
			for(VolumeInfo vi : imageStorageInfo.getVolumes()){
				volumeIds.add(vi.getVolume_id().toUpperCase());
			}
			for(ExternalVolumeInfo eVol : imageStorageInfo.getExternal_volumes()){
				volumeIds.add(eVol.getVolume_id().toUpperCase());
			}
						
		} catch (SeldenorException ex) {
			log.error("Could not load volumeId list ", ex);
		}
	}

	/**
	 * Checks if a volume name is already in use in the storage selected.
	 * @param newValue the volume name.
	 * @return true if the volume name is not used.
	 */
	public boolean isNotUsedID(String newValue) {
		// Upper-casing both sides makes the check case-insensitive: "vol1" clashes with a stored
		// "VOL1".
		if (volumeIds.contains(newValue.toUpperCase())) {
			return false;
		}else {
			return true;
		}
	}

}
