/*
 * Collects the export file name. A listener on the id field copies each non-empty entry into the
 * shared ExportImportGuestData and enables Next, while clearing the field disables Next and
 * Finish. Finish is not enabled here; that is left to the media storage page.
 */
package es.seldenor.dashboard.wizard.guest;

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

public class ExportIdPage extends WizardPage {
	String id = "";

	public ExportIdPage(WizardDialog dialog) {
		super(dialog, I18n.tr("Name"));
	}

	@Override
	protected Parent getContent() {
		IdTextField textArea = new IdTextField();
		final Label checkLabel = new Label("");

		textArea.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

				// An empty field also blanks the stored name, so the previous entry is not kept in
				// the wizard data.
				if (newValue.isEmpty()) {
					wizardDialog.getFinishButton().setDisable(true);
					wizardDialog.getNextButton().setDisable(true);
					((ExportImportGuestData) wizardDialog.getWizardData()).setFvm_name("");;

				} else {
					// Non-empty input is only acted on when the page belongs to an
					// ExportGuestWizard.
					if (wizardDialog instanceof ExportGuestWizard) {
						wizardDialog.getNextButton().setDisable(false);
						checkLabel.setVisible(false);
						id = newValue;
						((ExportImportGuestData) wizardDialog.getWizardData()).setFvm_name(id);
					}
				}

			}
		});
		return VBoxBuilder.create().spacing(5).children(new Node[] { new Label(I18n.tr("Name_of_the_generated_export_file")),
				textArea, checkLabel }).build();
	}

	@Override
	public void nextLoadAction() {
		// Both buttons are disabled on this hook, so the following page starts locked until a
		// choice is made there.
		if (wizardDialog instanceof ExportGuestWizard) {
			wizardDialog.getNextButton().setDisable(true);
			wizardDialog.getFinishButton().setDisable(true);
		}
	}

}
