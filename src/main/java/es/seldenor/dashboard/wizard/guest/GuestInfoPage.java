/*
 * Acts as the summary page of a guest wizard. When the user advances to it, it numbers the storage
 * devices and names the network interfaces in the shared wizard data, then shows that data in four
 * read-only tables and a few labels. getContent loads the FXML layout, takes the tables, labels
 * and section boxes from its controller, and builds the table columns. nextLoadAction relies on
 * those fields, so it must run after getContent. Under ModifyCloneWizard or ModifyGuestWizard,
 * existing numbers and names are kept and only missing ones are filled; any other wizard renumbers
 * everything from zero.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.VlanModeType;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest.DirectDisk;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest.Disk;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest.GuestNetwork;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest.Iso;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;

public class GuestInfoPage extends WizardPage {

    String id = "";
    private TableView<Iso> isosTableView;
    private TableView<Disk> disksTableView;
    private TableView<DirectDisk> directDisksTableView;
    private TableView<GuestNetwork> guestNetworkTableView;
    private Label labelId;
    private Label labelVcpus;
    private Label labelVram;
    private Label labelAudioDriver;
    /**
     * Parent of the four section boxes; loadData re-adds them in the fixed order network, disks,
     * direct disks, ISOs, leaving out any section whose list is empty.
     */
    private VBox dataBox;
    private VBox isosBox;
    private VBox directDiskBox;
    private VBox diskBox;
    private VBox networkBox;

    public GuestInfoPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Info"));
    }

    @Override
    protected Parent getContent() {
        String fxmlFile = "/fxml/CreateGuestInfo.fxml";
        FXMLLoader loader = new FXMLLoader();
        // The resource bundle lets the FXML resolve its localized text keys. The location lets the
        // FXML resolve relative references, even though the load itself reads from a stream.
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));

        // If loading throws IOException, the error is logged and this empty Group is what the page
        // returns.
        Parent content = new Group();
        try {
            content = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        // The controller must be a GuestInfoFxmlData, because every lookup below casts fxmlData to
        // that type.
        fxmlData = loader.getController();

        isosTableView = ((GuestInfoFxmlData) fxmlData).getIsosTableView();
        disksTableView = ((GuestInfoFxmlData) fxmlData).getDisksTableView();
        directDisksTableView = ((GuestInfoFxmlData) fxmlData).getDirectDisksTableView();
        guestNetworkTableView = ((GuestInfoFxmlData) fxmlData).getNetworkTableView();
        labelId = ((GuestInfoFxmlData) fxmlData).getLabelId();
        labelVcpus = ((GuestInfoFxmlData) fxmlData).getLabelVcpus();
        labelVram = ((GuestInfoFxmlData) fxmlData).getLabelVram();
        labelAudioDriver = ((GuestInfoFxmlData) fxmlData).getLabelAudioDriver();
        dataBox = ((GuestInfoFxmlData) fxmlData).getDataBox();
        isosBox = ((GuestInfoFxmlData) fxmlData).getIsosBox();
        directDiskBox = ((GuestInfoFxmlData) fxmlData).getDirectDiskBox();
        diskBox = ((GuestInfoFxmlData) fxmlData).getDiskBox();
        networkBox = ((GuestInfoFxmlData) fxmlData).getNetworkBox();

        // Columns are built only after the table fields are assigned, because each init method
        // binds column widths to its table's width.
        initTableView();

        return content;
    }

    @Override
    public void nextLoadAction() {
        // Numbers and interface names are written into the wizard data first, so the rows built by
        // loadData already carry them. Finish is then enabled from this page.
        proccessInfo((GuestWizardData) wizardDialog.getWizardData());
        loadData((GuestWizardData) wizardDialog.getWizardData());
        wizardDialog.getFinishButton().setDisable(false);

    }

    private void initTableView() {
        initIsosTable();
        initDisksTable();
        initDirectDisksTable();
        initGuestNetworkTable();
    }

    private void initIsosTable() {
        PTableColumn<Iso, String> fileName = new PTableColumn<>(I18n.tr("File"));
        fileName.setCellValueFactory(new PropertyValueFactory<>("filename"));
        // Preferred widths are fractions of the table width. For an 840 px table the four columns
        // ask for 420, 210, 200 and about 204.9, about 1035 in total. The constrained resize
        // policy then fits the columns to the table's width.
        fileName.prefWidthProperty().bind(isosTableView.widthProperty().divide(2));

        PTableColumn<Iso, String> mediaStorage = new PTableColumn<>(I18n.tr("Media_storage"));
        // PropertyValueFactory finds the value by reflection, using a media_storage_idProperty()
        // method or a getMedia_storage_id() getter on Iso. The underscore name must match exactly,
        // or the cell stays empty.
        mediaStorage.setCellValueFactory(new PropertyValueFactory<>("media_storage_id"));
        mediaStorage.prefWidthProperty().bind(isosTableView.widthProperty().divide(4));

        PTableColumn<Iso, String> deviceIso = new PTableColumn<>(I18n.tr("Device"));
        deviceIso.setCellValueFactory(new PropertyValueFactory<>("devnum"));
        deviceIso.prefWidthProperty().bind(isosTableView.widthProperty().divide(4.2));

        PTableColumn<Iso, BusType> bus = new PTableColumn<>(I18n.tr("Disk_controller"));
        bus.setCellValueFactory(new PropertyValueFactory<>("bus"));
        bus.prefWidthProperty().bind(isosTableView.widthProperty().divide(4.1));

        isosTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // setAll replaces any existing columns, so building the table again does not duplicate
        // them.
        isosTableView.getColumns().setAll(fileName, mediaStorage, deviceIso, bus);
    }

    private void initDisksTable() {

        PTableColumn<Disk, String> imageName = new PTableColumn<>(I18n.tr("Image"));
        imageName.setCellValueFactory(new PropertyValueFactory<Disk, String>("image_id"));
        imageName.prefWidthProperty().bind((disksTableView.widthProperty().divide(4)));

        PTableColumn<Disk, String> volume = new PTableColumn<>(I18n.tr("Volume"));
        volume.setCellValueFactory(new PropertyValueFactory<Disk, String>("volume_id"));
        volume.prefWidthProperty().bind((disksTableView.widthProperty().divide(4)));

        PTableColumn<Disk, String> imageStorage = new PTableColumn<>(I18n.tr("image_storage"));
        imageStorage.setCellValueFactory(new PropertyValueFactory<Disk, String>("image_storage_id"));
        imageStorage.prefWidthProperty().bind((disksTableView.widthProperty().divide(4)));

        PTableColumn<Disk, String> device = new PTableColumn<>(I18n.tr("Device"));
        device.setCellValueFactory(new PropertyValueFactory<Disk, String>("devnum"));
        device.prefWidthProperty().bind((disksTableView.widthProperty().divide(4.2)));

        PTableColumn<Disk, BusType> busDisk = new PTableColumn<>(I18n.tr("Disk_controller"));
        busDisk.setCellValueFactory(new PropertyValueFactory<Disk, BusType>("bus"));
        // Three columns take a quarter of the width, Device takes 1/4.2 and the bus column 1/5.1;
        // the constrained policy fits the sum to the table.
        busDisk.prefWidthProperty().bind((disksTableView.widthProperty().divide(5.1)));

        disksTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        disksTableView.getColumns().setAll(imageName, volume, imageStorage, device, busDisk);
    }

    private void initDirectDisksTable() {

        PTableColumn<DirectDisk, String> diskName = new PTableColumn<>(I18n.tr("Disk"));
        diskName.setCellValueFactory(new PropertyValueFactory<DirectDisk, String>("physical_disk_id"));
        diskName.prefWidthProperty().bind((directDisksTableView.widthProperty().divide(2)));

        PTableColumn<DirectDisk, String> directStorage = new PTableColumn<DirectDisk, String>(I18n.tr("Direct_storage"));
        directStorage.setCellValueFactory(new PropertyValueFactory<DirectDisk, String>("direct_storage_id"));
        directStorage.prefWidthProperty().bind((directDisksTableView.widthProperty().divide(4)));

        PTableColumn<DirectDisk, String> device = new PTableColumn<>(I18n.tr("Device"));
        device.setCellValueFactory(new PropertyValueFactory<DirectDisk, String>("devnum"));
        device.prefWidthProperty().bind((directDisksTableView.widthProperty().divide(4.2)));

        PTableColumn<DirectDisk, BusType> busDisk = new PTableColumn<>(I18n.tr("Disk_controller"));
        busDisk.setCellValueFactory(new PropertyValueFactory<DirectDisk, BusType>("bus"));
        busDisk.prefWidthProperty().bind((directDisksTableView.widthProperty().divide(4.1)));

        directDisksTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        directDisksTableView.getColumns().setAll(diskName, directStorage, device, busDisk);
    }

    private void initGuestNetworkTable() {
        PTableColumn<GuestNetwork, String> bridgeCol = new PTableColumn<>(I18n.tr("Bridge"));
        bridgeCol.setCellValueFactory(new PropertyValueFactory<GuestNetwork, String>("bridge"));
        bridgeCol.prefWidthProperty().bind((guestNetworkTableView.widthProperty().divide(3)));

        PTableColumn<GuestNetwork, String> hwaddrCol = new PTableColumn<>(I18n.tr("HW_address"));
        hwaddrCol.setCellValueFactory(new PropertyValueFactory<GuestNetwork, String>("hwaddr"));
        hwaddrCol.prefWidthProperty().bind((guestNetworkTableView.widthProperty().divide(4)));

        PTableColumn<GuestNetwork, String> deviceCol = new PTableColumn<>(I18n.tr("Device"));
        deviceCol.setCellValueFactory(new PropertyValueFactory<GuestNetwork, String>("device"));
        deviceCol.prefWidthProperty().bind((guestNetworkTableView.widthProperty().divide(6.2)));

        PTableColumn<GuestNetwork, NetworkDriverType> driverCol = new PTableColumn<>(I18n.tr("Network_controller"));
        driverCol.setCellValueFactory(new PropertyValueFactory<GuestNetwork, NetworkDriverType>("driver"));
        driverCol.prefWidthProperty().bind((guestNetworkTableView.widthProperty().divide(4.1)));

        PTableColumn<GuestNetwork, VlanModeType> vlanModeCol = new PTableColumn<>(I18n.tr("Vlan_mode"));
        vlanModeCol.setCellValueFactory(new PropertyValueFactory<GuestNetwork, VlanModeType>("vlan_mode"));
        vlanModeCol.prefWidthProperty().bind((guestNetworkTableView.widthProperty().divide(6.1)));

        PTableColumn<GuestNetwork, String> vlanListCol = new PTableColumn<>(I18n.tr("Vlans"));
        vlanListCol.setCellValueFactory(new PropertyValueFactory<GuestNetwork, String>("vlan_list"));
        vlanListCol.prefWidthProperty().bind((guestNetworkTableView.widthProperty().divide(4)));

        guestNetworkTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // Columns are shown in this order, not in the order they are created: the device name
        // comes first and the hardware address last.
        guestNetworkTableView.getColumns().setAll(deviceCol, bridgeCol, driverCol, vlanModeCol, vlanListCol, hwaddrCol);
    }

    /**
     * Each table is cleared and refilled with new row objects, filled through update from the
     * wizard entries, so repeated visits show the current data only once.
     */
    private void loadData(GuestWizardData data) {
        disksTableView.getItems().clear();
        for (Disk disk : data.getDisks()) {
            Disk disk2 = new Disk();
            disk2.update(disk);
            disksTableView.getItems().add(disk2);
        }
        directDisksTableView.getItems().clear();
        for (DirectDisk disk : data.getDirectDisks()) {
            DirectDisk disk2 = new DirectDisk();
            disk2.update(disk);
            directDisksTableView.getItems().add(disk2);
        }
        isosTableView.getItems().clear();
        for (Iso iso : data.getIsos()) {
            Iso iso2 = new Iso();
            iso2.update(iso);
            isosTableView.getItems().add(iso2);
        }
        guestNetworkTableView.getItems().clear();
        for (GuestNetwork net : data.getNetwork_list()) {
            GuestNetwork net2 = new GuestNetwork();
            net2.update(net);
            guestNetworkTableView.getItems().add(net2);
        }

        // All four boxes are taken out before any is added back. JavaFX rejects a node added twice
        // to the same children list, and re-adding keeps the section order fixed after the user
        // goes back and forward.
        if (dataBox.getChildren().contains(networkBox)) {
            dataBox.getChildren().remove(networkBox);
        }
        if (dataBox.getChildren().contains(diskBox)) {
            dataBox.getChildren().remove(diskBox);
        }
        if (dataBox.getChildren().contains(directDiskBox)) {
            dataBox.getChildren().remove(directDiskBox);
        }
        if (dataBox.getChildren().contains(isosBox)) {
            dataBox.getChildren().remove(isosBox);
        }

        // A section is shown only when its list has entries. For example, a guest with no ISOs
        // gets no ISO table.
        if (!data.getNetwork_list().isEmpty()) {
            dataBox.getChildren().add(networkBox);
        }
        if (!data.getDisks().isEmpty()) {
            dataBox.getChildren().add(diskBox);
        }
        if (!data.getDirectDisks().isEmpty()) {
            dataBox.getChildren().add(directDiskBox);
        }
        if (!data.getIsos().isEmpty()) {
            dataBox.getChildren().add(isosBox);
        }

        labelId.setText(data.getGuestId());
        // The vCPU count is sockets times cores, multiplied as long. For example, 2 sockets and 4
        // cores show "8 " with a trailing space.
        labelVcpus.setText(data.getSockets().longValue() * data.getCores().longValue() + " ");
        labelVram.setText(data.getVram() + " ");
        // The audio driver's text form is trimmed before display.
        labelAudioDriver.setText(data.getAudio_drv().toString().trim());
    }

    /**
     * One counter, device, is shared across disks, direct disks and ISOs, so they draw from a
     * single numbering space in that order. Interfaces use a separate counter, iface, with names
     * eth0, eth1 and so on.
     */
    private void proccessInfo(GuestWizardData data) {

        Long device = 0L;
        int iface = 0;
        List<Long> usedDevices = new ArrayList<>();
        List<String> usedInterfaces = new ArrayList<>();

        // Modify wizards keep existing device numbers and only fill in the missing ones
        if ((wizardDialog instanceof ModifyCloneWizard) || (wizardDialog instanceof ModifyGuestWizard)) {
            // Every devnum already present is collected before any is assigned, so new numbers
            // avoid all existing ones in any of the three lists. A devnum that is not a decimal
            // number makes parseLong throw NumberFormatException.
            for (Disk disk : data.getDisks()) {
                if (disk.getDevnum() != null) {
                    usedDevices.add(Long.parseLong(disk.getDevnum()));
                }
            }
            for (DirectDisk directDisk : data.getDirectDisks()) {
                if (directDisk.getDevnum() != null) {
                    usedDevices.add(Long.parseLong(directDisk.getDevnum()));
                }
            }
            for (Iso iso : data.getIsos()) {
                if (iso.getDevnum() != null) {
                    usedDevices.add(Long.parseLong(iso.getDevnum()));
                }
            }
        }
        for (Disk disk : data.getDisks()) {
            if ((wizardDialog instanceof ModifyCloneWizard) || (wizardDialog instanceof ModifyGuestWizard)) {
                if (disk.getDevnum() == null) {
                    // The counter skips every number already taken. For example, with disk devnums
                    // "0" and null and an ISO with "1", the used numbers are {0, 1}: the null disk
                    // skips 0 and 1, gets "2", and the counter moves to 3.
                    while (usedDevices.contains(device)) {
                        device++;
                    }
                    disk.setDevnum(device.toString());
                    // The new number is recorded as used, so later direct disks and ISOs in this
                    // same pass cannot receive it.
                    usedDevices.add(device);
                    device++;
                }
            } else {
                // Outside the modify wizards, any existing number is overwritten. For example, 2
                // disks, 1 direct disk and 1 ISO become 0, 1, 2 and 3.
                disk.setDevnum(device.toString());
                device++;
            }
        }

        for (DirectDisk directDisk : data.getDirectDisks()) {
            if ((wizardDialog instanceof ModifyCloneWizard) || (wizardDialog instanceof ModifyGuestWizard)) {
                if (directDisk.getDevnum() == null) {
                    // The counter continues from where the disk loop stopped, so direct disk
                    // numbers follow the disks' numbers.
                    while (usedDevices.contains(device)) {
                        device++;
                    }
                    directDisk.setDevnum(device.toString());
                    usedDevices.add(device);
                    device++;
                }
            } else {
                directDisk.setDevnum(device.toString());
                device++;
            }
        }

        for (Iso iso : data.getIsos()) {
            if ((wizardDialog instanceof ModifyCloneWizard) || (wizardDialog instanceof ModifyGuestWizard)) {
                if (iso.getDevnum() == null) {
                    // ISOs continue the same sequence after the disks and direct disks.
                    while (usedDevices.contains(device)) {
                        device++;
                    }
                    iso.setDevnum(device.toString());
                    usedDevices.add(device);
                    device++;
                }
            } else {
                iso.setDevnum(device.toString());
                device++;
            }
        }

        // In the modify wizards, the used names are gathered while this loop runs. A null or empty
        // device counts as missing. For example, with ["eth0", empty, "eth2", empty], the first
        // empty entry gets eth1; the last starts at 2, finds eth2 taken, and gets eth3.
        for (GuestNetwork guestNetwork : data.getNetwork_list()) {
            if ((wizardDialog instanceof ModifyCloneWizard) || (wizardDialog instanceof ModifyGuestWizard)) {
                if (guestNetwork.getDevice() != null && !guestNetwork.getDevice().isEmpty()) {
                    usedInterfaces.add(guestNetwork.getDevice());
                } else {
                    while (usedInterfaces.contains("eth" + iface)) {
                        iface++;
                    }
                    guestNetwork.setDevice("eth" + iface);
                    usedInterfaces.add("eth" + iface);
                    iface++;
                }
            } else {
                // Outside the modify wizards, interfaces are renamed eth0, eth1 and so on in list
                // order, replacing any existing names.
                guestNetwork.setDevice("eth" + iface);
                iface++;
            }
        }
    }
}
