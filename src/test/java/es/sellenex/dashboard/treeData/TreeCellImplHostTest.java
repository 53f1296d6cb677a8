package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreeCellImplHostTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void enablesDisablesAndShutsDownAHost() throws Exception {
        // Each pair is the text to click and the action the host_action task must carry, all sent
        // for hv03.
        for (String[] item : new String[][] {{"Enable", "enable"}, {"Disable", "disable"}, {"Send_shutdown", "shutdown"}}) {
            int before = sentTasks("host_action").size();
            click(menu("#datacenterTree", "hv03"), item[0]);
            Map<String, Object> task = nextTask("host_action", before);
            assertEquals("hv03", task.get("host_id"));
            assertEquals(item[1], task.get("action"));
        }
    }

    @Test
    void unregistersAHostWhenConfirmed() throws Exception {
        int before = sentTasks("host_delete").size();
        click(menu("#datacenterTree", "hv03"), "Unregister");
        // The question is cancelled first, so the final count proves only the confirmed unregister
        // was sent, with retries 1.
        assertEquals("Unregister host hv03?", answer(false));
        click(menu("#datacenterTree", "hv03"), "Unregister");
        answer(true);
        Map<String, Object> task = nextTask("host_delete", before);
        assertEquals("hv03", task.get("host_id"));
        assertEquals(1, task.get("retries"));
        assertEquals(before + 1, sentTasks("host_delete").size());
    }

    @Test
    void onlyDisableAndModifyAreOfferedForARunningHost() throws Exception {
        // Disabled flags keyed by item text, in menu order. The text here is "Send shutdown",
        // while click takes "Send_shutdown". hv03 has all five items enabled.
        assertEquals("{Modify=false, Enable=true, Disable=false, Send shutdown=true, Unregister=true}", disabled("hv01"));
        assertEquals("{Modify=false, Enable=false, Disable=false, Send shutdown=false, Unregister=false}", disabled("hv03"));
    }

    /**
     * LinkedHashMap keeps menu order, so comparing the string also checks the order of the items.
     */
    private static String disabled(String hostId) throws Exception {
        Map<String, Boolean> disabled = new LinkedHashMap<>();
        for (MenuItem item : menu("#datacenterTree", hostId)) {
            disabled.put(item.getText(), item.isDisable());
        }
        return disabled.toString();
    }
}
