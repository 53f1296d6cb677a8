/*
 * Runs a two-step wizard, the auth page and then the attributes page, that edits an existing
 * terminal policy through one server task. On finish it copies the shared CreateTPolicyData into a
 * TaskModifyTerminalPolicy and posts it as JSON to the manager's tasks/create endpoint with the
 * login cookie. It then registers the returned message as a session task and reloads the task
 * list. It returns true on success. On a server or JSON failure it logs, shows the noTask alert
 * and returns false.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.controller.TaskControllerSeldenor;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskModifyTerminalPolicy;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ModifyTPolicyWizard extends WizardDialog{

    public ModifyTPolicyWizard(Stage mainStage, Node graphic, WizardData wizardData) {
        super(mainStage, graphic, wizardData, I18n.tr("wizard.modifyTPolicy.helpText"));
    }

    @Override
    public boolean finish() {
        CreateTPolicyData data = (CreateTPolicyData) wizardData;

        try {
            TaskModifyTerminalPolicy task = new TaskModifyTerminalPolicy();
            task.setTerminal_policy_id(data.getTerminalPolicyId());
            task.setAuth_mode(data.getAuthMode());
            task.setDesktop_proto(data.getDesktopProto());
            // AD connection fields are copied only for active_directory. Any other mode sends
            // empty strings, so leftover AD values in the data are never posted with a non-AD
            // mode.
            if(data.getAuthMode().equals(TerminalPolicyAuthMode.active_directory)){
                task.setAd_proxy_pass(data.getAdProxyPass());
                task.setAd_proxy_user(data.getAdProxyUser());
                task.setAd_realm(data.getAdRealm());
                task.setAd_server_ip(data.getAdServerIp());
                task.setAd_server_port(data.getAdServerPort());
                task.setAd_rdn_attr(data.getAd_rdn_attr());
                task.setDesktop_policy_attr(data.getDeskopPolicyAttr());
                task.setDesktop_policy_default(data.getDesktopPolicyDefault());                
            }else{         
                task.setAd_proxy_pass("");
                task.setAd_proxy_user("");
                task.setAd_realm("");
                task.setAd_server_ip("");
                task.setAd_server_port("");
                task.setAd_rdn_attr("");
                task.setDesktop_policy_attr("");
                // Outside AD mode, the default desktop policy comes from the separate Spice
                // default rather than the AD one.
                task.setDesktop_policy_default(data.getDesktopPolicyDefaultSpice());
            }
            // One attempt, never repeated: the change is applied once as a single task.
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,LoginController.getInstance().getCookie());
            // The server's reply message is recorded as this session's task, and the list is
            // reloaded so the new task shows up at once.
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
        // Closing without saving is always allowed. Nothing is sent until finish.
        return true;
    }

    @Override
    public Wizard createWizard() {
        // Page order matters: the auth page disables Finish, so the attributes page is where the
        // wizard completes.
        return new Wizard(this, new ModifyTPolicyAuthPage(this),new ModifyTPolicyAttributesPage(this));
    }    
}
