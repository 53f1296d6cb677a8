package es.seldenor.dashboard.wizard.assignpool;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.TreeBaseObject;

import java.util.Map;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.junit.jupiter.api.Test;

/**
 * Checks that the change pool wizard sends a guest_action for the chosen pool.
 */
class AssignPoolWizardTest {

    @Test
    void movesAGuestToTheChosenPool() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_action").size();
        click(menu("#datacenterTree", "web01"), "menu.guest.changePool");
        AssignPoolWizard wizard = window(AssignPoolWizard.class);
        @SuppressWarnings("unchecked")
        TreeView<TreeBaseObject> pools = (TreeView<TreeBaseObject>) fx(() -> wizard.lookup("#treeView"));
        // The first child of the root is the folder that holds the pools.
        TreeItem<TreeBaseObject> poolsFolder = fx(() -> pools.getRoot().getChildren().get(0));

        fx(() -> pools.getSelectionModel().select(pool(poolsFolder, "office")));
        // Selecting a pool enables Finish; selecting the folder itself disables it again.
        waitFor(() -> fx(() -> !wizard.getFinishButton().isDisable()));
        fx(() -> pools.getSelectionModel().select(poolsFolder));
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));

        fx(() -> pools.getSelectionModel().select(pool(poolsFolder, "vdi")));
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_action", before);
        assertEquals("web01", task.get("guest_id"));
        // The pool goes inside the action string as "change_pool:<pool id>".
        assertEquals("change_pool:vdi", task.get("action"));
    }

    private static TreeItem<TreeBaseObject> pool(TreeItem<TreeBaseObject> poolsFolder, String poolId) {
        // Throws if no pool with that id exists under the folder, failing the test.
        return poolsFolder.getChildren().stream().filter(p -> p.getValue().getId().equals(poolId)).findFirst().orElseThrow();
    }
}
