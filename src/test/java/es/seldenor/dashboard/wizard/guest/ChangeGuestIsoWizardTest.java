package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.seldenor.dashboard.beans.FileInfo;

import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableRow;

import org.junit.jupiter.api.Test;

/**
 * There is no shared setup: each test starts the dashboard and opens its own wizard through
 * open().
 */
class ChangeGuestIsoWizardTest {

    @Test
    void changesTheMediaOfACdDevice() throws Exception {
        ChangeGuestIsoWizard wizard = open("desk-001");
        int before = sentTasks("guest_change_iso").size();

        // Finish stays disabled until a device's media is changed or ejected.
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        fx(() -> button(wizard, "button.change").fire());
        @SuppressWarnings("unchecked")
        ComboBox<String> storages = (ComboBox<String>) fx(() -> wizard.lookup(".combo-box"));
        fx(() -> storages.getSelectionModel().select("ms01"));
        // The file's row is searched for until it shows up, since the list may not be filled in
        // yet right after the storage is chosen; rows holding no CheckBoxElement are skipped.
        CheckBox file = waitFor(() -> fx(() -> wizard.lookupAll(".table-row-cell").stream()
                .filter(r -> ((TableRow<?>) r).getItem() instanceof CheckBoxElement
                        && ((CheckBoxElement<FileInfo>) ((TableRow<?>) r).getItem()).getElement().getFilepath()
                                .equals("Win10_22H2_English_x64v1.iso"))
                .map(r -> (CheckBox) r.lookup(".check-box")).findFirst().orElse(null)));
        fx(() -> file.fire());
        // Fired through runLater so this fx call returns at once instead of running the finish
        // handler inside it.
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));

        Map<String, Object> task = nextTask("guest_change_iso", before);
        assertEquals("desk-001", task.get("guest_id"));
        assertEquals(List.of(Map.of("media_storage_id", "ms01", "filename", "Win10_22H2_English_x64v1.iso",
                "devnum", "1", "bus", "ide")), task.get("iso_list"));
        assertEquals("true", task.get("save_change"));
    }

    @Test
    void ejectsTheMediaOfACdDevice() throws Exception {
        ChangeGuestIsoWizard wizard = open("desk-001");
        int before = sentTasks("guest_change_iso").size();

        fx(() -> button(wizard, "button.eject").fire());
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));

        Map<String, Object> task = nextTask("guest_change_iso", before);
        // Ejecting sends ms-empty as both the storage and the file name for the device.
        assertEquals(List.of(Map.of("media_storage_id", "ms-empty", "filename", "ms-empty", "devnum", "1", "bus", "ide")),
                task.get("iso_list"));
    }

    private static ChangeGuestIsoWizard open(String guestId) throws Exception {
        RunningDashboard.start();
        click(menu("#datacenterTree", guestId), "menu.guest.changeMedia");
        return window(ChangeGuestIsoWizard.class);
    }

    private static Button button(ChangeGuestIsoWizard wizard, String key) throws Exception {
        // Buttons are matched by translated text, so key must be the same one the wizard labels
        // the button with.
        return waitFor(() -> fx(() -> wizard.lookupAll(".button").stream().map(b -> (Button) b)
                .filter(b -> I18n.tr(key).equals(b.getText())).findFirst().orElse(null)));
    }
}
