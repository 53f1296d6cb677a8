/*
 * Dialog for copying a disk image: createWizard chains a volume-selection tree page and the name
 * page, both sharing the CopyDiskImageData. getImageStorageVolumes loads the chosen storage from
 * the manager server into the data's volume list. getVolumeDiskImages then gathers the image ids
 * on the selected volume, and isNotUsedID tests names against them. finish turns the data into a
 * copy task, posts it to tasks/create, and records the reply with TaskController.
 */
package es.seldenor.dashboard.wizard.diskimage;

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
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.beans.ExternalVolumeInfo;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.VolumeInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.diskimage.TaskCopyDiskImage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Disk image copy wizard
 */
public class CopyDiskImageWizard extends WizardDialog {

	/**
	 * Upper-cased ids of the images on the selected volume; null until getImageStorageVolumes or
	 * getVolumeDiskImages runs, and isNotUsedID needs it set.
	 */
	List<String> imageIds;

	public CopyDiskImageWizard(Stage parentStage, Node parentNode, WizardData wizardData) {
		// Set the help message
		super(parentStage, parentNode, wizardData, I18n.tr("wizard.copyDiskImage.helpText"));
	}

	
	@Override
	public boolean finish() {
		CopyDiskImageData wizardDiskImageData = ((CopyDiskImageData) this.wizardData);
		try {
			TaskCopyDiskImage taskCopy = new TaskCopyDiskImage();
			taskCopy.setVolume_id(wizardDiskImageData.getVolumeId());
			taskCopy.setImage_id(wizardDiskImageData.getImageId());
			taskCopy.setImage_storage_id(wizardDiskImageData.getImageStorageId());
			taskCopy.setSource_image_id(wizardDiskImageData.getSourceImageId());
			taskCopy.setSource_volume_id(wizardDiskImageData.getSourceVolumeId());
			// Zero retries and a never repeat policy make this a single-run task.
			taskCopy.setRetries("0");
			taskCopy.setRepeat(TaskRepeatPolicy.never);
			// result, managerServer, mapper and typeRefResult are inherited from WizardDialog; the
			// task is serialized to JSON and sent with the login cookie.
			result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(taskCopy),
					typeRefResult, LoginController.getInstance().getCookie());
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
		((CopyDiskImageData) this.wizardData).setImageId("");
		return true;
	}

	@Override
	public Wizard createWizard() {
		// Create the 2 pages and register the pages in the wizard
		Wizard wiz = new Wizard(this, new SelectDiskImageTreePage(this, I18n.tr("Select_", "volume")),
				new CopyDiskImageIdPage(this));
		return wiz;
	}

	public void getImageStorageVolumes() {
		TypeReference<ImageStorageInfo> typeRef = new TypeReference<ImageStorageInfo>() {
		};
		try {
			// Both lists are emptied before the request, so if it fails they stay empty and every
			// name then counts as unused.
			imageIds = new ArrayList<String>();
			((CopyDiskImageData) this.wizardData).getVolumes().clear();
			ImageStorageInfo imageStorageInfo = NetClientGet.getJsonData(managerServer,
					"imagestorages/" + ((CopyDiskImageData) this.wizardData).getImageStorageId(), typeRef,
					LoginController.getInstance().getCookie());
			// Regular volumes come first, then external ones, all held as BaseVolumeInfo.
			for (VolumeInfo volume : imageStorageInfo.getVolumes()) {
				((CopyDiskImageData) this.wizardData).getVolumes().add(volume);
			}
			for (ExternalVolumeInfo volume : imageStorageInfo.getExternal_volumes()) {
				((CopyDiskImageData) this.wizardData).getVolumes().add(volume);
			}
		} catch (SeldenorException ex) {
			log.error("Could not load volumeId list ", ex);
		}
	}

	public void getVolumeDiskImages() {
		imageIds = new ArrayList<String>();
		for (BaseVolumeInfo vol : ((CopyDiskImageData) this.wizardData).getVolumes()) {
			// Volume ids match ignoring case, and every matching volume adds its images.
			if (vol.getVolume_id().equalsIgnoreCase(((CopyDiskImageData) this.wizardData).getVolumeId())) {
				for (DiskImageInfo dI : vol.getImages()) {
					// Stored upper-cased so isNotUsedID, which upper-cases its argument, treats
					// "disk1" and "DISK1" as the same id.
					imageIds.add(dI.getImage_id().toUpperCase());
				}
			}
		}
	}

	public boolean isNotUsedID(String newValue) {
		if (imageIds.contains(newValue.toUpperCase())) {
			return false;
		} else {
			return true;
		}
	}

}
