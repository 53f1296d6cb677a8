/*
 * Registers one terminal under a terminal policy. Finish turns the entered MAC address into a
 * TaskTerminalPolicyAction and posts it as JSON to tasks/create with the login cookie. It then
 * records the reply message as a session task and reloads the task list. On success it returns
 * true. On a server or JSON failure it logs, shows the noTask alert and returns false.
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
import es.seldenor.dashboard.controller.TaskControllerSeldenor;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskTerminalPolicyAction;

import javafx.scene.Node;
import javafx.stage.Stage;

public class RegisterTerminalWizard extends WizardDialog{

    public RegisterTerminalWizard(Stage mainStage, Node graphic, WizardData wizardData) {
        super(mainStage, graphic, wizardData, I18n.tr("wizard.registerTerminal.helpText"));
    }

    @Override
    public boolean finish() {
        RegisterTerminalData data = (RegisterTerminalData) wizardData;
        try {
            TaskTerminalPolicyAction task = new TaskTerminalPolicyAction();
            // The action string is "register," followed by the text exactly as typed, for example
            // "register,00:11:22:33:44:55".
            task.setAction("register,"+data.getMacAddress());
            // The target policy id comes from the data passed to the constructor, because the MAC
            // page only sets the address.
            task.setTerminal_policy_id(data.getTerminal_policy_id());
            // One attempt with no repetition: registration runs as a single task.
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,LoginController.getInstance().getCookie());
            TaskControllerSeldenor.getInstance().addSessionTask(result.getMessage());
            TaskControllerSeldenor.getInstance().loadTasks();
            return true;

        } catch (SeldenorException ex) {
            log.error("Problem creating task",ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            return false;
        } catch (JsonProcessingException ex) {
            log.error("Problem creating task",ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            return false;
        }
    }

    @Override
    public boolean cancel() {
        // Closing is always allowed. Nothing is sent before finish.
        return true;
    }

    @Override
    public Wizard createWizard() {
       // Single-page wizard, which is why the MAC page enables Finish directly.
       return new Wizard(this, new RegisterTerminalMacPage(this));
    }
    
}
