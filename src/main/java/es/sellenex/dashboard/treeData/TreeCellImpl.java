/*
 * Renders each node of the dashboard tree as a JavaFX cell and gives it a context menu of
 * management actions. The menu depends on the node's bean class and, for guests, on the guest
 * type. updateItem sets the label from the item id, picks an icon through getGraphic, and builds a
 * fresh menu through getContextMenu or getStructureContextMenu; the parentless root row gets only
 * the datacenter icon. Most actions serialize a task bean with the shared mapper, post it to
 * tasks/create on the current manager with the login cookie, and register the returned message as
 * a session task id. Guest and template deletion can start a daemon thread that polls the delete
 * task and then queues one image delete per disk.
 */
package es.sellenex.dashboard.treeData;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.sellenex.dashboard.controller.AccordionController;
import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.HostStatus;
import es.sellenex.dashboard.enumType.PoolStatus;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.enumType.TaskResultType;
import es.sellenex.dashboard.enumType.TaskStatus;
import es.sellenex.dashboard.enumType.TreeObjectType;
import es.sellenex.dashboard.enumType.TreeStructureObjectType;
import es.sellenex.dashboard.enumType.VolumeStatus;
import es.sellenex.dashboard.eventHandlers.OpenConsoleHandler;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.beans.BaseVolume;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.directstorage.TaskDeleteDStorage;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImage;
import es.seldenor.dashboard.tasks.extvolume.TaskDeleteExtVolume;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuest;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;
import es.seldenor.dashboard.tasks.host.TaskHostAction;
import es.seldenor.dashboard.tasks.host.TaskHostDelete;
import es.seldenor.dashboard.tasks.imagestorage.TaskDeleteIStorage;
import es.seldenor.dashboard.tasks.mediastorage.TaskDeleteMStorage;
import es.seldenor.dashboard.tasks.pool.TaskDeletePool;
import es.seldenor.dashboard.tasks.pool.TaskPoolAction;
import es.seldenor.dashboard.tasks.volume.TaskDeleteVolume;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the class that creates the dashboard tree cells.
 *
 */
public class TreeCellImpl extends TreeCell<TreeBaseObject> {
	/**
	 * One logger for all cells; every failed task post, serialization or poll is logged here
	 * before the user sees a dialog.
	 */
	private static final Logger log = LoggerFactory.getLogger(TreeCellImpl.class);

	/**
	 * Per-cell Jackson mapper that turns each task bean into the JSON body posted to tasks/create;
	 * the background poller threads started by delete actions use it too.
	 */
	ObjectMapper mapper = new ObjectMapper();
	/**
	 * The anonymous subclass keeps the generic type at runtime so the manager's reply to
	 * tasks/create can be read back as a TaskResult.
	 */
	TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
	};
	/**
	 * Last reply from tasks/create for any action of this cell. Each handler overwrites it and
	 * reads its message at once, so its value carries no meaning between two actions. The poller
	 * threads started by delete actions also assign it.
	 */
	TaskResult result = null;

	/**
	 * It constructs the dashboard tree cells.
	 */
	public TreeCellImpl() {
		// Cells are recycled by the TreeView, so the listener does not capture an item; it reads
		// the cell's current tree item and bean at the moment the selection changes.
		selectedProperty().addListener(new ChangeListener<Boolean>() {
			/**
			 * Updates the main selection and the tabs when a non-root cell gets selected.
			 */
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                // t1 is the new selected value. Only the change to selected reacts, so deselecting
                // a cell leaves the accordion selection and the open tabs pointing at the last
                // selected object.
                if(t1 == true){
                    // The root row's tree item has no parent, so selecting the datacenter root
                    // changes neither the main selection nor the tabs.
                    if(TreeCellImpl.this.getTreeItem().getParent() != null){
                        // The main selection is set before the tabs are shown, and both receive
                        // the same bean, so the accordion and the tab pane show one object.
                        AccordionController.getInstance().setMainSelected(TreeCellImpl.this.getItem());
                        TabController.getInstance().showTabs(TreeCellImpl.this.getItem());
                    }
                }
            }
                
        });
	}

	/**
	 * Function to manage the elements in the tree.
	 */
	@Override
	public void updateItem(TreeBaseObject item, boolean empty) {
		// The superclass call runs first so the cell's item and empty state are updated before the
		// text, graphic and menu below are derived from them.
		super.updateItem(item, empty);
		// A recycled cell that becomes empty clears its text and icon so it does not go on showing
		// the label and icon of the item it held before.
		if (empty) {
			setText(null);
			setGraphic(null);
		} else {
			// The label is the bean's id, read through getString from the cell's current item.
			setText(getString());
			// Only rows below the root get a status icon and a context menu; the root row, whose
			// tree item has no parent, gets the fixed datacenter icon and keeps whatever menu it
			// has.
			if (getTreeItem().getParent() != null) {
				// getGraphic returns null for a bean class it does not handle, which leaves such a
				// row without an icon.
				setGraphic(getGraphic(item));
				// The instanceof chain maps the bean class to a TreeObjectType. The first matching
				// test wins, so a bean that is an instance of more than one of these classes is
				// handled by the earliest branch.
				if (item instanceof Guest) {
					// A new menu is built on every update, so the enabled flags inside it follow
					// the status the bean has at this update and not at any earlier one.
					setContextMenu(getContextMenu(item, TreeObjectType.GUEST));
				} else if (item instanceof Host) {
					setContextMenu(getContextMenu(item, TreeObjectType.HOST));
				} else if (item instanceof Pool) {
					setContextMenu(getContextMenu(item, TreeObjectType.POOL));
				} else if (item instanceof ImageStorage) {
					setContextMenu(getContextMenu(item, TreeObjectType.IMAGE_STORAGE));
				} else if (item instanceof MediaStorage) {
					setContextMenu(getContextMenu(item, TreeObjectType.MEDIA_STORAGE));
				} else if (item instanceof DirectStorage) {
					setContextMenu(getContextMenu(item, TreeObjectType.DIRECT_STORAGE));
				} else if (item instanceof Volume) {
					setContextMenu(getContextMenu(item, TreeObjectType.VOLUME));
				} else if (item instanceof ExternalVolume) {
					setContextMenu(getContextMenu(item, TreeObjectType.EXTERNAL_VOLUME));
				} else {
					// Any other bean is treated as a grouping node; its menu is chosen by its
					// structure type and is empty for types with no case there.
					setContextMenu(getStructureContextMenu(item.getType()));
				}
			} else {
				// The datacenter root is drawn with a common icon rather than a status icon, since
				// it has no status to map.
				setGraphic(IconManager.getInstance().getCommonIcon("datacenter"));
			}
		}
	}

	/**
	 * Function to get the dashboard context menu depending on the object type.
	 * 
	 * @param item        Object from which the context menu is to be calculated.
	 * @param objectType  Object type.
	 * @return The Context menu of the object
	 */
	private ContextMenu getContextMenu(TreeBaseObject item, TreeObjectType objectType) {
		// Starts empty; an object type with no case in the switch, or a guest type with no
		// builder, returns this empty menu unchanged.
		ContextMenu addMenu = new ContextMenu();

		switch (objectType) {
		case GUEST:

			// Guests are split by guest type, each with its own builder that returns a new menu
			// replacing the empty one. Example: a guest of type template gets
			// getTemplateContextMenu and none of the start or pause items of a normal guest.
			switch (((Guest) item).getGuest_type()) {
			case normal:
				addMenu = getGuestContextMenu(item);
				break;
			case template:
				addMenu = getTemplateContextMenu(item);
				break;
			case manager:
				addMenu = getManagerContextMenu(item);
				break;
			case clone:
				addMenu = getCloneContextMenu(item);
				break;
			default:
				break;
			}
			break;
		case HOST:
			// Modify opens the host wizard on the same bean that the tree shows; nothing is posted
			// to the manager from here and it has no status guard.
			MenuItem addMenuItem = new MenuItem(I18n.tr("Modify"), IconManager.getInstance().getHostIcon("modify"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().modifyHostWizard((Host) item);
				}
			});

			// Enable posts a host action task; its handler runs on the JavaFX thread and waits for
			// the post to return.
			addMenuItem = new MenuItem(I18n.tr("Enable"), IconManager.getInstance().getHostIcon("enable"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					try {
						// Pattern shared by nearly every action in this class: build the task
						// bean, set the target id and the action, retries "0" and repeat never,
						// serialize with the mapper, post to tasks/create on the current manager
						// URL with the session cookie, then hand the reply's message to the task
						// controller as a session task id.
						TaskHostAction task = new TaskHostAction();
						task.setHost_id(item.getId());
						task.setAction("enable");
						task.setRetries("0");
						task.setRepeat(TaskRepeatPolicy.never);
						result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
								"tasks/create", mapper.writeValueAsString(task), typeRefResult,
								LoginController.getInstance().getCookie());
						TaskController.getInstance().addSessionTask(result.getMessage());
					} catch (SeldenorException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					} catch (JsonProcessingException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					}

				}
			});
			// Enable is only offered for a host in maintenance or stopped; any other status greys
			// it out. The status is the one the bean has when the menu is built and is not checked
			// again on click.
			HostStatus hs = ((Host) item).getStatus();
			if (!(hs == HostStatus.maintenance || hs == HostStatus.stopped)) {
				addMenuItem.setDisable(true);
			}
			// Disable carries no status check, so it stays enabled whatever status the host has.
			addMenuItem = new MenuItem(I18n.tr("Disable"), IconManager.getInstance().getHostIcon("disable"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					try {
						TaskHostAction task = new TaskHostAction();
						task.setHost_id(item.getId());
						task.setAction("disable");
						task.setRetries("0");
						task.setRepeat(TaskRepeatPolicy.never);
						result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
								"tasks/create", mapper.writeValueAsString(task), typeRefResult,
								LoginController.getInstance().getCookie());
						TaskController.getInstance().addSessionTask(result.getMessage());
					} catch (SeldenorException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					} catch (JsonProcessingException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					}
				}
			});
			// Send shutdown posts the shutdown host action with the same task settings as Enable
			// and Disable.
			addMenuItem = new MenuItem(I18n.tr("Send_shutdown"), IconManager.getInstance().getHostIcon("shutdown"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					try {
						TaskHostAction task = new TaskHostAction();
						task.setHost_id(item.getId());
						task.setAction("shutdown");
						task.setRetries("0");
						task.setRepeat(TaskRepeatPolicy.never);
						result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
								"tasks/create", mapper.writeValueAsString(task), typeRefResult,
								LoginController.getInstance().getCookie());
						TaskController.getInstance().addSessionTask(result.getMessage());
					} catch (SeldenorException | JsonProcessingException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					}

				}
			});
			// Send shutdown follows the same rule as Enable: enabled only when the host is in
			// maintenance or stopped.
			HostStatus hs1 = ((Host) item).getStatus();
			if (!(hs1 == HostStatus.maintenance || hs1 == HostStatus.stopped)) {
				addMenuItem.setDisable(true);
			}

			// Unregister removes the host from the manager through a TaskHostDelete rather than a
			// host action.
			addMenuItem = new MenuItem(I18n.tr("Unregister"), IconManager.getInstance().getHostIcon("unregister"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					// Unregister asks for confirmation with the host id in the message; answering
					// no posts nothing.
					if (AlertController.getInstance()
							.confirmActionDialog(I18n.tr("alert.confirmUnregisterHost", item.getId()))) {
						try {
							TaskHostDelete task = new TaskHostDelete();
							task.setHost_id(item.getId());
							// Unlike the other host tasks, which use retries "0", the unregister
							// task asks for one retry.
							task.setRetries("1");
							task.setRepeat(TaskRepeatPolicy.never);
							result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
									"tasks/create", mapper.writeValueAsString(task), typeRefResult,
									LoginController.getInstance().getCookie());
							TaskController.getInstance().addSessionTask(result.getMessage());
						} catch (SeldenorException ex) {
							log.error("Problem creating task", ex);
							AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
						} catch (JsonProcessingException ex) {
							log.error("Problem creating task", ex);
							AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
						}
					}
				}
			});
			HostStatus hs2 = ((Host) item).getStatus();
			// Unregister is only enabled for a stopped host; a host in maintenance, which may use
			// Enable and Send shutdown, cannot be unregistered.
			if (!(hs2 == HostStatus.stopped)) {
				addMenuItem.setDisable(true);
			}
			break;
		case POOL:
			// Pool actions post TaskPoolAction beans keyed by the pool id, following the same post
			// and register pattern as the host actions.
			addMenuItem = new MenuItem(I18n.tr("Enable"), IconManager.getInstance().getPoolIcon("enable"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					try {
						TaskPoolAction task = new TaskPoolAction();
						task.setPool_id(item.getId());
						task.setAction("enable");
						task.setRetries("0");
						task.setRepeat(TaskRepeatPolicy.never);
						result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
								"tasks/create", mapper.writeValueAsString(task), typeRefResult,
								LoginController.getInstance().getCookie());
						TaskController.getInstance().addSessionTask(result.getMessage());
					} catch (SeldenorException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					} catch (JsonProcessingException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					}
				}
			});
			// Enable is only offered for an inactive pool, and Disable below uses the opposite
			// test, so exactly one of the two is enabled for any pool status.
			if (!((Pool) item).getStatus().equals(PoolStatus.inactive)) {
				addMenuItem.setDisable(true);
			}
			addMenuItem = new MenuItem(I18n.tr("Disable"), IconManager.getInstance().getPoolIcon("disable"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					try {
						TaskPoolAction task = new TaskPoolAction();
						task.setPool_id(item.getId());
						task.setAction("disable");
						task.setRetries("0");
						task.setRepeat(TaskRepeatPolicy.never);
						result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
								"tasks/create", mapper.writeValueAsString(task), typeRefResult,
								LoginController.getInstance().getCookie());
						TaskController.getInstance().addSessionTask(result.getMessage());
					} catch (SeldenorException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					} catch (JsonProcessingException ex) {
						log.error("Problem creating task", ex);
						AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
					}
				}
			});
			// Disable is greyed out only for an inactive pool; any other status leaves it enabled.
			if (((Pool) item).getStatus().equals(PoolStatus.inactive)) {
				addMenuItem.setDisable(true);
			}
			// Modify opens the pool wizard on the bean itself and has no status guard.
			addMenuItem = new MenuItem(I18n.tr("Modify"), IconManager.getInstance().getPoolIcon("modify"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().modifyPoolWizard((Pool) item);
				}
			});

			// Rebalance posts the rebalance pool action once the user confirms.
			addMenuItem = new MenuItem(I18n.tr("menu.pool.rebalance"),
					IconManager.getInstance().getPoolIcon("pool_rebalance"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					// The confirmation is deferred with Platform.runLater, so the dialog opens on
					// the JavaFX thread after the menu action handler has returned; the task is
					// posted from inside that deferred run.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// Answering no to the rebalance prompt ends the run without posting a
							// task.
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.rebalance"))) {
								try {
									TaskPoolAction task = new TaskPoolAction();
									task.setAction("rebalance");
									task.setPool_id(item.getId());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
											"tasks/create", mapper.writeValueAsString(task), typeRefResult,
											LoginController.getInstance().getCookie());
									TaskController.getInstance().addSessionTask(result.getMessage());
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								}
							}
						}
					});
				}
			});
			
			// Delete posts a TaskDeletePool after confirmation; it has no status guard, so it is
			// enabled in every pool status.
			addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// The askDelete message takes the kind of object and its id; the other
							// delete actions reuse this key with their own kind, such as
							// image_storage or volume.
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "pool", item.getId()))) {
								try {
									TaskDeletePool task = new TaskDeletePool();
									task.setPool_id(item.getId());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
											"tasks/create", mapper.writeValueAsString(task), typeRefResult,
											LoginController.getInstance().getCookie());
									TaskController.getInstance().addSessionTask(result.getMessage());
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								}
							}
						}
					});
					
				}
			});
			
			// New guest passes only the pool id to the guest wizard, so the wizard starts from
			// this pool.
			addMenuItem = new MenuItem(I18n.tr("menu.pool.newGuest"),
					IconManager.getInstance().getGuestIcon("guest"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createGuestWizard(item.getId());
				}
			});
			break;
		case IMAGE_STORAGE:
			// Image storage actions are modify, two volume wizards and delete; none of them has a
			// status guard.
			addMenuItem = new MenuItem(I18n.tr("Modify"), IconManager.getInstance().getImageStorageIcon("modify"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().modifyImageStorageWizard((ImageStorage) item);
				}
			});
			// New volume opens the volume wizard with the image storage bean, which gives the
			// wizard its parent storage.
			addMenuItem = new MenuItem(I18n.tr("menu.is.newVol"), IconManager.getInstance().getVolumeIcon("volume"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createVolumeWizard((ImageStorage) item);
				}
			});
			// New external volume opens a separate wizard, also seeded with the image storage
			// bean.
			addMenuItem = new MenuItem(I18n.tr("menu.is.newExtVol"),
					IconManager.getInstance().getVolumeIcon("volume_external"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createExtVolumeWizard((ImageStorage) item);
				}
			});
			// Delete posts a TaskDeleteIStorage keyed by the image storage id after a deferred
			// confirmation.
			addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "image_storage", item.getId()))) {
								try {
									TaskDeleteIStorage task = new TaskDeleteIStorage();
									task.setImage_storage_id(item.getId());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
											"tasks/create", mapper.writeValueAsString(task), typeRefResult,
											LoginController.getInstance().getCookie());
									TaskController.getInstance().addSessionTask(result.getMessage());
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								}
							}
						}
					});
				}
			});
			break;

		case MEDIA_STORAGE:
			// Media storage offers only modify and delete, with no status guard on either.
			addMenuItem = new MenuItem(I18n.tr("Modify"), IconManager.getInstance().getMediaStorageIcon("modify"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().modifyMediaStorageWizard((MediaStorage) item);
				}

			});
			// Delete posts a TaskDeleteMStorage after a deferred confirmation that names the kind
			// media_storage and the id.
			addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "media_storage", item.getId()))) {
								try {
									TaskDeleteMStorage task = new TaskDeleteMStorage();
									task.setMedia_storage_id(item.getId());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
											"tasks/create", mapper.writeValueAsString(task), typeRefResult,
											LoginController.getInstance().getCookie());
									TaskController.getInstance().addSessionTask(result.getMessage());
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								}
							}
						}
					});
				}
			});
			break;

		case DIRECT_STORAGE:
			// Direct storage offers only modify and delete, built the same way as media storage.
			addMenuItem = new MenuItem(I18n.tr("Modify"), IconManager.getInstance().getDirectStorageIcon("modify"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().modifyDirectStorageWizard((DirectStorage) item);
				}
			});
			// Delete posts a TaskDeleteDStorage after a deferred confirmation that names the kind
			// direct_storage and the id.
			addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "direct_storage", item.getId()))) {
								try {
									TaskDeleteDStorage task = new TaskDeleteDStorage();
									task.setDirect_storage_id(item.getId());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
											"tasks/create", mapper.writeValueAsString(task), typeRefResult,
											LoginController.getInstance().getCookie());
									TaskController.getInstance().addSessionTask(result.getMessage());
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								}
							}
						}
					});
				}
			});
			break;

		case VOLUME:
			// New disk image hands the bean to the wizard as a BaseVolume, so the same wizard
			// serves volumes and external volumes.
			addMenuItem = new MenuItem(I18n.tr("menu.vol.newImage"),
					IconManager.getInstance().getDiskImageIcon("disk_image"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createDiskImageWizard((BaseVolume) item);
				}

			});

			// Volume delete is confirmed through a deferred dialog that names the kind volume and
			// the id.
			addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "volume", item.getId()))) {
								try {
									TaskDeleteVolume task = new TaskDeleteVolume();
									task.setVolume_id(item.getId());
									// A volume delete needs the volume id and the id of its image
									// storage, which is read from the Volume bean.
									task.setImage_storage_id(((Volume) item).getImage_storage_id());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
											"tasks/create", mapper.writeValueAsString(task), typeRefResult,
											LoginController.getInstance().getCookie());
									TaskController.getInstance().addSessionTask(result.getMessage());
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								}
							}
						}
					});
				}
			});
			break;
		case EXTERNAL_VOLUME:
			// External volumes get the same pair of actions as volumes; only the delete task class
			// differs, with the image storage id read from the ExternalVolume bean.
			addMenuItem = new MenuItem(I18n.tr("menu.vol.newImage"),
					IconManager.getInstance().getDiskImageIcon("disk_image"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createDiskImageWizard((BaseVolume) item);
				}

			});
			addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// The confirmation text uses the same volume kind as ordinary volumes,
							// so the user sees no difference between the two in this prompt.
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "volume", item.getId()))) {
								try {
									TaskDeleteExtVolume task = new TaskDeleteExtVolume();
									task.setVolume_id(item.getId());
									task.setImage_storage_id(((ExternalVolume) item).getImage_storage_id());
									task.setRetries("0");
									task.setRepeat(TaskRepeatPolicy.never);
									result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
											"tasks/create", mapper.writeValueAsString(task), typeRefResult,
											LoginController.getInstance().getCookie());
									TaskController.getInstance().addSessionTask(result.getMessage());
								} catch (SeldenorException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								} catch (JsonProcessingException ex) {
									log.error("Problem creating task", ex);
									AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
								}
							}
						}
					});
				}
			});
			break;
		default:
			break;
		}

		// For guests this is the menu from the type builder; for every other type it is the menu
		// filled in by the switch.
		return addMenu;
	}

	/**
	 * Get the name of the dashboard object.
	 * 
	 * @return It is the StringName of the object.
	 */
	private String getString() {
		// A null item gives an empty label instead of a NullPointerException; otherwise the label
		// is the bean's id.
		return getItem() == null ? "" : getItem().getId();
	}

	/**
	 * Shows an information dialog on the JavaFX application thread.
	 * 
	 * @param message Text of the dialog.
	 */
	private void showInfoLater(final String message) {
		// Used by the delete poller threads, which run off the JavaFX thread; the dialog is queued
		// onto the JavaFX thread with runLater instead of being opened from the worker.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				AlertController.getInstance().showInfoDialog(message);
			}
		});
	}

	/**
	 * Function to get the values of the context menu of a guest.
	 * 
	 * @param item Guest from which the context menu is to be calculated.
	 * @return The Guest Context menu of the object
	 */
	private ContextMenu getGuestContextMenu(TreeBaseObject item) {
		// Every enabled flag below is computed once from getCurrentStatus when the menu is built;
		// on click the actions are posted without checking the status again.
		Guest guest = (Guest) item;
		ContextMenu addMenu = new ContextMenu();
		MenuItem addMenuItem = new MenuItem(I18n.tr("menu.guest.start"),
				IconManager.getInstance().getGuestIcon("start"));

		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					// Start posts the start action for this guest, using the id of the cast guest,
					// which is the same bean as item.
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("start");
					task.setGuest_id(guest.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// Only enabled when the guest is stopped and belongs to a Pool.
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped) || guest.getPool() == null) {
			addMenuItem.setDisable(true);
		}
		// Start once posts the startonce action and is guarded like Start.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.startOnce"),
				IconManager.getInstance().getGuestIcon("start_once"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("startonce");
					task.setGuest_id(guest.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped) || guest.getPool() == null) {
			addMenuItem.setDisable(true);
		}
		// Send shutdown posts the graceful shutdown action, unlike Force shutdown further down,
		// which posts stop.
		addMenuItem = new MenuItem(I18n.tr("Send_shutdown"), IconManager.getInstance().getGuestIcon("shutdown"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("shutdown");
					task.setGuest_id(guest.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		// Shutdown is only offered while the guest runs, either normally or in a single run; every
		// other status greys it out.
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		// Pause uses the same running or running once rule as Send shutdown.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.pause"),
				IconManager.getInstance().getGuestIcon("pause"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {

				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("pause");
					task.setGuest_id(guest.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);

		}
		// Resume posts the resume action for a paused guest.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.resume"),
				IconManager.getInstance().getGuestIcon("resume"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("resume");
					task.setGuest_id(guest.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// Resume is only enabled when the current status is paused.
		if (!guest.getCurrentStatus().equals(GuestStatus.paused)) {
			addMenuItem.setDisable(true);
		}
		// Suspend is only offered while the guest runs, normally or once.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.suspend"),
				IconManager.getInstance().getGuestIcon("suspend"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("suspend");
					task.setGuest_id(guest.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		// Restore posts the restore action.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.restore"),
				IconManager.getInstance().getGuestIcon("restore"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("restore");
					task.setGuest_id(guest.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		// Restore is only enabled when the current status is suspended.
		if (!guest.getCurrentStatus().equals(GuestStatus.suspended)) {
			addMenuItem.setDisable(true);
		}
		// Force shutdown posts the stop action after a confirmation that names the guest; it has
		// no status guard, so it is enabled in every status.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.forceShutdown"),
				IconManager.getInstance().getGuestIcon("stop"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				// The confirmation is deferred to the JavaFX thread with runLater, and the task is
				// posted from inside that deferred run; answering no posts nothing.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						if (AlertController.getInstance()
								.confirmActionDialog(I18n.tr("alert.confirmForceShutdown", guest.getId()))) {
							try {
								TaskGuestAction task = new TaskGuestAction();
								task.setAction("stop");
								task.setGuest_id(guest.getId());
								task.setRetries("0");
								task.setRepeat(TaskRepeatPolicy.never);
								result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
										"tasks/create", mapper.writeValueAsString(task), typeRefResult,
										LoginController.getInstance().getCookie());
								TaskController.getInstance().addSessionTask(result.getMessage());
							} catch (SeldenorException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							} catch (JsonProcessingException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							}
						}
					}
				});
			}
		});
		// Modify opens the guest editor on the bean. Modify, copy, convert, export and delete are
		// only enabled while the guest is stopped.
		addMenuItem = new MenuItem(I18n.tr("Modify"),
				IconManager.getInstance().getGuestIcon("g_modified"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().modifyGuest((Guest) item);
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}
		// Insert tools and change media are handed to the main controller and are only enabled
		// while the guest runs, normally or once.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.insertTools"),
				IconManager.getInstance().getGuestIcon("insert_tools"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().insertGuestTools((Guest) item);
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("menu.guest.changeMedia"),
				IconManager.getInstance().getGuestIcon("change_iso"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().changeGuestIso((Guest) item);
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		// Copy opens the copy flow on the bean and shares the stopped-only rule with Modify.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.copy"),
				IconManager.getInstance().getGuestIcon("copy"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().copyGuest((Guest) item);
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}
		// Convert posts a guest action whose string names the target type after the colon, here
		// template; the template menu posts the reverse with guest.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.convert"),
				IconManager.getInstance().getGuestIcon("convert_template"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("convert_to:template");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}
		// Change pool has no status guard, so it is enabled in every status.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.changePool"),
				IconManager.getInstance().getGuestIcon("assign_pool"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().changePool((Guest) item);
			}
		});
		// Migrate passes only the guest id and is enabled only while the guest runs, normally or
		// once.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.migrate"),
				IconManager.getInstance().getGuestIcon("migrate"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().migrateGuest(item.getId());
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		// Preferred host passes the guest id and has no status guard.
		addMenuItem = new MenuItem(I18n.tr("Preferred_host"),
				IconManager.getInstance().getGuestIcon("preferred_host"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().changePreferredHost(item.getId());
			}
		});
		// Export passes the guest id and is only enabled while the guest is stopped.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.export"),
				IconManager.getInstance().getGuestIcon("g_export"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().export(item.getId());
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}

		// The console is opened by a handler built for this guest bean rather than by a task post.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.openConsole"),
				IconManager.getInstance().getGuestIcon("open_console"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new OpenConsoleHandler((Guest) item));
		// The console stays enabled for a paused guest as well as for running and running once;
		// every other status greys it out.
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once) && !guest.getCurrentStatus().equals(GuestStatus.paused)) {
			addMenuItem.setDisable(true);
		}
		// Delete can also remove the guest's disk images, which needs the disk list and a wait for
		// the guest delete task.
		addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						// This local shadows the outer guest variable; both refer to the same
						// bean.
						Guest guest = (Guest) item;
						GuestInfo guestInfo = null;
						Boolean deleteImage = false;
						// Two prompts: the first approves deleting the guest, the second opts in
						// to deleting its disk images too. Answering no to the first does nothing;
						// answering no to the second deletes only the guest.
						if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "guest", item.getId()))) {
							if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.confirmDeleteImages", guest.getId()))) {
								deleteImage = true;
								try {
									// The guest's disk list is fetched from the manager before the
									// guest delete task is posted. If this read fails, deleteImage
									// is reset to false and the guest is still deleted without any
									// image cleanup.
									guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(guest,
											LoginController.getInstance().getCookie());
								} catch (SeldenorException ex) {
									deleteImage = false;
									log.error("Could not get guest info, not possible to delete images", ex);
								}
							}
							try {
								TaskDeleteGuest task = new TaskDeleteGuest();
								task.setGuest_id(item.getId());
								task.setRetries("0");
								task.setRepeat(TaskRepeatPolicy.never);
								result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
										"tasks/create", mapper.writeValueAsString(task), typeRefResult,
										LoginController.getInstance().getCookie());
								// The reply's message is the id of the guest delete task; it is
								// registered as a session task and then used by the poller to
								// follow that task.
								String taskId = result.getMessage();
								TaskController.getInstance().addSessionTask(taskId);
								// Image deletes must wait until the guest delete task completes,
								// so they are queued from a separate thread that polls the task
								// instead of blocking the JavaFX thread.
								if (deleteImage) {
									// The poll reads the task back as TaskDeleteGuestInfo, so its
									// state and result are available as typed fields.
									TypeReference<TaskDeleteGuestInfo> typeRef = new TypeReference<TaskDeleteGuestInfo>() {
									};
									// Copies guestInfo into a final local so the anonymous
									// Runnable below can capture it.
									final GuestInfo info = guestInfo;
									Thread poller = new Thread(new Runnable() {
										@Override
										public void run() {
											Boolean taskFinish = false;
											try {

												// Polls once per second until the task state is
												// completed. Example: if the third poll reports
												// completed, the thread has slept twice, about two
												// seconds, before it queues the image deletes.
												while (taskFinish == false) {
													TaskDeleteGuestInfo taskDelete = (TaskDeleteGuestInfo) TaskController.getInstance()
															.getTaskFromManager(taskId, typeRef);
													if (taskDelete.getState().equals(TaskStatus.completed)) {
														taskFinish = true;
														// A completed task whose result is not success ends
														// polling without queuing any image delete, so
														// images of a guest that was not removed are left
														// alone.
														if (!taskDelete.getResult().equals(TaskResultType.success)) {
															break;
														}
														// One TaskDeleteDiskImage per disk, keyed by image,
														// image storage and volume ids. Example: a guest
														// with two disks gives two posts and two new session
														// task ids. The posts run one after another without
														// waiting for each other.
														for (TaskCreateGuest.Disk disk : info.getDisk_list()) {
															TaskDeleteDiskImage taskDeleteDisk = new TaskDeleteDiskImage();
															taskDeleteDisk.setImage_id(disk.getImage_id());
															taskDeleteDisk.setRetries("0");
															taskDeleteDisk.setRepeat(TaskRepeatPolicy.never);
															taskDeleteDisk.setImage_storage_id(disk.getImage_storage_id());
															taskDeleteDisk.setVolume_id(disk.getVolume_id());
															// This post runs on the poller thread and assigns
															// the shared result field from there.
															result = NetClientPost.callUrlResult(
																	ManagerServerList.getInstance().getConnectionUrl(),
																	"tasks/create", mapper.writeValueAsString(taskDeleteDisk),
																	typeRefResult, LoginController.getInstance().getCookie());
															String imagetaskId = result.getMessage();
															TaskController.getInstance().addSessionTask(imagetaskId);
														}
													} else {
														// Any state other than completed sleeps one second
														// and polls again.
														Thread.sleep(1000);
													}

												}
											} catch (SeldenorException ex) {
												log.error("Problem getting task", ex);
												showInfoLater(I18n.tr("alert.noTaskInfo"));
											} catch (JsonProcessingException ex) {
												log.error("Problem creating task", ex);
												showInfoLater(I18n.tr("alert.noTask"));
											} catch (InterruptedException ex) {
												// Restores the interrupt flag and lets the thread
												// end; no further image deletes are queued.
												Thread.currentThread().interrupt();
											}
										}
									});
									// Daemon, so a poller that is still waiting does not keep the
									// JVM running when the application exits.
									poller.setDaemon(true);
									poller.start();
								}
							} catch (SeldenorException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							} catch (JsonProcessingException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							}
						}
					}
				});
			}
		});
		// Delete is only enabled while the guest is stopped.
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}

		// Boot device submenu.
		Menu bootFrom = new Menu(I18n.tr("menu.guest.bootFrom"),
				IconManager.getInstance().getGuestIcon("boot"));
		// The three boot entries sit in a submenu; each posts a boot_from action with the device
		// after the colon and none has a status guard.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.bootHD"),
				IconManager.getInstance().getCommonIcon("hard_disk"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					// hd selects the hard disk as boot device.
					task.setAction("boot_from:hd");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		addMenuItem = new MenuItem(I18n.tr("menu.guest.bootCD"),
				IconManager.getInstance().getCommonIcon("cdrom"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					// cdrom selects the CD drive as boot device.
					task.setAction("boot_from:cdrom");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		addMenuItem = new MenuItem(I18n.tr("Network"), IconManager.getInstance().getCommonIcon("net"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					// network selects network boot.
					task.setAction("boot_from:network");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		// The submenu is appended last, so it appears after Delete in the context menu.
		addMenu.getItems().add(bootFrom);

		return addMenu;
	}

	/**
	 * Function to get the value of the context menu of a Manager guest.
	 * 
	 * @param item Guest Manager from which the context menu is to be calculated.
	 * @return The Context menu of the object
	 */
	private ContextMenu getManagerContextMenu(TreeBaseObject item) {
		// Manager guests only offer migration, which goes through migrateManager with the id
		// rather than through migrateGuest.
		Guest guest = (Guest) item;
		ContextMenu addMenu = new ContextMenu();
		MenuItem addMenuItem = new MenuItem(I18n.tr("menu.guest.migrate"),
				IconManager.getInstance().getGuestIcon("migrate"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().migrateManager(item.getId());
			}
		});

		// The menu holds the single migrate item, with no status guard.
		return addMenu;
	}

	/**
	 * Function to get the value of the context menu of a template.
	 * 
	 * @param item Template from which the context menu is to be calculated.
	 * @return The Context menu of the object
	 */
	private ContextMenu getTemplateContextMenu(TreeBaseObject item) {
		// Templates get no start, pause or console actions; their menu offers conversion, export,
		// clone, copy, delete and the boot submenu.
		Guest guest = (Guest) item;
		ContextMenu addMenu = new ContextMenu();
		MenuItem addMenuItem = new MenuItem(I18n.tr("menu.guest.convert"),
				IconManager.getInstance().getGuestIcon("convert_guest"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					// Converting back posts convert_to with guest as target type.
					task.setAction("convert_to:guest");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// Conversion to a normal guest is only enabled while the template is stopped.
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}
		// Template export, clone and copy have no status guard, unlike export and copy in the
		// normal guest menu.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.export"),
				IconManager.getInstance().getGuestIcon("export_template"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().export(item.getId());
			}
		});

		// Clone opens the clone flow with the template bean as its source.
		addMenuItem = new MenuItem(I18n.tr("Clone_vr"), IconManager.getInstance().getGuestIcon("clone"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().cloneGuest((Guest) item);
			}
		});

		addMenuItem = new MenuItem(I18n.tr("menu.guest.copy"),
				IconManager.getInstance().getGuestIcon("copy"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().copyGuest((Guest) item);
			}
		});

		// Template delete follows the same two-prompt flow as guest delete, with a
		// template-specific first message.
		addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						Guest guest = (Guest) item;
						GuestInfo guestInfo = null;
						Boolean deleteImage = false;
						// checks the images and deletes them
						if (AlertController.getInstance()
								.confirmActionDialog(I18n.tr("alert.confirmDeleteTemplate", item.getId()))) {
							if (AlertController.getInstance()
									.confirmActionDialog(I18n.tr("alert.confirmDeleteImages", guest.getId()))) {
								deleteImage = true;
								try {
									// The disk list is read before the delete task is posted; on
									// failure deleteImage drops back to false and only the
									// template is deleted.
									guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(guest,
											LoginController.getInstance().getCookie());
								} catch (SeldenorException ex) {
									deleteImage = false;
									log.error("Could not get guest info, not possible to delete images", ex);
								}
							}
							try {
								TaskDeleteGuest task = new TaskDeleteGuest();
								task.setGuest_id(item.getId());
								task.setRetries("0");
								task.setRepeat(TaskRepeatPolicy.never);
								result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
										"tasks/create", mapper.writeValueAsString(task), typeRefResult,
										LoginController.getInstance().getCookie());
								// The reply's message is the id of the delete task; the poller
								// follows this id.
								String taskId = result.getMessage();
								TaskController.getInstance().addSessionTask(taskId);
								if (deleteImage) {
									TypeReference<TaskDeleteGuestInfo> typeRef = new TypeReference<TaskDeleteGuestInfo>() {
									};
									final GuestInfo info = guestInfo;
									// Polling runs on its own thread so the JavaFX thread is free
									// while the delete task runs.
									Thread poller = new Thread(new Runnable() {
										@Override
										public void run() {
											Boolean taskFinish = false;
											try {
												// Polls once per second until the delete task state
												// is completed.
												while (taskFinish == false) {
													TaskDeleteGuestInfo taskDelete = (TaskDeleteGuestInfo) TaskController.getInstance()
															.getTaskFromManager(taskId, typeRef);
													if (taskDelete.getState().equals(TaskStatus.completed)) {
														taskFinish = true;
														// A completed task without a success result stops
														// polling and queues no image delete.
														if (!taskDelete.getResult().equals(TaskResultType.success)) {
															break;
														}
														// One image delete task is posted and registered for
														// each disk of the template.
														for (TaskCreateGuest.Disk disk : info.getDisk_list()) {
															TaskDeleteDiskImage taskDeleteDisk = new TaskDeleteDiskImage();
															taskDeleteDisk.setImage_id(disk.getImage_id());
															taskDeleteDisk.setRetries("0");
															taskDeleteDisk.setRepeat(TaskRepeatPolicy.never);
															taskDeleteDisk.setImage_storage_id(disk.getImage_storage_id());
															taskDeleteDisk.setVolume_id(disk.getVolume_id());
															result = NetClientPost.callUrlResult(
																	ManagerServerList.getInstance().getConnectionUrl(),
																	"tasks/create", mapper.writeValueAsString(taskDeleteDisk),
																	typeRefResult, LoginController.getInstance().getCookie());
															String newTaskId = result.getMessage();
															TaskController.getInstance().addSessionTask(newTaskId);
														}
													} else {
														// A state other than completed sleeps one second
														// before the next poll.
														Thread.sleep(1000);
													}
												}
											} catch (SeldenorException ex) {
												log.error("Problem getting task", ex);
												showInfoLater(I18n.tr("alert.noTaskInfo"));
											} catch (JsonProcessingException ex) {
												log.error("Problem creating task", ex);
												showInfoLater(I18n.tr("alert.noTask"));
											} catch (InterruptedException ex) {
												Thread.currentThread().interrupt();
											}
										}
									});
									// Daemon, so the poller does not keep the JVM alive at exit.
									poller.setDaemon(true);
									poller.start();
								}
							} catch (SeldenorException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							} catch (JsonProcessingException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							}
						}
					}
				});
			}
		});
		// Template delete is only enabled while the template is stopped.
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}

		// Boot device submenu.
		Menu bootFrom = new Menu(I18n.tr("menu.guest.bootFrom"),
				IconManager.getInstance().getGuestIcon("boot"));
		// Templates get the same boot submenu as normal guests, posting boot_from actions with hd,
		// cdrom or network.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.bootHD"),
				IconManager.getInstance().getCommonIcon("hard_disk"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("boot_from:hd");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		addMenuItem = new MenuItem(I18n.tr("menu.guest.bootCD"),
				IconManager.getInstance().getCommonIcon("cdrom"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("boot_from:cdrom");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		addMenuItem = new MenuItem(I18n.tr("Network"), IconManager.getInstance().getCommonIcon("net"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("boot_from:network");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// The boot submenu is appended last.
		addMenu.getItems().add(bootFrom);

		return addMenu;
	}

	/**
	 * Function to get the value of the context menu of a guest clone.
	 * 
	 * @param item Guest clone from which the context menu is to be calculated.
	 * @return The Context menu of the object
	 */
	private ContextMenu getCloneContextMenu(TreeBaseObject item) {
		// Clones get the normal guest actions without copy, convert and export, with modifyClone
		// in place of modifyGuest. Enabled flags come from the status at build time.
		Guest guest = (Guest) item;
		ContextMenu addMenu = new ContextMenu();
		MenuItem addMenuItem = new MenuItem(I18n.tr("menu.guest.start"),
				IconManager.getInstance().getGuestIcon("start"));

		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("start");
					// Clone actions read the id from item rather than from the cast guest; both
					// are the same bean.
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// Only enabled when the guest is stopped and belongs to a Pool.
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped) || guest.getPool() == null) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("menu.guest.startOnce"),
				IconManager.getInstance().getGuestIcon("start_once"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("startonce");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		// Start once follows the same stopped and in-a-pool rule as Start.
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped) || guest.getPool() == null) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("Send_shutdown"), IconManager.getInstance().getGuestIcon("shutdown"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("shutdown");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		// Shutdown is only offered while the clone runs, normally or once.
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("menu.guest.pause"),
				IconManager.getInstance().getGuestIcon("pause"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {

				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("pause");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// Pause follows the same running or running once rule.
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("menu.guest.resume"),
				IconManager.getInstance().getGuestIcon("resume"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("resume");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// Resume is only enabled for a paused clone.
		if (!guest.getCurrentStatus().equals(GuestStatus.paused)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("menu.guest.suspend"),
				IconManager.getInstance().getGuestIcon("suspend"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("suspend");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		// Suspend is only offered while the clone runs, normally or once.
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("menu.guest.restore"),
				IconManager.getInstance().getGuestIcon("restore"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("restore");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}
		});
		// Restore is only enabled for a suspended clone.
		if (!guest.getCurrentStatus().equals(GuestStatus.suspended)) {
			addMenuItem.setDisable(true);
		}
		// Force shutdown has no status guard and posts stop after a confirmation.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.forceShutdown"),
				IconManager.getInstance().getGuestIcon("stop"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						// This prompt is a fixed English text with the id joined in, not a
						// translated key as in the normal guest menu.
						if (AlertController.getInstance()
								.confirmActionDialog("Force shutdown to " + item.getId() + " ?\nCurrent guest state will be lost")) {
							try {
								TaskGuestAction task = new TaskGuestAction();
								task.setAction("stop");
								task.setGuest_id(item.getId());
								task.setRetries("0");
								task.setRepeat(TaskRepeatPolicy.never);
								result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
										"tasks/create", mapper.writeValueAsString(task), typeRefResult,
										LoginController.getInstance().getCookie());
								TaskController.getInstance().addSessionTask(result.getMessage());
							} catch (SeldenorException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							} catch (JsonProcessingException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							}
						}
					}
				});
			}
		});
		// Change pool and preferred host have no status guard.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.changePool"),
				IconManager.getInstance().getGuestIcon("assign_pool"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().changePool((Guest) item);
			}
		});
		// Migrate is only enabled while the clone runs, normally or once.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.migrate"),
				IconManager.getInstance().getGuestIcon("migrate"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().migrateGuest(item.getId());
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("Preferred_host"),
				IconManager.getInstance().getGuestIcon("preferred_host"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().changePreferredHost(item.getId());
			}
		});
		// Modify opens the clone editor with the gc_ icon and is only enabled while the clone is
		// stopped.
		addMenuItem = new MenuItem(I18n.tr("Modify"),
				IconManager.getInstance().getGuestIcon("gc_modified"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().modifyClone((Guest) item);
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}

		// Insert tools and change media are only enabled while the clone runs.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.insertTools"),
				IconManager.getInstance().getGuestIcon("insert_tools"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().insertGuestTools((Guest) item);
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("menu.guest.changeMedia"),
				IconManager.getInstance().getGuestIcon("change_iso"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				MainController.getInstance().changeGuestIso((Guest) item);
			}
		});
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
			addMenuItem.setDisable(true);
		}

		// The console handler is built for this clone and is enabled for running, running once or
		// paused.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.openConsole"),
				IconManager.getInstance().getGuestIcon("open_console"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new OpenConsoleHandler((Guest) item));
		if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once) && !guest.getCurrentStatus().equals(GuestStatus.paused)) {
			addMenuItem.setDisable(true);
		}
		addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
		addMenu.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						String newTaskId = "";
						Boolean taskFinish = false;
						Guest guest = (Guest) item;
						GuestInfo guestInfo = null;
						Boolean deleteImage = false;
						// The clone delete is confirmed with a single prompt naming the kind
						// clone_st and the id; on yes a TaskDeleteGuest is posted and its id
						// registered.
						if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "clone_st", item.getId()))) {
							try {
								TaskDeleteGuest task = new TaskDeleteGuest();
								task.setGuest_id(item.getId());
								task.setRetries("0");
								task.setRepeat(TaskRepeatPolicy.never);
								result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
										"tasks/create", mapper.writeValueAsString(task), typeRefResult,
										LoginController.getInstance().getCookie());
								String taskId = result.getMessage();
								TaskController.getInstance().addSessionTask(taskId);
								if (deleteImage) {
									TypeReference<TaskDeleteGuestInfo> typeRef = new TypeReference<TaskDeleteGuestInfo>() {
									};
									try {
										while (taskFinish == false) {
											TaskDeleteGuestInfo taskDelete = (TaskDeleteGuestInfo) TaskController.getInstance()
													.getTaskFromManager(taskId, typeRef);
											if (taskDelete.getState().equals(TaskStatus.completed)) {
												taskFinish = true;
												for (TaskCreateGuest.Disk disk : guestInfo.getDisk_list()) {
													TaskDeleteDiskImage taskDeleteDisk = new TaskDeleteDiskImage();
													taskDeleteDisk.setImage_id(disk.getImage_id());
													taskDeleteDisk.setRetries("0");
													taskDeleteDisk.setRepeat(TaskRepeatPolicy.never);
													taskDeleteDisk.setImage_storage_id(disk.getImage_storage_id());
													taskDeleteDisk.setVolume_id(disk.getVolume_id());
													result = NetClientPost.callUrlResult(
															ManagerServerList.getInstance().getConnectionUrl(),
															"tasks/create", mapper.writeValueAsString(taskDeleteDisk),
															typeRefResult, LoginController.getInstance().getCookie());
													newTaskId = result.getMessage();
													TaskController.getInstance().addSessionTask(taskId);
												}
											}
										}
									} catch (SeldenorException ex) {
										log.error("Problem getting task", ex);
										AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTaskInfo"));
									}
								}
							} catch (SeldenorException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							} catch (JsonProcessingException ex) {
								log.error("Problem creating task", ex);
								AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
							}
						}
					}
				});
			}
		});
		// Delete is only enabled while the clone is stopped.
		if (!guest.getCurrentStatus().equals(GuestStatus.stopped)) {
			addMenuItem.setDisable(true);
		}

		// Boot device submenu.
		Menu bootFrom = new Menu(I18n.tr("menu.guest.bootFrom"),
				IconManager.getInstance().getGuestIcon("boot"));
		// Clones get the same boot submenu of boot_from actions as normal guests.
		addMenuItem = new MenuItem(I18n.tr("menu.guest.bootHD"),
				IconManager.getInstance().getCommonIcon("hard_disk"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("boot_from:hd");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				} catch (JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		addMenuItem = new MenuItem(I18n.tr("menu.guest.bootCD"),
				IconManager.getInstance().getCommonIcon("cdrom"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("boot_from:cdrom");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}
			}

		});
		addMenuItem = new MenuItem(I18n.tr("Network"), IconManager.getInstance().getCommonIcon("net"));
		bootFrom.getItems().add(addMenuItem);
		addMenuItem.setOnAction(new EventHandler() {
			@Override
			public void handle(Event event) {
				try {
					TaskGuestAction task = new TaskGuestAction();
					task.setAction("boot_from:network");
					task.setGuest_id(item.getId());
					task.setRetries("0");
					task.setRepeat(TaskRepeatPolicy.never);
					result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(),
							"tasks/create", mapper.writeValueAsString(task), typeRefResult,
							LoginController.getInstance().getCookie());
					TaskController.getInstance().addSessionTask(result.getMessage());
				} catch (SeldenorException | JsonProcessingException ex) {
					log.error("Problem creating task", ex);
					AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
				}

			}
		});
		// The boot submenu is appended last.
		addMenu.getItems().add(bootFrom);

		return addMenu;
	}

	/**
	 * Function to get the value of the image of each of the dashboard tree items.
	 * 
	 * @param item Object from which the icon is to be calculated.
	 * @return The Icon of the object
	 */
	private Node getGraphic(TreeBaseObject item) {
		// Stays null when no branch matches, which leaves the cell without an icon.
		ImageView imageView = null;
		if (item instanceof Guest) {
			Guest guest = (Guest) item;
			switch (guest.getGuest_type()) {
			case normal:
				// A running guest is drawn by its desired status and any other guest by its
				// current status; the key is g_ plus that status's string. Example: current
				// running with desired stopped gives g_stopped; current paused gives g_paused.
				if(guest.getCurrentStatus().equals(GuestStatus.running)){
				    imageView = IconManager.getInstance().getGuestIcon("g_" + guest.getDesiredStatus().toString());
				}else{
				    imageView = IconManager.getInstance().getGuestIcon("g_" + guest.getCurrentStatus().toString());
				}
				break;
			case template:
				// Templates and manager guests get fixed icons that do not follow their status.
				imageView = IconManager.getInstance().getGuestIcon("guest_template");
				break;
			case manager:
				imageView = IconManager.getInstance().getGuestIcon("guest");
				break;
			case clone:
				// Clones use the same running or not rule as normal guests, with the gc_ prefix.
				if(guest.getCurrentStatus().equals(GuestStatus.running)){
				    imageView = IconManager.getInstance().getGuestIcon("gc_" + guest.getDesiredStatus().toString());
				}else{
				    imageView = IconManager.getInstance().getGuestIcon("gc_" + guest.getCurrentStatus().toString());
				}
				break;
			default:
				break;
			}
		} else if (item instanceof Host) {
			// Host, pool, media storage and volume icons are looked up by the status string alone.
			imageView = IconManager.getInstance().getHostIcon(((Host) item).getStatus().toString());
		} else if (item instanceof Pool) {
			imageView = IconManager.getInstance().getPoolIcon(((Pool) item).getStatus().toString());
		} else if (item instanceof ImageStorage) {
			// Image and direct storages get fixed icons whatever their state.
			imageView = IconManager.getInstance().getImageStorageIcon("image_storage");
		} else if (item instanceof MediaStorage) {
			imageView = IconManager.getInstance().getMediaStorageIcon(((MediaStorage) item).getStatus().toString());
		} else if (item instanceof DirectStorage) {
			imageView = IconManager.getInstance().getDirectStorageIcon("direct_storage");
		} else if (item instanceof Volume) {
			imageView = IconManager.getInstance().getVolumeIcon(((Volume) item).getStatus().toString());
		} else if (item instanceof ExternalVolume) {
			// An external volume in ok state gets the dedicated external icon so it stands apart
			// from ordinary volumes; any other state falls back to the shared volume status icon.
			if (((ExternalVolume) item).getStatus().equals(VolumeStatus.ok)) {
				imageView = IconManager.getInstance().getVolumeIcon("volume_external");
			} else {
				imageView = IconManager.getInstance().getVolumeIcon(((ExternalVolume) item).getStatus().toString());
			}
		}

		return imageView;
	}

	/**
	 * Function to get the value of the context menu considered the object type.
	 * 
	 * @param type Type of the object from which the context menu is to be
	 *             calculated.
	 * @return The Context menu of the object
	 */
	private ContextMenu getStructureContextMenu(TreeStructureObjectType type) {
		// Starts empty; structure types without a case below return it empty.
		ContextMenu addMenu = new ContextMenu();
		MenuItem addMenuItem;

		switch (type) {
		case POOLS:
			// The pools node offers only the new pool wizard.
			addMenuItem = new MenuItem(I18n.tr("menu.newPool"), IconManager.getInstance().getPoolIcon("pool"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createPoolWizard();
				}
			});
			break;
		case IMAGE_STORAGES:
		// The image storages node and the unassigned guests node share this case, so both offer
		// only the new image storage wizard.
		case UNASSIGNED_GUESTS:
			addMenuItem = new MenuItem(I18n.tr("menu.newImageStorage"),
					IconManager.getInstance().getImageStorageIcon("image_storage"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createImageStorageWizard();
				}
			});
			break;
		case MEDIA_STORAGES:
			// The media storages node offers only the new media storage wizard.
			addMenuItem = new MenuItem(I18n.tr("menu.newMediaStorage"),
					IconManager.getInstance().getMediaStorageIcon("media_storage"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createMediaStorageWizard();
				}
			});
			break;
		case DIRECT_STORAGES:
			// The direct storages node offers only the new direct storage wizard.
			addMenuItem = new MenuItem(I18n.tr("menu.newDirectStorage"),
					IconManager.getInstance().getDirectStorageIcon("direct_storage"));
			addMenu.getItems().add(addMenuItem);
			addMenuItem.setOnAction(new EventHandler() {
				@Override
				public void handle(Event event) {
					MainController.getInstance().createDirectStorageWizard();
				}
			});
			break;

		// Any other structure type keeps the empty menu.
		default:
			break;

		}

		return addMenu;
	}

}
