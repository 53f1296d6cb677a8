/*
 * Builds a single TaskModifyGuest for one guest from the GuestWizardData filled in over five
 * pages, and posts it to the manager's "tasks/create" path. Unlike ModifyGuestWizard, the task
 * receives no disk list, RTC type, CPU emulation or keyboard driver values. The two failure types
 * are handled in separate but identical catch blocks. On success, the response message becomes a
 * session task and the task list reloads. On failure, the error is logged, an alert is shown and
 * finish returns false.
 */
package es.seldenor.dashboard.wizard.guest;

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
import es.seldenor.dashboard.tasks.guest.TaskModifyGuest;

import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ModifyCloneWizard extends WizardDialog {

    List<String> guestIds;

    public ModifyCloneWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.modifyClone.helpText"));
    }

    @Override
    public boolean finish() {
        // The wizard data must be a GuestWizardData, or this cast throws ClassCastException.
        final GuestWizardData data = (GuestWizardData) wizardData;
        try {
            final TaskModifyGuest task = new TaskModifyGuest();
            // Values pass straight from the wizard data into the task, and any task field not set
            // here stays unset in the serialized request.
            task.setGuest_id(data.getGuestId());
            task.setSockets(data.getSockets());
            task.setCores(data.getCores());
            task.setVram(data.getVram());
            task.setIso_list(data.getIsos());
            task.setDirect_disk_list(data.getDirectDisks());
            task.setAudio_drv(data.getAudio_drv());
            task.setNetwork_list(data.getNetwork_list());
            task.setPreferred_host(data.getPreferredHost());
            task.setDescription(data.getDescription());
            // A retry count of "0" with the never repeat policy makes this a single attempt.
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            // Serialization happens first, so a JsonProcessingException means nothing was sent; a
            // SeldenorException comes from the post itself.
            result = NetClientPost.callUrlResult(
                    managerServer,
                    "tasks/create",
                    mapper.writeValueAsString(task),
                    typeRefResult,
                    LoginController.getInstance().getCookie());

            TaskController.getInstance().addSessionTask(result.getMessage());
            TaskController.getInstance().loadTasks();
            // True is returned only after the post, session registration and reload have all
            // completed without throwing.
            return true;
        } catch (SeldenorException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            // False signals the failure to the caller after the user has been alerted.
            return false;
        } catch (JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            return false;
        }
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        // The pages are listed in order: resources, disks, DS, MS and info, the same sequence
        // ModifyGuestWizard uses.
        return new Wizard(this, new GuestResourcesPage(this), new GuestDisksPage(this), new GuestDSPage(this), new GuestMSPage(this), new GuestInfoPage(this));
    }
}
