package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.movePointerAway;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.I18n;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreeCellImplVolumeTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
        movePointerAway();
    }

    @Test
    void deletesAVolumeOnceConfirmed() throws Exception {
        int before = sentTasks("volume_delete").size();
        click(menu("#storageTree", "vol02"), "Delete");
        assertEquals(I18n.tr("alert.askDelete", "volume", "vol02"), answer(true));

        // A volume delete carries the volume's image storage as well as its id.
        Map<String, Object> task = nextTask("volume_delete", before);
        assertEquals("vol02", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
    }

    @Test
    void deletesAnExternalVolumeOnceConfirmed() throws Exception {
        // External volumes are deleted with their own task type but the same keys.
        int before = sentTasks("evolume_delete").size();
        click(menu("#storageTree", "nfs-backup"), "Delete");
        answer(true);

        Map<String, Object> task = nextTask("evolume_delete", before);
        assertEquals("nfs-backup", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
    }

    @Test
    void aDeleteAnsweredCancelSendsNothing() throws Exception {
        int before = sentTasks("volume_delete").size();
        click(menu("#storageTree", "vol01"), "Delete");
        answer(false);

        // No task is expected, so there is nothing to wait for. The sleep gives a stray task 500
        // ms to arrive before the count is checked.
        Thread.sleep(500);
        assertEquals(before, sentTasks("volume_delete").size());
    }
}
