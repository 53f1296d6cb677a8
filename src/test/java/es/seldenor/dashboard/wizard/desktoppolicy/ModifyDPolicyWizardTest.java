package es.seldenor.dashboard.wizard.desktoppolicy;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.field;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.List;
import java.util.Map;

import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Checks that the modify wizard starts from the policy's stored values and sends all of them back.
 */
class ModifyDPolicyWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void modifiesADesktopPolicyFromItsCurrentValues() throws Exception {
        int before = sentTasks("dpolicy_modify").size();
        click(menu("#vdiTree", "dp-office"), "Modify");
        ModifyDPolicyWizard wizard = window(ModifyDPolicyWizard.class);

        // The first text field holds the policy id, which cannot be edited.
        TextField name = fx(() -> field(wizard, ".text-field"));
        assertEquals("dp-office", fx(() -> name.getText()));
        assertTrue(fx(() -> name.isDisabled()));
        // Each of the four pages before the last must allow Next untouched, since every field
        // comes filled in.
        for (int page = 1; page < 5; page++) {
            assertFalse(fx(() -> wizard.getNextButton().isDisabled()));
            fx(() -> wizard.getNextButton().fire());
        }
        // A stored second operation of 240 minutes shows as 4 with the hour unit chosen.
        assertTrue(fx(() -> ((RadioButton) page(wizard).lookup("#hourSecondRB")).isSelected()));
        assertEquals("4", fx(() -> field(wizard, "#textFieldSecondOpWhen").getText()));
        fx(() -> field(wizard, "#tf_inactivity_timeout").setText("120"));
        fx(() -> ((CheckBox) page(wizard).lookup("#cb_enable_printing")).setSelected(false));
        fx(() -> wizard.getFinishButton().fire());

        // Only the inactivity timeout and printing were changed; every other value must come back
        // as stored.
        Map<String, Object> task = nextTask("dpolicy_modify", before);
        assertEquals("dp-office", task.get("desktop_policy_id"));
        assertEquals("vdi", task.get("pool_id"));
        assertEquals("win10-tpl", task.get("template_id"));
        assertEquals("CORP", task.get("windows_domain"));
        assertEquals(2, task.get("precreation_guest_number"));
        assertEquals(10, task.get("precreation_disable_at"));
        assertEquals("win10-unattend.xml", task.get("sysprep_name"));
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals("vol02", task.get("volume_id"));
        assertEquals(List.of(30, "suspend", 240, "shutdown", 1440, "destroy"), List.of(
                task.get("first_operation_when"), task.get("first_operation_what"),
                task.get("second_operation_when"), task.get("second_operation_what"),
                task.get("third_operation_when"), task.get("third_operation_what")));
        assertEquals(120, task.get("inactivity_timeout"));
        assertEquals("false", task.get("enable_printing"));
        assertEquals("false", task.get("enable_copy_paste_g2h"));
        assertEquals("true", task.get("enable_usb_redir"));
        assertEquals("false", task.get("enable_multiple_clients"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }
}
