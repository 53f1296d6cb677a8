package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;

import java.util.List;
import java.util.Map;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreeCellImplPoolTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void enablesAnInactivePoolAndDisablesAnActiveOne() throws Exception {
        // Each pair is [Enable disabled, Disable disabled]. office offers only Disable and lab
        // only Enable, and the clicks below use the enabled item of each.
        assertEquals("[true, false]", enableAndDisableDisabled("office"));
        assertEquals("[false, true]", enableAndDisableDisabled("lab"));
        int before = sentTasks("pool_action").size();
        click(menu("#datacenterTree", "lab"), "Enable");
        Map<String, Object> task = nextTask("pool_action", before);
        assertEquals("lab", task.get("pool_id"));
        assertEquals("enable", task.get("action"));
        click(menu("#datacenterTree", "office"), "Disable");
        task = nextTask("pool_action", before + 1);
        assertEquals("office", task.get("pool_id"));
        assertEquals("disable", task.get("action"));
    }

    @Test
    void rebalancesAPoolWhenConfirmed() throws Exception {
        // The question is cancelled once and then confirmed. The final count proves exactly one
        // rebalance was sent.
        int before = sentTasks("pool_action").size();
        click(menu("#datacenterTree", "vdi"), "menu.pool.rebalance");
        assertEquals("Rebalance the pool?", answer(false));
        click(menu("#datacenterTree", "vdi"), "menu.pool.rebalance");
        answer(true);
        Map<String, Object> task = nextTask("pool_action", before);
        assertEquals("vdi", task.get("pool_id"));
        assertEquals("rebalance", task.get("action"));
        assertEquals(before + 1, sentTasks("pool_action").size());
    }

    @Test
    void deletesAPoolWhenConfirmed() throws Exception {
        // As with rebalance, only the confirmed delete may reach the server.
        int before = sentTasks("pool_delete").size();
        click(menu("#datacenterTree", "lab"), "Delete");
        assertEquals("Delete pool lab?", answer(false));
        click(menu("#datacenterTree", "lab"), "Delete");
        answer(true);
        assertEquals("lab", nextTask("pool_delete", before).get("pool_id"));
        assertEquals(before + 1, sentTasks("pool_delete").size());
    }

    /**
     * Enable and Disable must be the first two items of a pool's menu. They are read on the FX
     * thread.
     */
    private static String enableAndDisableDisabled(String poolId) throws Exception {
        List<MenuItem> menu = menu("#datacenterTree", poolId);
        return fx(() -> List.of(menu.get(0).isDisable(), menu.get(1).isDisable()).toString());
    }
}
