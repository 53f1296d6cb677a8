/*
 * Dialog for creating a disk image: createWizard chains the volume-selection tree page and
 * CreateDiskImageIdPage over a shared WizardDiskImageData. getImageStorageVolumes loads the
 * storage's regular and external volumes into that data. getVolumeDiskImages collects the image
 * ids of the chosen volume, and isNotUsedID checks a proposed name against them. finish sends a
 * create task with the id, size in MB, volume and storage to tasks/create and registers the reply.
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
import es.seldenor.dashboard.tasks.diskimage.TaskCreateDiskImage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Disk image creation wizard
 */
public class CreateDiskImageWizard extends WizardDialog {

	/**
	 * Upper-cased ids already on the selected volume; null until a loader runs, so isNotUsedID
	 * depends on one of them being called first.
	 */
	List<String> imageIds;

	public CreateDiskImageWizard(Stage parentStage, Node parentNode, WizardData wizardData) {
		// Set the help message
		super(parentStage, parentNode, wizardData, I18n.tr("wizard.createDiskImage.helpText"));
	}

	
	@Override
	public boolean finish() {
		WizardDiskImageData wizardDiskImageData = ((WizardDiskImageData) this.wizardData);
		try {
			TaskCreateDiskImage taskCreate = new TaskCreateDiskImage();
			taskCreate.setVolume_id(wizardDiskImageData.getVolumeId());
			taskCreate.setImage_id(wizardDiskImageData.getImageId());
			// The page has already converted the size to MB, so it is passed unchanged.
			taskCreate.setSize_mb(wizardDiskImageData.getSize());
			// The storage is held as an object in the data; its id is read here and again for the
			// volume fetch.
			taskCreate.setImage_storage_id(wizardDiskImageData.getImageStorage().getId());
			// With no retries and a never repeat policy, the task runs once.
			taskCreate.setRetries("0");
			taskCreate.setRepeat(TaskRepeatPolicy.never);
			// The JSON body goes to tasks/create with the session cookie; the reply's message is
			// what TaskController records.
			result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(taskCreate),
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
		((WizardDiskImageData) this.wizardData).setImageId("");
		return true;
	}

	@Override
	public Wizard createWizard() {
		// Create the 2 pages and register the pages in the wizard
		Wizard wiz = new Wizard(this, new SelectDiskImageTreePage(this, I18n.tr("Select_", "volume")),
				new CreateDiskImageIdPage(this));
		return wiz;

	}

	public void getImageStorageVolumes() {
		TypeReference<ImageStorageInfo> typeRef = new TypeReference<ImageStorageInfo>() {
		};
		try {
			// Both the id list and the volume list are emptied before fetching, so after a failed
			// request no name is reported as used.
			imageIds = new ArrayList<String>();
			((WizardDiskImageData) this.wizardData).getVolumes().clear();
			ImageStorageInfo imageStorageInfo = NetClientGet.getJsonData(managerServer,
					"imagestorages/" + ((WizardDiskImageData) this.wizardData).getImageStorage().getId(), typeRef,
					LoginController.getInstance().getCookie());
			for (VolumeInfo volume : imageStorageInfo.getVolumes()) {
				((WizardDiskImageData) this.wizardData).getVolumes().add(volume);
			}
			for (ExternalVolumeInfo volume : imageStorageInfo.getExternal_volumes()) {
				((WizardDiskImageData) this.wizardData).getVolumes().add(volume);
			}
		} catch (SeldenorException ex) {
			// The failure is only logged, and callers get no signal that loading failed.
			log.error("Could not load volumeId list ", ex);
		}
	}

	public void getVolumeDiskImages() {
		imageIds = new ArrayList<String>();
		for (BaseVolumeInfo vol : ((WizardDiskImageData) this.wizardData).getVolumes()) {
			// Volume ids are compared ignoring case, and images of every matching volume are
			// collected.
			if (vol.getVolume_id().equalsIgnoreCase(((WizardDiskImageData) this.wizardData).getVolumeId())) {
				for (DiskImageInfo dI : vol.getImages()) {
					imageIds.add(dI.getImage_id().toUpperCase());
				}
			}
		}
	}

	/**
	 * Case-insensitive because both sides are upper-cased: "Img" matches a stored "IMG".
	 */
	public boolean isNotUsedID(String newValue) {
		if (imageIds.contains(newValue.toUpperCase())) {
			return false;
		} else {
			return true;
		}
	}

}
