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

import java.util.List;
import java.util.Map;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class ModifyCloneWizardTest {

    @Test
    void modifiesAStoppedCloneWithoutTouchingItsDisks() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_modify").size();
        // The menu item is found by its text here, not by a key.
        click(menu("#datacenterTree", "desk-002"), "Modify");
        ModifyCloneWizard wizard = window(ModifyCloneWizard.class);

        fx(() -> ((TextField) wizard.lookup("#textFieldSockets")).setText("2"));
        press(wizard.getNextButton());
        // A clone's disks cannot be changed, so the disk table is disabled and disk_list is sent
        // empty.
        assertTrue(fx(() -> wizard.lookup("#tableView").isDisabled()));
        // Three more Next presses reach the last page.
        for (int page = 0; page < 3; page++) {
            press(wizard.getNextButton());
        }
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_modify", before);
        // Only sockets was typed; cores, vram and description keep the clone's values.
        assertEquals(List.of("desk-002", 2, 2, 4096, "Desktop of mlopez", List.of()), List.of(task.get("guest_id"),
                task.get("sockets"), task.get("cores"), task.get("vram"), task.get("description"), task.get("disk_list")));
        assertEquals("[{device=eth0, bridge=br-vdi, hwaddr=52:54:00:1a:10:12, driver=virtio, vlan_mode=none, vlan_list=}]",
                task.get("network_list").toString());
    }
}
