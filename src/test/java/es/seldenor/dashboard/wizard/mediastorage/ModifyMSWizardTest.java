package es.seldenor.dashboard.wizard.mediastorage;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.enter;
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

class ModifyMSWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheMediaStorageWithItsShareAndTheReenteredPassword() throws Exception {
        int before = sentTasks("mstorage_modify").size();
        click(menu("#storageTree", "ms01"), "Modify");
        ModifyMSWizard wizard = window(ModifyMSWizard.class);
        fx(() -> {
            // The first page is passed without changes.
            wizard.getNextButton().fire();
            // The stored password is not filled in, so Finish stays disabled until it is entered
            // again.
            assertTrue(wizard.getFinishButton().isDisabled());
            enter(wizard, "#pathField", "/export/iso2");
            enter(wizard, "#passwordField", "n3w-pass");
            assertFalse(wizard.getFinishButton().isDisabled());
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("mstorage_modify", before);
        assertEquals("ms01", task.get("media_storage_id"));
        // Hosts, address and user were not edited and are sent as loaded.
        assertEquals("hv01,hv02", task.get("host_list"));
        assertEquals("10.20.0.50", task.get("ip_address"));
        assertEquals("/export/iso2", task.get("path"));
        assertEquals("isoreader", task.get("username"));
        assertEquals("n3w-pass", task.get("password"));
    }
}
