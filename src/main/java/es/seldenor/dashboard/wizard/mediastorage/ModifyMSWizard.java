/*
 * Lets the user edit a media storage through a two-page wizard and sends the change to the server
 * as a task. createWizard must run first, because it downloads the existing media storages and
 * keeps their ids in upper case for isNotUsedID. The pages fill the shared MSData. finish copies
 * that data into a TaskModifyMStorage, posts it as JSON to tasks/create with the login cookie,
 * records the returned message as a session task and reloads the task list.
 */
package es.seldenor.dashboard.wizard.mediastorage;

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
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.mediastorage.TaskModifyMStorage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ModifyMSWizard extends WizardDialog {

    /**
     * Upper-cased ids of the existing media storages. It is null until createWizard runs and stays
     * empty if the download fails.
     */
    List<String> mediaStorageIds;

    public ModifyMSWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.modifyMS.helpText"));
    }

    @Override
    public boolean finish() {

        MSData data = (MSData) wizardData;
        try {
            TaskModifyMStorage task = new TaskModifyMStorage();

            task.setMedia_storage_id(data.getId());
            task.setRetries("0");
            // Hosts are sent as a comma-separated list
            for (String host : data.getHostList()) {
                // Relies on a new task's host list being an empty string, so the first host goes
                // in without a leading comma; hosts h1, h2, h3 give "h1,h2,h3".
                if (task.getHost_list().isEmpty()) {
                    task.setHost_list(host);
                } else {
                    task.setHost_list(task.getHost_list() + "," + host);
                }
            }
            task.setIp_address(data.getIpAddress().getHostAddress());

            task.setPath(data.getPath());
            task.setUsername(data.getUserName());
            task.setPassword(data.getPassword());
            task.setRepeat(TaskRepeatPolicy.never);

            // Uses the inherited server address, JSON mapper and result type. On either failure
            // below, the error is logged, the no-task alert is shown and finish returns false.
            result = NetClientPost.callUrlResult(managerServer,
                    "tasks/create",
                    mapper.writeValueAsString(task),
                    typeRefResult,
                    LoginController.getInstance().getCookie());

            // The returned message is kept as a session task, and the task list is then reloaded
            // so the new task shows.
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
        return false;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        TypeReference<List<MediaStorage>> typeRef = new TypeReference<List<MediaStorage>>() {
        };
        try {
            // Created before the request, so isNotUsedID still has a list to search when the
            // request throws.
            mediaStorageIds = new ArrayList<>();
            List<MediaStorage> mediaStorageList = NetClientGet.getJsonData(managerServer, "mediastorages", typeRef, LoginController.getInstance().getCookie());

            for (MediaStorage mediaStorage : mediaStorageList) {
                mediaStorageIds.add(mediaStorage.getId().toUpperCase());
            }
        } catch (SeldenorException ex) {
            log.error("Could not load mediaStoragesId list ", ex);
        }

        return new Wizard(this, new MSHostPage(this), new MSConnectionPage(this));
    }

    /**
     * Returns false when the name matches a known id in any case, for example "disk1" against a
     * stored "DISK1".
     */
    public boolean isNotUsedID(String newValue) {
        if (mediaStorageIds.contains(newValue.toUpperCase())) {
            return false;
        }
        return true;
    }
}
