package es.seldenor.dashboard.wizard.host;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.field;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.typeKeys;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;

import javafx.scene.control.Slider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dashboard starts once for all tests here, so they share state and each opens a different
 * host.
 */
class ModifyHostWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheHostResourcesAsTyped() throws Exception {
        int before = sentTasks("host_modify").size();
        ModifyHostWizard wizard = open("hv01");
        fx(() -> {
            field(wizard, "#textFieldDescription").setText("Rack C, unit 1");
            // Typed key by key, not set, so the field's key handling runs as for a user.
            typeKeys(wizard, "#textFieldCpuOvercommit", "3.5");
            ((Slider) page(wizard).lookup("#sliderRamOvercommit")).setValue(2);
            // The slider was set to 2 just before; the typed 1.5 must win, as the sent
            // ram_overcommit shows.
            typeKeys(wizard, "#textFieldRamOvercommit", "1.5");
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("host_modify", before);
        assertEquals("hv01", task.get("host_id"));
        assertEquals("Rack C, unit 1", task.get("description"));
        // Addresses not edited are sent as loaded.
        assertEquals("10.20.0.11", task.get("host_address"));
        assertEquals("10.30.0.11", task.get("host_vdi_address"));
        // Overcommit values are sent as doubles, not strings.
        assertEquals(3.5, task.get("cpu_overcommit"));
        assertEquals(1.5, task.get("ram_overcommit"));
    }

    @Test
    void finishIsDisabledWhileAValueIsOutOfRangeOrEmpty() throws Exception {
        ModifyHostWizard wizard = open("hv02");
        fx(() -> {
            assertFalse(wizard.getFinishButton().isDisabled());
            // Each row is field, bad value, good value. CPU overcommit must lie in 1 to 8 and RAM
            // overcommit at most 2, both in steps of 0.25: 1.3 and 1.1 fail while 1.75 and 1.25
            // pass. Empty addresses fail.
            for (String[] value : new String[][] {{"#textFieldCpuOvercommit", "8.25", "8"}, {"#textFieldCpuOvercommit", "1.3", "1.75"},
                    {"#textFieldCpuOvercommit", "0.75", "1"}, {"#textFieldRamOvercommit", "2.25", "2"},
                    {"#textFieldRamOvercommit", "1.1", "1.25"}, {"#textFieldHostAddress", "", "10.20.0.12"},
                    {"#textFieldHostVdiAddress", "", "10.30.0.12"}}) {
                field(wizard, value[0]).setText(value[1]);
                assertTrue(wizard.getFinishButton().isDisabled(), value[0] + " " + value[1]);
                // Restoring a good value before the next row means each row tests one field alone.
                field(wizard, value[0]).setText(value[2]);
                assertFalse(wizard.getFinishButton().isDisabled(), value[0] + " " + value[2]);
            }
            wizard.getCancelButton().fire();
        });
    }

    private static ModifyHostWizard open(String hostId) throws Exception {
        click(menu("#datacenterTree", hostId), "Modify");
        return window(ModifyHostWizard.class);
    }
}
