/*
 * Page that collects the execution time, expiration time and repeat policy of a scheduled task,
 * and turns the Finish button on or off based on them. getContent loads the page from FXML and
 * takes its controls from the controller. It wires listeners that write each change straight into
 * the task held by the shared wizard data, then call checkData. nextLoadAction opens a modal child
 * wizard on the same wizard data to gather type-specific details. Afterwards checkData reads the
 * flag that the child leaves behind.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;

import java.io.IOException;
import java.time.LocalDate;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.joda.time.DateTime;

public class CreateSchedTaskProgramPage extends WizardPage {
	
	/**
	 * Shows why Finish is disabled, or is emptied once every check in checkData passes.
	 */
	private Label lblMessage;
	private ComboBox comboBox;
	
	public CreateSchedTaskProgramPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Program_Task"));
	}

	@Override
	protected Parent getContent() {
		String fxmlFile = "/fxml/SchedTaskProgram.fxml";

		FXMLLoader loader = new FXMLLoader();
		// The I18n bundle lets %key references in the FXML resolve to translated text.
		loader.setResources(I18n.getBundle());
		loader.setLocation(getClass().getResource(fxmlFile));

		Parent p = new Group();
		try {
			p = loader.load(getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex) {
			log.error("Error", ex);
		}
		// The controller the loader creates must be a SchedTaskProgramFxmlData for the cast below
		// to succeed.
		fxmlData = (WizardFxmlData) loader.getController();
		SchedTaskProgramFxmlData programFxmlData = (SchedTaskProgramFxmlData) fxmlData;
		lblMessage = programFxmlData.getLblMessage();
		comboBox = programFxmlData.getComboBox();

		// Both date-time groups feed the same task: the first writes the execution time through
		// setWhen, the second the expiration through setExpiration. The task is looked up on each
		// change, so it must already be set in the wizard data before any of these controls
		// changes.
		addDateTimeListener(programFxmlData.getDatePickerWhen(), programFxmlData.getSpinnerWhenHour(),
				programFxmlData.getSpinnerWhenMinute(),
				when -> ((CreateSchedTaskData)wizardDialog.getWizardData()).getTask().setWhen(when));
		addDateTimeListener(programFxmlData.getDatePickerExpiration(), programFxmlData.getSpinnerExpirationHour(),
				programFxmlData.getSpinnerExpirationMinute(),
				expiration -> ((CreateSchedTaskData)wizardDialog.getWizardData()).getTask().setExpiration(expiration));
		// Offers every TaskRepeatPolicy constant; a selection stores it on the task as its repeat
		// policy and re-runs checkData.
		comboBox.getItems().addAll(TaskRepeatPolicy.values());
		comboBox.valueProperty().addListener(new ChangeListener<TaskRepeatPolicy>() {
			@Override
			public void changed(ObservableValue ov, TaskRepeatPolicy t, TaskRepeatPolicy t1) {
				((CreateSchedTaskData)wizardDialog.getWizardData()).getTask().setRepeat(t1);
				checkData();
			}
		});
		return p;
	}

	/**
	 * Sets the date and time of the inputs on the task, through the setter, each time one of them changes
	 */
	private void addDateTimeListener(DatePicker datePicker, Spinner<Integer> hour, Spinner<Integer> minute,
			Consumer<DateTime> setter) {
		// One listener serves all three controls, so a change to any of them rebuilds the whole
		// value from the current date, hour and minute. For example, with a day picked, hour 14
		// and minute 30, moving the minute to 45 passes a DateTime for that day at 14:45 with zero
		// seconds, in the default time zone.
		ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
			LocalDate date = datePicker.getValue();
			// Without a picked date nothing is written, so changing only the hour or minute leaves
			// the task's time as it was; checkData still runs.
			if (date != null) {
				setter.accept(new DateTime(date.getYear(), date.getMonthValue(), date.getDayOfMonth(),
						hour.getValue(), minute.getValue()));
			}
			checkData();
		};
		datePicker.valueProperty().addListener(listener);
		hour.valueProperty().addListener(listener);
		minute.valueProperty().addListener(listener);
	}

	@Override
	public void nextLoadAction() {
		final Stage newStage= new Stage();
		// The child window is modal to the wizard's owner window, so that window cannot be used
		// while details are entered.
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
		// The child wizard receives the same WizardData object, so the details it sets and its
		// finish or cancel flag are visible here once it closes; the scene is 800 by 600.
		newStage.setScene(new Scene(new GetSchedTaskDataWizard(newStage, IconManager.getInstance().getCommonVdiIcon("logo"), wizardDialog.getWizardData()), 800, 600));		
		// Blocks until the child window closes, so the checkData call below sees the child's final
		// result.
		newStage.showAndWait();
		checkData();
	}
	
	/**
	 * Checks run in a fixed order: task details, execution time, expiration, repeat policy. The
	 * first one missing sets its message and disables Finish. Only when all are present is the
	 * message cleared and Finish enabled.
	 */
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
			// Until the child wizard has finished, the dates and policy are not checked at all.
			lblMessage.setText(I18n.tr("Task_data_must_be_provided"));
			wizardDialog.getFinishButton().setDisable(true);			
		}
	}
}
