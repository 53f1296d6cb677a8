/*
 * Runs the copy wizard through an id page, a volume page and a pool page, then sends a copy task
 * built from CloneAndCopyGuestData to the manager's tasks/create endpoint. On success the returned
 * message is added as a session task and the task list is reloaded. isNotUsedID does a
 * case-insensitive check of a proposed id against the guests in the data center tree.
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
import es.seldenor.dashboard.tasks.guest.TaskCopyGuest;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CopyGuestWizard extends WizardDialog {

   public CopyGuestWizard(Stage owner, Node node, WizardData data) {
      super(owner, node, data, I18n.tr("wizard.copyGuest.helpText"));
   }

   @Override
   public boolean finish() {
      CloneAndCopyGuestData data = (CloneAndCopyGuestData) getWizardData();
      try {
         TaskCopyGuest task = new TaskCopyGuest();
         task.setSrc_guest_id(data.getSrcGuestId());
         // getCloneId reads the same field as getDstGuestId, so this is the new guest's id.
         task.setDst_guest_id(data.getCloneId());
         task.setDescription(data.getDescription());
         // The destination pool must be set before finish, because its id is read here.
         task.setDst_pool_id(data.getPool().getId());
         // If no volume was chosen, dstVolumeId is still its initial empty string, and that value
         // is what gets sent.
         task.setDst_volume_id(data.getDstVolumeId());
         task.setRetries("0");
         task.setRepeat(TaskRepeatPolicy.never);
         log.debug("TASK COPY: " + mapper.writeValueAsString(task));
         result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,
            LoginController.getInstance().getCookie());
         TaskController.getInstance().addSessionTask(result.getMessage());
         TaskController.getInstance().loadTasks();
         // True only after the task is posted. Each catch below logs the error, shows the same
         // alert and returns false.
         return true;
      } catch(SeldenorException ex) {
         log.error("Problem creating task", ex);
         AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
         return false;
      } catch(JsonProcessingException ex) {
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
      // Pages run in the order id, volume, pool. The volume page gets its title from the "Select_"
      // key with "volume" as its argument.
      return new Wizard(this, new CloneAndCopyGuestIdPage(this), new GuestVolumePage(this, I18n.tr("Select_", "volume")),
         new GuestPoolPage(this));
   }

   /**
    * Check if the ID is unused. It must not find any other guest with that ID. The comparison ignores case.
    * @param newValue The ID that is going to be compared
    * @return False if the ID is found, true otherwise
    */
   public boolean isNotUsedID(String newValue) {
      // Stops at the first key that matches ignoring case. For example, "VM1" exists, so "vm1"
      // returns false.
      for(String guest : DataCenterTree.getInstance().getGuestObjects().keySet()) {
         if(guest.equalsIgnoreCase(newValue)) {
            return false;
         }
      }
      return true;
   }
}
