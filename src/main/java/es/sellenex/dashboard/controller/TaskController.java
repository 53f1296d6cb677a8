/*
 * Drives four JavaFX task tables: pending, completed, session and scheduled. init stores the
 * tables, builds their columns and cell and row factories, and then starts the first loads.
 * loadTasks and loadSchedTasks fetch lists from the manager server through abstract methods, clear
 * the tables and refill them through the abstract addTasks and addSchedTasks, which can route each
 * task through addTaskToTable. Task ids registered with addSessionTask go to the session table
 * instead of pending or completed. Row menus and double-clicks delete tasks on the server or open
 * a task window, and each delete reloads the lists.
 */
package es.sellenex.dashboard.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.enumType.SchedTaskStatus;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.enumType.TaskResultType;
import es.sellenex.dashboard.enumType.TaskStatus;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.BaseSchedTasks;
import es.sellenex.dashboard.tasks.BaseTasks;
import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.tasks.TaskBase;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.util.RestartableTask;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.ActionSearchTableView;
import es.tallelio.javafx.components.PTableColumn;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class controls task information
 */
public abstract class TaskController {

    /**
     * Package-visible so DeleteSchedTaskHandler logs its failures here too.
     */
    static final Logger log = LoggerFactory.getLogger(TaskController.class);

    /**
     * Called inside the loadTasks job; a SeldenorException thrown here is logged there and the
     * tables are left untouched.
     */
    public abstract BaseTasks getTasksFromManager() throws SeldenorException;

    public abstract BaseSchedTasks getSchedTasksFromManager() throws SeldenorException;

    public abstract TaskBase getTaskFromManager(String taskId, TypeReference typeRef) throws SeldenorException;

    /**
     * Stays null until getInstance manages to create the subclass.
     */
    private static TaskController instance = null;
    protected ActionSearchTableView<TaskBase> tasksPendingTableView;
    protected ActionSearchTableView<TaskBase> tasksCompletedTableView;
    protected ActionSearchTableView<TaskBase> tasksSessionTableView;
    protected ActionSearchTableView<SchedTaskBase> tasksScheduledTableView;
    /**
     * Ids of tasks registered through addSessionTask; addTaskToTable checks membership here to
     * pick the session table.
     */
    protected ArrayList<String> sessionTasks = new ArrayList<>();

    private boolean isActive = Boolean.FALSE;
    /**
     * Set to true by addSessionTask and cleared only through setSessionTaskAdded, so callers can
     * poll and reset it.
     */
    private boolean sessionTaskAdded = Boolean.FALSE;
    /**
     * Base URL for every delete call in this file and in DeleteSchedTaskHandler; stays null if
     * init could not resolve it.
     */
    String managerServer;

    TableColumn sortCompleted = null;
    TableColumn.SortType sortTypeCompleted = null;
    TableColumn sortPending = null;
    TableColumn.SortType sortTypePending = null;
    TableColumn sortSession = null;
    TableColumn.SortType sortTypeSession = null;

    /**
     * Task and scheduled loads use separate RestartableTask objects, so restarting one does not
     * touch the other.
     */
    private RestartableTask loadTasksThread = new RestartableTask();
    private RestartableTask loadSchedTasksThread = new RestartableTask();

    protected TaskController() {
    }

    /**
     * Singleton method
     *
     * @return the singleton object
     */
    public static TaskController getInstance() {
        // The concrete class is loaded reflectively by name. If loading fails, the error is logged
        // and null is returned, and the next call tries again because instance is still null.
        if (instance == null) {
            try {
                instance = (TaskController) Class.forName("es.seldenor.dashboard.controller.TaskControllerSeldenor").newInstance();
            } catch (ClassNotFoundException ex) {
                log.error("Could not load  TaskController class");
            } catch (InstantiationException ex) {
                log.error("Could not load  TaskController class");
            } catch (IllegalAccessException ex) {
                log.error("Could not load  TaskController class");
            }
        }

        return instance;
    }

    public void init(ActionSearchTableView<TaskBase> tasksPendingTableView,
            ActionSearchTableView<TaskBase> tasksCompletedTableView,
            ActionSearchTableView<TaskBase> tasksSessionTableView,
            ActionSearchTableView<SchedTaskBase> tasksScheduledTableView) {
        // If the server list throws, the exception is ignored and managerServer keeps its previous
        // value, which is null on the first call.
        try {
            managerServer = ManagerServerList.getInstance().getConnectionUrl();
        } catch (SeldenorException e) {
        }
        // The four tables must be assigned before initializeTables, which reads all of them, and
        // the loads run last so rows arrive in configured tables.
        this.tasksCompletedTableView = tasksCompletedTableView;
        this.tasksPendingTableView = tasksPendingTableView;
        this.tasksSessionTableView = tasksSessionTableView;
        this.tasksScheduledTableView = tasksScheduledTableView;
        initializeTables();
        loadTasks();
        loadSchedTasks();
    }

    private void initializeTables() {
// Column for name
        tasksSessionTableView.getSortOrder().clear();
        PTableColumn<TaskBase, String> nameCol = new PTableColumn<>(I18n.tr("task.object"));
        nameCol.setCellValueFactory(
                new PropertyValueFactory<>("id"));
        // Pending columns are bound to a fraction of the table width, so a 1000 px table gives
        // each of these columns 200 px.
        nameCol.prefWidthProperty()
                .bind(tasksPendingTableView.widthProperty().divide(5)); // w * 1/5

        // column for task status
        PTableColumn<TaskBase, TaskStatus> statusCol = new PTableColumn<>(I18n.tr("task.status"));
        statusCol.setCellValueFactory(
                new PropertyValueFactory<>("state"));
        statusCol.prefWidthProperty()
                .bind(tasksPendingTableView.widthProperty().divide(5)); // w * 1/5
        statusCol.setCellFactory(getStatusCellFactory());

        // column for result
        PTableColumn<TaskBase, TaskResultType> resultCol = new PTableColumn<>(I18n.tr("task.result"));
        resultCol.setCellValueFactory(
                new PropertyValueFactory<>("result"));
        // Dividing by 5.4 instead of 5 makes this column slightly narrower: 1000 / 5.4 is about
        // 185 px.
        resultCol.prefWidthProperty()
                .bind(tasksPendingTableView.widthProperty().divide(5.4));

        // column for action
        PTableColumn<TaskBase, String> actionCol = new PTableColumn<>(I18n.tr("Action"));
        actionCol.setCellValueFactory(
                new PropertyValueFactory<>("action"));
        actionCol.prefWidthProperty()
                .bind(tasksPendingTableView.widthProperty().divide(5)); // w * 1/5

        // column for result message
        PTableColumn<TaskBase, String> resultMsgCol = new PTableColumn<>(I18n.tr("task.resultMsg"));
        resultMsgCol.setCellValueFactory(
                new PropertyValueFactory<>("result_msg"));
        // The result message may carry a "~"-separated detail, which getCustomCellFactory turns
        // into a tooltip.
        resultMsgCol.setCellFactory(getCustomCellFactory());
        resultMsgCol.prefWidthProperty()
                .bind(tasksPendingTableView.widthProperty().divide(5)); // w * 1/5

        // Column for name on completed tab
        PTableColumn<TaskBase, String> completedNameCol = new PTableColumn<>(I18n.tr("task.object"));
        completedNameCol.setCellValueFactory(
                new PropertyValueFactory<>("id"));
        completedNameCol.prefWidthProperty()
                .bind(tasksCompletedTableView.widthProperty().divide(5)); // w * 1/5

        // column for result on completed tab
        PTableColumn<TaskBase, TaskResultType> completedResultCol = new PTableColumn<>(I18n.tr("task.result"));
        completedResultCol.setCellValueFactory(
                new PropertyValueFactory<>("result"));
        completedResultCol.prefWidthProperty()
                .bind(tasksCompletedTableView.widthProperty().divide(5)); // w * 1/5

        // column for action on completed tab
        PTableColumn<TaskBase, String> completedActionCol = new PTableColumn<>(I18n.tr("Action"));
        completedActionCol.setCellValueFactory(
                new PropertyValueFactory<>("action"));
        completedActionCol.prefWidthProperty()
                .bind(tasksCompletedTableView.widthProperty().divide(5)); // w * 1/5

        // column for result message on completed tab
        PTableColumn<TaskBase, String> completedResultMsgCol = new PTableColumn<>(I18n.tr("task.resultMsg"));
        completedResultMsgCol.setCellValueFactory(
                new PropertyValueFactory<>("result_msg"));
        completedResultMsgCol.setCellFactory(getCustomCellFactory());
        completedResultMsgCol.prefWidthProperty()
                .bind(tasksCompletedTableView.widthProperty().divide(5)); // w * 1/5

        // column for execution date on completed tab
        PTableColumn<TaskBase, String> completedExecutionCol = new PTableColumn<>(I18n.tr("Executed"));
        completedExecutionCol.setCellValueFactory(
                new PropertyValueFactory<>("execution"));
        completedExecutionCol.prefWidthProperty()
                .bind(tasksCompletedTableView.widthProperty().divide(5.4));

        // Column for name on session tasks
        PTableColumn<TaskBase, String> sessionNameCol = new PTableColumn<>(I18n.tr("task.object"));
        sessionNameCol.setCellValueFactory(
                new PropertyValueFactory<>("id"));
        // The session table has six columns, so each takes a sixth of its width; the execution
        // column uses 6.5 to leave a small margin.
        sessionNameCol.prefWidthProperty()
                .bind(tasksSessionTableView.widthProperty().divide(6));

        // column for status on session tasks
        PTableColumn<TaskBase, TaskStatus> sessionStatusCol = new PTableColumn<>(I18n.tr("task.status"));
        sessionStatusCol.setCellValueFactory(
                new PropertyValueFactory<>("state"));
        sessionStatusCol.prefWidthProperty()
                .bind(tasksSessionTableView.widthProperty().divide(6));
        sessionStatusCol.setCellFactory(getStatusCellFactory());

        // column for result on session tasks
        PTableColumn<TaskBase, TaskResultType> sessionResultCol = new PTableColumn<>(I18n.tr("task.result"));
        sessionResultCol.setCellValueFactory(
                new PropertyValueFactory<>("result"));
        sessionResultCol.prefWidthProperty()
                .bind(tasksSessionTableView.widthProperty().divide(6));

        // column for action on session tasks
        PTableColumn<TaskBase, String> sessionActionCol = new PTableColumn<>(I18n.tr("Action"));
        sessionActionCol.setCellValueFactory(
                new PropertyValueFactory<>("action"));
        sessionActionCol.prefWidthProperty()
                .bind(tasksSessionTableView.widthProperty().divide(6));

        // column for result message on session tasks
        PTableColumn<TaskBase, String> sessionResultMsgCol = new PTableColumn<>(I18n.tr("task.resultMsg"));
        sessionResultMsgCol.setCellValueFactory(
                new PropertyValueFactory<>("result_msg"));
        sessionResultMsgCol.setCellFactory(getCustomCellFactory());
        sessionResultMsgCol.prefWidthProperty()
                .bind(tasksSessionTableView.widthProperty().divide(6));

        // column for execution date on session tasks
        PTableColumn<TaskBase, String> sessionExecutionCol = new PTableColumn<>(I18n.tr("Executed"));
        sessionExecutionCol.setCellValueFactory(
                new PropertyValueFactory<>("execution"));
        sessionExecutionCol.prefWidthProperty()
                .bind(tasksSessionTableView.widthProperty().divide(6.5));
        // The constrained policy makes the columns share the table width instead of leaving a
        // filler column.
        tasksPendingTableView.setColumnResizePolicy(
                TableView.CONSTRAINED_RESIZE_POLICY);
        tasksCompletedTableView.setColumnResizePolicy(
                TableView.CONSTRAINED_RESIZE_POLICY);
        tasksSessionTableView.setColumnResizePolicy(
                TableView.CONSTRAINED_RESIZE_POLICY);
        // The display order (name, action, status, ...) differs from the order in which the
        // columns were created above.
        tasksPendingTableView.setColumns(nameCol, actionCol, statusCol,
                resultCol, resultMsgCol);
        tasksCompletedTableView.setColumns(
                completedNameCol, completedActionCol, completedResultCol,
                completedResultMsgCol, completedExecutionCol);
        tasksSessionTableView.setColumns(sessionNameCol, sessionActionCol, sessionStatusCol,
                sessionResultCol, sessionResultMsgCol, sessionExecutionCol);
        // Each row factory gets its own table, so the row context menu acts on that table's
        // selection and items.
        tasksCompletedTableView.setRowFactory(getTaskRowFactory(tasksCompletedTableView));
        tasksSessionTableView.setRowFactory(getTaskRowFactory(tasksSessionTableView));
        tasksPendingTableView.setRowFactory(getTaskRowFactory(tasksPendingTableView));
        tasksCompletedTableView.getSortOrder().clear();
        tasksSessionTableView.getSortOrder().clear();
        tasksPendingTableView.getSortOrder().clear();
        // Completed and session tables start sorted by execution, newest first; the pending table
        // is left with no sort column.
        tasksCompletedTableView.getSortOrder().add(completedExecutionCol);
        tasksSessionTableView.getSortOrder().add(sessionExecutionCol);
        completedExecutionCol.setSortType(TableColumn.SortType.DESCENDING);
        sessionExecutionCol.setSortType(TableColumn.SortType.DESCENDING);
        initializeScheduledTables();
    }

    /**
     * Builds the ten scheduled-task columns and its row factory. Only the result message width is
     * bound, at 1/10.1 of the table width (101 px for 1010 px), and the constrained policy sizes
     * the other columns.
     */
    private void initializeScheduledTables() {
// Column for name
        PTableColumn<SchedTaskBase, String> nameCol = new PTableColumn<>(I18n.tr("task.object"));
        nameCol.setCellValueFactory(
                new PropertyValueFactory<>("id"));

        // column for scheduled task status
        PTableColumn<SchedTaskBase, SchedTaskStatus> statusCol = new PTableColumn<>(I18n.tr("task.status"));
        statusCol.setCellValueFactory(
                new PropertyValueFactory<>("sched_state"));

        PTableColumn<SchedTaskBase, Long> retriesCol = new PTableColumn<>(I18n.tr("task.retries"));
        retriesCol.setCellValueFactory(
                new PropertyValueFactory<>("retries"));

        // column for current try
        PTableColumn<SchedTaskBase, Long> currentTryCol = new PTableColumn<>(I18n.tr("task.currentTry"));
        currentTryCol.setCellValueFactory(
                new PropertyValueFactory<>("current_try"));

        PTableColumn<SchedTaskBase, TaskResultType> resultCol = new PTableColumn<>(I18n.tr("task.result"));
        resultCol.setCellValueFactory(
                new PropertyValueFactory<>("result"));

        // column for repeat policy
        PTableColumn<SchedTaskBase, TaskRepeatPolicy> repeatCol = new PTableColumn<>(I18n.tr("task.repeatPolicy"));
        repeatCol.setCellValueFactory(
                new PropertyValueFactory<>("repeat"));

        // column for expiration date
        PTableColumn<SchedTaskBase, DateTime> expirationCol = new PTableColumn<>(I18n.tr("task.expiration"));
        expirationCol.setCellValueFactory(
                new PropertyValueFactory<>("expiration"));

        PTableColumn<SchedTaskBase, DateTime> whenCol = new PTableColumn<>(I18n.tr("When"));
        whenCol.setCellValueFactory(
                new PropertyValueFactory<>("when"));

        PTableColumn<SchedTaskBase, String> actionCol = new PTableColumn<>(I18n.tr("Action"));
        actionCol.setCellValueFactory(
                new PropertyValueFactory<>("action"));

        PTableColumn<SchedTaskBase, String> resultMsgCol = new PTableColumn<>(I18n.tr("task.resultMsg"));
        resultMsgCol.setCellValueFactory(
                new PropertyValueFactory<>("result_msg"));
        // The scheduled variant splits on "~" like the other tables but shows no icon.
        resultMsgCol.setCellFactory(getSchedCustomCellFactory());
        resultMsgCol.prefWidthProperty()
                .bind(tasksScheduledTableView.widthProperty().divide(10.1));
        tasksScheduledTableView.setColumnResizePolicy(
                TableView.CONSTRAINED_RESIZE_POLICY);
        tasksScheduledTableView.setColumns(nameCol, actionCol, statusCol, whenCol, expirationCol,
                repeatCol, retriesCol, currentTryCol, resultCol, resultMsgCol);
        // Rows come from SchedTaskRowFactory, which receives this controller;
        // DeleteSchedTaskHandler reaches the server URL and loadSchedTasks through that link.
        tasksScheduledTableView.setRowFactory(getSchedTaskRowFactory());
    }

    public void loadTasks() {
        // The job fetches first and only then clears the three tables. A failed fetch therefore
        // leaves the old rows visible.
        loadTasksThread.restart(() -> {
            try {
                BaseTasks tasks = getTasksFromManager();
                // Thread.interrupted both tests and clears the flag, so each check here sees only
                // interruptions that arrived after the previous one.
                if (Thread.interrupted()) {
                    return;
                }
                tasksCompletedTableView.clearItems();
                tasksPendingTableView.clearItems();
                tasksSessionTableView.clearItems();
                // The subclass fills the tables, typically through addTaskToTable; the filtered
                // views are refreshed only afterwards, one table at a time with an interruption
                // check between them.
                addTasks(tasks);
                tasksCompletedTableView.updateFilteredData();
                if (Thread.interrupted()) {
                    return;
                }
                tasksPendingTableView.updateFilteredData();
                if (Thread.interrupted()) {
                    return;
                }
                tasksSessionTableView.updateFilteredData();
            } catch (SeldenorException ex) {
                log.error("Could not load tasks", ex);
            } catch (InterruptedException e) {

            }
        });
    }

    public void loadSchedTasks() {
        // Same fetch, clear and refill pattern as loadTasks, but with a single interruption check,
        // made before the table is cleared.
        loadSchedTasksThread.restart(() -> {
            try {
                BaseSchedTasks schedTasks = getSchedTasksFromManager();
                if (Thread.interrupted()) {
                    return;
                }
                tasksScheduledTableView.clearItems();
                addSchedTasks(schedTasks);
                tasksScheduledTableView.updateFilteredData();
            } catch (SeldenorException ex) {
                log.error("Could not load scheduled tasks", ex);
            }
        });
    }

    /**
     * Checks the interrupt flag for every task, so a long refill can be stopped between rows.
     */
    protected void addTaskToTable(TaskBase task) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        // Session ids take priority: a session task goes only to the session table, whatever its
        // state. For example, a completed task whose id was registered through addSessionTask
        // appears in the session table and not in the completed one.
        if (!sessionTasks.contains(task.getTask_id())) {
            // Any state other than completed, including running, sends the task to the pending
            // table. A table that is null is skipped silently.
            if (task.getState().equals(TaskStatus.completed)) {
                if (tasksCompletedTableView != null) {
                    tasksCompletedTableView.addItem(task);
                }
            } else {
                if (tasksPendingTableView != null) {
                    tasksPendingTableView.addItem(task);
                }
            }
        } else if (tasksSessionTableView != null) {
            tasksSessionTableView.addItem(task);
        }
    }

    public ArrayList<String> getSessionTasks() {
        // Returns the live list, so changes made by the caller affect routing in addTaskToTable.
        return sessionTasks;
    }

    public void addSessionTask(String task) {
        // Duplicates are not checked; adding an id twice stores it twice.
        this.sessionTasks.add(task);
        sessionTaskAdded = true;
    }

    public boolean isSessionTaskAdded() {
        return sessionTaskAdded;
    }

    public void setSessionTaskAdded(boolean sessionTaskAdded) {
        this.sessionTaskAdded = sessionTaskAdded;
    }

    /**
     * Implemented by the subclass to put fetched tasks into the tables; it may throw
     * InterruptedException to stop a load that was interrupted.
     */
    protected abstract void addTasks(BaseTasks tasks) throws InterruptedException;

    protected abstract void addSchedTasks(BaseSchedTasks tasks);

    private Callback<TableColumn<TaskBase, TaskStatus>, TableCell<TaskBase, TaskStatus>> getStatusCellFactory() {
        return new Callback<TableColumn<TaskBase, TaskStatus>, TableCell<TaskBase, TaskStatus>>() {
            @Override
            public TableCell<TaskBase, TaskStatus> call(
                    TableColumn<TaskBase, TaskStatus> param) {
                TableCell<TaskBase, TaskStatus> cell = new TableCell<TaskBase, TaskStatus>() {
                    @Override
                    public void updateItem(TaskStatus item, boolean empty) {

                        if (item != null) {
                            if (item.equals(TaskStatus.running)) {
                                // A running task shows an indeterminate progress bar (progress -1)
                                // and no text; any other state shows its name.
                                setGraphic(new ProgressBar(-1));
                                setText("");
                            } else {
                                setGraphic(null);
                                setText(item.toString());
                            }
                        } else {
                            // A null status clears both the graphic and the text so that reused
                            // cells show nothing stale.
                            setGraphic(null);
                            setText("");
                        }
                    }
                };
                return cell;
            }
        };
    }

    private Callback<TableColumn<TaskBase, String>, TableCell<TaskBase, String>> getCustomCellFactory() {
        return new Callback<TableColumn<TaskBase, String>, TableCell<TaskBase, String>>() {
            @Override
            public TableCell<TaskBase, String> call(
                    TableColumn<TaskBase, String> param) {
                TableCell<TaskBase, String> cell = new TableCell<TaskBase, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        if (!empty && item != null) {
                            // A message of the form "text~detail" shows "text" with an icon and
                            // puts "detail" in a tooltip; for example, "Failed~disk full" shows
                            // "Failed" with the tooltip "disk full".
                            if (item.contains("~")) {
                                setGraphic(IconManager.getInstance().getCommonVdiIcon("plusVDI"));
                                // split with limit -1 keeps empty trailing parts, so "Failed~"
                                // still has an index 1 and gets an empty tooltip. Text after a
                                // second "~" is dropped.
                                setText(item.split("~", -1)[0]);
                                setTooltip(new Tooltip(item.split("~", -1)[1]));
                            } else {
                                setText(item);
                                // Clears the tooltip and icon that a reused cell may still hold
                                // from a "~" message.
                                setTooltip(null);
                                setGraphic(null);
                            }
                        } else {
                            setGraphic(null);
                            setText("");
                        }
                    }
                };
                return cell;
            }
        };
    }

    private Callback<TableColumn<SchedTaskBase, String>, TableCell<SchedTaskBase, String>> getSchedCustomCellFactory() {
        return new Callback<TableColumn<SchedTaskBase, String>, TableCell<SchedTaskBase, String>>() {
            @Override
            public TableCell<SchedTaskBase, String> call(
                    TableColumn<SchedTaskBase, String> param) {
                TableCell<SchedTaskBase, String> cell = new TableCell<SchedTaskBase, String>() {
                    @Override
                    public void updateItem(String item, boolean empty) {
                        if (!empty && item != null) {
                            // The same "~" handling as getCustomCellFactory, but without the icon.
                            if (item.contains("~")) {
                                setText(item.split("~", -1)[0]);
                                setTooltip(new Tooltip(item.split("~", -1)[1]));
                            } else {
                                setText(item);
                            }
                        } else {
                            setGraphic(null);
                            setText("");
                        }
                    }
                };
                return cell;
            }
        };
    }

    private Callback<TableView<SchedTaskBase>, TableRow<SchedTaskBase>> getSchedTaskRowFactory() {
        // Scheduled rows get their behaviour from SchedTaskRowFactory rather than from an inline
        // row factory.
        return new SchedTaskRowFactory(this);
    }

    private ContextMenu getTaskContextMenu(ActionSearchTableView<TaskBase> container) {
        // Returns no menu when the table has no items; the menu is rebuilt on every request, so it
        // always acts on the current selection.
        if (container.getItems().isEmpty()) {
            return null;
        }
        ContextMenu addMenu = new ContextMenu();

        // delete selected tasks
        MenuItem addMenuItem = new MenuItem(I18n.tr("Delete"), IconManager.getInstance().getCommonIcon("delete"));

        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dialog and the server calls run later on the JavaFX application
                            // thread, not inside the click handler.
                            if (AlertController.getInstance()
                                    .confirmActionDialog(I18n.tr("alert.confirmDeleteSelTasks"))) {

                                // One delete request per selected task, each with body "[]" and
                                // the login cookie. If one call throws, the remaining tasks are
                                // not sent and the reload is skipped.
                                for (TaskBase item : container.getSelectedItems()) {
                                    NetClientPost.callUrl(managerServer, "tasks/delete/"
                                            + item.getTask_id(), "[]",
                                            LoginController.getInstance().getCookie());
                                }
                                // Reloads all three task tables so that the deleted rows
                                // disappear.
                                loadTasks();
                            }
                        } catch (SeldenorException ex) {
                            log.error("Problem deleting task", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.deleteTasks"));
                        }
                    }
                });

            }
        });

        // delete all completed tasks
        addMenuItem = new MenuItem(I18n.tr("menu.task.deleteCompleted"),
                IconManager.getInstance().getCommonIcon("delete_all"));

        addMenu.getItems().add(addMenuItem);
        addMenuItem.setOnAction(new EventHandler() {
            @Override
            public void handle(Event t) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (AlertController.getInstance()
                                    .confirmActionDialog(I18n.tr("alert.confirmDeleteComTasks"))) {
                                // A single request deletes every completed task on the server,
                                // whichever rows are selected.
                                NetClientPost.callUrl(managerServer, "tasks/delete/completed", "[]",
                                        LoginController.getInstance().getCookie());
                                loadTasks();
                            }
                        } catch (SeldenorException ex) {
                            log.error("Problem deleting tasks", ex);
                            AlertController.getInstance().showInfoDialog(I18n.tr("alert.deleteTasks"));
                        }
                    }
                });

            }
        });
        return addMenu;
    }

    private Callback<TableView<TaskBase>, TableRow<TaskBase>> getTaskRowFactory(ActionSearchTableView<TaskBase> container) {
        return new Callback<TableView<TaskBase>, TableRow<TaskBase>>() {
            @Override
            public TableRow<TaskBase> call(TableView<TaskBase> view) {

                // Rows are reused for different items, so every update either sets or clears the
                // style.
                TableRow<TaskBase> row = new TableRow<TaskBase>() {
                    @Override
                    public void updateItem(TaskBase item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            switch (item.getResult()) {
                                case error:
                                    // Tasks whose result is error get the fixed red background
                                    // with white text.
                                    setStyle("-fx-background-color:" + GraphicUtils.fixedColors.get("red")
                                            + ";-fx-text-fill: #fff;");
                                    break;
                                default:
                                    setStyle("");
                                    break;
                            }
                        } else {
                            // Empty rows lose any error colouring left over from a previous item.
                            setStyle("");
                        }
                    }
                };
                row.setOnMouseClicked(new EventHandler<MouseEvent>() {

                    @Override
                    public void handle(MouseEvent mouseEvent) {
                        // A double-click, or any higher click count, opens the task window for the
                        // row's task.
                        if (mouseEvent.getClickCount() >= 2) {
                            MainController.getInstance().showTaskWindow(
                                    ((TableRow<TaskBase>) mouseEvent.getSource()).getItem());
                        }
                    }
                });
                // The filter handles the request before the row shows a menu. A filled row gets a
                // newly built menu, and an empty row consumes the event so that no menu appears.
                row.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, new EventHandler<ContextMenuEvent>() {
                    @Override
                    public void handle(ContextMenuEvent t) {
                        if (!row.isEmpty()) {
                            row.setContextMenu(getTaskContextMenu(container));
                        } else {
                            t.consume();
                        }
                    }
                });
                return row;
            }
        };
    }

}
