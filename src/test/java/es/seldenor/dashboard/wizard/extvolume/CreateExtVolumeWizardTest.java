package es.seldenor.dashboard.wizard.extvolume;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.tallelio.javafx.components.IdTextField;

import java.util.Map;

import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateExtVolumeWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void createsAnExternalVolumeOnAMountPointOfTheChosenImageStorage() throws Exception {
        int before = sentTasks("evolume_create").size();
        CreateExtVolumeWizard wizard = toolbar("#barButtonCreateExtVolume", CreateExtVolumeWizard.class);

        // Selects the first image storage listed; the expected image_storage_id shows it is is01.
        fx(() -> ((ListView<?>) page(wizard).lookup(".list-view")).getSelectionModel().clearAndSelect(0));
        fx(() -> wizard.getNextButton().fire());
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("nfs-iso"));
        fx(() -> wizard.getNextButton().fire());
        fx(() -> ((TextField) page(wizard).lookup(".text-field")).setText("/mnt/iso"));
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("evolume_create", before);
        assertEquals("nfs-iso", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals("/mnt/iso", task.get("mount_point"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void fromTheImageStorageMenuAsksANewNameAndAnAbsoluteMountPoint() throws Exception {
        click(menu("#storageTree", "is01"), "menu.is.newExtVol");
        CreateExtVolumeWizard wizard = window(CreateExtVolumeWizard.class);

        // Opened from an image storage's menu the storage is known, so the wizard starts on the
        // name page with nothing before it.
        assertTrue(fx(() -> page(wizard) instanceof CreateExtVolumeIdPage));
        assertTrue(fx(() -> wizard.getPriorButton().isDisabled()));
        // NFS-backup differs from the existing nfs-backup volume only in case and still keeps Next
        // disabled.
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("NFS-backup"));
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("nfs-iso"));
        fx(() -> wizard.getNextButton().fire());
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        // A relative mount point is refused; only the one starting with a slash enables Finish.
        fx(() -> ((TextField) page(wizard).lookup(".text-field")).setText("mnt/iso"));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> ((TextField) page(wizard).lookup(".text-field")).setText("/mnt/iso"));
        assertFalse(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> wizard.getCancelButton().fire());
    }
}
