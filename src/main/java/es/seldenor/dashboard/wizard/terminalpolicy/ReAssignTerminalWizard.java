/*
 * Moves a set of terminals from one policy to another by creating one server task per terminal.
 * Each task is a TaskTerminalPolicyAction tied to the old policy, posted as JSON to tasks/create
 * with the login cookie. A failure for one terminal is logged and alerted, and the loop then
 * continues with the rest. Example: with three terminals where the second post fails, two tasks
 * are created, one alert appears and finish still returns true.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.beans.TerminalInfo;
import es.seldenor.dashboard.controller.TaskControllerSeldenor;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskTerminalPolicyAction;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ReAssignTerminalWizard extends WizardDialog{

    public ReAssignTerminalWizard(Stage mainStage, Node graphic, WizardData wizardData) {
        super(mainStage, graphic, wizardData, I18n.tr("wizard.reAssigntTerminal.helpText"));
    }

    @Override
    public boolean finish() {
        ReAssignTerminalData data = (ReAssignTerminalData) wizardData;
        for (TerminalInfo tPolicy : data.getTerminal_id()) {
            try {
                TaskTerminalPolicyAction task = new TaskTerminalPolicyAction();
                // Builds the action as "reassign,<terminal id>,<new policy id>", for example
                // "reassign,T1,P2" for terminal T1 moving to policy P2.
                task.setAction("reassign," + tPolicy.getTerminal_id() + "," + data.getNew_terminal_policy_id());
                // The task is filed under the old policy. The target policy appears only inside
                // the action string.
                task.setTerminal_policy_id(data.getOld_terminal_policy_id());
                task.setRetries("0");
                task.setRepeat(TaskRepeatPolicy.never);
                result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,LoginController.getInstance().getCookie());
                TaskControllerSeldenor.getInstance().addSessionTask(result.getMessage());
                // The task list is reloaded after every terminal, so n terminals cause n reloads.
                TaskControllerSeldenor.getInstance().loadTasks();

            } catch (SeldenorException ex) {
                log.error("Problem creating task",ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            } catch (JsonProcessingException ex) {
                log.error("Problem creating task",ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            }
        }
        // Always true, even when some or all posts failed. Failures are reported only through the
        // alerts above.
        return true;

    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        return new Wizard(this, new ReAssignTerminalTPolicyPage(this));
    }
    
}
