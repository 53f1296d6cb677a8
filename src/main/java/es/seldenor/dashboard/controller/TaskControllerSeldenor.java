/*
 * Fills the dashboard's running-task and scheduled-task tables with this product's task
 * categories, and fetches the data for them from the manager server. getTasksFromManager and
 * getSchedTasksFromManager read JSON from the "tasks" and "schedtasks" endpoints, using the
 * connection URL from ManagerServerList and the session cookie from LoginController, and map it
 * into TasksSeldenor and SchedTasks. addTasks and addSchedTasks cast the base objects they receive
 * back to those two types and walk each per-category list, setting a localized action label on
 * each task before adding it as a row. getTaskFromManager fetches one task by uuid into a
 * caller-chosen type.
 */
package es.seldenor.dashboard.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.tasks.BaseSchedTasks;
import es.sellenex.dashboard.tasks.BaseTasks;
import es.sellenex.dashboard.tasks.TaskBase;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.SchedTasks;
import es.seldenor.dashboard.tasks.TasksSeldenor;
import es.seldenor.dashboard.tasks.desktoppolicy.TaskCreateDesktopPolicyInfo;
import es.seldenor.dashboard.tasks.desktoppolicy.TaskDeleteDesktopPolicyInfo;
import es.seldenor.dashboard.tasks.desktoppolicy.TaskModifyDesktopPolicyInfo;
import es.seldenor.dashboard.tasks.directstorage.SchedTaskDStorageCreate;
import es.seldenor.dashboard.tasks.directstorage.TaskCreateDStorageInfo;
import es.seldenor.dashboard.tasks.directstorage.TaskDeleteDStorageInfo;
import es.seldenor.dashboard.tasks.directstorage.TaskModifyDStorageInfo;
import es.seldenor.dashboard.tasks.diskimage.SchedTaskDiskImageCreate;
import es.seldenor.dashboard.tasks.diskimage.TaskCopyDiskImageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskCreateDiskImageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskReleaseDiskImageInfo;
import es.seldenor.dashboard.tasks.extvolume.TaskCreateExtVolumeInfo;
import es.seldenor.dashboard.tasks.extvolume.TaskDeleteExtVolumeInfo;
import es.seldenor.dashboard.tasks.guest.SchedTaskGuestAction;
import es.seldenor.dashboard.tasks.guest.SchedTaskGuestClone;
import es.seldenor.dashboard.tasks.guest.SchedTaskGuestCreate;
import es.seldenor.dashboard.tasks.guest.TaskChangeIsoGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCloneGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCopyGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskExportGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskGuestActionInfo;
import es.seldenor.dashboard.tasks.guest.TaskGuestInsertToolsInfo;
import es.seldenor.dashboard.tasks.guest.TaskImportGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskMigrateGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskModifyGuestInfo;
import es.seldenor.dashboard.tasks.host.TaskHostActionInfo;
import es.seldenor.dashboard.tasks.host.TaskHostDeleteInfo;
import es.seldenor.dashboard.tasks.host.TaskModifyHostInfo;
import es.seldenor.dashboard.tasks.imagestorage.SchedTaskIStorageCreate;
import es.seldenor.dashboard.tasks.imagestorage.TaskCreateIStorageInfo;
import es.seldenor.dashboard.tasks.imagestorage.TaskDeleteIStorageInfo;
import es.seldenor.dashboard.tasks.imagestorage.TaskModifyIStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.SchedTaskMStorageCreate;
import es.seldenor.dashboard.tasks.mediastorage.TaskCreateMStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.TaskDeleteMStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.TaskModifyMStorageInfo;
import es.seldenor.dashboard.tasks.physicaldisk.TaskReleaseDiskInfo;
import es.seldenor.dashboard.tasks.pool.TaskCreatePoolInfo;
import es.seldenor.dashboard.tasks.pool.TaskDeletePoolInfo;
import es.seldenor.dashboard.tasks.pool.TaskModifyPoolInfo;
import es.seldenor.dashboard.tasks.pool.TaskPoolActionInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskCreateTerminalPolicyInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskDeleteTerminalPolicyInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskModifyTerminalPolicyInfo;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskTerminalPolicyActionInfo;
import es.seldenor.dashboard.tasks.volume.SchedTaskVolumeCreate;
import es.seldenor.dashboard.tasks.volume.SchedTaskVolumeDelete;
import es.seldenor.dashboard.tasks.volume.TaskCreateVolumeInfo;
import es.seldenor.dashboard.tasks.volume.TaskDeleteVolumeInfo;

/**
 * Subclass of TaskController that supplies the product-specific task lists through the overridden
 * hooks; it keeps no fields of its own and works only through inherited members and shared
 * singletons.
 */
public class TaskControllerSeldenor extends TaskController {
	/**
	 * Each category list is walked in the fixed order below, so rows are added in this order:
	 * guest actions first, desktop policy changes last. Each getter must return a non-null list,
	 * because the enhanced for loop throws NullPointerException on null; an empty list adds
	 * nothing. The label is set on the task object itself before addTaskToTable, so the object
	 * already carries it when it is added.
	 */
	@Override
	protected void addTasks(BaseTasks tasks) throws InterruptedException {
		// The cast throws ClassCastException unless the argument really is a TasksSeldenor, such
		// as the object returned by getTasksFromManager.
		TasksSeldenor tasksSeldenor = (TasksSeldenor) tasks;

		// Action-type lists get no setAction call: guest, pool, host and terminal policy actions,
		// and host deletes, are added with whatever action value the task object already holds.
		for (TaskGuestActionInfo task : tasksSeldenor.getGuest_action())
			addTaskToTable(task);

		for (TaskCreateIStorageInfo task : tasksSeldenor.getIstorage_create()) {
			// Most labels pair a generic verb key ("task.create", "task.modify", "task.delete",
			// "task.copy") with a per-entity argument, so one verb key covers every entity kind.
			// The entity strings are not uniform ("image_storage", "diskImage", "desktop_policy",
			// "terminalPolicy"), so a new category should copy the exact argument its translations
			// expect.
			task.setAction(I18n.tr("task.create", "image_storage"));
			addTaskToTable(task);
		}

		for (TaskModifyIStorageInfo task : tasksSeldenor.getIstorage_modify()) {
			task.setAction(I18n.tr("task.modify", "image_storage"));
			addTaskToTable(task);
		}

		for (TaskCreateVolumeInfo task : tasksSeldenor.getVolume_create()) {
			task.setAction(I18n.tr("task.create", "volume"));
			addTaskToTable(task);
		}

		for (TaskCreateMStorageInfo task : tasksSeldenor.getMstorage_create()) {
			task.setAction(I18n.tr("task.create", "media_storage"));
			addTaskToTable(task);
		}

		for (TaskModifyMStorageInfo task : tasksSeldenor.getMstorage_modify()) {
			task.setAction(I18n.tr("task.modify", "media_storage"));
			addTaskToTable(task);
		}

		for (TaskCreateDStorageInfo task : tasksSeldenor.getDstorage_create()) {
			task.setAction(I18n.tr("task.create", "direct_storage"));
			addTaskToTable(task);
		}

		for (TaskModifyDStorageInfo task : tasksSeldenor.getDstorage_modify()) {
			task.setAction(I18n.tr("task.modify", "direct_storage"));
			addTaskToTable(task);
		}

		for (TaskCreateDiskImageInfo task : tasksSeldenor.getImage_create()) {
			task.setAction(I18n.tr("task.create", "diskImage"));
			addTaskToTable(task);
		}
		// Copy uses the same verb-plus-entity form as create, here with the "task.copy" key.
		for (TaskCopyDiskImageInfo task : tasksSeldenor.getImage_copy()) {
			task.setAction(I18n.tr("task.copy", "diskImage"));
			addTaskToTable(task);
		}
		for (TaskCreateGuestInfo task : tasksSeldenor.getGuest_create()) {
			task.setAction(I18n.tr("task.create", "guest"));
			addTaskToTable(task);
		}
		for (TaskDeleteGuestInfo task : tasksSeldenor.getGuest_delete()) {
			task.setAction(I18n.tr("task.delete", "guest"));
			addTaskToTable(task);
		}
		for (TaskCloneGuestInfo task : tasksSeldenor.getGuest_clone()) {
			// Clone, export, import and migrate have single-key labels with no entity argument,
			// unlike the verb-plus-entity labels above.
			task.setAction(I18n.tr("task.cloneGuest"));
			addTaskToTable(task);
		}
		for (TaskExportGuestInfo task : tasksSeldenor.getGuest_export()) {
			task.setAction(I18n.tr("task.exportGuest"));
			addTaskToTable(task);
		}
		for (TaskImportGuestInfo task : tasksSeldenor.getGuest_import()) {
			task.setAction(I18n.tr("task.importGuest"));
			addTaskToTable(task);
		}
		for (TaskMigrateGuestInfo task : tasksSeldenor.getGuest_migrate()) {
			task.setAction(I18n.tr("task.migrateGuest"));
			addTaskToTable(task);
		}
		for (TaskDeleteDiskImageInfo task : tasksSeldenor.getImage_delete()) {
			task.setAction(I18n.tr("task.delete", "diskImage"));
			addTaskToTable(task);
		}
		for (TaskDeleteIStorageInfo task : tasksSeldenor.getIstorage_delete()) {
			task.setAction(I18n.tr("task.delete", "image_storage"));
			addTaskToTable(task);
		}
		for (TaskDeleteMStorageInfo task : tasksSeldenor.getMstorage_delete()) {
			task.setAction(I18n.tr("task.delete", "media_storage"));
			addTaskToTable(task);
		}
		for (TaskDeleteDStorageInfo task : tasksSeldenor.getDstorage_delete()) {
			task.setAction(I18n.tr("task.delete", "direct_storage"));
			addTaskToTable(task);
		}
		for (TaskDeleteVolumeInfo task : tasksSeldenor.getVolume_delete()) {
			task.setAction(I18n.tr("task.delete", "volume"));
			addTaskToTable(task);
		}
		for (TaskModifyGuestInfo task : tasksSeldenor.getGuest_modify()) {
			task.setAction(I18n.tr("task.modify", "guest"));
			addTaskToTable(task);
		}
		for (TaskCopyGuestInfo task : tasksSeldenor.getGuest_copy()) {
			task.setAction(I18n.tr("task.copy", "guest"));
			addTaskToTable(task);
		}
		// Releasing a physical disk and releasing a disk image use separate single keys,
		// "task.releaseDisk" and "task.releaseImage", not a shared verb key.
		for (TaskReleaseDiskInfo task : tasksSeldenor.getRelease_disk()) {
			task.setAction(I18n.tr("task.releaseDisk"));
			addTaskToTable(task);
		}
		for (TaskCreateExtVolumeInfo task : tasksSeldenor.getEvolume_create()) {
			task.setAction(I18n.tr("task.create", "extVolume"));
			addTaskToTable(task);
		}
		for (TaskDeleteExtVolumeInfo task : tasksSeldenor.getEvolume_delete()) {
			task.setAction(I18n.tr("task.delete", "extVolume"));
			addTaskToTable(task);
		}
		for (TaskReleaseDiskImageInfo task : tasksSeldenor.getImage_release()) {
			task.setAction(I18n.tr("task.releaseImage"));
			addTaskToTable(task);
		}
		for (TaskCreatePoolInfo task : tasksSeldenor.getPool_create()) {
			task.setAction(I18n.tr("task.create", "pool"));
			addTaskToTable(task);
		}
		for (TaskModifyPoolInfo task : tasksSeldenor.getPool_modify()) {
			task.setAction(I18n.tr("task.modify", "pool"));
			addTaskToTable(task);
		}
		for (TaskDeletePoolInfo task : tasksSeldenor.getPool_delete()) {
			task.setAction(I18n.tr("task.delete", "pool"));
			addTaskToTable(task);
		}
		// Pool actions are added unlabeled, like guest actions at the top of this method.
		for (TaskPoolActionInfo task : tasksSeldenor.getPool_action())
			addTaskToTable(task);

		for (TaskChangeIsoGuestInfo task : tasksSeldenor.getGuest_change_iso()) {
			task.setAction(I18n.tr("task.changeGuestIso"));
			addTaskToTable(task);
		}
		for (TaskModifyHostInfo task : tasksSeldenor.getHost_modify()) {
			task.setAction(I18n.tr("task.modify", "host"));
			addTaskToTable(task);
		}
		// Host actions and host deletes both skip setAction, so a host delete shows no
		// "task.delete" label, unlike the other delete categories.
		for (TaskHostActionInfo task : tasksSeldenor.getHost_action())
			addTaskToTable(task);

		for (TaskHostDeleteInfo task : tasksSeldenor.getHost_delete())
			addTaskToTable(task);

		// Inserting guest tools has its own single key, with no entity argument.
		for (TaskGuestInsertToolsInfo task : tasksSeldenor.getGuest_insert_tools()) {
			task.setAction(I18n.tr("task.insertGuestTools"));
			addTaskToTable(task);
		}

		for (TaskDeleteTerminalPolicyInfo task : tasksSeldenor.getTpolicy_delete()) {
			task.setAction(I18n.tr("task.delete", "terminalPolicy"));
			addTaskToTable(task);
		}
		for (TaskCreateTerminalPolicyInfo task : tasksSeldenor.getTpolicy_create()) {
			task.setAction(I18n.tr("task.create", "terminalPolicy"));
			addTaskToTable(task);
		}
		// Terminal policy actions keep their own action value; this is the only action list
		// written with braces, but it behaves the same as the others.
		for (TaskTerminalPolicyActionInfo task : tasksSeldenor.getTpolicy_action()) {
			addTaskToTable(task);
		}
		for (TaskModifyTerminalPolicyInfo task : tasksSeldenor.getTpolicy_modify()) {
			task.setAction(I18n.tr("task.modify", "terminalPolicy"));
			addTaskToTable(task);
		}

		for (TaskDeleteDesktopPolicyInfo task : tasksSeldenor.getDpolicy_delete()) {
			task.setAction(I18n.tr("task.delete", "desktop_policy"));
			addTaskToTable(task);
		}
		for (TaskCreateDesktopPolicyInfo task : tasksSeldenor.getDpolicy_create()) {
			task.setAction(I18n.tr("task.create", "desktop_policy"));
			addTaskToTable(task);
		}
		for (TaskModifyDesktopPolicyInfo task : tasksSeldenor.getDpolicy_modify()) {
			task.setAction(I18n.tr("task.modify", "desktop_policy"));
			addTaskToTable(task);
		}
	}

	/**
	 * Mirrors addTasks for scheduled tasks, but covers only nine categories and adds each task
	 * straight to tasksScheduledTableView instead of calling addTaskToTable. It does not declare
	 * InterruptedException. The same label keys as addTasks are reused, so a scheduled create and
	 * a running create of the same entity show the same text.
	 */
	@Override
	protected void addSchedTasks(BaseSchedTasks basesched) {
		// The cast succeeds only for a SchedTasks, such as the value returned by
		// getSchedTasksFromManager; any other BaseSchedTasks throws ClassCastException.
		SchedTasks schedTasks = (SchedTasks) basesched;

		// Scheduled guest actions, like running ones, keep their own action value.
		for (SchedTaskGuestAction task : schedTasks.getGuest_action())
			tasksScheduledTableView.addItem(task);

		for (SchedTaskIStorageCreate task : schedTasks.getIstorage_create()) {
			task.setAction(I18n.tr("task.create", "image_storage"));
			tasksScheduledTableView.addItem(task);
		}

		for (SchedTaskVolumeCreate task : schedTasks.getVolume_create()) {
			task.setAction(I18n.tr("task.create", "volume"));
			tasksScheduledTableView.addItem(task);
		}

		// Volume is the only category with a scheduled delete; every other scheduled list is a
		// create or a clone.
		for (SchedTaskVolumeDelete task : schedTasks.getVolume_delete()) {
			task.setAction(I18n.tr("task.delete", "volume"));
			tasksScheduledTableView.addItem(task);
		}

		for (SchedTaskMStorageCreate task : schedTasks.getMstorage_create()) {
			task.setAction(I18n.tr("task.create", "media_storage"));
			tasksScheduledTableView.addItem(task);
		}

		for (SchedTaskDStorageCreate task : schedTasks.getDstorage_create()) {
			task.setAction(I18n.tr("task.create", "direct_storage"));
			tasksScheduledTableView.addItem(task);
		}

		for (SchedTaskDiskImageCreate task : schedTasks.getImage_create()) {
			task.setAction(I18n.tr("task.create", "diskImage"));
			tasksScheduledTableView.addItem(task);
		}

		for (SchedTaskGuestCreate task : schedTasks.getGuest_create()) {
			task.setAction(I18n.tr("task.create", "guest"));
			tasksScheduledTableView.addItem(task);
		}

		// Guest clone reuses the single "task.cloneGuest" key, matching its running-task label.
		for (SchedTaskGuestClone task : schedTasks.getGuest_clone()) {
			task.setAction(I18n.tr("task.cloneGuest"));
			tasksScheduledTableView.addItem(task);
		}
	}

	/**
	 * Obtiene las tareas en ejecución desde el servidor de gestión
	 * 
	 * @return Objeto con la lista de tareas en ejecución
	 */
	@Override
	public BaseTasks getTasksFromManager() throws SeldenorException {
		// The URL is looked up on every call rather than stored, so each fetch uses whatever
		// address ManagerServerList reports at that moment.
		final String connection = ManagerServerList.getInstance().getConnectionUrl();

		// The empty anonymous subclass is required: it records the generic type TasksSeldenor at
		// runtime, so Jackson can build that type from the JSON.
		TypeReference<TasksSeldenor> typeRef = new TypeReference<TasksSeldenor>() {
		};
		// "tasks" is passed as the path relative to the connection URL, and the session cookie
		// authenticates the request; any SeldenorException from the request is passed on to the
		// caller, not caught here.
		TasksSeldenor pool = NetClientGet.getJsonData(connection, "tasks", typeRef,
				LoginController.getInstance().getCookie());

		return pool;
	}

	/**
	 * Obtiene las tareas programadas desde el servidor de gestión
	 * 
	 * @return Objeto con la lista de tareas programadas
	 */
	@Override
	public BaseSchedTasks getSchedTasksFromManager() throws SeldenorException {
		final String connection = ManagerServerList.getInstance().getConnectionUrl();

		// Same anonymous TypeReference idiom as above, here for SchedTasks.
		TypeReference<SchedTasks> typeRef = new TypeReference<SchedTasks>() {
		};
		// Same request as getTasksFromManager, differing only in the "schedtasks" path and the
		// target type.
		SchedTasks pool = NetClientGet.getJsonData(connection, "schedtasks", typeRef,
				LoginController.getInstance().getCookie());

		return pool;
	}

	/**
	 * Obtiene el estado de una tarea en ejecución desde el servidor de gestión
	 * 
	 * @param uuid
	 *            UUID de la tarea a obtener
	 * @param typeRef
	 *            Referencia al tipo de dato a obtener en función del tipo de tarea
	 * @return Objeto con el estado de una tarea en ejecución
	 */
	@Override
	public TaskBase getTaskFromManager(String uuid, @SuppressWarnings("rawtypes") TypeReference typeRef)
			throws SeldenorException {
		// As in the two bulk fetches, the manager address is read at call time.
		final String connection = ManagerServerList.getInstance().getConnectionUrl();

		// The path is built by plain concatenation, so a null uuid becomes "tasks/null" and the
		// uuid is sent without encoding. Because typeRef is raw, the compiler cannot check the
		// result type; the cast to TaskBase throws ClassCastException at runtime if typeRef
		// describes a type that does not extend TaskBase.
		TaskBase task = (TaskBase) NetClientGet.getJsonData(connection, "tasks/" + uuid, typeRef,
				LoginController.getInstance().getCookie());

		return task;
	}
}
