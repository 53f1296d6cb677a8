package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;

import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class CreateSchedTaskProgramPage extends WizardPage {
	
	private Label lblMessage;
	private ComboBox comboBox;
	
	public CreateSchedTaskProgramPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Program_Task"));
	}

	@Override
	protected Parent getContent() {
		return null;
	}

	@Override
	public void nextLoadAction() {
		final Stage newStage= new Stage();
		newStage.initModality(Modality.WINDOW_MODAL);
		newStage.initOwner(wizardDialog.getOwner());
		newStage.setTitle(I18n.tr("Manager_configuration"));
		newStage.centerOnScreen();
		newStage.setOnCloseRequest(new EventHandler<WindowEvent>(){

			@Override
			public void handle(WindowEvent event) {
				newStage.close();
			}
		});
		newStage.setScene(new Scene(new GetSchedTaskDataWizard(newStage, IconManager.getInstance().getCommonVdiIcon("logo"), wizardDialog.getWizardData()), 800, 600));		
		newStage.showAndWait();
		checkData();
	}
	
	private void checkData() {
		CreateSchedTaskData schedTaskData = ((CreateSchedTaskData)wizardDialog.getWizardData());
        TaskCreate task = schedTaskData.getTask();
		if ((schedTaskData.getTaskDataFilled())) {
			if (task.getWhen().isEmpty()) {
				lblMessage.setText(I18n.tr("Introduce_execution_date"));
				wizardDialog.getFinishButton().setDisable(true);
			} else if (task.getExpiration().isEmpty()) {
				lblMessage.setText(I18n.tr("Introduce_expiration_date"));
				wizardDialog.getFinishButton().setDisable(true);
			} else if (task.getRepeat() == null) {
				lblMessage.setText(I18n.tr("Introduce_repeat_policy"));
				wizardDialog.getFinishButton().setDisable(true);
			} else {
				lblMessage.setText("");
				wizardDialog.getFinishButton().setDisable(false);
			}			
		} else {
			lblMessage.setText(I18n.tr("Task_data_must_be_provided"));
			wizardDialog.getFinishButton().setDisable(true);			
		}
	}
}
