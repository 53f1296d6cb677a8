/*
 * Submits one migration task per guest in the shared MigrateGuestData, and every task targets the
 * single host stored there. The wizard has a single page, MigrateManagerHostPage. On finish, each
 * guest id becomes a TaskMigrateGuest, which is serialized to JSON and posted to the manager's
 * "tasks/create" path with the login cookie. The response message is then registered as a session
 * task and the task list reloads. If one guest fails, the error is logged, an alert is shown, and
 * the loop moves on to the next guest.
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
import es.seldenor.dashboard.tasks.guest.TaskMigrateGuest;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 *
 * Wizard to migrate the selected guests to another host.
 *
 */
public class MigrateManagerWizard extends WizardDialog {

    public MigrateManagerWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.migrateManager.helpText"));
    }

    @Override
    public boolean finish() {
        String guest_id;
        // The wizard data must be a MigrateGuestData, or this cast throws ClassCastException.
        MigrateGuestData data = (MigrateGuestData) wizardData;

        for (String guest : data.getGuestList()) {
            try {
                guest_id = guest;
                final TaskMigrateGuest task = new TaskMigrateGuest();
                task.setGuest_id(guest_id);
                task.setHost_id(data.getHost().getId());
                // A retry count of "0" with the never repeat policy makes each migration a single
                // attempt.
                task.setRetries("0");
                task.setRepeat(TaskRepeatPolicy.never);
                // result, managerServer, mapper and typeRefResult are inherited from WizardDialog,
                // and result is overwritten on every pass of the loop.
                result = NetClientPost.callUrlResult(
                        managerServer,
                        "tasks/create",
                        mapper.writeValueAsString(task),
                        typeRefResult,
                        LoginController.getInstance().getCookie());

                // Registration and reload happen per guest, so migrating three guests reloads the
                // task list three times.
                TaskController.getInstance().addSessionTask(result.getMessage());
                TaskController.getInstance().loadTasks();
            } catch (SeldenorException ex) {
                log.error("Problem creating task", ex);
                // The catch sits inside the loop, so a failed guest produces its own alert and the
                // remaining guests are still submitted.
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            } catch (JsonProcessingException ex) {
                log.error("Problem creating task", ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            }
        }
        // True is returned whatever the outcome of the posts, even when every guest failed.
        return true;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        return new Wizard(this, new MigrateManagerHostPage(this));
    }
}
