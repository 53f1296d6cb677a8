/*
 * Inserts guest tools into one guest. createWizard shows a single insertGuestToolsPage. finish
 * reads the guest id and tools device number from GuestWizardData, wraps them in one insert-tools
 * task and posts it to the manager.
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
import es.seldenor.dashboard.tasks.guest.TaskGuestInsertTools;

import javafx.scene.Node;
import javafx.stage.Stage;

public class InsertGuestToolsWizard extends WizardDialog {
    public InsertGuestToolsWizard(Stage owner, Node treePane, WizardData data) {
        super(owner, treePane, data, I18n.tr("wizard.insertGuestTools.helpText"));
    }

    @Override
    public boolean finish() {

        // The dialog must have been built with GuestWizardData; the device number is "0" unless
        // the page changed it.
        GuestWizardData tData = (GuestWizardData) wizardData;

        try {
            // creamos la tarea
            TaskGuestInsertTools taskIT = new TaskGuestInsertTools();
            taskIT.setGuest_id(tData.getGuestId());
            taskIT.setDevnum(tData.getToolsDevNum());
            // Retries are sent as the string "0" with a never-repeat policy, whereas the import
            // wizard sends "1".
            taskIT.setRetries("0");
            taskIT.setRepeat(TaskRepeatPolicy.never);

            // On success, the returned message is registered as a session task and the list is
            // reloaded. A SeldenorException or a serialization error is logged and shown as an
            // alert, and finish then returns false.
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(taskIT), typeRefResult, LoginController.getInstance().getCookie());
            TaskController.getInstance().addSessionTask(result.getMessage());
            // recargamos las tareas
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
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        return new Wizard(this, new insertGuestToolsPage(this));
    }
}
