/*
 * Collects the media storage name as the first wizard page. Each edit is checked against the names
 * already taken, through the owning CreateMSWizard. An accepted name is written into the shared
 * MSData, while an empty or taken name clears it there. The next button is enabled only while the
 * text holds an unused name, and a taken name shows a warning label under the field.
 */
package es.seldenor.dashboard.wizard.mediastorage;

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

public class CreateMSIdPage extends WizardPage {
	
	/**
	 * Holds the last accepted name. It is not reset when the text later becomes empty or taken, so
	 * MSData, not this field, reflects the current state.
	 */
	String id = "";
	
	public CreateMSIdPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Enter_name"));
		// Starts disabled because the field starts empty and the listener only reacts to changes.
		nextButton.setDisable(true);
	}

	@Override
	protected Parent getContent() {

		IdTextField textArea = new IdTextField();
		Label checkLabel = new Label("");
		textArea.textProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
				if (new_val.isEmpty()) {
					nextButton.setDisable(true);
					wizardDialog.getFinishButton().setDisable(true);
					((MSData) wizardDialog.getWizardData()).setId("");
				} else {

					// The cast requires the owning dialog to be a CreateMSWizard. The check
					// ignores case: with "BACKUP" already stored, typing "backup" is rejected.
					if (((CreateMSWizard) wizardDialog).isNotUsedID(new_val)) {

						// Only next is enabled here; finish is left to the later pages.
						nextButton.setDisable(false);
						checkLabel.setVisible(false);
						id = new_val;
						((MSData) wizardDialog.getWizardData()).setId(id);
					} else {

						nextButton.setDisable(true);
						wizardDialog.getFinishButton().setDisable(true);
						checkLabel.setText(I18n.tr("Name_in_use_by_another_media_storage"));
						checkLabel.setVisible(true);
						((MSData) wizardDialog.getWizardData()).setId("");

					}
				}
			}
		});

		// Hidden until a taken name is typed.
		checkLabel.setVisible(false);

		return VBoxBuilder.create().spacing(5D)
						  .children(new Node[]{ new Label(I18n.tr("Enter_media_storage_name")),
                                                       textArea, 
                                                       checkLabel}).build();

	}

	@Override
	public void nextLoadAction() {
		// Disables the dialog's next button; only the text listener accepting a name enables it
		// again.
		wizardDialog.getNextButton().setDisable(true);

	}

}
