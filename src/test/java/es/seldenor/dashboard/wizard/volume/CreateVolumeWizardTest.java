package es.seldenor.dashboard.wizard.volume;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.seldenor.dashboard.beans.DiskInfo;
import es.tallelio.javafx.components.IdTextField;

import java.util.Map;

import javafx.application.Platform;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateVolumeWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void createsAVolumeOnAFreeDiskOfTheChosenImageStorage() throws Exception {
        int before = sentTasks("volume_create").size();
        CreateVolumeWizard wizard = toolbar("#barButtonCreateVolume", CreateVolumeWizard.class);

        // The first page picks the image storage; row 0 has to be is01, as the task check below
        // expects.
        fx(() -> ((ListView<?>) page(wizard).lookup(".list-view")).getSelectionModel().clearAndSelect(0));
        fx(() -> wizard.getNextButton().fire());
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("vol03"));
        fx(() -> wizard.getNextButton().fire());
        fx(() -> disks(wizard).getItems().get(0).selectedProperty().set(true));
        // Finish is fired later on the FX thread, so fx returns before the confirmation opens and
        // answer can reply to it from here.
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));
        answer(true);

        Map<String, Object> task = nextTask("volume_create", before);
        assertEquals("vol03", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals("ZFL0A1B3", task.get("primary_disk_id"));
        // The window closes after the task is sent, so it is polled rather than checked at once.
        waitFor(() -> fx(() -> !wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void fromTheImageStorageMenuStartsAtTheNameOfAVolumeOfThatStorage() throws Exception {
        // Opened from a storage's menu, the wizard starts at the id page with that storage taken,
        // so Prior is disabled.
        click(menu("#storageTree", "is01"), "menu.is.newVol");
        CreateVolumeWizard wizard = window(CreateVolumeWizard.class);

        assertTrue(fx(() -> page(wizard) instanceof CreateVolumeIdPage));
        assertTrue(fx(() -> wizard.getPriorButton().isDisabled()));
        // An upper-case id keeps Next disabled; the lower-case one below enables it.
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("VOL01"));
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("vol03"));
        assertFalse(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> wizard.getNextButton().fire());
        // Only one disk is offered for is01, and Finish stays disabled until it is ticked.
        assertEquals(1, fx(() -> disks(wizard).getItems().size()));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> disks(wizard).getItems().get(0).selectedProperty().set(true));
        // Unticking the only disk has to disable Finish again.
        fx(() -> disks(wizard).getItems().get(0).selectedProperty().set(false));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));

        int before = sentTasks("volume_create").size();
        fx(() -> disks(wizard).getItems().get(0).selectedProperty().set(true));
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));
        // Declining the confirmation leaves the wizard open and sends no task.
        answer(false);
        assertTrue(fx(() -> wizard.getScene().getWindow().isShowing()));
        assertEquals(before, sentTasks("volume_create").size());
        fx(() -> wizard.getCancelButton().fire());
    }

    @SuppressWarnings("unchecked")
    private static ListView<CheckBoxElement<DiskInfo>> disks(CreateVolumeWizard wizard) {
        return (ListView<CheckBoxElement<DiskInfo>>) page(wizard).lookup(".list-view");
    }
}
