package es.seldenor.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.expect;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.rows;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.HostGuestInfo;
import es.seldenor.dashboard.beans.HostPoolInfo;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableRow;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.robot.Robot;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each test picks an object in a tree and checks the tabs, labels, tables and sliders the
 * dashboard shows for it.
 */
class TabControllerSeldenorTest {

    private static MainController main;

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
        main = MainController.getInstance();
    }

    @Test
    void showsTheInfoPoolsGuestsAndNetworkOfAHost() throws Exception {
        select("#datacenterTree", "hv01");

        Map<String, Label> labels = main.getHostInfoLabels();
        // The host name and its bracketed address are joined by two spaces.
        expect("hv01  [10.20.0.11]", () -> labels.get("lblInfoName").getText());
        assertEquals(List.of("HOST_INFO", "HOST_POOLS", "HOST_GUESTS", "HOST_NETWORK"), fx(RunningDashboard::tabIds));
        assertEquals("KVM (QEMU 8.2.2)", fx(() -> labels.get("lblInfoHypervisor").getText()));
        assertEquals("64 GB", fx(() -> labels.get("lblInfoPhysicalRam").getText()));
        // Reserved count over total, e.g. 6 of 20 vCPUs.
        assertEquals("6/20", fx(() -> labels.get("lblInfoReservedVcpus").getText()));
        assertEquals("12/28 GB", fx(() -> labels.get("lblInfoNameReservedVram").getText()));
        assertEquals(List.of(true, false, true), fx(() -> List.of(main.getBtnHostInfoEnable().isDisable(),
                main.getBtnHostInfoDisable().isDisable(), main.getBtnHostInfoShutdown().isDisable())));
        // The expected rows are sorted, so the table must list its rows in sorted order, with the
        // translated entry among the pool ids.
        assertEquals(sorted("office", "vdi", I18n.tr("notReserved")),
                fx(() -> rows(main.getHostPoolsTableView(), HostPoolInfo::getPool_id)));
        expect(sorted("desk-001", "qvmanager", "web01", I18n.tr("reservedFree"), I18n.tr("notReserved")),
                () -> rows(main.getHostGuestTableView(), HostGuestInfo::getGuest_id));
        // Only interface names are kept from the four sliders, in slider order: physical, VLAN,
        // bonding, bridge.
        assertEquals(List.of("eno1", "eno2", "bond0.30", "bond0", "br-vdi", "br0"), fx(() -> List.of(
                main.getHostNetworkPhysicalSlider(), main.getHostNetworkVlanSlider(),
                main.getHostNetworkBondingSlider(), main.getHostNetworkBridgeSlider()).stream()
                .flatMap(slider -> texts(slider).stream()).filter(text -> text.matches("(eno|bond|br).*"))
                .collect(Collectors.toList())));
    }

    @Test
    void showsTheInfoGuestsAndHostsOfAPool() throws Exception {
        select("#datacenterTree", "office");

        Map<String, Label> labels = main.getPoolInfoLabels();
        expect("office", () -> labels.get("lblPoolInfoName").getText());
        assertEquals(List.of("POOL_INFO", "POOL_RESOURCES", "POOL_RESOURCES_HOST"), fx(RunningDashboard::tabIds));
        assertEquals(List.of("active", "[hv01, hv02]", "16", "8", "32 GB", "18 GB"), fx(() -> List.of(
                "lblPoolInfoState", "lblPoolInfoHostList", "lblPoolInfoRequiredVcpus", "lblPoolInfoFreeVcpus",
                "lblPoolInfoRequiredVram", "lblPoolInfoFreeVram").stream().map(id -> labels.get(id).getText())
                .collect(Collectors.toList())));
        assertEquals(List.of(true, false),
                fx(() -> List.of(main.getBtnPoolInfoEnable().isDisable(), main.getBtnPoolInfoDisable().isDisable())));
        expect(sorted("db01", "test01", "web01", I18n.tr("free")),
                () -> rows(main.getPoolResourcesGuestTable(), PoolGuestInfo::getGuest_id));
        // Only texts containing " / " are kept; the slider's other labels are left out.
        assertEquals(List.of("2 / 8", "4096 / 16384", "6 / 8", "10240 / 16384"),
                fx(() -> texts(main.getPoolHostsVerticalSlider()).stream().filter(text -> text.contains(" / "))
                        .collect(Collectors.toList())));
    }

    @Test
    void showsTheInfoAndStorageOfAGuest() throws Exception {
        select("#datacenterTree", "db01");

        Map<String, Label> labels = main.getGuestInfoLabels();
        expect("PostgreSQL database", () -> labels.get("lblguestInfoDescription").getText());
        assertEquals(List.of("GUEST_INFO", "GUEST_STORAGE"), fx(RunningDashboard::tabIds));
        // An empty parent template marks a guest that was not cloned from a template.
        assertEquals(List.of("db01", "hv02", "office", "hv02", "2", "2", "8192 MB", "hd", ""), fx(() -> List.of(
                "labelInfoGuestName", "lblguestInfoCurrentHost", "lblguestInfoAssignedPool",
                "lblguestInfoPreferredHost", "lblguestInfoSockets", "lblguestInfoCores", "lblguestInfoVram",
                "lblguestInfoBootFrom", "lblguestInfoParentTemplate").stream().map(id -> labels.get(id).getText())
                .collect(Collectors.toList())));
        // values() drops title labels; an empty string is a field with no value.
        assertEquals(List.of("eth0", "virtio", "br0", "none", "", "52:54:00:1a:02:01"),
                fx(() -> values(main.getGuestInfoNetworkPane())));
        // Five values per disk, for two disks in slider order.
        assertEquals(List.of("db01-disk0", "is01", "vol01", "0", "virtio", "db01-data", "is01", "vol01", "1", "virtio"),
                fx(() -> values(main.getGuestDiskSlider())));
        assertEquals(List.of("600a098038313636-lun0", "ds01", "2", "virtio_scsi"),
                fx(() -> values(main.getGuestDirectDiskSlider())));
        // The running db01 keeps start visible but disabled and resume disabled, and a guest that
        // is not a template hides the clone list.
        assertEquals(List.of(true, true, false, false, true, false), fx(() -> List.of(
                main.getBtnGuestInfoStart().isVisible(), main.getBtnGuestInfoStart().isDisable(),
                main.getBtnGuestInfoShutDown().isDisable(), main.getBtnGuestInfoPause().isDisable(),
                main.getBtnGuestInfoResume().isDisable(), main.getGuestInfloCloneList().isVisible())));
    }

    @Test
    void showsTheClonesOfATemplateAndTheTemplateOfAClone() throws Exception {
        select("#datacenterTree", "win10-tpl");

        Map<String, Label> labels = main.getGuestInfoLabels();
        expect("win10-tpl", () -> labels.get("labelInfoGuestName").getText());
        assertEquals(List.of(true, false), fx(() -> List.of(main.getGuestInfloCloneList().isVisible(),
                main.getBtnGuestInfoStart().isVisible())));
        // texts(), not values(), because the clone list holds only clone names.
        assertEquals(List.of("desk-001", "desk-002"), fx(() -> texts(main.getCloneListSlider())));
        assertEquals(List.of("virtio-win-0.1.240.iso", "ms01", "1", "ide"), fx(() -> values(main.getGuestMediaSlider())));

        // The map fetched for the template is read again, so the same label objects serve each
        // guest shown.
        select("#datacenterTree", "desk-001");

        expect("desk-001", () -> labels.get("labelInfoGuestName").getText());
        // The list mixes a String and Booleans; equality compares each element.
        assertEquals(List.of("win10-tpl", false, true), fx(() -> List.of(labels.get("lblguestInfoParentTemplate").getText(),
                main.getGuestInfloCloneList().isVisible(), main.getBtnGuestInfoStart().isVisible())));
    }

    @Test
    void showsTheManagerTabWithTheManagerVersion() throws Exception {
        select("#datacenterTree", "qvmanager");

        assertEquals(List.of("MANAGER_INFO"), fx(RunningDashboard::tabIds));
        expect("qualaVo Manager v3.0.0", () -> main.getManagerInfoVersionLabel().getText());
        // Waits until the loading overlay is hidden and the tab pane is back to full opacity.
        expect(List.of(false, 1.0), () -> List.of(main.getLoadingPane().isVisible(), main.getTabPane().getOpacity()));
    }

    @Test
    void showsTheHostsVolumesAndDisksOfAnImageStorage() throws Exception {
        select("#storageTree", "is01");

        expect("[hv01, hv02]", () -> main.getLblImageStorageInfoHostList().getText());
        assertEquals(List.of("IMAGE_STORAGE_INFO"), fx(RunningDashboard::tabIds));
        assertEquals(List.of("nfs-backup", "4 TB", "3.96 TB", "vol01", "1.82 TB", "1.45 TB", "vol02", "894.25 GB", "734.25 GB"),
                fx(() -> values(main.getImageStorageVolumeSlider())));
        // Only the first five values are compared: the fields of vol01's first disk.
        assertEquals(List.of("vol01", "/dev/sdb", "SEAGATE", "ST2000NM003A", "ZFL0A1B1"),
                fx(() -> values(main.getImageStorageDisksSlider()).subList(0, 5)));

        // A synthetic entered event on the vol02 box; the chart must then show only that volume as
        // its category.
        fx(() -> hover(main.getImageStorageVolumeSlider().lookupAll(".iStorageVolumeListItem").stream()
                .filter(box -> "vol02".equals(((BaseVolumeInfo) box.getUserData()).getVolume_id()))
                .findFirst().get()));
        assertEquals(List.of(true, List.of("vol02")), fx(() -> List.of(main.getImageStoraInfoVolumeChart().isVisible(),
                ((CategoryAxis) main.getImageStoraInfoVolumeChart().getXAxis()).getCategories())));
    }

    @Test
    void showsTheFilesOfAMediaStorage() throws Exception {
        select("#storageTree", "ms01");

        Map<String, Label> labels = main.getMediaStorageInfoLabels();
        expect("ms01", () -> labels.get("lblmediaStorageInfoName").getText());
        assertEquals(List.of("MEDIA_STORAGE_INFO"), fx(RunningDashboard::tabIds));
        assertEquals(List.of("ok", "10.20.0.50", "/export/iso", "isoreader", "[hv01, hv02]"), fx(() -> List.of(
                "lblmediaStoragetInfoState", "lblmediaStorageInfoIpAddress", "lblmediaStorageInfoPath",
                "lblmediaStorageInfoUsername", "lblmediaStorageInfoHostList").stream()
                .map(id -> labels.get(id).getText()).collect(Collectors.toList())));
        expect(sorted("debian-12.5.0-amd64-netinst.iso", "Win10_22H2_English_x64v1.iso", "virtio-win-0.1.240.iso",
                "qualavo-guest-tools-3.0.iso", "web01.fvm"),
                () -> rows(main.getMediaStorageFilesTableView(), FileInfo::getFilepath));
    }

    @Test
    void showsTheDisksOfADirectStorage() throws Exception {
        select("#storageTree", "ds01");

        Map<String, Label> labels = main.getDirectStorageInfoLabels();
        expect("ds01", () -> labels.get("lblDirectStorageInfoName").getText());
        assertEquals(List.of("DIRECT_STORAGE_INFO"), fx(RunningDashboard::tabIds));
        assertEquals("[hv01, hv02]", fx(() -> labels.get("lblDirectStorageInfoHostList").getText()));
        // A free disk renders an empty volume id, which leaves two spaces in its row.
        expect(sorted("600a098038313636-lun0 db01 /dev/sdg", "600a098038313636-lun1  /dev/sdh"),
                () -> rows(main.getDirectStorageDisksTableView(),
                        disk -> disk.getPhysical_disk_id() + " " + disk.getVolume_id() + " " + disk.getHost_device()));
    }

    @Test
    void showsTheSpaceAndDiskImagesOfAVolume() throws Exception {
        select("#storageTree", "vol01");

        Map<String, Label> labels = main.getVolumeInfoLabels();
        expect("vol01", () -> labels.get("lblVolumeInfoName").getText());
        assertEquals(List.of("VOLUME_INFO"), fx(RunningDashboard::tabIds));
        assertEquals(List.of("ok", "ZFL0A1B1", "1.8 TB", "1.4 TB"), fx(() -> List.of("lblVolumeInfoState",
                "lblVolumeInfoPrimaryDisk", "lblVolumeInfoTotalSpace", "lblVolumeInfoFreeSpace").stream()
                .map(id -> labels.get(id).getText()).collect(Collectors.toList())));
        List<String> images = sorted("qvmanager-disk0", "web01-disk0", "db01-disk0", "db01-data", "build01-disk0",
                "test01-disk0", "files01-disk0", I18n.tr("free"), I18n.tr("notAvailable"));
        expect(images, () -> rows(main.getVolumeDiskImageTableView(), DiskImageInfo::getImage_id));
        // The pie slice names are sorted so that they can be matched against the same sorted set
        // as the table.
        assertEquals(images, fx(() -> main.getVolumeSpacePiechart().getData().stream().map(PieChart.Data::getName)
                .sorted().collect(Collectors.toList())));
        assertEquals(List.of("vol01"),
                fx(() -> ((CategoryAxis) main.getVolumeSpaceBarchart().getXAxis()).getCategories()));
    }

    /**
     * Replacing the table's rows while the pointer rests on one of them must throw nothing on the
     * thread fx runs on.
     */
    @Test
    void keepsShowingTheVolumesWhenTheyChangeUnderThePointer() throws Exception {
        select("#storageTree", "vol01");
        ActionSearchTableView<DiskImageInfo> table = main.getVolumeDiskImageTableView();
        expect(true, () -> rows(table, DiskImageInfo::getImage_id).contains("build01-disk0"));
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // The current handler is kept so that the finally block can restore it; meanwhile errors
        // from that thread are collected in the list.
        Thread.UncaughtExceptionHandler handler = fx(() -> Thread.currentThread().getUncaughtExceptionHandler());
        fx(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> errors.add(error)));
        // A JavaFX Robot must be created on the FX application thread.
        Robot robot = fx(Robot::new);
        try {
            // Only a visible row that shows build01-disk0 gives screen bounds worth moving the
            // pointer to.
            TableRow<?> row = waitFor(() -> fx(() -> (TableRow<?>) table.lookupAll(".table-row-cell").stream()
                    .filter(node -> node.isVisible() && shows(node, "build01-disk0")).findFirst().orElse(null)));
            fx(() -> {
                Bounds bounds = row.localToScreen(row.getBoundsInLocal());
                robot.mouseMove(bounds.getCenterX(), bounds.getCenterY());
            });
            // Hover is confirmed before the volume changes, so the swap happens under the pointer.
            waitFor(() -> fx(row::isHover));

            select("#storageTree", "vol02");

            expect(sorted("win10-tpl-disk0", "desk-001-disk0", "desk-002-disk0", "scratch01", I18n.tr("free"),
                    I18n.tr("notAvailable")), () -> rows(table, DiskImageInfo::getImage_id));
            // scratch01 is vol02's own image, so its row proves the table was refilled.
            expect(true, () -> table.lookupAll(".table-row-cell").stream().anyMatch(node -> shows(node, "scratch01")));
        } finally {
            fx(() -> {
                // Moving the pointer away keeps this hover from affecting later tests.
                robot.mouseMove(0, 0);
                Thread.currentThread().setUncaughtExceptionHandler(handler);
            });
        }
        // Checked after the handler is restored, so that a failure lists every error that was
        // caught.
        assertEquals(List.of(), errors);
    }

    @Test
    void showsTheMountPointAndDiskImagesOfAnExternalVolume() throws Exception {
        select("#storageTree", "nfs-backup");

        Map<String, Label> labels = main.getExternalVolumeInfoLabels();
        expect("nfs-backup", () -> labels.get("lblExtVolumeInfoName").getText());
        assertEquals(List.of("EXTERNAL_VOLUME_INFO"), fx(RunningDashboard::tabIds));
        assertEquals(List.of("10.20.0.50:/export/backup", "4.0 TB", "4.0 TB"), fx(() -> List.of(
                "lblExtVolumeInfoMountPoint", "lblExtVolumeInfoTotalSpace", "lblExtVolumeInfoFreeSpace").stream()
                .map(id -> labels.get(id).getText()).collect(Collectors.toList())));
        expect(sorted("web01-disk0-backup", I18n.tr("free"), I18n.tr("notAvailable")),
                () -> rows(main.getExternalVolumeDiskImageTableView(), DiskImageInfo::getImage_id));
        assertEquals(List.of("nfs-backup"),
                fx(() -> ((CategoryAxis) main.getExtVolumeSpaceBarchart().getXAxis()).getCategories()));
    }

    private static List<String> sorted(String... values) {
        return List.of(values).stream().sorted().collect(Collectors.toList());
    }

    private static List<String> texts(Node node) {
        return node.lookupAll(".label").stream().map(label -> ((Label) label).getText()).collect(Collectors.toList());
    }

    /** The texts of the labels that are not titles. */
    private static List<String> values(Node node) {
        // Title labels carry the lblInfoTitle style class.
        return node.lookupAll(".label").stream().filter(label -> !label.getStyleClass().contains("lblInfoTitle"))
                .map(label -> ((Label) label).getText()).collect(Collectors.toList());
    }

    private static boolean shows(Node row, String imageId) {
        Object item = ((TableRow<?>) row).getItem();
        // The instanceof check also rejects empty rows, whose item is null.
        return item instanceof DiskImageInfo && imageId.equals(((DiskImageInfo) item).getImage_id());
    }

    private static void hover(Node node) {
        // No real pointer is involved: an entered event at 0,0 with no button, no modifiers and no
        // pick result.
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_ENTERED, 0, 0, 0, 0, MouseButton.NONE, 0, false, false,
                false, false, false, false, false, false, false, false, null));
    }
}
