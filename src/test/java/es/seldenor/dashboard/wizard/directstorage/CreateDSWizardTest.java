package es.seldenor.dashboard.wizard.directstorage;

import static es.qualavo.dashboard.RunningDashboard.check;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Checks the direct storage wizard: a new id on the first page and at least one host on the
 * second.
 */
class CreateDSWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheNewDirectStorageWithItsHosts() throws Exception {
        int before = sentTasks("dstorage_create").size();
        CreateDSWizard wizard = toolbar("#barButtonCreateDStorage", CreateDSWizard.class);
        fx(() -> {
            ((TextField) wizard.lookup(".text-field")).setText("ds02");
            wizard.getNextButton().fire();
            // Hosts go out as one comma-joined string, here "hv01,hv03".
            check(wizard, "hv01", "hv03");
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("dstorage_create", before);
        assertEquals("ds02", task.get("dstorage_id"));
        assertEquals("hv01,hv03", task.get("host_list"));
    }

    @Test
    void needsANewNameAndAHost() throws Exception {
        CreateDSWizard wizard = toolbar("#barButtonCreateDStorage", CreateDSWizard.class);
        fx(() -> {
            // An empty name, the existing ds01 and the same name in upper case all keep Next
            // disabled.
            for (String name : new String[] {"", "ds01", "DS01"}) {
                ((TextField) wizard.lookup(".text-field")).setText(name);
                assertTrue(wizard.getNextButton().isDisabled(), name);
            }
            ((TextField) wizard.lookup(".text-field")).setText("ds02");
            wizard.getNextButton().fire();
            assertTrue(wizard.getFinishButton().isDisabled());
            check(wizard, "hv02");
            assertFalse(wizard.getFinishButton().isDisabled());
            // When no host is left checked, Finish is disabled again.
            check(wizard);
            assertTrue(wizard.getFinishButton().isDisabled());
            wizard.getCancelButton().fire();
        });
    }
}
