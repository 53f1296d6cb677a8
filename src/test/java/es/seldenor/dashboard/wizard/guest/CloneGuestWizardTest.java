package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.type;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CloneGuestWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void clonesTheTemplateIntoItsPool() throws Exception {
        int before = sentTasks("guest_clone").size();
        CloneGuestWizard wizard = open();

        // The first page needs no input; the name and description are typed on the second.
        press(wizard.getNextButton());
        type(wizard, 0, "desk-003");
        type(wizard, 1, "Desktop of alopez");
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_clone", before);
        // pool_id is vdi although no pool is picked in the wizard.
        assertEquals(List.of("win10-tpl", "desk-003", "vdi", "Desktop of alopez"), List.of(task.get("guest_id"),
                task.get("clone_id"), task.get("pool_id"), task.get("description")));
    }

    @Test
    void nameOfAnotherGuestKeepsFinishDisabled() throws Exception {
        int before = sentTasks("guest_clone").size();
        CloneGuestWizard wizard = open();

        press(wizard.getNextButton());
        // Desk-001 differs from the existing desk-001 only in case and still keeps Finish
        // disabled.
        type(wizard, 0, "Desk-001");
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        press(wizard.getCancelButton());
        // Cancelling sends no guest_clone task.
        assertEquals(before, sentTasks("guest_clone").size());
    }

    private static CloneGuestWizard open() throws Exception {
        click(menu("#datacenterTree", "win10-tpl"), "Clone_vr");
        return window(CloneGuestWizard.class);
    }
}
