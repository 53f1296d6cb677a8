/*
 * Runs a guest import. createWizard chains four pages (new name, import file, pool, volume) that
 * fill an ExportImportGuestData. finish turns that data into one import task per guest-list entry
 * and posts each one to the manager. isNotUsedID serves the name page by rejecting any name that
 * matches an existing guest key regardless of case.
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
import es.seldenor.dashboard.tasks.guest.TaskImportGuest;

import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ImportGuestWizard extends WizardDialog {

    List<String> guestIds;

    public ImportGuestWizard(Stage owner, Node treePane, WizardData data) {
        super(owner, treePane, data, I18n.tr("wizard.createGuest.helpText"));
    }

    @Override
    public boolean finish() {
        // This cast requires the dialog to have been built with ExportImportGuestData; any other
        // WizardData type throws ClassCastException here.
        ExportImportGuestData expImp = (ExportImportGuestData) wizardData;

        try {

            // One task is built per guest-list entry, and every task shares the file, storage,
            // pool and volume choices. getMedia_storage() and getPool() must have been set by
            // earlier pages, because their ids are read without a null check.
            for (String guest : expImp.getGuestList()) {
                TaskImportGuest tImportGuest = new TaskImportGuest();
                tImportGuest.setGuest_id(guest);
                tImportGuest.setFvm_name(expImp.getFvm_name());
                tImportGuest.setMedia_storage_id(expImp.getMedia_storage().getId());
                tImportGuest.setPool_id(expImp.getPool().getId());
                tImportGuest.setImage_storage_id(expImp.getImage_storage_id());
                tImportGuest.setVolume_id(expImp.getVolume_id());

                // The task takes the flag as the string "true" or "false", not as a boolean.
                if (expImp.isPreserve_uuid()) {
                    tImportGuest.setPreserve_uuid("true");
                } else {
                    tImportGuest.setPreserve_uuid("false");
                }
                tImportGuest.setRetries("1");
                tImportGuest.setRepeat(TaskRepeatPolicy.never);

                // The task is serialized twice: once for the debug log and once as the request
                // body.
                log.debug(mapper.writeValueAsString(tImportGuest));

                // Posts the JSON to tasks/create with the session cookie. After each post, the
                // reply's message is registered as a session task and the task list is reloaded.
                result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(tImportGuest), typeRefResult, LoginController.getInstance().getCookie());
                TaskController.getInstance().addSessionTask(result.getMessage());
                // recargamos las tareas
                TaskController.getInstance().loadTasks();
            }

            return true;
        } catch (SeldenorException ex) {
            // The first failure ends the loop and returns false after an alert; tasks already
            // posted for earlier entries stay created.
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

        return new Wizard(this,
                new ImportGuestIdPage(this),
                new ExportImportMSPage(this, I18n.tr("Select_the_file_to_import")),
                new GuestPoolPage(this, I18n.tr("Select_the_pool_to_assign_the_guest_to")),
                new GuestVolumePage(this, I18n.tr("Select_the_volume_where_the_guest_disk_images_will_reside")));
    }

    public boolean isNotUsedID(String newValue) {

        // Scans the guest map keys with equalsIgnoreCase, so "Web01" is rejected when "WEB01"
        // exists, and every name passes when there are no guests.
        for (String s : DataCenterTree.getInstance().getGuestObjects().keySet()) {
            if (s.equalsIgnoreCase(newValue)) {
                return false;
            }
        }
        return true;
    }
}
