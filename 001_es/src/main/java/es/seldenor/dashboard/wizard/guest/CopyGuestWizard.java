/*
 * Copies an existing guest to a new, uniquely named guest with a chosen destination volume and
 * pool. The pages run in order: name, volume, then pool, all filling CloneAndCopyGuestData.
 * finish() builds a one-shot copy task, posts it as JSON to the manager's task-creation endpoint
 * with the login cookie, and registers the reply with the task controller. Serialization or
 * request failures are logged, alerted and reported as false.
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
import es.seldenor.dashboard.tasks.guest.TaskCopyGuest;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CopyGuestWizard extends WizardDialog {

    public CopyGuestWizard(Stage owner, Node nodeLeft, WizardData data) {
        super(owner, nodeLeft, data, I18n.tr("wizard.copyGuest.helpText"));
    }

    @Override
    public boolean finish() {
        final CloneAndCopyGuestData data = (CloneAndCopyGuestData) wizardData;
        try {
            final TaskCopyGuest task = new TaskCopyGuest();
            task.setSrc_guest_id(data.getSrcGuestId());
            task.setDst_guest_id(data.getCloneId());
            task.setDescription(data.getDescription());
            // getPool() must be non-null here; a NullPointerException is not caught by either
            // handler.
            task.setDst_pool_id(data.getPool().getId());
            // If the volume page never set a volume, the data's default of "" is sent.
            task.setDst_volume_id(data.getDstVolumeId());
            // The parent UUID goes out as copy_uuid only when the flag is ticked; otherwise the
            // field stays unset.
            if (data.isCopy_uuid()) {
                task.setCopy_uuid(data.getParent_uuid());
            }
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            log.debug("TASK COPY: "+mapper.writeValueAsString(task));

            result = (TaskResult) NetClientPost.callUrlResult(managerServer, "tasks/create",
                    mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
            // The reply is registered before the reload so the refreshed task list includes it.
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

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        // The name page comes first, so its nextLoadAction disables Next and Finish until a unique
        // name is typed. The volume page gets a localized "select volume" prompt.
        return new Wizard(this, new CloneAndCopyGuestIdPage(this), new GuestVolumePage(this, I18n.tr("Select_", "volume")), new GuestPoolPage(this));
    }

    /**
     * Same rule as the clone wizard's check: a case-insensitive scan of existing guest names,
     * returning false on the first match and true otherwise.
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
