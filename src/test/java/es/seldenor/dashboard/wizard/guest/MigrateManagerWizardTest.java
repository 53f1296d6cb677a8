package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.Host;

import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;

/**
 * The manager guest may move to any listed host, so the test selects hv02 by id.
 */
class MigrateManagerWizardTest {

    @Test
    void migratesTheManagerGuestToTheChosenHost() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_migrate").size();
        click(menu("#datacenterTree", "qvmanager"), "menu.guest.migrate");
        MigrateManagerWizard wizard = window(MigrateManagerWizard.class);
        @SuppressWarnings("unchecked")
        ListView<Host> hosts = (ListView<Host>) fx(() -> wizard.lookup("#listView"));

        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));

        // The position of hv02 is looked up because the list order is not fixed here; if hv02 were
        // missing, indexOf would give -1.
        int hv02 = fx(() -> hosts.getItems().stream().map(Host::getId).collect(Collectors.toList()).indexOf("hv02"));
        fx(() -> hosts.getSelectionModel().clearAndSelect(hv02));
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_migrate", before);
        assertEquals("qvmanager", task.get("guest_id"));
        assertEquals("hv02", task.get("host_id"));
    }
}
