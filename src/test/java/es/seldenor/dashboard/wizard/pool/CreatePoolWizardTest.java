package es.seldenor.dashboard.wizard.pool;

import static es.qualavo.dashboard.RunningDashboard.check;
import static es.qualavo.dashboard.RunningDashboard.field;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.List;
import java.util.Map;

import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreatePoolWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheNewPool() throws Exception {
        // Counted before opening so that nextTask returns the task this test sends, not one from
        // an earlier test.
        int before = sentTasks("pool_create").size();
        CreatePoolWizard wizard = toolbar("#barButtonCreatePool", CreatePoolWizard.class);
        fx(() -> {
            // The name field is the only text field on the first page, so the class selector finds
            // it.
            field(wizard, ".text-field").setText("web");
            wizard.getNextButton().fire();
            // Next stays disabled until at least one host is checked.
            check(wizard, "hv01", "hv02");
            wizard.getNextButton().fire();
            field(wizard, "#textFieldGranularityVcpus").setText("2");
            field(wizard, "#textFieldGranularityVram").setText("2048");
            field(wizard, "#textFieldMultiplyFactor").setText("4");
            field(wizard, "#textFieldPriority").setText("2");
            // Required values are not typed here. They come from granularity times the multiply
            // factor: 2 × 4 = 8 vCPUs and 2048 × 4 = 8192 MB of VRAM.
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("pool_create", before);
        assertEquals("web", task.get("pool_id"));
        assertEquals(List.of("hv01", "hv02"), task.get("host_list"));
        // 8 = 2 × 4 and 8192 = 2048 × 4, derived from the granularities and the factor of 4.
        assertEquals(8, task.get("required_vcpus"));
        assertEquals(8192, task.get("required_vram"));
        assertEquals(2, task.get("granularity_vcpus"));
        assertEquals(2048, task.get("granularity_vram"));
        assertEquals(2, task.get("priority"));
    }

    @Test
    void nextAndFinishStayDisabledUntilThePagesAreValid() throws Exception {
        CreatePoolWizard wizard = toolbar("#barButtonCreatePool", CreatePoolWizard.class);
        fx(() -> {
            // An empty name, "office" and "Office" must each leave Next disabled. The name is put
            // in the assertion message.
            for (String name : new String[] {"", "office", "Office"}) {
                field(wizard, ".text-field").setText(name);
                assertTrue(wizard.getNextButton().isDisabled(), name);
            }
            field(wizard, ".text-field").setText("web");
            wizard.getNextButton().fire();
            // No host is checked yet on the second page.
            assertTrue(wizard.getNextButton().isDisabled());
            check(wizard, "hv02");
            wizard.getNextButton().fire();
            assertFalse(wizard.getFinishButton().isDisabled());
            // Each row holds a field, a value that must disable Finish, and a value that must
            // enable it again. The valid value is restored before the next row so that only one
            // field is invalid at a time.
            for (String[] value : new String[][] {{"#textFieldPriority", "6", "1"}, {"#textFieldGranularityVcpus", "49", "2"},
                    {"#textFieldGranularityVram", "49153", "1024"}}) {
                field(wizard, value[0]).setText(value[1]);
                assertTrue(wizard.getFinishButton().isDisabled(), value[0] + " " + value[1]);
                field(wizard, value[0]).setText(value[2]);
                assertFalse(wizard.getFinishButton().isDisabled(), value[0] + " " + value[2]);
            }
            ((CheckBox) wizard.lookup("#checkBoxManualValues")).setSelected(true);
            field(wizard, "#textFieldRequiredVcpus").setText("49");
            assertTrue(wizard.getFinishButton().isDisabled());
            field(wizard, "#textFieldRequiredVcpus").setText("48");
            assertFalse(wizard.getFinishButton().isDisabled());
            // Cancelled so that no pool_create task is sent and no wizard stays open.
            wizard.getCancelButton().fire();
        });
    }
}
