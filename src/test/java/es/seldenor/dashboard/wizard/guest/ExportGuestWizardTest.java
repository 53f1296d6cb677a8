package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.tallelio.javafx.components.IdTextField;

import java.util.Map;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.junit.jupiter.api.Test;

/**
 * Drives the export wizard in the running dashboard and checks the guest_export task it sends.
 */
class ExportGuestWizardTest {

    @Test
    void exportsATemplateToTheChosenMediaStorage() throws Exception {
        RunningDashboard.start();
        // Counting the guest_export tasks already sent lets nextTask pick only the one this test
        // causes, even when earlier tests sent others.
        int before = sentTasks("guest_export").size();
        click(menu("#datacenterTree", "win10-tpl"), "menu.guest.export");
        ExportGuestWizard wizard = window(ExportGuestWizard.class);
        IdTextField name = (IdTextField) fx(() -> wizard.lookup(".text-field"));

        fx(() -> name.setText("win10-tpl-2024"));
        fx(() -> wizard.getNextButton().fire());
        @SuppressWarnings("unchecked")
        TreeView<TreeBaseObject> storages = (TreeView<TreeBaseObject>) fx(() -> wizard.lookup("#treeView"));
        // The first child of the tree root is the folder of media storages; the storages
        // themselves are its children.
        TreeItem<TreeBaseObject> storagesFolder = fx(() -> storages.getRoot().getChildren().get(0));
        // orElseThrow fails the test at once if no storage with id ms01 is listed.
        fx(() -> storages.getSelectionModel().select(storagesFolder.getChildren().stream()
                .filter(s -> s.getValue().getId().equals("ms01")).findFirst().orElseThrow()));
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_export", before);
        assertEquals("win10-tpl", task.get("guest_id"));
        assertEquals("win10-tpl-2024", task.get("fvm_name"));
        assertEquals("ms01", task.get("media_storage_id"));
        // retries must be the Integer 1; a string or a Long would not be equal.
        assertEquals(1, task.get("retries"));
    }

    /**
     * Next needs a non-empty name, and Finish needs a storage under the folder, not the folder
     * itself.
     */
    @Test
    void needsANameAndAMediaStorage() throws Exception {
        RunningDashboard.start();
        click(menu("#datacenterTree", "win10-tpl"), "menu.guest.export");
        ExportGuestWizard wizard = window(ExportGuestWizard.class);
        IdTextField name = (IdTextField) fx(() -> wizard.lookup(".text-field"));

        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        fx(() -> name.setText("x"));
        assertFalse(fx(() -> wizard.getNextButton().isDisable()));
        fx(() -> name.setText(""));
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));

        fx(() -> name.setText("x"));
        fx(() -> wizard.getNextButton().fire());
        @SuppressWarnings("unchecked")
        TreeView<TreeBaseObject> storages = (TreeView<TreeBaseObject>) fx(() -> wizard.lookup("#treeView"));
        TreeItem<TreeBaseObject> storagesFolder = fx(() -> storages.getRoot().getChildren().get(0));
        fx(() -> storages.getSelectionModel().select(storagesFolder.getChildren().get(0)));
        // Finish may only enable once the selection has been handled, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> fx(() -> !wizard.getFinishButton().isDisable()));
        // Going back to the folder must disable Finish again.
        fx(() -> storages.getSelectionModel().select(storagesFolder));
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));

        fx(() -> wizard.getCancelButton().fire());
    }
}
