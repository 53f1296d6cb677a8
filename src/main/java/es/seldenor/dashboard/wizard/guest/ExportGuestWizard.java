/*
 * Turns the collected wizard choices into export tasks on the manager server. finish walks the
 * selected guest ids and builds one export task per guest, each sharing the chosen file name and
 * media storage, then posts them one at a time. The pages from createWizard fill the shared
 * ExportImportGuestData before finish runs.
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
import es.seldenor.dashboard.tasks.guest.TaskExportGuest;

import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class ExportGuestWizard extends WizardDialog {
	
	List<String> guestIds;

	public ExportGuestWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
		super(owner, nodeLeft, wizardData, I18n.tr("wizard.createGuest.helpText"));
	}

	@Override
	public boolean finish() {
		ExportImportGuestData data = (ExportImportGuestData) wizardData;

		// A failure on any guest ends the loop. Tasks already posted for earlier guests stay
		// created, an alert is shown and false is returned. An empty guest list posts nothing and
		// returns true.
		try {
			for (String guest : data.getGuestList()) {
				TaskExportGuest task = new TaskExportGuest();
				task.setGuest_id(guest);
				task.setFvm_name(data.getFvm_name());
				task.setMedia_storage_id(data.getMedia_storage().getId());
				task.setRetries("1");
				task.setRepeat(TaskRepeatPolicy.never);

				// The task is serialized twice: once for the debug log and once as the request
				// body.
				log.debug(mapper.writeValueAsString(task));

				result = NetClientPost.callUrlResult(managerServer, "tasks/create", mapper.writeValueAsString(task),
						typeRefResult, LoginController.getInstance().getCookie());

				// The server's reply message is registered as a session task before the task list
				// is reloaded, so the new task is tracked for this session.
				TaskController.getInstance().addSessionTask(result.getMessage());
				TaskController.getInstance().loadTasks();

			}
			return true;
		} catch (SeldenorException | JsonProcessingException ex) {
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

		// The name page comes first. The media storage page is the one that enables Finish once a
		// storage is picked.
		return new Wizard(this, new ExportIdPage(this),
				new ExportImportMSPage(this, I18n.tr("Select_the_media_storage_to_export_the_guest_to")));
	}

	/**
	 * Returns false if any known guest id matches ignoring case, e.g. "VM1" against an existing
	 * "vm1". With no guests known it returns true.
	 */
	public boolean isNotUsedID(String newValue) {
		for (String guest : DataCenterTree.getInstance().getGuestObjects().keySet()) {
			if (guest.equalsIgnoreCase(newValue) ) {
				return false;
			}
		}
		return true;
	}

	
	
}
