package es.seldenor.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pressing host and pool buttons must send the action that the object's state allows, with the
 * object's id.
 */
class MainControllerSeldenorInfoButtonsTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void hostInfoButtonsSendTheActionsTheHostStateAllows() throws Exception {
        show("#datacenterTree", "hv01", "#labelInfoHostName");
        // hv01 is enabled, so only disable is allowed; hv03 below is disabled, so enable and
        // shutdown are allowed.
        assertEquals("[true, false, true]", disabled("#btnHostInfoEnable", "#btnHostInfoDisable", "#btnHostInfoShutdown"));
        assertEquals("disable", press("#btnHostInfoDisable", "host_action").get("action"));

        show("#datacenterTree", "hv03", "#labelInfoHostName");
        assertEquals("[false, true, false]", disabled("#btnHostInfoEnable", "#btnHostInfoDisable", "#btnHostInfoShutdown"));
        Map<String, Object> task = press("#btnHostInfoEnable", "host_action");
        assertEquals("hv03", task.get("host_id"));
        assertEquals("enable", task.get("action"));
        assertEquals("shutdown", press("#btnHostInfoShutdown", "host_action").get("action"));
    }

    @Test
    void poolInfoButtonsSendTheActionsThePoolStateAllows() throws Exception {
        show("#datacenterTree", "office", "#labelInfoPoolName");
        assertEquals("[true, false]", disabled("#btnPoolInfoEnable", "#btnPoolInfoDisable"));
        Map<String, Object> task = press("#btnPoolInfoDisable", "pool_action");
        assertEquals("office", task.get("pool_id"));
        assertEquals("disable", task.get("action"));

        show("#datacenterTree", "lab", "#labelInfoPoolName");
        assertEquals("[false, true]", disabled("#btnPoolInfoEnable", "#btnPoolInfoDisable"));
        task = press("#btnPoolInfoEnable", "pool_action");
        assertEquals("lab", task.get("pool_id"));
        assertEquals("enable", task.get("action"));
    }

    private static void show(String treeId, String objectId, String nameLabelId) throws Exception {
        select(treeId, objectId);
        // Waiting for the name label to show the object ensures that the disabled states read next
        // belong to it.
        waitFor(() -> fx(() -> objectId.equals(((Label) RunningDashboard.start().lookup(nameLabelId)).getText())));
    }

    /**
     * Builds the same text as List.toString, e.g. "[true, false, true]" for three buttons.
     */
    private static String disabled(String... buttonIds) throws Exception {
        StringBuilder disabled = new StringBuilder();
        for (String id : buttonIds) {
            // isDisabled, unlike isDisable, also turns true when a parent node is disabled.
            disabled.append(disabled.length() == 0 ? "[" : ", ").append(fx(() -> button(id).isDisabled()));
        }
        return disabled.append("]").toString();
    }

    private static Map<String, Object> press(String buttonId, String taskType) throws Exception {
        int before = sentTasks(taskType).size();
        // Button.fire does nothing while the button is disabled, so a button that the state
        // forbids sends no task.
        fx(() -> button(buttonId).fire());
        return nextTask(taskType, before);
    }

    private static Button button(String id) throws Exception {
        // Looked up again on every call. The result is null when no node in the scene has the id,
        // and the cast fails if the node is not a Button.
        return (Button) RunningDashboard.start().lookup(id);
    }
}
