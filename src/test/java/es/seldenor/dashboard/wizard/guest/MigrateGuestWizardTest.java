package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.PoolHostInfo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;

class MigrateGuestWizardTest {

    @Test
    void migratesARunningGuestToAnotherHostOfItsPool() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_migrate").size();
        click(menu("#datacenterTree", "web01"), "menu.guest.migrate");
        MigrateGuestWizard wizard = window(MigrateGuestWizard.class);
        @SuppressWarnings("unchecked")
        ListView<PoolHostInfo> hosts = (ListView<PoolHostInfo>) fx(() -> wizard.lookup("#listView"));

        // Only hv02 is offered; the guest's own host and hosts outside its pool are expected to be
        // left out.
        assertEquals(List.of("hv02"), fx(() -> hosts.getItems().stream().map(PoolHostInfo::getHost_id)
                .collect(Collectors.toList())));
        // Finish stays disabled until a host is selected.
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));

        fx(() -> hosts.getSelectionModel().clearAndSelect(0));
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_migrate", before);
        assertEquals("web01", task.get("guest_id"));
        assertEquals("hv02", task.get("host_id"));
        // Sending the task must also close the wizard: its window is either gone or no longer
        // showing.
        waitFor(() -> fx(() -> wizard.getScene().getWindow() == null || !wizard.getScene().getWindow().isShowing()));
    }
}
