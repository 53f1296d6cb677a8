/*
 * Child wizard, opened from the program page, that gathers the type-specific details of the task
 * already in the shared CreateSchedTaskData. createWizard picks the page sequence from the task's
 * runtime type. finish marks the details as filled. cancel clears the guest id and action written
 * by the pages and resets the flag, so checkData on the program page reflects how the child ended.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.tasks.directstorage.TaskCreateDStorage;
import es.seldenor.dashboard.tasks.directstorage.TaskDeleteDStorage;
import es.seldenor.dashboard.tasks.diskimage.TaskCreateDiskImage;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImage;
import es.seldenor.dashboard.tasks.guest.TaskCloneGuest;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuest;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;
import es.seldenor.dashboard.tasks.guest.TaskModifyGuest;
import es.seldenor.dashboard.tasks.imagestorage.TaskCreateIStorage;
import es.seldenor.dashboard.tasks.imagestorage.TaskDeleteIStorage;
import es.seldenor.dashboard.tasks.mediastorage.TaskCreateMStorage;
import es.seldenor.dashboard.tasks.mediastorage.TaskDeleteMStorage;
import es.seldenor.dashboard.tasks.volume.TaskCreateVolume;
import es.seldenor.dashboard.tasks.volume.TaskDeleteVolume;

import javafx.scene.Node;
import javafx.stage.Stage;

public class GetSchedTaskDataWizard extends WizardDialog {

    public GetSchedTaskDataWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.getSchedTaskData.helpText"));
    }

    @Override
    public boolean finish() {
    	((CreateSchedTaskData)wizardData).setTaskDataFilled(true);
        return true;	
    }

    @Override
    public boolean cancel() {
        // Undoes what the guest pages wrote, so a cancelled child leaves no partial guest
        // selection on the task; the action is reset to an empty string, not null.
        TaskCreate task = ((CreateSchedTaskData)wizardData).getTask();
		if (task instanceof TaskDeleteGuest) {
			((TaskDeleteGuest)task).setGuest_id(null);
			
		} else if (task instanceof TaskCloneGuest) {
			((TaskCloneGuest)task).setGuest_id(null);
			
		} else if (task instanceof TaskGuestAction) {
			((TaskGuestAction)task).setGuest_id(null);
			((TaskGuestAction)task).setAction("");
			
		}        
    	((CreateSchedTaskData)wizardData).setTaskDataFilled(false);
        return true;
    }

    @Override
    public Wizard createWizard() {
        // Page sequences by type: clone picks a guest, then shows the program page; guest action
        // picks a guest, then an action; delete picks only a guest.
        TaskCreate task = ((CreateSchedTaskData)wizardData).getTask();
		if (task instanceof TaskCloneGuest) {
			// A clone task thus also shows CreateSchedTaskProgramPage inside this child, writing
			// the same when, expiration and repeat fields on the shared task.
			return new Wizard(this, new GetSchedTaskDataSelectGuestPage(this), new CreateSchedTaskProgramPage(this));
			
		} else if ((task instanceof TaskModifyGuest) ||
				   (task instanceof TaskCreateVolume) ||
				   (task instanceof TaskDeleteVolume) ||
				   (task instanceof TaskCreateDStorage) ||
				   (task instanceof TaskDeleteDStorage) ||
				   (task instanceof TaskCreateDiskImage) ||
				   (task instanceof TaskDeleteDiskImage) ||
				   (task instanceof TaskCreateMStorage) ||
				   (task instanceof TaskDeleteMStorage) ||
				   (task instanceof TaskCreateIStorage) ||
				   (task instanceof TaskDeleteIStorage)){
			
		} else if (task instanceof TaskGuestAction) {
			return new Wizard(this, new GetSchedTaskDataSelectGuestPage(this), new GetSchedTaskDataGuestActionPage(this));
			
		} else if (task instanceof TaskDeleteGuest) {
			return new Wizard(this, new GetSchedTaskDataSelectGuestPage(this));

		} else if (task instanceof TaskCreateGuest) {
			
		}        
		return null;
    }

}
