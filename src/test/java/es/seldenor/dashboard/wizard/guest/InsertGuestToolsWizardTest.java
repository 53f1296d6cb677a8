package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * Checks that the tools go to the CD device picked in the table.
 */
class InsertGuestToolsWizardTest {

    @Test
    void insertsTheToolsInTheChosenCdDevice() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_insert_tools").size();
        click(menu("#datacenterTree", "desk-001"), "menu.guest.insertTools");
        InsertGuestToolsWizard wizard = window(InsertGuestToolsWizard.class);
        TableView<?> devices = (TableView<?>) fx(() -> wizard.lookup(".table-view"));

        // desk-001 has exactly one CD device, and Finish stays disabled until it is selected.
        assertEquals(1, fx(() -> devices.getItems().size()));
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        fx(() -> devices.getSelectionModel().select(0));
        assertFalse(fx(() -> wizard.getFinishButton().isDisable()));
        // Queued with runLater so the call returns before the finish handler runs.
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));

        Map<String, Object> task = nextTask("guest_insert_tools", before);
        assertEquals("desk-001", task.get("guest_id"));
        // devnum is sent as the string "1", not a number.
        assertEquals("1", task.get("devnum"));
    }
}
