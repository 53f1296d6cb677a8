package es.seldenor.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.DiskInfo;

import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Covers the release entry in the context menu of the direct storage disk table.
 */
class DiskRowTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void releasesADiskOfAVolumeWhenConfirmed() throws Exception {
        int before = sentTasks("release_disk").size();
        click(menu("600a098038313636-lun0"), "menu.storage.release");
        // The first prompt is declined, and the menu is then opened again, so only the confirmed
        // second click may send a task.
        assertEquals("Release 600a098038313636-lun0?", answer(false));
        click(menu("600a098038313636-lun0"), "menu.storage.release");
        answer(true);
        assertEquals("600a098038313636-lun0", nextTask("release_disk", before).get("physical_disk_id"));
        // Exactly one task above the earlier count shows that the declined prompt sent nothing.
        assertEquals(before + 1, sentTasks("release_disk").size());
    }

    @Test
    void onlyADiskOfAVolumeCanBeReleased() throws Exception {
        // The release entry is taken to be the first item of each row's context menu.
        MenuItem ofVolume = menu("600a098038313636-lun0").get(0);
        MenuItem free = menu("600a098038313636-lun1").get(0);
        // Release is enabled only for lun0, which belongs to a volume; lun1 has none.
        assertEquals(List.of(false, true), fx(() -> List.of(ofVolume.isDisable(), free.isDisable())));
    }

    private static List<MenuItem> menu(String diskId) throws Exception {
        select("#storageTree", "ds01");
        // Rows are looked for only after the loading pane hides.
        waitFor(() -> fx(() -> !RunningDashboard.start().lookup("#loadingPane").isVisible()));
        // Empty rows carry no item and are skipped before the cast; null comes back until the
        // disk's row is rendered.
        return waitFor(() -> fx(() -> RunningDashboard.start().lookup("#directStorageDisksTableView")
                .lookupAll(".table-row-cell").stream().map(r -> (TableRow<?>) r)
                .filter(r -> !r.isEmpty() && diskId.equals(((DiskInfo) r.getItem()).getPhysical_disk_id()))
                .map(r -> r.getContextMenu().getItems()).findFirst().orElse(null)));
    }
}
