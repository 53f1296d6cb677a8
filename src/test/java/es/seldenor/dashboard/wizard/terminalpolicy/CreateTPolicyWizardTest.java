package es.seldenor.dashboard.wizard.terminalpolicy;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.comboBox;
import static es.qualavo.dashboard.RunningDashboard.field;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.tallelio.javafx.components.IdTextField;

import java.util.Map;

import javafx.scene.control.TreeCell;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateTPolicyWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void createsATerminalPolicyWithAdAuthentication() throws Exception {
        int before = sentTasks("tpolicy_create").size();
        CreateTPolicyWizard wizard = toolbar("#barButtonCreateTPolicy", CreateTPolicyWizard.class);

        // "TP-office" must keep Next disabled. "tp-hall" is accepted.
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("TP-office"));
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("tp-hall"));
        fx(() -> wizard.getNextButton().fire());
        // Next stays disabled until an authentication mode is chosen.
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        // Waits until the combo box has been laid out before selecting in it.
        waitFor(() -> fx(() -> comboBox(wizard).getWidth() > 0));
        fx(() -> comboBox(wizard).getSelectionModel().select(TerminalPolicyAuthMode.active_directory));
        fx(() -> wizard.getNextButton().fire());
        fx(() -> {
            field(wizard, "#textFieldAdRealm").setText("CORP.EXAMPLE.COM");
            field(wizard, "#textFieldAdServerIp").setText("10.20.0.20");
            field(wizard, "#textFieldAdServerPort").setText("389");
            field(wizard, "#textFieldAdProxyUser").setText("svc-qualavo");
            field(wizard, "#textFieldAdProxyPass").setText("secret");
            field(wizard, "#textFieldAdRdn").setText("sAMAccountName");
        });
        // All AD fields are filled, yet Finish stays off until the default desktop policy is set.
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> field(wizard, "#textFieldDesktopPolicyDefault").setText("dp-office"));
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("tpolicy_create", before);
        assertEquals("tp-hall", task.get("terminal_policy_id"));
        assertEquals("active_directory", task.get("auth_mode"));
        // The desktop protocol is not chosen here. With AD authentication it is sent as "vdi".
        assertEquals("vdi", task.get("desktop_proto"));
        assertEquals("CORP.EXAMPLE.COM", task.get("ad_realm"));
        assertEquals("10.20.0.20", task.get("ad_server_ip"));
        assertEquals("389", task.get("ad_server_port"));
        assertEquals("svc-qualavo", task.get("ad_proxy_user"));
        assertEquals("secret", task.get("ad_proxy_pass"));
        assertEquals("sAMAccountName", task.get("ad_rdn_attr"));
        assertEquals("dp-office", task.get("desktop_policy_default"));
        // Finish closes the wizard once the task is sent.
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void fromTheTerminalPoliciesMenuCreatesAKioskPolicyWithoutAuthentication() throws Exception {
        // Selects an existing policy so that its parent tree cell, the terminal policies node, can
        // be found for its context menu.
        TreeCell<TreeBaseObject> policy = select("#vdiTree", "tp-office");
        TreeCell<TreeBaseObject> policies = fx(() -> RunningDashboard.tree("#vdiTree").lookupAll(".tree-cell").stream()
                .map(c -> (TreeCell<TreeBaseObject>) c)
                .filter(c -> c.getTreeItem() == policy.getTreeItem().getParent()).findFirst().get());
        click(policies.getContextMenu().getItems(), "menu.vdi.newTP");
        CreateTPolicyWizard wizard = window(CreateTPolicyWizard.class);

        // Counted after the wizard opens so that only the kiosk task is new.
        int before = sentTasks("tpolicy_create").size();
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("tp-kiosk"));
        fx(() -> wizard.getNextButton().fire());
        fx(() -> comboBox(wizard).getSelectionModel().select(TerminalPolicyAuthMode.none));
        fx(() -> wizard.getNextButton().fire());
        // Typed and then cleared, so Finish must turn off again for an emptied field, not only for
        // an untouched one.
        fx(() -> field(wizard, "#textFieldDesktopPolicyDefaultSpice").setText("x"));
        fx(() -> field(wizard, "#textFieldDesktopPolicyDefaultSpice").setText(""));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> field(wizard, "#textFieldDesktopPolicyDefaultSpice").setText("dp-office"));
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("tpolicy_create", before);
        assertEquals("tp-kiosk", task.get("terminal_policy_id"));
        assertEquals("none", task.get("auth_mode"));
        // Without authentication the protocol is sent as "kiosk_spice", from the Spice default
        // field.
        assertEquals("kiosk_spice", task.get("desktop_proto"));
        assertEquals("dp-office", task.get("desktop_policy_default"));
        // AD fields are still sent, as empty strings.
        assertEquals("", task.get("ad_realm"));
    }
}
