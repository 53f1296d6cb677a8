/*
 * Builds a wizard page where the user picks a bridge for a guest's network interface, a NIC
 * driver, a VLAN mode and a VLAN list, and writes each choice into the shared
 * WizardGuestNetworkData. getContent loads the FXML view and takes the controls from its
 * controller. It also adds listeners that copy every change into the data object. getContent must
 * run before nextLoadAction, because nextLoadAction fills the table from the pool's bridges and
 * restores earlier choices by selecting the matching controls, which lets those same listeners
 * write the data again. After a bridge, VLAN mode or VLAN text change, checkValues decides whether
 * Finish is enabled and puts the reason in checkLabel when it is not.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.VlanModeType;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.BridgeIfaceInfo;
import es.tallelio.javafx.components.LongListTextField;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

public class GuestNetworkPage extends WizardPage {

    String id = "";
    ///////////////////////////////////////////////////////
    ///////// GRAPHIC ELEMENTS FROM THE PAGE //////////////
    ///////////////////////////////////////////////////////
    private TableView<Map<String, BridgeIfaceInfo>> tableView;

    private RadioButton networkVirtioRb;

    private RadioButton networkRtl8139Rb;

    private RadioButton networkE1000Rb;

    private ToggleGroup networkGroup;

    private RadioButton vLanNoneRb;

    private RadioButton vLanAccessRb;

    private RadioButton vLanTrunkRb;

    private ToggleGroup vLanGroup;

    private LongListTextField vLanList;

    private Label checkLabel;
    //////////////////////////////////////////////////////

    private WizardGuestNetworkData data;

    /**
     * Only passes the localized page title to WizardPage; the controls are created and wired later
     * in getContent.
     */
    public GuestNetworkPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Network_interfaces"));

    }

    @Override
    protected Parent getContent() {
        // The stream given to load is what gets parsed; the location set below lets relative
        // references inside the FXML resolve.
        String fxmlFile = "/fxml/GuestNetwork.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        // Fallback root so the page still returns a node when the FXML cannot be read; the
        // IOException is only logged.
        Parent root = new Group();
        try {
            root = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        // The data object is shared with the dialog and its other pages, and every listener below
        // writes into it directly.
        data = (WizardGuestNetworkData) wizardDialog.getWizardData();
        fxmlData = (WizardFxmlData) loader.getController();
        // The FXML controller is cast to GuestNetworkFxmlData typed for rows of bridge maps,
        // matching the tableView field.
        GuestNetworkFxmlData<Map<String, BridgeIfaceInfo>> guestNetworkFxmlData = (GuestNetworkFxmlData<Map<String, BridgeIfaceInfo>>) fxmlData;

        tableView = guestNetworkFxmlData.getTableView();
        networkVirtioRb = guestNetworkFxmlData.getNetworkVirtioRb();
        networkRtl8139Rb = guestNetworkFxmlData.getNetworkRtl8139Rb();
        networkE1000Rb = guestNetworkFxmlData.getNetworkE1000Rb();
        networkGroup = guestNetworkFxmlData.getNetworkGroup();

        vLanNoneRb = guestNetworkFxmlData.getvLanNoneRb();
        vLanAccessRb = guestNetworkFxmlData.getvLanAccessRb();
        vLanTrunkRb = guestNetworkFxmlData.getvLanTrunkRb();
        vLanGroup = guestNetworkFxmlData.getvLanGroup();
        vLanList = guestNetworkFxmlData.getvLanList();
        checkLabel = guestNetworkFxmlData.getCheckLabel();

        // Maps the selected driver button to NetworkDriverType, and any toggle other than virtio
        // or rtl8139 counts as e1000. Finish is not rechecked here because checkValues does not
        // look at the driver.
        networkGroup.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> ov,
                Toggle t, Toggle t1) -> {
                    if (t1.equals(networkVirtioRb)) {
                        data.setDriver(NetworkDriverType.virtio);
                    } else if (t1.equals(networkRtl8139Rb)) {
                        data.setDriver(NetworkDriverType.rtl8139);
                    } else {
                        data.setDriver(NetworkDriverType.e1000);
                    }
                });

        // Choosing none clears the stored list and the text field and disables the field, so a
        // list typed for access or trunk mode is not kept. Clearing the text also fires the text
        // listener below, which stores the empty list again.
        vLanGroup.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> ov,
                Toggle t, Toggle t1) -> {
                    if (t1.equals(vLanNoneRb)) {
                        data.setVlan_mode(VlanModeType.none);
                        data.setVlan_list("");
                        vLanList.textProperty().setValue("");
                        vLanList.setDisable(true);

                    } else if (t1.equals(vLanAccessRb)) {
                        data.setVlan_mode(VlanModeType.access);
                        vLanList.setDisable(false);
                    } else {
                        data.setVlan_mode(VlanModeType.trunk);
                        vLanList.setDisable(false);
                    }

                    // Revalidate, because the mode decides which rules apply to the VLAN list.
                    wizardDialog.getFinishButton().setDisable(!checkValues());
                });

        // Gives the list field the VLAN ID range 1 to 4096, the same range quoted in the
        // checkLabel messages.
        vLanList.setMinValue(1L);
        vLanList.setMaxValue(4096L);
        // Each edit is stored as raw text and revalidated, so checkValues always judges the text
        // currently shown.
        vLanList.textProperty().addListener((ov, t, t1) -> {
            data.setVlan_list(t1);
            wizardDialog.getFinishButton().setDisable(!checkValues());
        });
        // Columns and the selection listener are installed once here; rows are only added in
        // nextLoadAction.
        initTableView();
        return root;
    }

    /**
     * Runs when the wizard moves to this page. It calls loadPoolBridges for the pool id in data
     * before reading data.getBridgeList(), so the table shows whatever that call left in the
     * bridge list, and then it restores earlier choices.
     */
    @Override
    public void nextLoadAction() {
        ((GuestNetworkWizard) wizardDialog).loadPoolBridges(data.getPoolId());
        tableView.getItems().addAll(data.getBridgeList().values());
        // A stored bridge name is used as the key into the bridge list to find its row. Selecting
        // that row fires the table listener, which writes the bridge back and rechecks Finish.
        if (data.getBridge() != null && !data.getBridge().isEmpty()) {
            tableView.getSelectionModel().select(data.getBridgeList().get(data.getBridge()));
        }
        // Selecting a button fires networkGroup's listener, which rewrites data's driver. With no
        // stored driver, virtio is selected and so becomes the stored default.
        if (data.getDriver() != null) {
            switch (data.getDriver()) {
                case e1000:
                    networkE1000Rb.setSelected(true);
                    break;
                case rtl8139:
                    networkRtl8139Rb.setSelected(true);
                    break;
                case virtio:
                    networkVirtioRb.setSelected(true);
                    break;
                default:
                    networkVirtioRb.setSelected(true);
            }
        } else {
            networkVirtioRb.setSelected(true);
        }

        // The same applies to the VLAN mode: none is the default, and its listener also empties
        // and disables the list field.
        if (data.getVlan_mode() != null) {
            switch (data.getVlan_mode()) {
                case none:
                    vLanNoneRb.setSelected(true);
                    break;
                case access:
                    vLanAccessRb.setSelected(true);
                    break;
                case trunk:
                    vLanTrunkRb.setSelected(true);
                    break;
                default:
                    vLanNoneRb.setSelected(true);
            }
        } else {
            vLanNoneRb.setSelected(true);
        }
        // Runs after the mode is restored, so the text and, through the text listener, the stored
        // list match data. In none mode the listener has already emptied the list, so the field
        // stays empty.
        vLanList.textProperty().setValue(data.getVlan_list());
        // Covers the case where no listener fired, such as when the restored buttons were already
        // selected and the selection did not change.
        wizardDialog.getFinishButton().setDisable(!checkValues());
    }

    ///////////////////////////
    ///// INIT TABLEVIEW //////
    ///////////////////////////
    private void initTableView() {
        // Each row is a map whose values are BridgeIfaceInfo. The first column shows one interface
        // name and takes 15 percent of the width; the second lists the address data of every entry
        // and takes the other 85 percent.
        PTableColumn<Map<String, BridgeIfaceInfo>, String> bridgeCol = new PTableColumn<>(I18n.tr("Bridge"));
        bridgeCol.setPercentageWidth(0.15);
        PTableColumn<Map<String, BridgeIfaceInfo>, String> bridgeInfoHostCol = new PTableColumn<>(I18n.tr("Bridge_info"));
        bridgeInfoHostCol.setPercentageWidth(0.85);

        bridgeCol.setCellValueFactory((cellData) -> {
            String bridgeStr = "";
            // Shows the iface of the first value in the map's iteration order; an empty map gives
            // an empty cell.
            Iterator iterator = cellData.getValue().values().iterator();
            if (iterator.hasNext()) {
                BridgeIfaceInfo bridge = (BridgeIfaceInfo) iterator.next();
                bridgeStr = bridge.getIface();
            }
            return new SimpleObjectProperty<>(bridgeStr);
        });

        // Builds one block per map entry: the key and a colon on one line, then Ip, Netmask and Gw
        // on the next, with a newline between blocks. For entries h1 and h2 the cell reads
        // "h1:\nIp:a, Netmask:m, Gw:g\nh2:\nIp:...". The counter i only records that the first
        // block has been written.
        bridgeInfoHostCol.setCellValueFactory((cellData) -> {
            String bridgeStr = "";
            int i = 0;
            for (Map.Entry<String, BridgeIfaceInfo> e : cellData.getValue().entrySet()) {
                if (i != 0) {
                    bridgeStr += "\n";
                } else {
                    i++;
                }
                bridgeStr += e.getKey() + ":" + "\n" + "Ip:" + e.getValue().getAddress() + ", Netmask:" + e.getValue().getNetmask() + ", Gw:" + e.getValue().getGateway();
            }

            return new SimpleObjectProperty<>(bridgeStr);
        });

        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tableView.getColumns().setAll(bridgeCol, bridgeInfoHostCol);
        // The table sorts by bridge name only, ascending and ignoring case, so names such as br0
        // and BR1 sort as if both were lower case.
        tableView.getSortOrder().clear();
        tableView.getSortOrder().add(bridgeCol);
        bridgeCol.setSortType(TableColumn.SortType.ASCENDING);
        bridgeCol.setComparator(new StringCaseInsensitiveComparator());

        tableView.getSelectionModel().selectedItemProperty()
                .addListener((ChangeListener<Map<String, BridgeIfaceInfo>>) (ov, t, t1) -> {
                    // Reselecting the same map returns early. For a different row, the iface of
                    // the first value in the selected map is stored as the bridge, and Finish is
                    // then rechecked.
                    if (t != null) {
                        if (t1.equals(t)) {
                            return;
                        }
                    }
                    Iterator iterator = tableView.getSelectionModel().getSelectedItem().values().iterator();
                    if (iterator.hasNext()) {
                        BridgeIfaceInfo e = (BridgeIfaceInfo) iterator.next();
                        data.setBridge(e.getIface());
                    }
                    wizardDialog.getFinishButton().setDisable(!checkValues());
                });

    }

    /**
     * Returns whether the page is complete, and leaves checkLabel either hidden or showing the
     * first rule that failed. A bridge is required first. In access mode the list must be
     * non-empty and contain no comma; in trunk mode it must be non-empty and must not end with a
     * comma. For example, trunk with "10,20," fails with the must-end-with-a-number message, while
     * access with "10" passes.
     */
    private Boolean checkValues() {
        Boolean b = true;
        if (data.getBridge() == null || data.getBridge().isEmpty()) {
            checkLabel.setText(I18n.tr("You_must_select_one_bridge"));
            checkLabel.setVisible(true);
            return false;
        }

        // Clears any earlier message before the mode checks, so a passing result leaves the label
        // hidden.
        checkLabel.setText("");
        checkLabel.setVisible(false);

        switch (data.getVlan_mode()) {

            case none:
                checkLabel.setText("");
                checkLabel.setVisible(false);
                break;
            case access:
                // The comma test comes before the emptiness test, so "5,6" reports the one-VLAN
                // message rather than asking for an ID.
                if (data.getVlan_list().contains(",")) {
                    checkLabel.setText(I18n.tr("Only_one_VLan_is_supported_for_access_mode"));
                    checkLabel.setVisible(true);
                    return false;
                }
                if (data.getVlan_list().isEmpty()) {
                    checkLabel.setText(I18n.tr("Enter_Vlan_ID") + " (1 <= VLAN ID >= 4096)");
                    checkLabel.setVisible(true);
                    return false;
                }
                checkLabel.setText("");
                checkLabel.setVisible(false);
                break;
            case trunk:
                // Only a trailing comma is rejected here, so "10,,20" reaches the success branch.
                if (data.getVlan_list().endsWith(",")) {
                    checkLabel.setText(I18n.tr("VLan_list_must_end_with_a_number"));
                    checkLabel.setVisible(true);
                    return false;
                }
                if (data.getVlan_list().isEmpty()) {
                    checkLabel.setText(I18n.tr("Enter_Vlan_ID_values_separated_by_','") + " (1 <= VLAN ID >= 4096)");
                    checkLabel.setVisible(true);
                    return false;
                }
                checkLabel.setText("");
                checkLabel.setVisible(false);
                break;
            default:
                checkLabel.setText("");
                checkLabel.setVisible(false);

        }
        return b;
    }
}
