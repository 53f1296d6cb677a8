/*
 * Top-level dialog for creating a scheduled task: createWizard chains the type-selection page and
 * the program page, both sharing this dialog's CreateSchedTaskData. finish serialises the task
 * with the inherited Jackson mapper, posts it to the manager server and reloads the task lists. On
 * failure it shows an alert and returns false.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskCreate;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.data.SeldenorException;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CreateSchedTaskWizard extends WizardDialog {

    public CreateSchedTaskWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.createSchedTask.helpText"));
    }

    @Override
    public boolean finish() {
        try {
            TaskCreate task = ((CreateSchedTaskData)wizardData).getTask();
            // Retries are always sent as "0" for tasks created here, overwriting any earlier
            // value.
            task.setRetries("0");
            // If serialising throws here, nothing is posted.
            log.debug(mapper.writeValueAsString(task));
            // The response goes into the inherited result field; the session cookie from
            // LoginController travels with the request.
            result = NetClientPost.callUrlResult(
                    managerServer,
                    "schedtasks/create",
                    mapper.writeValueAsString(task),
                    typeRefResult,
                   LoginController.getInstance().getCookie());
            // Both the scheduled-task list and the task list are reloaded only after a successful
            // post.
            TaskController.getInstance().loadSchedTasks();
            TaskController.getInstance().loadTasks();
            return true;
        } catch (SeldenorException ex) {
            log.error("Problem creating task",ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        } catch (JsonProcessingException ex) {
            log.error("Problem creating task",ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        }

        return false;
    }

    @Override
    public boolean cancel() {
        // Cancel always returns true and changes no state.
        return true;
    }

    @Override
    public Wizard createWizard() {
		return new Wizard(this, new CreateSchedTaskSelectPage(this), new CreateSchedTaskProgramPage(this));
    }

}
