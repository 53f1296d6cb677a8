package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.chooseInTree;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.find;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menuBar;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.sellenex.dashboard.util.I18n;
import es.tallelio.javafx.components.IdTextField;

import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.TreeView;

import org.junit.jupiter.api.Test;

/**
 * Drives the import wizard opened from the Tools menu and checks the guest_import task and the
 * name check.
 */
class ImportGuestWizardTest {

    @Test
    @SuppressWarnings("unchecked")
    void importsAGuestFromAFileOfAMediaStorage() throws Exception {
        ImportGuestWizard wizard = openFromToolsMenu();
        int before = sentTasks("guest_import").size();

        fx(() -> ((IdTextField) wizard.lookup(".text-field")).setText("web02"));
        fx(() -> wizard.getNextButton().fire());
        // ms-archive is listed in the storage tree but with no files under it.
        assertEquals(List.of(), fx(() -> find(((TreeView<TreeBaseObject>) page(wizard).lookup(".tree-view")).getRoot(),
                "ms-archive").getChildren()));
        chooseInTree(wizard, "web01.fvm");
        fx(() -> wizard.getNextButton().fire());
        chooseInTree(wizard, "office");
        fx(() -> wizard.getNextButton().fire());
        chooseInTree(wizard, "vol01");
        // Finish is queued with runLater so this call returns without waiting for the handler;
        // nextTask then waits for the task.
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));

        Map<String, Object> task = nextTask("guest_import", before);
        assertEquals("web02", task.get("guest_id"));
        assertEquals("web01.fvm", task.get("fvm_name"));
        assertEquals("ms01", task.get("media_storage_id"));
        assertEquals("office", task.get("pool_id"));
        // is01 is never picked in the wizard; it is expected to follow from choosing vol01.
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals("vol01", task.get("volume_id"));
        // preserve_uuid is sent as the string "false", not a Boolean.
        assertEquals("false", task.get("preserve_uuid"));
    }

    @Test
    void refusesTheNameOfAnExistingGuest() throws Exception {
        ImportGuestWizard wizard = openFromToolsMenu();

        IdTextField name = (IdTextField) fx(() -> wizard.lookup(".text-field"));
        fx(() -> name.setText("web0"));
        assertFalse(fx(() -> wizard.getNextButton().isDisable()));
        // Appending turns web0 into web01, so the name check must run on each edit, not only on
        // setText.
        fx(() -> name.appendText("1"));
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        // The warning is matched through I18n.tr so the test holds in any language.
        assertTrue(fx(() -> wizard.lookupAll(".label").stream().map(l -> (Label) l).anyMatch(l -> l.isVisible()
                && I18n.tr("Name_in_use_by_another_guest").equals(l.getText()))));

        fx(() -> wizard.getCancelButton().fire());
    }

    /**
     * Each test starts the dashboard and opens its own wizard from the Tools menu.
     */
    private static ImportGuestWizard openFromToolsMenu() throws Exception {
        RunningDashboard.start();
        click(menuBar(), "menu.tools.importGuest");
        return window(ImportGuestWizard.class);
    }
}
