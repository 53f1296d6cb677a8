package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreeCellImplHostTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void enablesDisablesAndShutsDownAHost() throws Exception {
        for (String[] item : new String[][] {{"Enable", "enable"}, {"Disable", "disable"}, {"Send_shutdown", "shutdown"}}) {
            int before = sentTasks("host_action").size();
            click(menu("hv03"), item[0]);
            Map<String, Object> task = nextTask("host_action", before);
            assertEquals("hv03", task.get("host_id"));
            assertEquals(item[1], task.get("action"));
        }
    }

    @Test
    void unregistersAHostWhenConfirmed() throws Exception {
        int before = sentTasks("host_delete").size();
        click(menu("hv03"), "Unregister");
        assertEquals("Unregister host hv03?", answer(false));
        click(menu("hv03"), "Unregister");
        answer(true);
        Map<String, Object> task = nextTask("host_delete", before);
        assertEquals("hv03", task.get("host_id"));
        assertEquals(1, task.get("retries"));
        assertEquals(before + 1, sentTasks("host_delete").size());
    }

    @Test
    void onlyDisableAndModifyAreOfferedForARunningHost() throws Exception {
        assertEquals("{Modify=false, Enable=true, Disable=false, Send shutdown=true, Unregister=true}", disabled("hv01"));
        assertEquals("{Modify=false, Enable=false, Disable=false, Send shutdown=false, Unregister=false}", disabled("hv03"));
    }

    private static List<MenuItem> menu(String hostId) throws Exception {
        TreeCell<?> cell = select("#datacenterTree", hostId);
        return fx(() -> cell.getContextMenu().getItems());
    }

    private static String disabled(String hostId) throws Exception {
        Map<String, Boolean> disabled = new LinkedHashMap<>();
        for (MenuItem item : menu(hostId)) {
            disabled.put(item.getText(), item.isDisable());
        }
        return disabled.toString();
    }
}
