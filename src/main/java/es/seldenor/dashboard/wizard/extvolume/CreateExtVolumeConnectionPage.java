/*
 * Lets the user type the mount point of the new external volume and checks it as they type. Only a
 * non-empty path starting with "/" is stored in the shared CreateExtVolumeData; any other text
 * stores an empty string and shows a hint in the label. The Finish button is enabled exactly when
 * the stored mount point is non-empty, both while typing and again in nextLoadAction.
 */
package es.seldenor.dashboard.wizard.extvolume;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBoxBuilder;

public class CreateExtVolumeConnectionPage extends WizardPage {
	
	String id = "";

	public CreateExtVolumeConnectionPage(WizardDialog dialog) {
		super(dialog, I18n.tr("Enter_mount_point"));
	}

	@Override
	protected Parent getContent() {
		final TextField mountPoint = new TextField();
		final Label checkLabel = new Label(I18n.tr("Enter_mount_point"));

		mountPoint.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
				CreateExtVolumeData data = (CreateExtVolumeData) wizardDialog.getWizardData();

				if (mountPoint.getText().isEmpty()) {
					// Clearing the stored value keeps finish() from reading an earlier valid path
					// after the field was emptied.
					data.setMountPoint("");
					checkLabel.setText(I18n.tr("Empty_path_not_allowed"));
					checkLabel.setVisible(true);
				}else if(!mountPoint.getText().startsWith("/")) {
					// For example "mnt/data" is rejected here, while "/mnt/data" is stored.
					data.setMountPoint("");
					checkLabel.setText(I18n.tr("Path_must_starts_with_slash"));
					checkLabel.setVisible(true);
				} else {
					data.setMountPoint(mountPoint.getText());
					checkLabel.setVisible(false);
				}
				// Finish follows the stored value, not the field text, so it stays disabled for
				// any rejected input.
				wizardDialog.getFinishButton().setDisable(data.getMountPoint().isEmpty());
			}
		});
		return VBoxBuilder.create().spacing(5.0).children(new Node[]{new Label(I18n.tr("wizard.volume.external.enterMountPoint")),
				mountPoint, checkLabel}).build();
	}

	@Override
	public void nextLoadAction() {
		CreateExtVolumeData data = (CreateExtVolumeData) wizardDialog.getWizardData();
		// Earlier pages disable Finish on storage selection and on a bad name, so its state is
		// recomputed here from the stored mount point, which is empty until a valid path was
		// typed.
		wizardDialog.getFinishButton().setDisable(data.getMountPoint().isEmpty());
	}
}
