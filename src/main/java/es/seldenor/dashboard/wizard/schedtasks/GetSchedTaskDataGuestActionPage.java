/*
 * Page of the detail wizard that picks the guest action for a TaskGuestAction. A combo box of six
 * action names writes the chosen one onto the task in the shared wizard data and enables Finish;
 * nextLoadAction does nothing.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;

public class GetSchedTaskDataGuestActionPage extends WizardPage {
	
	private ObservableList list;
	
	public GetSchedTaskDataGuestActionPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Select_","action"));
	}

	@Override
	protected Parent getContent() {
		Group root = new Group();
		// Actions are plain strings, stored on the task exactly as listed.
		list = FXCollections.observableArrayList(
				"start","stop","pause","resume","suspend","restore");
		final ComboBox comboBox = new ComboBox(list);
		comboBox.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue ov, String t, String t1) {
		        // GetSchedTaskDataWizard adds this page only for TaskGuestAction tasks, which the
		        // cast on the next line relies on.
		        TaskCreate task = ((CreateSchedTaskData)wizardDialog.getWizardData()).getTask();
		        ((TaskGuestAction)task).setAction(t1);
				// Enabling Finish lets the child wizard complete, which sets the details flag read
				// by the program page.
				wizardDialog.getFinishButton().setDisable(false);
			}    
		});
        return comboBox;
	}

	@Override
	public void nextLoadAction() {
	}

}
