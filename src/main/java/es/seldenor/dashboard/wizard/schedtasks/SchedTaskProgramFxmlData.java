/*
 * Controller for the program page's FXML. The loader injects each control into the @FXML field
 * whose name matches its fx:id, and the getters hand the controls to CreateSchedTaskProgramPage.
 * The fields stay null until the FXML is loaded.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.wizard.WizardFxmlData;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

public class SchedTaskProgramFxmlData extends WizardFxmlData {
	
	@FXML
   	private Label lblMessage;
	/**
	 * Raw ComboBox; the page fills it with TaskRepeatPolicy values.
	 */
	@FXML
   	private ComboBox comboBox;
	/**
	 * Date picker and the two spinners below give the execution time, which the page combines into
	 * one DateTime.
	 */
	@FXML
   	private DatePicker datePickerWhen;
	@FXML
   	private Spinner<Integer> spinnerWhenHour;
	@FXML
   	private Spinner<Integer> spinnerWhenMinute;
	/**
	 * Same trio for the expiration time.
	 */
	@FXML
   	private DatePicker datePickerExpiration;
	@FXML
   	private Spinner<Integer> spinnerExpirationHour;
	@FXML
   	private Spinner<Integer> spinnerExpirationMinute;

	public Label getLblMessage() {
		return lblMessage;
	}

	public ComboBox getComboBox() {
		return comboBox;
	}

	public DatePicker getDatePickerWhen() {
		return datePickerWhen;
	}

	public Spinner<Integer> getSpinnerWhenHour() {
		return spinnerWhenHour;
	}

	public Spinner<Integer> getSpinnerWhenMinute() {
		return spinnerWhenMinute;
	}

	public DatePicker getDatePickerExpiration() {
		return datePickerExpiration;
	}

	public Spinner<Integer> getSpinnerExpirationHour() {
		return spinnerExpirationHour;
	}

	public Spinner<Integer> getSpinnerExpirationMinute() {
		return spinnerExpirationMinute;
	}

    
    
}
