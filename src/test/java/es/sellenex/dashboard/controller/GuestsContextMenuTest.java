package es.sellenex.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.selectRows;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.tasksSince;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.qualavo.dashboard.controller.MainControllerQualavo;
import es.seldenor.dashboard.wizard.guest.ModifyCloneWizard;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GuestsContextMenuTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void poolTableActionsGoToEverySelectedGuestAfterConfirming() throws Exception {
        select("#datacenterTree", "office");
        // The office pool's guest table; rows are picked by guest id.
        ActionSearchTableView<?> table = MainController.getInstance().getPoolResourcesGuestTable();
        // Each case holds the menu item key, the action expected in the task, and the confirmation
        // text, or null where no confirmation is asked.
        String[][] cases = {
            {"Send_shutdown", "shutdown", "Shut down [db01, web01]?"},
            {"menu.guest.pause", "pause", "Pause [db01, web01]?"},
            {"menu.guest.suspend", "suspend", "Suspend [db01, web01]?"},
            {"menu.guest.forceShutdown", "stop", "Force the shutdown of [db01, web01]? Unsaved data will be lost."},
            {"menu.guest.bootCD", "boot_from:cdrom", null},
        };
        for (String[] c : cases) {
            int before = sentTasks("guest_action").size();
            // The order of the ids does not matter, since rows are selected by membership; the
            // tasks are still expected db01 first.
            click(menu(table, "web01", "db01"), c[0]);
            if (c[2] != null) {
                assertEquals(c[2], answer(true));
            }
            // The menu key is the assertion message, so a failure names its case.
            assertEquals(List.of("db01 " + c[1], "web01 " + c[1]), actionsAfter(before, 2), c[0]);
        }
        int before = sentTasks("guest_action").size();
        // Resume is checked on test01 alone, with no confirmation answered.
        click(menu(table, "test01"), "menu.guest.resume");
        assertEquals(List.of("test01 resume"), actionsAfter(before, 1));
    }

    @Test
    void cancelledConfirmSendsNothing() throws Exception {
        select("#datacenterTree", "office");
        ActionSearchTableView<?> table = MainController.getInstance().getPoolResourcesGuestTable();
        int before = sentTasks("guest_action").size();
        click(menu(table, "web01"), "menu.guest.pause");
        answer(false);
        // An empty round trip to the FX thread lets the cancelled action finish before the count
        // is taken.
        fx(() -> null);
        assertEquals(before, sentTasks("guest_action").size());
    }

    @Test
    void sessionsTableStartsModifiesAndDeletesAStoppedClone() throws Exception {
        select("#vdiTree", "dp-office");
        ActionSearchTableView<?> table = ((MainControllerQualavo) MainController.getInstance()).getDesktopPolicySessionsTableView();
        int actions = sentTasks("guest_action").size();
        click(menu(table, "desk-002"), "menu.guest.startOnce");
        assertEquals(List.of("desk-002 startonce"), actionsAfter(actions, 1));

        int modifies = sentTasks("guest_modify").size();
        click(menu(table, "desk-002"), "Modify");
        ModifyCloneWizard wizard = window(ModifyCloneWizard.class);
        // Four Next presses reach the last page, where Finish sends the change.
        for (int page = 0; page < 4; page++) {
            press(wizard.getNextButton());
        }
        press(wizard.getFinishButton());
        assertEquals("desk-002", nextTask("guest_modify", modifies).get("guest_id"));

        int deletes = sentTasks("guest_delete").size();
        click(menu(table, "desk-002"), "Delete");
        assertEquals("Delete guest [desk-002]?", answer(true));
        assertEquals("desk-002", nextTask("guest_delete", deletes).get("guest_id"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<MenuItem> menu(ActionSearchTableView table, String... guestIds) throws Exception {
        // Waiting for more than one row keeps a half-loaded table from missing the ids.
        waitFor(() -> fx(() -> table.getItems().size() > 1));
        selectRows(table, row -> List.of(guestIds).contains(guestId(row)));
        // The menu is built for the current selection, so the rows have to be selected first.
        return fx(() -> TabController.getInstance().getGuestsContextMenu(table).getItems());
    }

    private static Object guestId(Object row) {
        try {
            // The row type is a wildcard here, so the id is read by reflection; any row with
            // getGuest_id works.
            return row.getClass().getMethod("getGuest_id").invoke(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> actionsAfter(int before, int count) throws Exception {
        // Each task becomes "guest action", for example "db01 pause".
        return tasksSince("guest_action", before, count).stream().map(t -> t.get("guest_id") + " " + t.get("action"))
                .collect(Collectors.toList());
    }
}
