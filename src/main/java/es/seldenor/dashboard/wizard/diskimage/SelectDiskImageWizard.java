/*
 * A one-page wizard dialog for choosing an existing disk image from the tree. finish just accepts,
 * while cancel clears the chosen image in the shared WizardDiskImageData so callers see no
 * selection. getImageStorageVolumes fetches the selected image storage as JSON and fills the
 * data's volume list with its regular volumes, then its external ones.
 */
package es.seldenor.dashboard.wizard.diskimage;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.beans.ExternalVolumeInfo;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.VolumeInfo;
import es.seldenor.dashboard.data.SeldenorException;

import javafx.scene.Node;
import javafx.stage.Stage;

public class SelectDiskImageWizard extends WizardDialog {
	
	public SelectDiskImageWizard(Stage stage, Node currentNode, WizardData wizardData) {
		super(stage, currentNode, wizardData, I18n.tr("wizard.selectDiskImage.helpText"));
	}

	@Override
	public boolean finish() {
		return true;
	}

	@Override
	public boolean cancel() {
		
		((WizardDiskImageData) wizardData).setImage(null);
		
		return true;
	}

	@Override
	public Wizard createWizard() {
		return new Wizard(this, new SelectDiskImageTreePage(this, I18n.tr("Select_disk_image")));
	}

	/**
	 * The list is cleared first, so a repeated call replaces its contents instead of appending. If
	 * the request fails, the error is logged and the list stays empty.
	 */
	public void getImageStorageVolumes () {
		TypeReference<ImageStorageInfo> typeRef = new TypeReference<ImageStorageInfo>(){};
		try {
			((WizardDiskImageData) this.wizardData).getVolumes().clear();
			// The request path is "imagestorages/" plus the stored storage id, sent with the login
			// cookie.
			ImageStorageInfo imageStorageInfo = NetClientGet.getJsonData(managerServer, "imagestorages/" + ((WizardDiskImageData) wizardData).getImageStorage().getId(), typeRef, LoginController.getInstance().getCookie());
			for (VolumeInfo volume:imageStorageInfo.getVolumes()) {
				((WizardDiskImageData) this.wizardData).getVolumes().add(volume);
			}
			for (ExternalVolumeInfo volume:imageStorageInfo.getExternal_volumes()) {
				((WizardDiskImageData) this.wizardData).getVolumes().add(volume);
			}
		}
		catch (SeldenorException ex) {
			log.error("Could not load volumeId list ", ex);
		}
	}
}
