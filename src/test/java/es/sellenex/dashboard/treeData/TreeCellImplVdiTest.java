package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.item;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.I18n;

import java.util.List;
import java.util.Map;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TreeCellImplVdiTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void enablesAnInactiveTerminalPolicyAndDisablesAnActiveOne() throws Exception {
        // tp-lab is inactive, so Disable is greyed out and Enable sends activate. For the active
        // tp-office it is the other way round, and the task reads deactivate.
        List<MenuItem> inactive = menu("#vdiTree", "tp-lab");
        assertTrue(item(inactive, "Disable").isDisable());
        int before = sentTasks("tpolicy_action").size();
        click(inactive, "Enable");
        Map<String, Object> task = nextTask("tpolicy_action", before);
        assertEquals("tp-lab", task.get("terminal_policy_id"));
        assertEquals("activate", task.get("action"));

        List<MenuItem> active = menu("#vdiTree", "tp-office");
        assertTrue(item(active, "Enable").isDisable());
        click(active, "Disable");
        task = nextTask("tpolicy_action", before + 1);
        assertEquals("tp-office", task.get("terminal_policy_id"));
        assertEquals("deactivate", task.get("action"));
    }

    @Test
    void deletesATerminalPolicyOnceConfirmed() throws Exception {
        int before = sentTasks("tpolicy_delete").size();
        click(menu("#vdiTree", "tp-lab"), "Delete");
        // The question is built from alert.askDelete with the policy's type key and its id.
        assertEquals(I18n.tr("alert.askDelete", "terminalPolicy", "tp-lab"), answer(true));

        assertEquals("tp-lab", nextTask("tpolicy_delete", before).get("terminal_policy_id"));
    }

    @Test
    void deletesADesktopPolicyOnceConfirmedAndNotOnCancel() throws Exception {
        // Cancel comes before OK, so the final count proves only the confirmed delete was sent.
        int before = sentTasks("dpolicy_delete").size();
        click(menu("#vdiTree", "dp-office"), "Delete");
        answer(false);
        click(menu("#vdiTree", "dp-office"), "Delete");
        assertEquals(I18n.tr("alert.askDelete", "desktop_policy", "dp-office"), answer(true));

        assertEquals("dp-office", nextTask("dpolicy_delete", before).get("desktop_policy_id"));
        assertEquals(before + 1, sentTasks("dpolicy_delete").size());
    }
}
