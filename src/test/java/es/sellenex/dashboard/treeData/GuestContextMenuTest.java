package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.I18n;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Guest menus in the datacenter tree. Every test shares one dashboard, so each one counts the
 * tasks already sent and reads the one after.
 */
class GuestContextMenuTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void powerItemsSendTheirGuestActions() throws Exception {
        // Each row holds a guest id, the menu item key to click, and the action the guest_action
        // task must carry.
        String[][] cases = {
            {"files01", "menu.guest.start", "start"},
            {"files01", "menu.guest.startOnce", "startonce"},
            {"web01", "Send_shutdown", "shutdown"},
            {"web01", "menu.guest.pause", "pause"},
            {"test01", "menu.guest.resume", "resume"},
            {"web01", "menu.guest.suspend", "suspend"},
            {"build01", "menu.guest.restore", "restore"},
            {"desk-002", "menu.guest.start", "start"},
            {"desk-002", "menu.guest.startOnce", "startonce"},
            {"desk-001", "Send_shutdown", "shutdown"},
            {"desk-001", "menu.guest.pause", "pause"},
            {"desk-001", "menu.guest.suspend", "suspend"},
        };
        for (String[] c : cases) {
            int before = sentTasks("guest_action").size();
            click(menu("#datacenterTree", c[0]), c[1]);
            // nextTask reads the task at index before, which is the one this click sent.
            Map<String, Object> task = nextTask("guest_action", before);
            // The item key is the failure message, so a failing row names itself.
            assertEquals(List.of(c[0], c[2]), List.of(task.get("guest_id"), task.get("action")), c[1]);
        }
    }

    @Test
    void forceShutdownAsksFirstAndSendsStopOnlyOnOk() throws Exception {
        int before = sentTasks("guest_action").size();
        // web01 is cancelled, so the only stop must be desk-001's. The final count proves the
        // cancel sent nothing.
        click(menu("#datacenterTree", "web01"), "menu.guest.forceShutdown");
        assertEquals("Force the shutdown of web01? Unsaved data will be lost.", answer(false));
        click(menu("#datacenterTree", "desk-001"), "menu.guest.forceShutdown");
        answer(true);
        Map<String, Object> task = nextTask("guest_action", before);
        assertEquals(List.of("desk-001", "stop"), List.of(task.get("guest_id"), task.get("action")));
        assertEquals(before + 1, sentTasks("guest_action").size());
    }

    @Test
    void bootFromSendsTheBootDevice() throws Exception {
        String[][] cases = {
            {"files01", "menu.guest.bootCD", "boot_from:cdrom"},
            {"win10-tpl", "Network", "boot_from:network"},
            {"desk-002", "menu.guest.bootHD", "boot_from:hd"},
        };
        for (String[] c : cases) {
            int before = sentTasks("guest_action").size();
            click(menu("#datacenterTree", c[0]), c[1]);
            Map<String, Object> task = nextTask("guest_action", before);
            assertEquals(List.of(c[0], c[2]), List.of(task.get("guest_id"), task.get("action")), c[1]);
        }
    }

    @Test
    void deleteSendsGuestDeleteThenTheImageDeletes() throws Exception {
        // Both questions are answered OK. The guest delete must be sent, and then an image delete
        // naming the disk image together with its volume and image storage.
        int guests = sentTasks("guest_delete").size();
        int images = sentTasks("image_delete").size();
        click(menu("#datacenterTree", "files01"), "Delete");
        assertEquals("Delete guest files01?", answer(true));
        assertEquals("Also delete the disk images of files01?", answer(true));
        assertEquals("files01", nextTask("guest_delete", guests).get("guest_id"));
        Map<String, Object> image = nextTask("image_delete", images);
        assertEquals(List.of("files01-disk0", "vol01", "is01"),
                List.of(image.get("image_id"), image.get("volume_id"), image.get("image_storage_id")));
    }

    @Test
    void deleteOfTemplateAndCloneAndItsCancels() throws Exception {
        int guests = sentTasks("guest_delete").size();
        int images = sentTasks("image_delete").size();
        click(menu("#datacenterTree", "win10-tpl"), "Delete");
        assertEquals("Delete template win10-tpl?", answer(true));
        // Declining the second question must still delete the template.
        answer(false);
        assertEquals("win10-tpl", nextTask("guest_delete", guests).get("guest_id"));
        click(menu("#datacenterTree", "desk-002"), "Delete");
        // The clone asks only once.
        assertEquals("Delete clone desk-002?", answer(true));
        assertEquals("desk-002", nextTask("guest_delete", guests + 1).get("guest_id"));
        click(menu("#datacenterTree", "files01"), "Delete");
        answer(false);
        // This runs one pass on the FX thread, so anything the cancelled delete queued has run
        // before counting.
        fx(() -> null);
        // Two deletes are expected, for the template and the clone, and no image delete at all,
        // since the only image question was declined.
        assertEquals(guests + 2, sentTasks("guest_delete").size());
        assertEquals(images, sentTasks("image_delete").size());
    }

    @Test
    void itemsAreEnabledOnlyInTheStatesTheyApplyTo() throws Exception {
        // The lists follow the order enabled() checks keys in, not the order of the menu.
        assertEquals(List.of("menu.guest.start", "menu.guest.startOnce", "menu.guest.forceShutdown", "Modify",
                "menu.guest.copy", "Delete"), enabled("files01"));
        assertEquals(List.of("Send_shutdown", "menu.guest.pause", "menu.guest.suspend", "menu.guest.forceShutdown",
                "menu.guest.openConsole"), enabled("web01"));
        assertEquals(List.of("menu.guest.resume", "menu.guest.forceShutdown", "menu.guest.openConsole"), enabled("test01"));
        assertEquals(List.of("menu.guest.restore", "menu.guest.forceShutdown"), enabled("build01"));
        assertEquals(List.of("menu.guest.start", "menu.guest.startOnce", "menu.guest.forceShutdown", "Modify", "Delete"),
                enabled("desk-002"));
    }

    /**
     * Returns, in this fixed order, the keys whose translated text matches an enabled item of the
     * guest's menu. A key with no matching item counts as not enabled.
     */
    private static List<String> enabled(String guestId) throws Exception {
        List<MenuItem> items = menu("#datacenterTree", guestId);
        return Stream.of("menu.guest.start", "menu.guest.startOnce", "Send_shutdown", "menu.guest.pause",
                "menu.guest.resume", "menu.guest.suspend", "menu.guest.restore", "menu.guest.forceShutdown", "Modify",
                "menu.guest.copy", "menu.guest.openConsole", "Delete")
                .filter(key -> items.stream().anyMatch(i -> i.getText().equals(I18n.tr(key)) && !i.isDisable()))
                .collect(Collectors.toList());
    }
}
