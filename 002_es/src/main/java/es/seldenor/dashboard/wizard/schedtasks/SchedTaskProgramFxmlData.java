package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.wizard.WizardFxmlData;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

public class SchedTaskProgramFxmlData extends WizardFxmlData {
	
	@FXML
   	private Label lblMessage;
	@FXML
   	private ComboBox comboBox;

	public Label getLblMessage() {
		return lblMessage;
	}

	public ComboBox getComboBox() {
		return comboBox;
	}

    
    
}
