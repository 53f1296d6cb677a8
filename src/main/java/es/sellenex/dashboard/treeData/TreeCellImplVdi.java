/*
 * Renders each node of the VDI policy tree in a JavaFX tree view and builds its right-click menu.
 * Terminal policies get Enable, Disable, Modify, Register terminal and Delete entries, and desktop
 * policies get Modify and Delete. The category headers get an entry that starts a creation wizard.
 * Enable, Disable and Delete each build a task bean, serialize it to JSON and post it to the
 * selected manager's "tasks/create" endpoint with the login cookie, then pass the returned message
 * to the task controller. Selecting any non-root cell also pushes its item to the accordion and
 * tab controllers.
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
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.enumType.TerminalPolicyStatus;
import es.sellenex.dashboard.enumType.TreeObjectType;
import es.sellenex.dashboard.enumType.TreeStructureObjectType;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.qualavo.dashboard.controller.MainControllerQualavo;
import es.seldenor.dashboard.beans.DesktopPolicy;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.desktoppolicy.TaskDeleteDesktopPolicy;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskDeleteTerminalPolicy;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskTerminalPolicyAction;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreeCellImplVdi extends TreeCell<TreeBaseObject> {
  private final static Logger log = LoggerFactory.getLogger(TreeCellImpl.class);
  /**
   * One mapper per cell serializes every task bean sent from this cell's menus into the JSON
   * request body.
   */
  ObjectMapper mapper = new ObjectMapper();
  /**
   * The anonymous subclass keeps the generic type, so the response body can be read back as a
   * TaskResult.
   */
  TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>(){};
  /**
   * Shared by all menu handlers of this cell; each request overwrites it, and its message is read
   * right after the call that set it.
   */
  TaskResult result = null;

  public TreeCellImplVdi() {
    super();
    // The listener fires on both selection and deselection, so it acts only when the new value is
    // true.
    selectedProperty().addListener(new ChangeListener<Boolean>() {
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
          Boolean newValue) {
        // The root has no parent, so selecting the datacenter node leaves the accordion and the
        // tabs unchanged.
        if (newValue && getTreeItem().getParent() != null) {
          AccordionController.getInstance().setMainSelected(getItem());
          TabController.getInstance().showTabs(getItem());
        }
      }
    });
  }
  
  @Override
  public void updateItem(TreeBaseObject item, boolean empty) {
    // Must run first so the cell's stored item and empty flag match the arguments before text and
    // graphic are set.
    super.updateItem(item, empty);
    // JavaFX reuses cells, so an empty cell must clear the text and icon left by the item it held
    // before.
    if (empty) {
      setText(null);
      setGraphic(null);
    } else {
      setText(item.getId());
      if (getTreeItem().getParent() != null) {
        setGraphic(getGraphic(item));
  
        // Concrete policy types are checked first. Any other non-root item is a category header,
        // and its structure type picks its menu.
        if(item instanceof TerminalPolicy) {
          setContextMenu(getContextMenu(item, TreeObjectType.TERMINAL_POLICY));
        } else if(item instanceof DesktopPolicy) {
          setContextMenu(getContextMenu(item, TreeObjectType.DESKTOP_POLICY));
        } else {
          setContextMenu(getStructureContextMenu(item.getType()));        
        }
      } else {
        // Only the root takes this path, and it shows the fixed datacenter icon.
        setGraphic(IconManager.getInstance().getCommonIcon("datacenter"));
      }
    }
  }

  /**
   * Any type other than the two policy types gets an empty menu, never null.
   */
  private ContextMenu getContextMenu(TreeBaseObject item, TreeObjectType objectType) {
    ContextMenu addMenu = new ContextMenu();
    switch (objectType) {
      case TERMINAL_POLICY:
        addMenu = getTerminalPolicyContextMenu(item);
        break;
      case DESKTOP_POLICY:
        addMenu = getDesktopPolicyContextMenu(item);
        break;
      default:
        break;
    }
    return addMenu;
  }

  /**
   * Returns an empty string when the cell holds no item, and the item's id otherwise.
   */
  private String getString() {
    return getItem() == null ? "" : getItem().getId();
  }

  /**
   * Builds five entries in a fixed order. The enabled state of Enable and Disable reflects the
   * policy status at the moment updateItem built the menu.
   */
  private ContextMenu getTerminalPolicyContextMenu(TreeBaseObject item) {
    TerminalPolicy terminalPolicy = (TerminalPolicy) item;
    ContextMenu addMenu = new ContextMenu();
    MenuItem addMenuItem = new MenuItem(I18n.tr("Enable"),
      IconManager.getInstance().getGuestIcon("start"));
    addMenu.getItems().add(addMenuItem);
    addMenuItem.setOnAction(new EventHandler() {
      public void handle(Event e) {
        try {
          TaskTerminalPolicyAction task = new TaskTerminalPolicyAction();
          task.setAction("activate");
          task.setTerminal_policy_id(item.getId());
          // The task asks for no retries and no repetition.
          task.setRetries("0");
          task.setRepeat(TaskRepeatPolicy.never);

          // Calls the currently selected manager with the session cookie and parses the reply into
          // a TaskResult. Its message is registered as a session task.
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
    // Enable stays usable only for an inactive policy. For an active policy Enable is disabled and
    // Disable is enabled, and any other status disables both.
    if (!terminalPolicy.getStatus().equals(TerminalPolicyStatus.inactive)) {
      addMenuItem.setDisable(true);
    }

    addMenuItem = new MenuItem(I18n.tr("Disable"), IconManager.getInstance().getGuestIcon("stop"));
    addMenu.getItems().add(addMenuItem);
    addMenuItem.setOnAction(new EventHandler() {
      public void handle(Event e) {
        try {
          TaskTerminalPolicyAction task = new TaskTerminalPolicyAction();
          // Same request as Enable, with the action set to "deactivate".
          task.setAction("deactivate");
          task.setTerminal_policy_id(item.getId());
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
    if (!terminalPolicy.getStatus().equals(TerminalPolicyStatus.active)) {
      addMenuItem.setDisable(true);
    }

    addMenuItem = new MenuItem(I18n.tr("Modify"), 
      IconManager.getInstance().getTerminalPolicyIcon("tp_modified"));
    addMenu.getItems().add(addMenuItem);
    // Casts the main controller to the Qualavo subclass, which provides the policy editing and
    // wizard calls used by these menus.
    addMenuItem.setOnAction(new EventHandler() {
      public void handle(Event e) {
        ((MainControllerQualavo) MainController.getInstance()).modifyTerminalPolicy(
          (TerminalPolicy)item);
      }
    });

    addMenuItem = new MenuItem(I18n.tr("menu.vdi.registerTerminal"), 
      IconManager.getInstance().getTerminalPolicyIcon("register"));
    addMenu.getItems().add(addMenuItem);
    addMenuItem.setOnAction(new EventHandler() {
      public void handle(Event e) {
        ((MainControllerQualavo) MainController.getInstance()).registerTerminal((TerminalPolicy)item);
      } 
    });

    addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
    addMenu.getItems().add(addMenuItem);
    addMenuItem.setOnAction(new EventHandler() {
      public void handle(Event e) {
        // The confirmation dialog is deferred with runLater, so it opens after the menu's action
        // event has been handled rather than inside it.
        Platform.runLater(new Runnable() {
          @Override
          public void run() {
            // The delete task is created only if the user confirms. Cancelling does nothing.
            if (AlertController.getInstance().confirmActionDialog(I18n.tr(
              "alert.askDelete", "terminalPolicy", item.getId()))) {
              try {
                TaskDeleteTerminalPolicy task = new TaskDeleteTerminalPolicy();
                task.setTerminal_policy_id(item.getId());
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
    
    return addMenu;
  }

  /**
   * Desktop policies have no status, so neither of their two entries is ever disabled.
   */
  private ContextMenu getDesktopPolicyContextMenu(TreeBaseObject item) {
    ContextMenu addMenu = new ContextMenu();

    MenuItem addMenuItem = new MenuItem(I18n.tr("Modify"), 
      IconManager.getInstance().getDesktopPolicyIcon("dp_modified"));
    addMenu.getItems().add(addMenuItem);
    addMenuItem.setOnAction(new EventHandler() {
      public void handle(Event e) {
        ((MainControllerQualavo) MainController.getInstance()).modifyDesktopPolicy(
          (DesktopPolicy)item);
      }
    });

    addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));
    addMenu.getItems().add(addMenuItem);
    addMenuItem.setOnAction(new EventHandler() {
      public void handle(Event e) {
        Platform.runLater(new Runnable() {
          @Override
          public void run() {
            // The prompt receives the object kind and the policy id as arguments to the
            // "alert.askDelete" text.
            if (AlertController.getInstance().confirmActionDialog(I18n.tr(
              "alert.askDelete", "desktop_policy", item.getId()))) {
              try {
                TaskDeleteDesktopPolicy task = new TaskDeleteDesktopPolicy();
                task.setDesktop_policy_id(item.getId());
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

    return addMenu;
  }

  /**
   * Picks the icon from the item's concrete type and returns null for other items, so a category
   * header shows no graphic. An inactive terminal policy gets the disabled icon, and any other
   * status gets the normal one.
   */
  private Node getGraphic(TreeBaseObject item) {
    ImageView imageView = null;
    if(item instanceof TerminalPolicy) {
      if(((TerminalPolicy)item).getStatus().equals(TerminalPolicyStatus.inactive)) {
        imageView = IconManager.getInstance().getTerminalPolicyIcon("terminal_policy_disabled");
      } else {
        imageView = IconManager.getInstance().getTerminalPolicyIcon("terminal_policy");
      }
    } else if(item instanceof DesktopPolicy) {
        imageView = IconManager.getInstance().getDesktopPolicyIcon("desktop_policy");
    }
    return imageView;
  }
  
  /**
   * Only the two category headers get an entry. Any other structure type, DATACENTER included,
   * gets an empty menu.
   */
  private ContextMenu getStructureContextMenu(TreeStructureObjectType type) {
    ContextMenu addMenu = new ContextMenu();
    switch (type) {
      case TERMINAL_POLICIES:
        MenuItem addMenuItem = new MenuItem(I18n.tr("menu.vdi.newTP"), 
          IconManager.getInstance().getTerminalPolicyIcon("terminal_policy"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {
          public void handle(Event e) {
            ((MainControllerQualavo) MainController.getInstance()).createTPolicyWizard();
          } 
        });
        break;

      case DESKTOP_POLICIES:
        // The variable declared under the previous case label is in scope for the whole switch
        // body, so this case assigns it without declaring it again.
        addMenuItem = new MenuItem(I18n.tr("menu.vdi.newDP"), 
          IconManager.getInstance().getDesktopPolicyIcon("desktop_policy"));
        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {
          public void handle(Event e) {
            ((MainControllerQualavo) MainController.getInstance()).createDPolicyWizard();
          } 
        });
        break;
      
      default:
        break;
    }
    return addMenu;
  }
}
