/*
 * FXML controller for a guest network page, holding injected controls: network card model radio
 * buttons in one toggle group, VLAN mode radio buttons (none, access, trunk) in another, a VLAN
 * list field, a check label and a table. Plain getters hand these controls to the code that loads
 * the view.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.tallelio.javafx.components.LongListTextField;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleGroup;

/**
 * T is the row type of the table; the fields stay null until FXMLLoader injects them by fx:id
 * matching the field name.
 */
public class GuestNetworkFxmlData<T> extends WizardFxmlData {

    @FXML
    private RadioButton networkVirtioRb;
    @FXML
    private RadioButton networkRtl8139Rb;
    @FXML
    private RadioButton networkE1000Rb;
    @FXML
    private RadioButton vLanNoneRb;
    @FXML
    private RadioButton vLanAccessRb;
    @FXML
    private RadioButton vLanTrunkRb;
    /**
     * Groups the three model buttons, so selecting one clears the other two.
     */
    @FXML
    private ToggleGroup networkGroup;
    /**
     * Groups the three VLAN mode buttons in the same way.
     */
    @FXML
    private ToggleGroup vLanGroup;
    @FXML
    private LongListTextField vLanList;
    @FXML
    private Label checkLabel;
    @FXML
    private TableView<T> tableView;

    public TableView<T> getTableView() {
        return tableView;
    }

    public RadioButton getNetworkVirtioRb() {
        return networkVirtioRb;
    }

    public RadioButton getNetworkRtl8139Rb() {
        return networkRtl8139Rb;
    }

    public RadioButton getNetworkE1000Rb() {
        return networkE1000Rb;
    }

    public ToggleGroup getNetworkGroup() {
        return networkGroup;
    }

    public Label getCheckLabel() {
        return checkLabel;
    }

    public RadioButton getvLanNoneRb() {
        return vLanNoneRb;
    }

    public RadioButton getvLanAccessRb() {
        return vLanAccessRb;
    }

    public RadioButton getvLanTrunkRb() {
        return vLanTrunkRb;
    }

    public ToggleGroup getvLanGroup() {
        return vLanGroup;
    }

    public LongListTextField getvLanList() {
        return vLanList;
    }
}
