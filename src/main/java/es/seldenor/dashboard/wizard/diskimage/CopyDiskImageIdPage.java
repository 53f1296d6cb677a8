/*
 * Name page of the copy wizard: each edit of the id field is checked against the dialog's taken
 * image ids, written into CopyDiskImageData, and reflected in a message label and the Finish
 * button. A name counts as valid only when it is non-empty and unused, compared without regard to
 * case. The dialog must be a CopyDiskImageWizard whose id list is already loaded before a
 * non-empty name is checked.
 */
package es.seldenor.dashboard.wizard.diskimage;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;

/**
 * Copy disk image wizard name page
 */
public class CopyDiskImageIdPage extends WizardPage {

	String id = "";
	Label checkLabel;

	public CopyDiskImageIdPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Enter_name"));
	}

	@Override
	protected Parent getContent() {
		IdTextField textArea = new IdTextField();
		checkLabel = new Label("");
		textArea.textProperty().addListener(
				new ChangeListener<String>() {
					@Override
					public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
						checkIdValue(newValue);
						// checkIdValue has just stored newValue, so this re-check reads the same
						// id and sets Finish from the same result.
						wizardDialog.getFinishButton().setDisable(!checkAllFields());
					}
				});
		checkLabel.setVisible(false);
		VBox vBox = VBoxBuilder
				.create()
				.spacing(5)
				.children(
						new Label(I18n.tr("wizard.diskImage.enterName")),
						textArea, 
						checkLabel)
				.build();
		return vBox;
	}
	
	/**
	 * Make a check to id value
	 * @param newValue new image id
	 * @return true if OK. False if not
	 */
	private boolean checkIdValue(String newValue) {
		if (newValue.isEmpty()) {
			checkLabel.setText(I18n.tr("wizard.diskImage.checkLabel.introduceName"));
			checkLabel.setVisible(true);
			wizardDialog.getFinishButton().setDisable(true);
			((CopyDiskImageData) wizardDialog.getWizardData()).setImageId("");
			return false;
		} else {
			if (((CopyDiskImageWizard)wizardDialog).isNotUsedID(newValue)){
				wizardDialog.getFinishButton().setDisable(false);
				checkLabel.setVisible(false);
				id = newValue;
				((CopyDiskImageData) wizardDialog.getWizardData()).setImageId(id);
				return true;
			}else{
				// A taken name is still stored, so the data and a later checkAllFields see the
				// same text the user typed.
				id=newValue;
				wizardDialog.getFinishButton().setDisable(true);
				checkLabel.setText(I18n.tr("wizard.diskImage.checkLabel.nameUsed"));
				checkLabel.setVisible(true);
				((CopyDiskImageData) wizardDialog.getWizardData()).setImageId(id);
				return false;
			}
		}
	}
	/**
	 * Check all page data
	 * 
	 * @return true if OK. False if not
	 */
	private boolean checkAllFields() {
		return checkIdValue(((CopyDiskImageData) this.wizardDialog.getWizardData()).getImageId());
	}
	/**
	 * On entry this re-validates whatever id is already stored; for example, an empty one shows
	 * the enter-name message and keeps Finish disabled.
	 */
	@Override
	public void nextLoadAction() {
		// Check the data. If the button is enabled, the data is OK
		wizardDialog.getFinishButton().setDisable(!checkAllFields());
	}

}
