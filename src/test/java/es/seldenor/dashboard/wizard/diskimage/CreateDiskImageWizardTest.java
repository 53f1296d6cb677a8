package es.seldenor.dashboard.wizard.diskimage;

import static es.qualavo.dashboard.RunningDashboard.chooseInTree;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.movePointerAway;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.tallelio.javafx.components.IdTextField;
import es.tallelio.javafx.components.LongTextField;

import java.util.Map;

import javafx.scene.control.RadioButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateDiskImageWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
        movePointerAway();
    }

    @Test
    void createsADiskImageOnTheChosenVolume() throws Exception {
        int before = sentTasks("image_create").size();
        CreateDiskImageWizard wizard = toolbar("#barButtonCreateDiskImage", CreateDiskImageWizard.class);

        // From the toolbar the wizard opens on the volume page, and Next stays disabled until a
        // volume is chosen.
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        chooseInTree(wizard, "vol01");
        press(wizard.getNextButton());
        fx(() -> name(wizard).setText("data02"));
        fx(() -> size(wizard).setText("2"));
        fx(() -> unit(wizard, "GB").setSelected(true));
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("image_create", before);
        assertEquals("data02", task.get("image_id"));
        assertEquals("vol01", task.get("volume_id"));
        // The image storage is not picked in the wizard; it follows from the chosen volume, which
        // here belongs to is01.
        assertEquals("is01", task.get("image_storage_id"));
        // 2 with unit GB is sent in megabytes: 2 × 1024 = 2048.
        assertEquals(2048, task.get("size_mb"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void fromAVolumeMenuAsksANewNameAndAPositiveSizeWithItsUnit() throws Exception {
        click(menu("#storageTree", "nfs-backup"), "menu.vol.newImage");
        CreateDiskImageWizard wizard = window(CreateDiskImageWizard.class);

        // Opened from a volume's menu the volume is already known, so the wizard starts on the
        // name page with nothing before it.
        assertTrue(fx(() -> page(wizard) instanceof CreateDiskImageIdPage));
        assertTrue(fx(() -> wizard.getPriorButton().isDisabled()));
        fx(() -> name(wizard).setText("WEB01-disk0-backup"));
        fx(() -> size(wizard).setText("10"));
        fx(() -> unit(wizard, "MB").setSelected(true));
        // Size and unit are valid, yet the first name is refused and iso-cache is accepted, so
        // here only the name decides.
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> name(wizard).setText("iso-cache"));
        assertFalse(fx(() -> wizard.getFinishButton().isDisabled()));
        // A size of 0 disables Finish again: the size must be positive.
        fx(() -> size(wizard).setText("0"));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));

        int before = sentTasks("image_create").size();
        fx(() -> size(wizard).setText("10"));
        fx(() -> wizard.getFinishButton().fire());
        Map<String, Object> task = nextTask("image_create", before);
        assertEquals("nfs-backup", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
        // 10 with unit MB is sent unchanged.
        assertEquals(10, task.get("size_mb"));
    }

    private static IdTextField name(CreateDiskImageWizard wizard) {
        // The name field is the first .text-field on the page.
        return (IdTextField) page(wizard).lookup(".text-field");
    }

    private static LongTextField size(CreateDiskImageWizard wizard) {
        // lookupAll also matches the name field, so the size field is told apart by its type.
        return (LongTextField) page(wizard).lookupAll(".text-field").stream()
                .filter(LongTextField.class::isInstance).findFirst().get();
    }

    private static RadioButton unit(CreateDiskImageWizard wizard, String unit) {
        return (RadioButton) page(wizard).lookupAll(".radio-button").stream()
                .filter(b -> unit.equals(((RadioButton) b).getText())).findFirst().get();
    }
}
