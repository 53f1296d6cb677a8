package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each storage kind in the storage tree has its own delete task type and its own id key.
 */
class TreeCellImplStorageTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void deletesAnImageStorageWhenConfirmed() throws Exception {
        assertEquals("is01", delete("is01", "Delete image storage is01?", "istorage_delete").get("image_storage_id"));
    }

    @Test
    void deletesAMediaStorageWhenConfirmed() throws Exception {
        assertEquals("ms-archive",
                delete("ms-archive", "Delete media storage ms-archive?", "mstorage_delete").get("media_storage_id"));
    }

    @Test
    void deletesADirectStorageWhenConfirmed() throws Exception {
        assertEquals("ds01", delete("ds01", "Delete direct storage ds01?", "dstorage_delete").get("direct_storage_id"));
    }

    /**
     * Checks the question, confirms it with OK, and returns the first task of that type sent after
     * the click.
     */
    private static Map<String, Object> delete(String storageId, String question, String taskType) throws Exception {
        int before = sentTasks(taskType).size();
        click(menu("#storageTree", storageId), "Delete");
        assertEquals(question, answer(true));
        return nextTask(taskType, before);
    }
}
