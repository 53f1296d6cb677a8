/*
 * Runs the wizard that changes the hosts of an existing image storage. Its only page is the host
 * page, which pre-selects the hosts already in the shared ISData because this dialog is a
 * ModifyISWizard. finish builds a modify-storage task from the id and host list in that data and
 * posts it to the manager server's tasks/create endpoint, then registers and reloads the session's
 * tasks. createWizard also fetches the existing storage ids, upper-cased, for isNotUsedID.
 */
package es.seldenor.dashboard.wizard.imagestorage;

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
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.imagestorage.TaskModifyIStorage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ModifyISWizard extends WizardDialog {

    /**
     * Upper-cased ids of existing image storages, filled by createWizard; empty if the request
     * fails.
     */
    List<String> imageStorageIds;

    public ModifyISWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.modifyIS.helpText"));
    }

    @Override
    public boolean finish() {
        ISData data = (ISData) this.wizardData;

        try {
            TaskModifyIStorage task = new TaskModifyIStorage();

            // The id comes from the ISData passed in at construction, since the host page, this
            // wizard's only page, never sets it.
            task.setIstorage_id(data.getId());
            task.setRetries("0");

            // Joins the host ids with commas: the first is set alone while the list is empty, so
            // hosts h1 and h2 become "h1,h2".
            for (final String host : data.getHostList()) {
                if (task.getHost_list().isEmpty()) {
                    task.setHost_list(host);
                } else {
                    task.setHost_list(task.getHost_list() + "," + host);
                }
            }

            task.setRepeat(TaskRepeatPolicy.never);

            // The modify task goes to the same tasks/create endpoint as the create task, and the
            // reply message is registered as a session task before the task list reloads.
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
        // Reached only after one of the catch blocks has logged the error and shown the alert.
        return false;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {

        TypeReference<List<ImageStorage>> typeRef = new TypeReference<List<ImageStorage>>() {
        };

        try {
            // Created before the request, so the list is empty rather than null when loading
            // fails.
            imageStorageIds = new ArrayList<String>();
            List<ImageStorage> imageStorageList = NetClientGet.getJsonData(managerServer, "imagestorages", typeRef, LoginController.getInstance().getCookie());
            for (ImageStorage imageStorage : imageStorageList) {
                imageStorageIds.add(imageStorage.getId().toUpperCase());
            }

        } catch (SeldenorException ex) {
            log.error("Could not load imageStoragesId list ", ex);
        }

        // There is no name page here; only the hosts are chosen.
        return new Wizard(this,
                new ISHostPage(this));
    }

    public boolean isNotUsedID(String newValue) {

        // The comparison ignores case because both sides are upper-cased, so "store1" matches a
        // stored "STORE1".
        if (imageStorageIds.contains(newValue.toUpperCase())) {
            return false;
        }

        return true;
    }
}
