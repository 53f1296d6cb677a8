package es.seldenor.dashboard.wizard.terminalpolicy;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.field;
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

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RegisterTerminalWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void registersATerminalByItsMacAddressInThePolicy() throws Exception {
        // Counting the tasks already sent lets nextTask wait only for the one this test causes,
        // since every test drives the same running dashboard.
        int before = sentTasks("tpolicy_action").size();
        click(menu("#vdiTree", "tp-lab"), "menu.vdi.registerTerminal");
        RegisterTerminalWizard wizard = window(RegisterTerminalWizard.class);

        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> field(wizard, ".text-field").setText("00:1e:06:45:12:c3"));
        // Clearing the field after a valid address checks that Finish is disabled again, not only
        // before anything is typed.
        fx(() -> field(wizard, ".text-field").setText(""));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> field(wizard, ".text-field").setText("00:1e:06:45:12:c3"));
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("tpolicy_action", before);
        assertEquals("tp-lab", task.get("terminal_policy_id"));
        // The action joins the verb and the address with a comma.
        assertEquals("register,00:1e:06:45:12:c3", task.get("action"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }
}
