package es.seldenor.dashboard.wizard.mediastorage;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;

import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;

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
        TreeCell<?> cell = select("#storageTree", "ms01");
        click(fx(() -> cell.getContextMenu().getItems()), "Modify");
        ModifyMSWizard wizard = window(ModifyMSWizard.class);
        fx(() -> {
            wizard.getNextButton().fire();
            assertTrue(wizard.getFinishButton().isDisabled());
            type(wizard, "#pathField", "/export/iso2");
            type(wizard, "#passwordField", "n3w-pass");
            type(wizard, "#ipField", "10.20.0.50");
            assertFalse(wizard.getFinishButton().isDisabled());
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("mstorage_modify", before);
        assertEquals("ms01", task.get("media_storage_id"));
        assertEquals("hv01,hv02", task.get("host_list"));
        assertEquals("10.20.0.50", task.get("ip_address"));
        assertEquals("/export/iso2", task.get("path"));
        assertEquals("isoreader", task.get("username"));
        assertEquals("n3w-pass", task.get("password"));
    }

    /** Enters a value as the user does: into the focused field, then on to the next one. */
    private static void type(ModifyMSWizard wizard, String id, String text) {
        ((TextField) wizard.lookup(id)).requestFocus();
        ((TextField) wizard.lookup(id)).setText(text);
        wizard.getCancelButton().requestFocus();
    }
}
