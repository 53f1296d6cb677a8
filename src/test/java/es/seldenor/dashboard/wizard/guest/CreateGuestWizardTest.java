package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.chooseInTree;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static es.qualavo.dashboard.RunningDashboard.type;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.BridgeIfaceInfo;
import es.seldenor.dashboard.wizard.diskimage.CreateDiskImageWizard;
import es.seldenor.dashboard.wizard.diskimage.SelectDiskImageWizard;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.WizardDialog;

import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateGuestWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    void createsAGuestFromTheToolbarWithEveryPage() throws Exception {
        int guests = sentTasks("guest_create").size();
        // Counted as well because the disk made from inside this wizard is sent as its own
        // image_create task.
        int images = sentTasks("image_create").size();
        CreateGuestWizard wizard = toolbar("#barButtonCreateGuest", CreateGuestWizard.class);

        type(wizard, 0, "mail01");
        press(wizard.getNextButton());
        chooseInTree(wizard, "office");
        press(wizard.getNextButton());

        fillResources(wizard);
        // Fired through runLater because the button opens a child wizard; the test thread goes on
        // to wait for that window.
        Platform.runLater(((Button) wizard.lookup("#dchaButton"))::fire);
        GuestNetworkWizard nic = window(GuestNetworkWizard.class);
        fx(() -> {
            TableView<Map<String, BridgeIfaceInfo>> bridges = (TableView<Map<String, BridgeIfaceInfo>>) nic.lookup("#tableView");
            // Rows are keyed by host id; the row whose hv01 interface is br0 is selected.
            bridges.getItems().stream().filter(b -> b.get("hv01").getIface().equals("br0")).forEach(bridges.getSelectionModel()::select);
        });
        press(nic.getFinishButton());
        press(wizard.getNextButton());

        Platform.runLater(((Button) wizard.lookup("#dchaButton"))::fire);
        CreateDiskImageWizard newDisk = window(CreateDiskImageWizard.class);
        chooseInTree(newDisk, "vol01");
        press(newDisk.getNextButton());
        type(newDisk, 0, "mail01-disk0");
        // The second radio button is the unit used here: 20 in it is sent as 20 × 1024 = 20480 MB.
        fx(() -> ((RadioButton) newDisk.lookupAll(".radio-button").toArray()[1]).setSelected(true));
        type(newDisk, 1, "20");
        press(newDisk.getFinishButton());
        // An existing disk is added too, so the guest gets two image disks.
        addExistingDisk(wizard, "scratch01");
        press(wizard.getNextButton());

        // Ticks the first item listed for ds01 on the direct storage page, then the first file of
        // ms01 on the media page.
        check(wizard, "ds01", 0);
        press(wizard.getNextButton());
        check(wizard, "ms01", 0);
        press(wizard.getNextButton());
        assertEquals("eth0", fx(() -> ((TableView<?>) wizard.lookup("#networkTableView")).getColumns().get(0).getCellData(0)));
        press(wizard.getFinishButton());

        Map<String, Object> image = nextTask("image_create", images);
        assertEquals(List.of("mail01-disk0", 20480, "vol01", "is01"), List.of(image.get("image_id"), image.get("size_mb"),
                image.get("volume_id"), image.get("image_storage_id")));
        Map<String, Object> task = nextTask("guest_create", guests);
        // Audio, clock, CPU and keyboard values are not set by the test, so these are what the
        // wizard sends by default.
        assertEquals(List.of("mail01", "office", 1, 2, 2048, "ich6", "UTC", "kvm", "ps2"), List.of(task.get("guest_id"),
                task.get("pool_id"), task.get("sockets"), task.get("cores"), task.get("vram"), task.get("audio_drv"),
                task.get("rtc_type"), task.get("cpu_emul"), task.get("keyboard_drv")));
        // No MAC address or VLAN was given, so hwaddr and vlan_list are empty and vlan_mode is
        // none.
        assertEquals("[{device=eth0, bridge=br0, hwaddr=, driver=virtio, vlan_mode=none, vlan_list=}]",
                task.get("network_list").toString());
        // devnum keeps counting across lists: the image disks take 0 and 1, the direct disk 2 and
        // the ISO 3.
        assertEquals("[{image_storage_id=is01, volume_id=vol01, image_id=mail01-disk0, devnum=0, bus=virtio}, "
                + "{image_storage_id=is01, volume_id=vol02, image_id=scratch01, devnum=1, bus=virtio}]",
                task.get("disk_list").toString());
        assertEquals("[{direct_storage_id=ds01, physical_disk_id=600a098038313636-lun1, devnum=2, bus=virtio}]",
                task.get("direct_disk_list").toString());
        assertEquals("[{media_storage_id=ms01, filename=debian-12.5.0-amd64-netinst.iso, devnum=3, bus=ide}]",
                task.get("iso_list").toString());
    }

    @Test
    void poolMenuOpensTheWizardWithItsPoolChosen() throws Exception {
        int guests = sentTasks("guest_create").size();
        click(menu("#datacenterTree", "vdi"), "menu.pool.newGuest");
        CreateGuestWizard wizard = window(CreateGuestWizard.class);

        type(wizard, 0, "desk-tpl2");
        press(wizard.getNextButton());
        // The second press passes the pool page, which already has vdi chosen.
        press(wizard.getNextButton());
        fillResources(wizard);
        // No NIC is added; Next on this page does not require one.
        press(wizard.getNextButton());
        addExistingDisk(wizard, "scratch01");
        // Passes the disk, direct storage and media pages, nothing chosen on the last two, and
        // reaches the summary.
        for (int page = 0; page < 3; page++) {
            press(wizard.getNextButton());
        }
        press(wizard.getFinishButton());

        Map<String, Object> task = nextTask("guest_create", guests);
        assertEquals(List.of("desk-tpl2", "vdi"), List.of(task.get("guest_id"), task.get("pool_id")));
    }

    @Test
    void pagesKeepNextDisabledUntilTheirDataIsValid() throws Exception {
        int guests = sentTasks("guest_create").size();
        CreateGuestWizard wizard = toolbar("#barButtonCreateGuest", CreateGuestWizard.class);

        type(wizard, 0, "WEB01");
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        // WEB01 clashes with web01 despite the case; the visible labels are the failure message.
        assertTrue(fx(() -> labels(wizard).contains("Name in use by another guest")), labels(wizard));
        type(wizard, 0, "mail02");
        press(wizard.getNextButton());
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        // Pools is the tree's top node, not a pool, so Next stays disabled.
        chooseInTree(wizard, "Pools");
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        chooseInTree(wizard, "office");
        press(wizard.getNextButton());

        fillResources(wizard);
        // With 2 cores, 3 sockets is refused while 2 is accepted.
        fx(() -> ((TextField) wizard.lookup("#textFieldSockets")).setText("3"));
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        fx(() -> ((TextField) wizard.lookup("#textFieldSockets")).setText("2"));
        // A vram of 70000 is refused; 1024 is accepted.
        fx(() -> ((TextField) wizard.lookup("#textFieldVram")).setText("70000"));
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        fx(() -> ((TextField) wizard.lookup("#textFieldVram")).setText("1024"));
        Platform.runLater(((Button) wizard.lookup("#dchaButton"))::fire);
        GuestNetworkWizard nic = window(GuestNetworkWizard.class);
        assertTrue(fx(() -> nic.getFinishButton().isDisable()));
        // In access mode a list of two VLANs keeps Finish disabled.
        fx(() -> {
            ((TableView<?>) nic.lookup("#tableView")).getSelectionModel().select(0);
            ((RadioButton) nic.lookup("#vLanAccessRb")).setSelected(true);
            ((TextField) nic.lookup("#vLanList")).setText("10,20");
        });
        assertTrue(fx(() -> nic.getFinishButton().isDisable()));
        press(nic.getCancelButton());
        // Cancelling the NIC wizard adds no row to the network table.
        assertEquals(0, fx(() -> ((TableView<?>) wizard.lookup("#tableView")).getItems().size()));
        press(wizard.getNextButton());
        // The disk page keeps Next disabled until a disk is added.
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));

        Platform.runLater(((Button) wizard.lookup("#dchaButton"))::fire);
        CreateDiskImageWizard newDisk = window(CreateDiskImageWizard.class);
        chooseInTree(newDisk, "vol01");
        press(newDisk.getNextButton());
        type(newDisk, 0, "web01-disk0");
        type(newDisk, 1, "20");
        // Finish stays disabled here, and cancelling adds no disk, so Next on the disk page stays
        // disabled too.
        assertTrue(fx(() -> newDisk.getFinishButton().isDisable()));
        press(newDisk.getCancelButton());
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        press(wizard.getCancelButton());
        // An empty round on the FX thread, so the cancel's work has finished before the sent tasks
        // are counted.
        fx(() -> null);
        assertEquals(guests, sentTasks("guest_create").size());
    }

    private static void fillResources(CreateGuestWizard wizard) throws Exception {
        fx(() -> {
            ((TextField) wizard.lookup("#textFieldSockets")).setText("1");
            ((TextField) wizard.lookup("#textFieldCores")).setText("2");
            ((TextField) wizard.lookup("#textFieldVram")).setText("2048");
        });
    }

    private static void addExistingDisk(CreateGuestWizard wizard, String imageId) throws Exception {
        // Fired through runLater like #dchaButton: it opens a child wizard that the test then
        // waits for.
        Platform.runLater(((Button) wizard.lookup("#centerButton"))::fire);
        SelectDiskImageWizard disk = window(SelectDiskImageWizard.class);
        chooseInTree(disk, imageId);
        press(disk.getFinishButton());
    }

    @SuppressWarnings("unchecked")
    private static void check(CreateGuestWizard wizard, String storage, int row) throws Exception {
        // The storage is chosen first so the table lists its items; row is the index that gets
        // ticked.
        fx(() -> ((ComboBox<String>) wizard.lookup("#comboBox")).getSelectionModel().select(storage));
        fx(() -> ((TableView<CheckBoxElement<?>>) wizard.lookup("#selectTableView")).getItems().get(row)
                .selectedProperty().set(true));
    }

    private static String labels(WizardDialog wizard) throws Exception {
        // Only visible labels are collected, so hidden messages never match.
        return fx(() -> wizard.lookupAll(".label").stream().filter(Node::isVisible).map(l -> ((Label) l).getText())
                .toList().toString());
    }
}
