package es.seldenor.dashboard.wizard.imagestorage;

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
 * The dashboard starts once for both tests, so they share its state.
 */
class CreateISWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheNewImageStorageWithItsHosts() throws Exception {
        int before = sentTasks("istorage_create").size();
        CreateISWizard wizard = toolbar("#barButtonCreateIStorage", CreateISWizard.class);
        fx(() -> {
            ((TextField) wizard.lookup(".text-field")).setText("is02");
            wizard.getNextButton().fire();
            // host_list joins the ticked host ids with commas and no spaces.
            check(wizard, "hv01", "hv03");
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("istorage_create", before);
        assertEquals("is02", task.get("istorage_id"));
        assertEquals("hv01,hv03", task.get("host_list"));
    }

    @Test
    void needsANewNameAndAHost() throws Exception {
        CreateISWizard wizard = toolbar("#barButtonCreateIStorage", CreateISWizard.class);
        fx(() -> {
            // An empty name, an existing id, and that id in other case all keep Next disabled, so
            // names are compared ignoring case.
            for (String name : new String[] {"", "is01", "IS01"}) {
                ((TextField) wizard.lookup(".text-field")).setText(name);
                assertTrue(wizard.getNextButton().isDisabled(), name);
            }
            ((TextField) wizard.lookup(".text-field")).setText("is02");
            wizard.getNextButton().fire();
            assertTrue(wizard.getFinishButton().isDisabled());
            check(wizard, "hv02");
            assertFalse(wizard.getFinishButton().isDisabled());
            // Calling check with no hosts is expected to leave none ticked, which must disable
            // Finish again.
            check(wizard);
            assertTrue(wizard.getFinishButton().isDisabled());
            wizard.getCancelButton().fire();
        });
    }
}
