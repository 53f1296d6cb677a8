package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.chooseInTree;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.wizard.diskimage.SelectDiskImageWizard;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class ModifyGuestWizardTest {

    @Test
    void modifiesAStoppedGuestKeepingWhatItHad() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_modify").size();
        click(menu("#datacenterTree", "files01"), "Modify");
        ModifyGuestWizard wizard = window(ModifyGuestWizard.class);

        // The three fields are set in one call so all are in place before paging.
        fx(() -> {
            ((TextField) wizard.lookup("#textFieldCores")).setText("4");
            ((TextField) wizard.lookup("#textFieldVram")).setText("4096");
            ((TextField) wizard.lookup("#textFieldDescription")).setText("Files and printers");
        });
        // Four Next presses reach the last page, where Finish is pressed.
        for (int page = 0; page < 4; page++) {
            press(wizard.getNextButton());
        }
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_modify", before);
        // Values not typed, such as sockets 1 and preferred host hv02, must be sent as the guest
        // already had them.
        assertEquals(List.of("files01", 1, 4, 4096, "Files and printers", "hv02", "ich6", "UTC", "kvm", "usb"),
                List.of(task.get("guest_id"), task.get("sockets"), task.get("cores"), task.get("vram"),
                        task.get("description"), task.get("preferred_host"), task.get("audio_drv"), task.get("rtc_type"),
                        task.get("cpu_emul"), task.get("keyboard_drv")));
        assertEquals("[{image_storage_id=is01, volume_id=vol01, image_id=files01-disk0, devnum=0, bus=virtio}]",
                task.get("disk_list").toString());
        assertEquals("[{device=eth0, bridge=br0, hwaddr=52:54:00:1a:05:01, driver=virtio, vlan_mode=none, vlan_list=}]",
                task.get("network_list").toString());
    }

    /**
     * Adds a disk through the disk image wizard and checks memory and device numbers.
     */
    @Test
    void keepsMemoryUnder1GiBAndNumbersAnAddedDiskPastTheGuestsMedia() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_modify").size();
        click(menu("#datacenterTree", "files01"), "Modify");
        ModifyGuestWizard wizard = window(ModifyGuestWizard.class);

        press(wizard.getNextButton());
        // Fired through runLater without waiting, since the button opens a second wizard that
        // window then has to find.
        Platform.runLater(((Button) wizard.lookup("#centerButton"))::fire);
        SelectDiskImageWizard disk = window(SelectDiskImageWizard.class);
        chooseInTree(disk, "scratch01");
        press(disk.getFinishButton());
        // Starts at 1 because the first Next was already pressed before adding the disk.
        for (int page = 1; page < 4; page++) {
            press(wizard.getNextButton());
        }
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_modify", before);
        // vram is left alone and stays 512; a value under 1 GiB is not raised.
        assertEquals(512, task.get("vram"));
        // The existing disk keeps devnum 0 and the tools ISO holds 1, so the added scratch01 gets
        // 2.
        assertEquals(List.of("files01-disk0 0", "scratch01 2", "qualavo-guest-tools-3.0.iso 1"), Stream.concat(
                devices(task, "disk_list", "image_id"), devices(task, "iso_list", "filename")).toList());
    }

    /**
     * Turns each device map into "name devnum", e.g. "scratch01 2"; the list must hold maps or the
     * cast fails.
     */
    @SuppressWarnings("unchecked")
    private static Stream<String> devices(Map<String, Object> task, String list, String name) {
        return ((List<Map<String, Object>>) task.get(list)).stream().map(d -> d.get(name) + " " + d.get("devnum"));
    }
}
