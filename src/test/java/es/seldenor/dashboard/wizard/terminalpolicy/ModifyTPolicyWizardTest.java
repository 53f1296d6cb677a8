package es.seldenor.dashboard.wizard.terminalpolicy;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.comboBox;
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
import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModifyTPolicyWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void modifiesTheAttributesOfATerminalPolicyFromItsCurrentValues() throws Exception {
        // Counted before the wizard opens so that nextTask returns the task this test sends.
        int before = sentTasks("tpolicy_modify").size();
        click(menu("#vdiTree", "tp-office"), "Modify");
        ModifyTPolicyWizard wizard = window(ModifyTPolicyWizard.class);

        // The wizard opens with the policy's current values, starting with its authentication
        // mode.
        assertEquals(TerminalPolicyAuthMode.active_directory, fx(() -> comboBox(wizard).getValue()));
        fx(() -> wizard.getNextButton().fire());
        assertEquals("CORP.EXAMPLE.COM", fx(() -> field(wizard, "#textFieldAdRealm").getText()));
        assertFalse(fx(() -> wizard.getFinishButton().isDisabled()));
        // An empty server port disables Finish.
        fx(() -> field(wizard, "#textFieldAdServerPort").setText(""));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> field(wizard, "#textFieldAdServerPort").setText("636"));
        fx(() -> wizard.getFinishButton().fire());

        // Only the port is changed. Every other attribute must be sent with the value loaded from
        // "tp-office".
        Map<String, Object> task = nextTask("tpolicy_modify", before);
        assertEquals("tp-office", task.get("terminal_policy_id"));
        assertEquals("active_directory", task.get("auth_mode"));
        assertEquals("vdi", task.get("desktop_proto"));
        assertEquals("636", task.get("ad_server_port"));
        assertEquals("10.20.0.20", task.get("ad_server_ip"));
        assertEquals("CORP.EXAMPLE.COM", task.get("ad_realm"));
        assertEquals("svc-qualavo", task.get("ad_proxy_user"));
        assertEquals("Pr0xy-2024", task.get("ad_proxy_pass"));
        assertEquals("sAMAccountName", task.get("ad_rdn_attr"));
        assertEquals("department", task.get("desktop_policy_attr"));
        assertEquals("dp-office", task.get("desktop_policy_default"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }
}
