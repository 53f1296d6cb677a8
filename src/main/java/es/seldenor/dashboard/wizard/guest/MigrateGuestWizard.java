/*
 * Migrates the guests in MigrateGuestData to one host. createWizard shows a single
 * MigrateGuestHostPage, whose selection stores the target host. finish then posts one migrate task
 * per guest id to the manager.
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

public class MigrateGuestWizard extends WizardDialog {
    public MigrateGuestWizard(Stage owner, Node treePane, WizardData data) {
        super(owner, treePane, data, I18n.tr("wizard.migrateGuest.helpText"));
    }

    @Override
    public boolean finish() {

        MigrateGuestData data = (MigrateGuestData) wizardData;

        // Reads the package-private guestList field directly, and every guest goes to the same
        // host. getHost() must already hold the selection, because its id is read without a null
        // check.
        for (String item : data.guestList) {

            try {
                // creamos la tarea

                TaskMigrateGuest taskMigrate = new TaskMigrateGuest();
                taskMigrate.setGuest_id(item);
                taskMigrate.setHost_id(data.getHost().getId());
                taskMigrate.setRetries("0");
                taskMigrate.setRepeat(TaskRepeatPolicy.never);

                // Each post sits in its own try, so a failed guest is logged and alerted and the
                // loop moves on to the next one.
                result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(taskMigrate), typeRefResult, LoginController.getInstance().getCookie());
                TaskController.getInstance().addSessionTask(result.getMessage());
                // recargamos las tareas
                TaskController.getInstance().loadTasks();
            } catch (SeldenorException ex) {
                log.error("Problem creating task", ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            } catch (JsonProcessingException ex) {
                log.error("Problem creating task", ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            }
        }
        // Returns true even when some or all posts failed; the import wizard, by contrast, stops
        // and returns false at its first error.
        return true;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        return new Wizard(this, new MigrateGuestHostPage(this));
    }
}
