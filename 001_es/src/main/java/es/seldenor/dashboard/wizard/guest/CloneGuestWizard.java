/*
 * Clones an existing guest into a new, uniquely named guest in a chosen pool. The pool page runs
 * first and the name page second, both filling CloneAndCopyGuestData. finish() builds a one-shot
 * clone task, posts it as JSON to the manager's task-creation endpoint with the login cookie, and
 * registers the reply with the task controller. isNotUsedID is the uniqueness test the name page
 * calls on each edit.
 */
package es.seldenor.dashboard.wizard.guest;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCloneGuest;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CloneGuestWizard extends WizardDialog {

    public CloneGuestWizard(Stage owner, Node nodeLeft, WizardData data) {
        super(owner, nodeLeft, data, I18n.tr("wizard.cloneGuest.helpText"));
    }

    @Override
    public boolean finish() {
        final CloneAndCopyGuestData data = (CloneAndCopyGuestData) wizardData;
        try {
            final TaskCloneGuest task = new TaskCloneGuest();
            task.setGuest_id(data.getSrcGuestId());
            task.setClone_id(data.getCloneId());
            // A pool must already be chosen. A null pool would throw a NullPointerException here,
            // which neither catch block handles.
            task.setPool_id(data.getPool().getId());
            task.setDescription(data.getDescription());
            // The parent UUID is sent as copy_uuid only when the checkbox is ticked; otherwise the
            // task's copy_uuid is left unset.
            if(data.isCopy_uuid()){
                task.setCopy_uuid(data.getParent_uuid());
            }
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            // Serialization runs once for the log and again for the request, and both are inside
            // the JSON handler.
            log.debug("TASK CLONE: "+mapper.writeValueAsString(task));
            result = (TaskResult) NetClientPost.callUrlResult(managerServer, "tasks/create",
                    mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
            TaskController.getInstance().addSessionTask(result.getMessage());
            TaskController.getInstance().loadTasks();
            return true;
        } catch (SeldenorException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            return false;
        } catch (JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        }
        return false;
    }

    /**
     * Cancelling always succeeds; no request is made before finish().
     */
    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        // The pool is picked before the name, so the name page is the last step and its Finish
        // button gates submission.
        return new Wizard(this, new GuestSelectPoolPage(this), new CloneAndCopyGuestIdPage(this));
    }

    /**
     * Linear, case-insensitive scan over the guest keys in DataCenterTree's guest map. For
     * example, "VM1" returns false when "vm1" is a key, and an empty map returns true.
     */
    public boolean isNotUsedID(String newId) {
        for (String guest : DataCenterTree.getInstance().getGuestObjects().keySet()) {
            if (guest.equalsIgnoreCase(newId)) {
                return false;
            }
        }
        return true;
    }
}
