/*
 * Page of the detail wizard that picks the guest a task acts on. getContent fills a combo box with
 * every guest known to DataCenterTree, labelled by guest id. On selection it writes that id onto
 * the task in the shared wizard data, for the three guest task types it handles.
 * GetSchedTaskDataWizard uses it as the first page for clone, guest-action and delete tasks.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.tasks.guest.TaskCloneGuest;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuest;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.util.StringConverter;

public class GetSchedTaskDataSelectGuestPage extends WizardPage {

	public GetSchedTaskDataSelectGuestPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Select_","guest"));
	}

	@Override
	protected Parent getContent() {
		Group root = new Group();
		final ComboBox comboBox = new ComboBox();
		// The list is a snapshot of the guest map's values taken when getContent runs.
		for (Guest guest: DataCenterTree.getInstance().getGuestObjects().values()) {
			comboBox.getItems().add(guest);
		}
		comboBox.valueProperty().addListener(new ChangeListener<Guest>() {
			@Override
			public void changed(ObservableValue ov, Guest t, Guest t1) {
		        TaskCreate task = ((CreateSchedTaskData)wizardDialog.getWizardData()).getTask();
				// Only TaskDeleteGuest, TaskCloneGuest and TaskGuestAction receive the id; for any
				// other task type a selection has no effect.
				if (task instanceof TaskDeleteGuest) {
					((TaskDeleteGuest)task).setGuest_id(t1.getId());
					
				} else if (task instanceof TaskCloneGuest) {
					((TaskCloneGuest)task).setGuest_id(t1.getId());
					
				} else if (task instanceof TaskGuestAction) {
					((TaskGuestAction)task).setGuest_id(t1.getId());
					
				}
			}    
		});
		// Shows each guest by its id; fromString returns null, and the combo box is not editable.
		StringConverter<Guest> sc = new StringConverter<Guest>() {

			@Override
			public String toString(Guest guest) {
				return guest.getId();
			}

			@Override
			public Guest fromString(String string) {
				return null;
			}
		};
		comboBox.setConverter(sc);
		comboBox.setPromptText("");
        return comboBox;
	}

	/**
	 * Loads ShowTaskBase.fxml and sets the root's first child's centre from loadTaskDescription.
	 * The root must be an AnchorPane holding a BorderPane first, or the casts throw.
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
	}

}
