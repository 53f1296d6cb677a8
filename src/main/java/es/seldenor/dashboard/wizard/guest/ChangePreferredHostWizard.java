/*
 * Submits one preferred-host change task for each guest id in the MigrateGuestData. For each
 * guest, finish builds a guest-action task, posts it as JSON to the manager's tasks/create
 * endpoint with the login cookie, records the returned message as a session task and reloads the
 * task list. A failure for one guest is logged and shown as an alert, then the loop goes on to the
 * next guest.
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
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ChangePreferredHostWizard extends WizardDialog {

   public ChangePreferredHostWizard(Stage owner, Node node, WizardData data) {
      super(owner, node, data, I18n.tr("wizard.changePreferredHost.helpText"));
   }

   @Override
   public boolean finish() {
      MigrateGuestData data = (MigrateGuestData) getWizardData();
      for(String guestId : data.getGuestList()) {
         try {
            TaskGuestAction task = new TaskGuestAction();
            task.setGuest_id(guestId);
            // With no host chosen the action is sent as "preferred_host:" with an empty suffix.
            // With host "h1" it becomes "preferred_host:h1".
            if(data.getHost()!=null) {
               task.setAction("preferred_host:" + data.getHost().getId());
            } else {
               task.setAction("preferred_host:");
            }
            task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,
               LoginController.getInstance().getCookie());
            TaskController.getInstance().addSessionTask(result.getMessage());
            TaskController.getInstance().loadTasks();
         } catch(SeldenorException | JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
         }
      }
      // Returns true even when some tasks failed, because each failure has already been reported
      // inside the loop.
      return true;
   }

   @Override
   public boolean cancel() {
      return true;
   }

   @Override
   public Wizard createWizard() {
      // The wizard has a single page, the host list.
      return new Wizard(this, new ChangePreferredHostPage(this));
   }
}
