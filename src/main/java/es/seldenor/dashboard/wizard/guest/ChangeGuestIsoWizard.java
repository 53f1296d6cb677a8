/*
 * A wizard dialog with one ChangeGuestIsoPage. On finish, it turns the shared GuestWizardData into
 * a TaskChangeIsoGuest and posts it as JSON to the manager's tasks/create endpoint. On success,
 * the message the server returns is registered as a session task and the task list is reloaded. If
 * serialization or the request fails, the error is logged, an info alert is shown and finish
 * returns false.
 */
package es.seldenor.dashboard.wizard.guest;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskChangeIsoGuest;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ChangeGuestIsoWizard extends WizardDialog {

    public ChangeGuestIsoWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.changeGuestIso.helpText"));
    }

    @Override
    public boolean finish() {
        // wizardData must be a GuestWizardData. The page edits its Iso objects in place, so this
        // reads the user's changes.
        GuestWizardData data = (GuestWizardData) wizardData;
        try {
            TaskChangeIsoGuest task = new TaskChangeIsoGuest();
            task.setGuest_id(data.getGuestId());
            task.setIso_list(data.getIsos());
            task.setSave_change(data.isSave_change());
            // The task runs once, with no retries and no repeat.
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);

            log.debug("TASK Change Iso: " + mapper.writeValueAsString(task));

            // The task is serialized again here for the request body, separately from the debug
            // log line above.
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task),
                    typeRefResult, LoginController.getInstance().getCookie());
            TaskController.getInstance().addSessionTask(result.getMessage());
            TaskController.getInstance().loadTasks();
            return true;
        } catch (SeldenorException | JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            return false;
        }
    }

    @Override
    public boolean cancel() {
        // Cancelling needs no server call, since nothing is sent before finish.
        return true;
    }

    @Override
    public Wizard createWizard() {
        return new Wizard(this, new ChangeGuestIsoPage(this));
    }
}
