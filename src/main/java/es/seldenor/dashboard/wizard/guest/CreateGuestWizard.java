/*
 * Runs the multi-page create-guest wizard and, on finish, sends one create task built from
 * GuestWizardData to the manager's tasks/create endpoint. The task copies the id, CPU sockets and
 * cores, vram, disk, ISO, direct-disk and network lists, device drivers, preferred host,
 * description and pool id. It is sent with zero retries and no repeat. On success the returned
 * message is added as a session task and tasks are reloaded, and on a manager or JSON error an
 * alert is shown and finish returns false.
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
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;

import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CreateGuestWizard extends WizardDialog {

   List<String> guestIds;

   public CreateGuestWizard(Stage owner, Node node, WizardData data) {
      super(owner, node, data, I18n.tr("wizard.createGuest.helpText"));
   }

   @Override
   public boolean finish() {
      // Reads the inherited wizardData field directly, where the other wizards call
      // getWizardData().
      GuestWizardData data = (GuestWizardData) wizardData;
      try {
         TaskCreateGuest task = new TaskCreateGuest();
         task.setGuest_id(data.getGuestId());
         task.setSockets(data.getSockets());
         task.setCores(data.getCores());
         task.setVram(data.getVram());
         task.setDisk_list(data.getDisks());
         task.setIso_list(data.getIsos());
         task.setDirect_disk_list(data.getDirectDisks());
         task.setAudio_drv(data.getAudio_drv());
         task.setRtc_type(data.getRtc_type());
         task.setCpu_emul(data.getCpu_emul());
         task.setKeyboard_drv(data.getKeyboard_drv());
         // The preferred host is fixed here at creation, unlike ChangePreferredHostWizard, which
         // changes it on existing guests.
         task.setPreferred_host(data.getPreferredHost());
         task.setNetwork_list(data.getNetwork_list());
         task.setDescription(data.getDescription());
         task.setPool_id(data.getPool_id());
         task.setRetries("0");
         task.setRepeat(TaskRepeatPolicy.never);
         // The task is serialized to JSON with the shared mapper and posted with the login cookie.
         result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult,
            LoginController.getInstance().getCookie());
         TaskController.getInstance().addSessionTask(result.getMessage());
         TaskController.getInstance().loadTasks();
         // true is returned only after the post succeeds and the session task has been recorded.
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
      // Seven pages run in order: id, pool, resources, disks, DS, MS and a final info page.
      return new Wizard(this, new GuestIdPage(this), new GuestSelectPoolPage(this), new GuestResourcesPage(this),
         new GuestDisksPage(this), new GuestDSPage(this), new GuestMSPage(this), new GuestInfoPage(this));
   }

   /**
    * Check if the ID is unused. It must not find any other guest with that ID. The comparison ignores case.
    * @param newValue The ID that is going to be compared
    * @return False if the ID is found, true otherwise
    */
   public boolean isNotUsedID(String newValue) {
      // A case-insensitive match against any existing guest key makes the id unusable. With "db"
      // present, "DB" returns false.
      for(String guest : DataCenterTree.getInstance().getGuestObjects().keySet()) {
         if(guest.equalsIgnoreCase(newValue)) {
            return false;
         }
      }
      return true;
   }
}
