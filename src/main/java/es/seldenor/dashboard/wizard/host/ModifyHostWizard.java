/*
 * Runs the wizard that edits an existing host, with HostResourcesPage as its only step. finish
 * turns the collected HostData into a TaskModifyHost and posts it as JSON to the manager's
 * tasks/create endpoint, sending the login cookie. It then registers the returned message as a
 * session task and reloads the task list. Serialization or network failures are logged and shown
 * as an alert, and finish then returns false.
 */
package es.seldenor.dashboard.wizard.host;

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
import es.seldenor.dashboard.tasks.host.TaskModifyHost;

import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Wizard for modifying a Host
 */
public class ModifyHostWizard extends WizardDialog {
    List<String> poolIds;
    /**
     * Constructor
     *
     * @param owner parent stage
     * @param nodeLeft parent Node
     * @param wizardData Data of the wizard
     */
    public ModifyHostWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.modifyHost.helpText"));
    }

    @Override
    public boolean finish() {
        HostData data = (HostData) wizardData;
        try {
            TaskModifyHost task = new TaskModifyHost();
            task.setHost_id(data.getId());
            // With no retries and a repeat policy of never, the task is set up to run once.
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            task.setDescription("");
            //Task result editing
            task.setDescription(data.getDescription());
            task.setHost_address(data.getHost_address());
            task.setHost_vdi_address(data.getHost_vdi_address());
            task.setCpu_overcommit(data.getCpu_overcommit());
            task.setRam_overcommit(data.getRam_overcommit());
            // Create rest message
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,
                    LoginController.getInstance().getCookie());
            TaskController.getInstance().addSessionTask(result.getMessage());
            TaskController.getInstance().loadTasks();
            //All Ok
            return true;
        } catch (SeldenorException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        } catch (JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        }
        return false;
    }

    /**
     * Cancelling needs no cleanup, so it always succeeds.
     */
    @Override
    public boolean cancel() {
        return true;
    }

    /**
     * Create a new Wizard
     *
     * @return new Wizard
     */
    @Override
    public Wizard createWizard() {
        //Here add the rest of the wizard steps
        return new Wizard(this,new HostResourcesPage(this));
    }
}
