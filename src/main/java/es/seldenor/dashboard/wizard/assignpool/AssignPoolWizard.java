/*
 * Turns the pool chosen on AssignPoolPage into a server task. finish reads AssignPoolData, builds
 * a change_pool guest action, posts it as JSON to tasks/create with the login cookie, then
 * registers the result and reloads the tasks; cancel always returns true.
 */
package es.seldenor.dashboard.wizard.assignpool;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;

import javafx.scene.Node;
import javafx.stage.Stage;

public class AssignPoolWizard extends WizardDialog {

    public AssignPoolWizard(Stage owner, Node node, WizardData wizardData) {
        super(owner, node, wizardData, I18n.tr("wizard.assignPool.helpText"));
    }

    @Override
    public boolean finish() {
        AssignPoolData assignPoolData = (AssignPoolData) wizardData;
        // Without a pool, an alert asks for one to be selected and finish returns false.
        if (assignPoolData.getPool() != null) {
            try {
                TaskGuestAction taskGuestAction = new TaskGuestAction();
                // The action string embeds the pool id, so a pool with id p1 gives change_pool:p1;
                // the guest in AssignPoolData must be non-null at this point.
                taskGuestAction.setAction("change_pool:" + assignPoolData.getPool().getId());
                taskGuestAction.setGuest_id(assignPoolData.getGuest().getId());
                taskGuestAction.setRetries("0");
                taskGuestAction.setRepeat(TaskRepeatPolicy.never);

                // The result's message is handed to TaskController as a session task before the
                // task list is reloaded.
                result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(taskGuestAction), typeRefResult, LoginController.getInstance().getCookie());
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
                return false;
            }
        } else {
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.selectPool"));
            return false;
        }

    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        // The wizard holds a single page, AssignPoolPage, bound to this dialog.
        return new Wizard(this, new AssignPoolPage(this));
    }
}
