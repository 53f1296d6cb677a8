/*
 * Runs the clone wizard: a pool selection page, then a page for the new guest's id. finish turns
 * the collected CloneAndCopyGuestData into a clone task and posts it as JSON to the manager's
 * tasks/create endpoint, then records the returned message as a session task and reloads tasks.
 * isNotUsedID checks a proposed id against the guests known to the data center tree.
 */
package es.seldenor.dashboard.wizard.guest;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCloneGuest;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CloneGuestWizard extends WizardDialog {

   public CloneGuestWizard(Stage owner, Node node, WizardData data) {
      super(owner, node, data, I18n.tr("wizard.cloneGuest.helpText"));
   }

   @Override
   public boolean finish() {
      CloneAndCopyGuestData data = (CloneAndCopyGuestData) getWizardData();
      try {
         TaskCloneGuest task = new TaskCloneGuest();
         task.setGuest_id(data.getSrcGuestId());
         task.setClone_id(data.getCloneId());
         // A pool must be stored in the data before finish runs, because its id is read here.
         task.setPool_id(data.getPool().getId());
         task.setDescription(data.getDescription());
         task.setRetries("0");
         task.setRepeat(TaskRepeatPolicy.never);
         // The task is serialized twice, once for the debug log and once for the request body.
         log.debug("TASK CLONE: " + mapper.writeValueAsString(task));
         result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,
            LoginController.getInstance().getCookie());
         TaskController.getInstance().addSessionTask(result.getMessage());
         TaskController.getInstance().loadTasks();
         // Returns true only after the post succeeds. A manager or JSON error is logged, shown as
         // an alert, and returns false.
         return true;
      } catch(SeldenorException | JsonProcessingException ex) {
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
      // The page order is pool selection first, then the id page.
      return new Wizard(this, new GuestSelectPoolPage(this), new CloneAndCopyGuestIdPage(this));
   }

   /**
    * Check if the ID is unused. It must not find any other guest with that ID. The comparison ignores case.
    * @param newValue The ID that is going to be compared
    * @return False if the ID is found, true otherwise
    */
   public boolean isNotUsedID(String newValue) {
      // Scans every guest key in the tree. With an existing guest "Web01", the id "web01" returns
      // false.
      for(String guest : DataCenterTree.getInstance().getGuestObjects().keySet()) {
         if(guest.equalsIgnoreCase(newValue)) {
            return false;
         }
      }
      return true;
   }
}
