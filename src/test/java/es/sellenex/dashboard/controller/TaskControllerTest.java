package es.sellenex.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.postTask;
import static es.qualavo.dashboard.RunningDashboard.selectRows;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.table;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.tasks.TaskBase;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.wizard.schedtasks.ShowSchedTaskWizard;
import es.seldenor.dashboard.wizard.tasks.ShowTaskWizard;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TaskControllerTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void showsSessionTasksAndOthersTasksAsTheManagerReportsThem() throws Exception {
        // Select the first tab before acting; the last check expects the session tab to be the
        // selected one.
        fx(() -> tabs().getSelectionModel().select(0));
        int before = sentTasks("guest_action").size();
        click(menu("#datacenterTree", "web01"), "menu.guest.pause");
        // The task id from the dashboard's own request identifies the session row.
        String mine = (String) nextTask("guest_action", before).get("task_id");
        // Posted straight to the manager, this task is not the session's, so it is looked for in
        // the completed table.
        String others = post("{\"type\":\"guest_action\",\"guest_id\":\"db01\",\"action\":\"stop\"}");

        // Only the leading columns are compared; the session table has a state column that the
        // completed table lacks.
        assertEquals(List.of("web01", "pause", "completed", "success"),
                waitFor(() -> row("#tasksSessionTableView", mine)).subList(0, 4));
        assertEquals(List.of("db01", "stop", "success"),
                waitFor(() -> row("#tasksCompletedTableView", others)).subList(0, 3));
        assertEquals(I18n.tr("tab.task.session"), fx(() -> tabs().getSelectionModel().getSelectedItem().getText()));
    }

    @Test
    void doubleClickShowsTheTaskDetails() throws Exception {
        String id = post("{\"type\":\"image_create\",\"image_id\":\"img9\",\"volume_id\":\"vol01\","
                + "\"image_storage_id\":\"is01\",\"size_mb\":1024}");
        // Only a rendered row can take the double click.
        TableRow<TaskBase> row = shownRow("#tasksCompletedTableView", task(id));
        doubleClick(row);

        ShowTaskWizard wizard = window(ShowTaskWizard.class);
        assertEquals(List.of(id, "img9", I18n.tr("task.create", "diskImage"), "success"), fx(() -> List.of(
                text(wizard, "#labelTaskId"), text(wizard, "#labelId"), text(wizard, "#labelAction"),
                text(wizard, "#labelResult"))));
        assertTrue(fx(() -> wizard.lookupAll(".label").stream().map(l -> ((Label) l).getText())
                .collect(Collectors.toList())).containsAll(List.of(I18n.tr("Image_storage_name") + ": is01",
                        I18n.tr("Volume_name") + ": vol01", I18n.tr("Size") + " (Mb): 1024")));
        // assertSame checks that the very image held by the icon manager is shown.
        assertSame(IconManager.getInstance().getCommonIcon("task_ok").getImage(),
                fx(() -> ((ImageView) ((VBox) wizard.getLeft()).getChildren().get(0)).getImage()));
        fx(() -> wizard.getFinishButton().fire());
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void doubleClickShowsTheScheduledTaskDetails() throws Exception {
        String id = postTask("schedtasks/create", "{\"type\":\"guest_action\",\"guest_id\":\"db01\","
                + "\"action\":\"suspend\",\"when\":\"2027-03-01 10:00:00\",\"repeat\":\"daily\"}");
        // Reloading brings the task just posted to the manager into the table.
        TaskController.getInstance().loadSchedTasks();
        doubleClick(shownRow("#tasksScheduledTableView", scheduled(id)));

        ShowSchedTaskWizard wizard = window(ShowSchedTaskWizard.class);
        assertEquals(List.of(id, "db01", "suspend", "active", "2027-03-01 10:00:00"), fx(() -> List.of(
                text(wizard, "#labelTaskId"), text(wizard, "#labelId"), text(wizard, "#labelAction"),
                text(wizard, "#labelState"), text(wizard, "#labelExecution"))));
        fx(() -> wizard.getFinishButton().fire());
    }

    @Test
    void deletesTheSelectedTaskAndThenAllCompletedOnes() throws Exception {
        String first = post("{\"type\":\"guest_action\",\"guest_id\":\"db01\",\"action\":\"pause\"}");
        String second = post("{\"type\":\"guest_action\",\"guest_id\":\"db01\",\"action\":\"resume\"}");
        List<MenuItem> menu = menuOfSelected("#tasksCompletedTableView", task(first));

        click(menu, "Delete");
        assertEquals(I18n.tr("alert.confirmDeleteSelTasks"), answer(true));
        // The row disappears asynchronously once the manager has deleted the task.
        waitFor(() -> row("#tasksCompletedTableView", first) == null);
        // The manager keeps the second task, so only the selected one was deleted.
        assertEquals(List.of(second), managerTaskIds("tasks", first, second));

        click(menu, "menu.task.deleteCompleted");
        assertEquals(I18n.tr("alert.confirmDeleteComTasks"), answer(true));
        waitFor(() -> fx(() -> table("#tasksCompletedTableView").getItems().isEmpty()));
        // Deleting all completed tasks also empties the guest actions left by other tests.
        assertTrue(sentTasks("guest_action").isEmpty());
    }

    @Test
    void deletesTheSelectedScheduledTaskAndThenTheInactiveOnes() throws Exception {
        String repeated = postTask("schedtasks/create", "{\"type\":\"guest_action\",\"guest_id\":\"db01\","
                + "\"action\":\"start\",\"repeat\":\"weekly\"}");
        String once = postTask("schedtasks/create", "{\"type\":\"guest_action\",\"guest_id\":\"db01\","
                + "\"action\":\"stop\",\"repeat\":\"never\"}");
        String selected = postTask("schedtasks/create", "{\"type\":\"guest_action\",\"guest_id\":\"web01\","
                + "\"action\":\"pause\",\"repeat\":\"daily\"}");
        TaskController.getInstance().loadSchedTasks();
        // The menu is taken once and used for both deletes.
        List<MenuItem> menu = menuOfSelected("#tasksScheduledTableView", scheduled(selected));

        click(menu, "Delete");
        assertEquals(I18n.tr("alert.confirmDeleteSelTasks"), answer(true));
        waitFor(() -> !shown("#tasksScheduledTableView", scheduled(selected)));
        assertEquals(List.of(repeated, once), managerTaskIds("schedtasks", repeated, once, selected));

        click(menu, "menu.task.deleteInactive");
        assertEquals(I18n.tr("alert.confirmDeleteInaTasks"), answer(true));
        // The task repeated "never" is the inactive one; the weekly task has to stay.
        waitFor(() -> !shown("#tasksScheduledTableView", scheduled(once)));
        assertEquals(List.of(repeated), managerTaskIds("schedtasks", repeated, once, selected));
    }

    @Test
    void cancelledDeletesSendNothingAndAFailedDeleteIsReported() throws Exception {
        String id = post("{\"type\":\"guest_action\",\"guest_id\":\"db01\",\"action\":\"suspend\"}");
        List<MenuItem> menu = menuOfSelected("#tasksCompletedTableView", task(id));

        click(menu, "Delete");
        // Both confirmations are declined.
        answer(false);
        click(menu, "menu.task.deleteCompleted");
        answer(false);
        // An empty round trip to the FX thread lets the declined deletes finish before the manager
        // is checked.
        fx(() -> null);
        assertEquals(List.of(id), managerTaskIds("tasks", id));

        // Deleting the task behind the dashboard's back makes the next delete fail; the first
        // answer confirms it and the second closes the error alert.
        NetClientPost.callUrl(ManagerServerList.getInstance().getConnectionUrl(), "tasks/delete/" + id, "[]",
                LoginController.getInstance().getCookie());
        click(menu, "Delete");
        answer(true);
        assertEquals(I18n.tr("alert.deleteTasks"), answer(true));
    }

    /** Posts a task as another client of the manager does; the manager reports it to the dashboard. */
    private static String post(String task) throws Exception {
        return postTask("tasks/create", task);
    }

    /** The ids of the guest actions that the manager holds in its "tasks" or "schedtasks" list, among these. */
    private static List<String> managerTaskIds(String list, String... ids) throws Exception {
        // The manager's order is kept, so the expected lists follow it.
        return sentTasks(list, "guest_action").stream().map(t -> (String) t.get("task_id"))
                .filter(List.of(ids)::contains).collect(Collectors.toList());
    }

    private static Predicate<TaskBase> task(String taskId) {
        return t -> taskId.equals(t.getTask_id());
    }

    private static Predicate<SchedTaskBase> scheduled(String taskId) {
        return t -> taskId.equals(t.getTask_id());
    }

    private static <T> boolean shown(String tableId, Predicate<T> task) throws Exception {
        TableView<T> table = table(tableId);
        return fx(() -> table.getItems().stream().anyMatch(task));
    }

    private static TabPane tabs() throws Exception {
        return (TabPane) RunningDashboard.start().lookup("#taskTabPane");
    }

    /** @return the texts of the table's columns for the task, null while the table does not show it */
    private static List<String> row(String tableId, String taskId) throws Exception {
        TableView<TaskBase> table = table(tableId);
        return fx(() -> table.getItems().stream().filter(t -> taskId.equals(t.getTask_id()))
                .map(t -> table.getColumns().stream().map(c -> String.valueOf(c.getCellData(t)))
                        .collect(Collectors.toList()))
                .findFirst().orElse(null));
    }

    /** Brings the table's tab to the front and gives the row that shows the task. */
    @SuppressWarnings("unchecked")
    private static <T> TableRow<T> shownRow(String tableId, Predicate<T> task) throws Exception {
        TableView<T> table = table(tableId);
        waitFor(() -> shown(tableId, task));
        // The table's tab is the one whose content is the table's parent.
        fx(() -> tabs().getSelectionModel().select(tabs().getTabs().stream()
                .filter(t -> t.getContent() == table.getParent()).findFirst().get()));
        // Rows exist only once rendered, and rows with no item are empty filler.
        return waitFor(() -> fx(() -> table.lookupAll(".table-row-cell").stream().map(r -> (TableRow<T>) r)
                .filter(r -> r.getItem() != null && task.test(r.getItem())).findFirst().orElse(null)));
    }

    /** Selects the task's row and right-clicks it. */
    @SuppressWarnings("unchecked")
    private static <T> List<MenuItem> menuOfSelected(String tableId, Predicate<T> task) throws Exception {
        shownRow(tableId, task);
        return menu(selectRows((ActionSearchTableView<T>) RunningDashboard.start().lookup(tableId), task));
    }

    private static void doubleClick(TableRow<?> row) throws Exception {
        // Click count 2 with the primary button down and no modifier keys, marked as synthesized.
        fx(() -> Event.fireEvent(row, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                false, false, false, false, true, false, false, true, false, false, null)));
    }

    private static String text(WizardDialog wizard, String id) {
        return ((Label) wizard.lookup(id)).getText();
    }
}
