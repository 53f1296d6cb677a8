/*
 * First page of the create wizard, where the user picks the kind of scheduled task. getContent
 * builds a combo box offering one new TaskGuestAction instance. Picking it stores that instance as
 * the task in the shared wizard data, enables Next and keeps Finish disabled. A StringConverter
 * gives each entry its display label.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.util.StringConverter;

public class CreateSchedTaskSelectPage extends WizardPage {
	
	/**
	 * Only turns tasks into labels; fromString always returns null, and the combo box is never
	 * made editable, so text is not parsed back.
	 */
	private StringConverter<TaskCreate> sc;

	public CreateSchedTaskSelectPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Select_","task"));
	}

	@Override
	protected Parent getContent() {
		Group root = new Group();
		// Each call of getContent creates a new TaskGuestAction, so the task stored on selection
		// is that fresh instance.
		ObservableList list = FXCollections.observableArrayList(
				new TaskGuestAction());
		final ComboBox comboBox = new ComboBox(list);
		comboBox.valueProperty().addListener(new ChangeListener<TaskCreate>() {
			@Override
			public void changed(ObservableValue ov, TaskCreate t, TaskCreate t1) {
		        ((CreateSchedTaskData)wizardDialog.getWizardData()).setTask(t1);
				// Choosing a type enables only Next; Finish is enabled later by checkData on the
				// program page.
				wizardDialog.getFinishButton().setDisable(true);
				wizardDialog.getNextButton().setDisable(false);
			}    
		});
		sc = new StringConverter<TaskCreate>() {

			@Override
			public String toString(TaskCreate pm) {
				if (pm instanceof TaskGuestAction) {
					return I18n.tr("Program_guest_action");
				} else {   
					// Any other task type is shown by its class's simple name.
					return pm.getClass().getSimpleName();
				}
			}

			@Override
			public TaskCreate fromString(String string) {
				return null;
			}
		};
		comboBox.setConverter(sc);
		comboBox.setPromptText("");
		return comboBox;
	}

	
	/**
	 * Loads ShowTaskBase.fxml and puts the result of loadTaskDescription in the centre of the
	 * root's first child. The root must be an AnchorPane whose first child is a BorderPane, or the
	 * casts throw.
	 */
	private Parent loadFxmlFile(SchedTaskBase task) {
		String fxmlFile = "";
		fxmlFile = "/fxml/ShowTaskBase.fxml";			
		FXMLLoader loader = new FXMLLoader();
		loader.setResources(I18n.getBundle());
		loader.setLocation(getClass().getResource(fxmlFile));
		Parent rootNode = null;
		try {
			rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex) {
			log.error("Error", ex);
		}   
		fxmlData = loader.getController();


		((BorderPane) ((AnchorPane)rootNode).getChildren().get(0)).setCenter(loadTaskDescription(task));
		return rootNode;
	}
	
	/**
	 * Returns null, so the centre set from it stays empty.
	 */
	private Parent loadTaskDescription(SchedTaskBase task) {
        return null;
	}
	
	@Override
	public void nextLoadAction() {
				// Next stays disabled until the combo box listener stores a selected task and
				// enables it.
				wizardDialog.getNextButton().setDisable(true);
	}

}
