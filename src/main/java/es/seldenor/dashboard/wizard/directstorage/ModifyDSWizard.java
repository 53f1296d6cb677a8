/*
 * Changes the hosts of an existing direct storage through a one-page wizard built on DSHostPage,
 * which pre-ticks the hosts already in DSData. finish sends a TaskModifyDStorage with the id from
 * DSData and the ticked hosts as a comma-separated string to tasks/create, then registers the
 * reply with TaskController. createWizard also loads the existing direct storage ids, upper-cased,
 * for isNotUsedID.
 */
package es.seldenor.dashboard.wizard.directstorage;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.directstorage.TaskModifyDStorage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ModifyDSWizard extends WizardDialog {

    /**
     * Upper-cased ids of the existing direct storages, assigned only in createWizard.
     */
    List<String> directStorageIds;

    public ModifyDSWizard(Stage owner, Node node, WizardData wizardData) {
        super(owner, node, wizardData, I18n.tr("wizard.modifyDS.helpText"));
    }

    @Override
    public boolean finish() {
        final DSData data = (DSData) this.wizardData;
        try {
            TaskModifyDStorage task = new TaskModifyDStorage();
            // No page here edits the id, so it is whatever the caller put in DSData before opening
            // the wizard.
            task.setDstorage_id(data.getId());
            task.setRetries("0");
            // Joins the hosts with commas, with no leading comma: [h1, h2] gives "h1,h2".
            for (String host : data.getHostList()) {
                if (task.getHost_list().isEmpty()) {
                    task.setHost_list(host);
                } else {
                    task.setHost_list(task.getHost_list() + "," + host);
                }
            }
            task.setRepeat(TaskRepeatPolicy.never);
            // Posts the serialized task with the session cookie; the reply is stored in the
            // inherited result field.
            result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
            TaskController.getInstance().addSessionTask(result.getMessage());
            TaskController.getInstance().loadTasks();
            return true;
        } catch (SeldenorException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        } catch (JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        }
        // Reached only after one of the catch branches has logged the error and alerted the user.
        return false;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        final TypeReference<List<DirectStorage>> typeRef = new TypeReference<List<DirectStorage>>() {
        };
        try {
            // Created before the fetch, so a failed fetch leaves an empty list rather than a null
            // one.
            directStorageIds = new ArrayList<>();
            List<DirectStorage> directStorageList = NetClientGet.getJsonData(managerServer, "directstorages", typeRef, LoginController.getInstance().getCookie());
            for (DirectStorage directStorage : directStorageList) {
                directStorageIds.add(directStorage.getId().toUpperCase());
            }
        } catch (SeldenorException ex) {
            log.error("Could not load imageStoragesId list ", ex);
        }
        // Only the host page is shown; the direct storage id has to be in the wizard data already.
        return new Wizard(this,
                new DSHostPage(this));
    }

    public boolean isNotUsedID(String newValue) {
        // Compares in upper case, so "ds1" and "DS1" count as the same id; newValue must not be
        // null.
        return !directStorageIds.contains(newValue.toUpperCase());
    }
}
