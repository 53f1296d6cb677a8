package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.chooseInTree;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.type;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CopyGuestWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void copiesAGuestToAVolumeAndPool() throws Exception {
        int before = sentTasks("guest_copy").size();
        CopyGuestWizard wizard = open("files01");

        type(wizard, 0, "files02");
        type(wizard, 1, "Second file server");
        press(wizard.getNextButton());
        chooseInTree(wizard, "vol02");
        press(wizard.getNextButton());
        chooseInTree(wizard, "vdi");
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_copy", before);
        // Volume and pool come from the two tree pages, in that order.
        assertEquals(List.of("files01", "files02", "Second file server", "vol02", "vdi"), List.of(task.get("src_guest_id"),
                task.get("dst_guest_id"), task.get("description"), task.get("dst_volume_id"), task.get("dst_pool_id")));
    }

    @Test
    void pagesWaitForAFreeNameAVolumeAndAPool() throws Exception {
        int before = sentTasks("guest_copy").size();
        CopyGuestWizard wizard = open("win10-tpl");

        // WIN10-TPL differs from the source guest's name only in case and still keeps Next
        // disabled.
        type(wizard, 0, "WIN10-TPL");
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        type(wizard, 0, "win11-tpl");
        press(wizard.getNextButton());
        // is01 is an image storage, not a volume, so Next stays disabled until a volume such as
        // nfs-backup is chosen.
        chooseInTree(wizard, "is01");
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        chooseInTree(wizard, "nfs-backup");
        press(wizard.getNextButton());
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        // Pools is the tree's top node, not a pool, so Finish stays disabled.
        chooseInTree(wizard, "Pools");
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        press(wizard.getCancelButton());
        // Cancelling sends no guest_copy task.
        assertEquals(before, sentTasks("guest_copy").size());
    }

    private static CopyGuestWizard open(String guestId) throws Exception {
        click(menu("#datacenterTree", guestId), "menu.guest.copy");
        return window(CopyGuestWizard.class);
    }
}
