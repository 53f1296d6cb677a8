/*
 * Drives the creation of a media storage. createWizard first fetches the existing media storages
 * from the manager server and keeps their ids in upper case, then builds the id, host and
 * connection pages in that order. The id page consults isNotUsedID while the user types. finish
 * turns the collected MSData into a TaskCreateMStorage, posts it as JSON to tasks/create,
 * registers the returned message as a session task and reloads the task list. A request or
 * serialization failure is logged and shown as an info alert, and finish then returns false.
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
import es.seldenor.dashboard.tasks.mediastorage.TaskCreateMStorage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CreateMSWizard extends WizardDialog {

	/**
	 * Upper-cased ids of existing media storages. It is null until createWizard runs, so
	 * isNotUsedID must not be called before that.
	 */
	List<String> mediaStorageIds;

	
	public CreateMSWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
		super(owner, nodeLeft, wizardData, I18n.tr("wizard.createMS.helpText"));
	}

	@Override
	public boolean finish() {
		MSData msData = (MSData) wizardData;

		try {
			TaskCreateMStorage task = new TaskCreateMStorage();

			task.setMedia_storage_id(msData.getId());
			task.setRetries("0");

			// The first host id is set directly and each later one is appended after a comma, so
			// ["h1","h2"] becomes "h1,h2".
			for (String hostId : msData.getHostList()) {
				if (task.getHost_list().isEmpty()) {
					task.setHost_list(hostId);
				} else {
					task.setHost_list(task.getHost_list() + "," + hostId);
				}
			}

			// The connection page stores an InetAddress resolved from the typed text, so a typed
			// host name is sent here as its resolved textual address.
			task.setIp_address(msData.getIpAddress().getHostAddress());
			task.setPath(msData.getPath());
			task.setUsername(msData.getUserName());
			task.setPassword(msData.getPassword());

			task.setRepeat(TaskRepeatPolicy.never);

			result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task),
                                                typeRefResult, LoginController.getInstance().getCookie());

			// The server's response message is handed to the task controller as the session task.
			TaskController.getInstance().addSessionTask(result.getMessage());

			TaskController.getInstance().loadTasks();

			// Reached only after the post and the task reload both complete; the two caught
			// exception types fall through to return false.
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
		List<MediaStorage> mediaStorageList;
		try {
			// The list is created before the request, so a failed fetch leaves it empty and every
			// name is then accepted.
			mediaStorageIds = new ArrayList<>();
			mediaStorageList = NetClientGet.getJsonData(managerServer, "mediastorages", typeRef, LoginController.getInstance().getCookie());
			// Upper-casing here and in isNotUsedID makes the name comparison ignore case.
			for (MediaStorage mediaStorage : mediaStorageList)
				mediaStorageIds.add(mediaStorage.getId().toUpperCase());

		} catch (SeldenorException ex) {
			log.error("Could not load mediaStoragesId list ", ex);
		}

		// The page order is id, hosts, connection; MSHostPage and MSConnectionPage both read the
		// MSData filled by the earlier pages.
		return new Wizard(this, new CreateMSIdPage(this), new MSHostPage(this), new MSConnectionPage(this));
	}

	/**
	 * Returns false when the upper-cased id is already in the fetched list, and true otherwise.
	 */
	public boolean isNotUsedID(String id) {
		if (mediaStorageIds.contains(id.toUpperCase()))
			return false;

		return true;

	}

}
