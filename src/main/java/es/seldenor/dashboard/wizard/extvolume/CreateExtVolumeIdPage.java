/*
 * Asks for the new volume's name and checks it as it is typed against the wizard's isNotUsedID,
 * which compares it in upper case with the volume ids fetched for the selected storage. An
 * accepted name is stored in the wizard data and enables Next. An empty or used name stores an
 * empty id and disables Next and Finish, and a used name also shows a message. nextLoadAction runs
 * the same check on the stored id, and also locks Back and Next when the wizard came from the
 * tree.
 */
package es.seldenor.dashboard.wizard.extvolume;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;

/**
 * Wizard page to ask for the name of the new external volume.
 */
public class CreateExtVolumeIdPage extends WizardPage {

	/**
	 * Holds the last accepted name; it is only written.
	 */
	String id = "";
	Label checkLabel;

	/**
	 * Creates the wizard page for the name selection.
	 * @param dialog the wizard dialog.
	 */
	public CreateExtVolumeIdPage(WizardDialog dialog) {
		super(dialog, I18n.tr("Enter_name"));
	}

	@Override
	protected Parent getContent() {
		final IdTextField textArea = new IdTextField();
		checkLabel = new Label("");

		textArea.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
				// An empty name disables the buttons without showing the message.
				if (newValue.isEmpty()) {
					nextButton.setDisable(true);
					wizardDialog.getFinishButton().setDisable(true);
					((CreateExtVolumeData) wizardDialog.getWizardData()).setVolumeId("");
				} else {
					// For example, if the storage holds "DATA01", typing "data01" is upper-cased
					// to "DATA01" and rejected.
					if (((CreateExtVolumeWizard) wizardDialog).isNotUsedID(newValue)) {
						// Finish is not enabled here; the mount point page decides it.
						nextButton.setDisable(false);
						checkLabel.setVisible(false);
						id = newValue;
						((CreateExtVolumeData) wizardDialog.getWizardData()).setVolumeId(id);
					} else {
						nextButton.setDisable(true);
						wizardDialog.getFinishButton().setDisable(true);
						checkLabel.setText(I18n.tr("Name_in_use_by_another_volume"));
						checkLabel.setVisible(true);
						((CreateExtVolumeData) wizardDialog.getWizardData()).setVolumeId("");
					}
				}
			}
		});

		// The label stays hidden until a used name is typed.
		checkLabel.setVisible(false);

		return VBoxBuilder.create().spacing(5.0).children(new Node[]{new Label(I18n.tr("Enter_volume_name")), textArea, checkLabel})
				.build();

	}

	@Override
	public void nextLoadAction() {
		if (((CreateExtVolumeData) wizardDialog.getWizardData()).getCreatedFromTree() == true) {
			priorButton.setDisable(true);
			nextButton.setDisable(true);
		}
		// The id may have been stored before this page was shown, so it is checked again here.
		final String newValue = ((CreateExtVolumeData) wizardDialog.getWizardData()).getVolumeId();
		if (newValue == null || newValue.isEmpty()) {
			nextButton.setDisable(true);
			wizardDialog.getFinishButton().setDisable(true);
			((CreateExtVolumeData) wizardDialog.getWizardData()).setVolumeId("");
		} else {
			// The check uses the volume ids of the storage chosen now, so a name stored earlier
			// may be rejected after the storage changed.
			if (((CreateExtVolumeWizard) wizardDialog).isNotUsedID(newValue)) {
				nextButton.setDisable(false);
				checkLabel.setVisible(false);
				id = newValue;
			} else {
				nextButton.setDisable(true);
				wizardDialog.getFinishButton().setDisable(true);
				checkLabel.setText(I18n.tr("Name_in_use_by_another_volume"));
				checkLabel.setVisible(true);
				((CreateExtVolumeData) wizardDialog.getWizardData()).setVolumeId("");
			}
		}
	}
}
