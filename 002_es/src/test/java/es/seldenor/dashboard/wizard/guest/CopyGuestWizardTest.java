package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.TreeBaseObject;

import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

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
        selectInTree(wizard, "vol02");
        press(wizard.getNextButton());
        selectInTree(wizard, "vdi");
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_copy", before);
        assertEquals(List.of("files01", "files02", "Second file server", "vol02", "vdi"), List.of(task.get("src_guest_id"),
                task.get("dst_guest_id"), task.get("description"), task.get("dst_volume_id"), task.get("dst_pool_id")));
    }

    @Test
    void pagesWaitForAFreeNameAVolumeAndAPool() throws Exception {
        int before = sentTasks("guest_copy").size();
        CopyGuestWizard wizard = open("win10-tpl");

        type(wizard, 0, "WIN10-TPL");
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        type(wizard, 0, "win11-tpl");
        press(wizard.getNextButton());
        selectInTree(wizard, "is01");
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        selectInTree(wizard, "nfs-backup");
        press(wizard.getNextButton());
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        selectInTree(wizard, "Pools");
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        press(wizard.getCancelButton());
        assertEquals(before, sentTasks("guest_copy").size());
    }

    private static CopyGuestWizard open(String guestId) throws Exception {
        click(fx(() -> select("#datacenterTree", guestId).getContextMenu().getItems()), "menu.guest.copy");
        return window(CopyGuestWizard.class);
    }

    private static void type(CopyGuestWizard wizard, int field, String text) throws Exception {
        fx(() -> ((TextField) wizard.lookupAll(".text-field").toArray()[field]).setText(text));
    }

    private static void press(Button button) throws Exception {
        waitFor(() -> fx(() -> !button.isDisable()));
        Platform.runLater(button::fire);
        fx(() -> null);
    }

    @SuppressWarnings("unchecked")
    private static void selectInTree(CopyGuestWizard wizard, String id) throws Exception {
        fx(() -> {
            TreeView<TreeBaseObject> tree = (TreeView<TreeBaseObject>) wizard.lookup("#treeView");
            TreeItem<TreeBaseObject> item = find(tree.getRoot(), id);
            for (TreeItem<TreeBaseObject> parent = item.getParent(); parent != null; parent = parent.getParent()) {
                parent.setExpanded(true);
            }
            tree.getSelectionModel().select(item);
        });
        fx(() -> null);
    }

    private static TreeItem<TreeBaseObject> find(TreeItem<TreeBaseObject> item, String id) {
        if (item.getParent() != null && id.equals(item.getValue().getId())) {
            return item;
        }
        for (TreeItem<TreeBaseObject> child : item.getChildren()) {
            TreeItem<TreeBaseObject> found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
