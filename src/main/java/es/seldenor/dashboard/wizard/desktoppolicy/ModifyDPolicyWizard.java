/*
 * Submits a change to a desktop policy, built from the answers of a five-page wizard. createWizard
 * lines up the pages for id, pool, template, volume and attributes, which fill the
 * DPolicyWizardData given to the constructor. finish copies each of those values into a
 * TaskModifyDesktopPolicy, serializes it to JSON and posts it to the manager's tasks/create
 * endpoint with the login cookie. On success the reply message is registered as a session task and
 * the task list is reloaded; on failure an alert is shown and finish returns false.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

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
import es.seldenor.dashboard.tasks.desktoppolicy.TaskModifyDesktopPolicy;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ModifyDPolicyWizard extends WizardDialog {

    public ModifyDPolicyWizard(Stage owner, Node node, WizardData wizardData) {
        super(owner, node, wizardData, I18n.tr("wizard.modifyDPolicy.helpText"));
    }

    @Override
    public boolean finish() {
        // The cast assumes the dialog was built with a DPolicyWizardData; it sits outside the try,
        // so any other WizardData type throws ClassCastException instead of reaching the alert
        // branches.
        final DPolicyWizardData data = (DPolicyWizardData) this.wizardData;
        try {
            TaskModifyDesktopPolicy task = new TaskModifyDesktopPolicy();
            task.setDesktop_policy_id(data.getDesktopPolicyId());
            task.setDesktop_protocol(data.getDesktop_protocol());
            task.setPool_id(data.getPoolId());
            task.setTemplate_id(data.getTemplateId());
            task.setFirst_operation_when(data.getFirstOperationWhen());
            task.setFirst_operation_what(data.getFirstOperationWhat());
            task.setSecond_operation_when(data.getSecondOperationWhen());
            task.setSecond_operation_what(data.getSecondOperationWhat());
            task.setThird_operation_when(data.getThirdOperationWhen());
            task.setThird_operation_what(data.getThirdOperationWhat());
            task.setPrecreation_guest_number(data.getPrecreation_guest_number());
            task.setPrecreation_disable_at(data.getPrecreation_disable_at());
            task.setWindows_domain(data.getWindows_domain());
            task.setImage_storage_id(data.getImage_storage_id());
            task.setVolume_id(data.getVolume_id());
            task.setSysprep_name(data.getSysprep_name());
            // The task setters take strings, so each boolean option is turned into the literal
            // text "true" or "false" before serialization.
            task.setEnable_usb_redir(data.enable_usb_redir().getValue() ? "true" : "false");
            task.setEnable_copy_paste_h2g(data.enable_copy_paste_h2g().getValue() ? "true" : "false");
            task.setEnable_copy_paste_g2h(data.enable_copy_paste_g2h().getValue() ? "true" : "false");
            task.setEnable_power_actions(data.enable_power_actions().getValue() ? "true" : "false");
            task.setEnable_printing(data.enable_printing().getValue() ? "true" : "false");
            task.setEnable_audio_playback(data.enable_audio_playback().getValue() ? "true" : "false");
            task.setEnable_audio_record(data.enable_audio_record().getValue() ? "true" : "false");
            task.setEnable_video_streaming(data.enable_video_streaming().getValue() ? "true" : "false");
            task.setInactivity_timeout(data.getInactivity_timeout());
            task.setEnable_multiple_clients(data.enable_multiple_clients().getValue() ? "true" : "false");
            // Zero retries and a never repeat policy mean the task runs once, with no automatic
            // retry.
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            // Serialization happens before the call, so a JsonProcessingException is raised before
            // anything is sent; the reply is stored in the inherited result field.
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
            // Uses TaskControllerSeldenor, not the TaskController used by the direct storage
            // wizards, so the task is registered there before the task list is reloaded.
            TaskControllerSeldenor.getInstance().addSessionTask(result.getMessage());
            TaskControllerSeldenor.getInstance().loadTasks();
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
    }

    @Override
    public boolean cancel() {
        // Nothing is sent before finish, so cancelling needs no cleanup and is always accepted.
        return true;
    }

    @Override
    public Wizard createWizard() {
        // The order of the page arguments sets the order of the steps; the volume page also gets
        // the translated prompt it shows.
        return new Wizard(this,
                new DPolicyIdPage(this),
                new DPolicySelectPoolPage(this),
                new DPolicySelectTemplatePage(this),
                new DPolicySelectVolumePage(this, I18n.tr("Select_the_volume_where_clone_disk_images_will_reside")),
                new DPolicyAttributesPage(this));
    }
}
