/*
 * Name-and-size page of the create wizard: an id field, a size field and an MB/GB/TB toggle group
 * feed WizardDiskImageData. Each control's listener validates its own input and stores either the
 * id or the size converted to MB. It then updates one shared message label and calls
 * checkAllFields, so Finish reflects both fields together. Because the label is shared, the last
 * failing check decides which message shows. nextLoadAction treats this as the final page.
 */
package es.seldenor.dashboard.wizard.diskimage;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;
import es.tallelio.javafx.components.LongTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;

/**
 * Disk image creation wizard name and size page
 */
public class CreateDiskImageIdPage extends WizardPage {

	String id = "";
	Label checkLabel;
	/**
	 * Kept as a field because checkAllFields passes it with the stored size, which is already in
	 * MB, so re-validation does not scale it again.
	 */
	RadioButton mBRadioButton;

	public CreateDiskImageIdPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Enter_name"));
	}

	@Override
	protected Parent getContent() {
		IdTextField textArea = new IdTextField();
		LongTextField textFieldSize = new LongTextField();
		// No unit is selected at first, so the size check fails until the user picks one.
		ToggleGroup group = new ToggleGroup();
		mBRadioButton = new RadioButton("MB");
		RadioButton gBRadioButton = new RadioButton("GB");
		RadioButton tBRadioButton = new RadioButton("TB");
		group.getToggles().add(mBRadioButton);
		group.getToggles().add(gBRadioButton);
		group.getToggles().add(tBRadioButton);
		checkLabel = new Label("");
		Label sizeLabel = new Label(I18n.tr("wizard.diskImage.sizeLabel"));
		HBox hBox = new HBox();
		hBox.setSpacing(10);
		hBox.getChildren().add(textFieldSize);
		hBox.getChildren().add(mBRadioButton);
		hBox.getChildren().add(gBRadioButton);
		hBox.getChildren().add(tBRadioButton);
		textArea.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
				checkIdValue(newValue);
				wizardDialog.getFinishButton().setDisable(!checkAllFields());
			}
		});
		textFieldSize.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
				// Empty text is passed as null, so checkSizeValue shows the enter-size message and
				// clears the stored size.
				if (!newValue.isEmpty()) {
					checkSizeValue(Long.parseLong(newValue),(RadioButton) group.getSelectedToggle());					
				}else{
					checkSizeValue(null,(RadioButton) group.getSelectedToggle());
				}
				wizardDialog.getFinishButton().setDisable(!checkAllFields());
			}
		});
		// Switching unit re-converts the typed number: 5 with GB stores 5120, and switching to MB
		// then stores 5.
		group.selectedToggleProperty().addListener(
				new ChangeListener<Toggle>() {
					public void changed(ObservableValue<? extends Toggle> ov, Toggle toggle, Toggle new_toggle) {
						if (!textFieldSize.getText().isEmpty()) {
							checkSizeValue(Long.parseLong(textFieldSize.getText()),(RadioButton)new_toggle);							
						}else{
							checkSizeValue(null,(RadioButton)new_toggle);
						}
						wizardDialog.getFinishButton().setDisable(!checkAllFields());
					}
				});
		checkLabel.setVisible(false);
		VBox vBox = VBoxBuilder
				.create()
				.spacing(5)
				.children(new Label(I18n.tr("wizard.diskImage.enterName")),
						textArea,
						sizeLabel,
						hBox,
						checkLabel)
				.build();
		return vBox;
	}

	/**
	 * Make a check to id value
	 * 
	 * @param newValue
	 *            new image id
	 * @return true if OK. False if not
	 */
	private boolean checkIdValue(String newValue) {
		if (newValue.isEmpty()) {
			checkLabel.setText(I18n.tr("wizard.diskImage.checkLabel.introduceName"));
			checkLabel.setVisible(true);
			wizardDialog.getFinishButton().setDisable(true);
			((WizardDiskImageData) wizardDialog.getWizardData()).setImageId("");
			return false;
		} else {
			if (((CreateDiskImageWizard) wizardDialog).isNotUsedID(newValue)) {
				wizardDialog.getFinishButton().setDisable(false);
				checkLabel.setVisible(false);
				id = newValue;
				((WizardDiskImageData) wizardDialog.getWizardData()).setImageId(id);
				return true;
			} else {
				id = newValue;
				wizardDialog.getFinishButton().setDisable(true);
				checkLabel.setText(I18n.tr("wizard.diskImage.checkLabel.nameUsed"));
				checkLabel.setVisible(true);
				((WizardDiskImageData) wizardDialog.getWizardData()).setImageId(id);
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
		// && stops at a failed id, so the size is only re-checked when the id is valid. The stored
		// size is re-checked as MB: 2 GB was stored as 2048 and is read back as 2048 MB,
		// unchanged.
		return (checkIdValue(((WizardDiskImageData) this.wizardDialog.getWizardData()).getImageId())&&checkSizeValue(((WizardDiskImageData) this.wizardDialog.getWizardData()).getSize(),mBRadioButton));
	}

	/**
	 * Check the size passed and store it in MB
	 * @param size entered size
	 * @param e selected unit button
	 * @return true if value is correct
	 */
	private boolean checkSizeValue(Long size, RadioButton e) {
		Long newValue=size;
		// A missing number or no selected unit both lead to the enter-size message and a null
		// stored size.
		if (size!=null&&e!=null){
			String unit=e.getText();
			if (size>0){
				// Finish is enabled here only provisionally; the listeners then call
				// checkAllFields, which sets its final state.
				wizardDialog.getFinishButton().setDisable(false);
				checkLabel.setVisible(false);				
				// The missing breaks make TB fall into GB: TB multiplies by 1024 twice and GB
				// once, so 3 TB becomes 3 * 1024 * 1024 = 3145728 MB and 2 GB becomes 2048.
				switch(unit){
				case "TB":
					newValue=newValue*1024;
				case "GB":
					newValue=newValue*1024;
				case "MB":
				// MB, or any other button text, stores the number unscaled.
				default:
					break;
				}
				((WizardDiskImageData) wizardDialog.getWizardData()).setSize(newValue);
				return true;
			}else{
				// Zero and negative sizes are rejected and the stored size is cleared.
				wizardDialog.getFinishButton().setDisable(true);
				checkLabel.setText(I18n.tr("wizard.diskImage.checkLabel.positiveSize"));
				checkLabel.setVisible(true);
				((WizardDiskImageData) wizardDialog.getWizardData()).setSize(null);
				return false;
			}
		}else{
			checkLabel.setText(I18n.tr("wizard.diskImage.checkLabel.introduceSize"));
			checkLabel.setVisible(true);
			wizardDialog.getFinishButton().setDisable(true);
			((WizardDiskImageData) wizardDialog.getWizardData()).setSize(null);
			return false;
		}
	}

	@Override
	public void nextLoadAction() {
		// Check the data. If the button is enabled, the data is OK
		if (((WizardDiskImageData) wizardDialog.getWizardData()).getCreatedFromTree()){
			priorButton.setDisable(true);
		}
		// This is the second and last page, so Next stays disabled and only Finish can proceed.
		nextButton.setDisable(true);
		wizardDialog.getFinishButton().setDisable(!checkAllFields());
	}

}
