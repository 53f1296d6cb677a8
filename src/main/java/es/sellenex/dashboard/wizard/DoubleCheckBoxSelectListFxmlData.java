package es.sellenex.dashboard.wizard;

import es.seldenor.dashboard.beans.DiskInfo;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;

/**
 * Controller of a view with two labelled check box lists of disks. FXMLLoader injects fields whose
 * names match the fx:ids, so renaming one breaks injection.
 */
public class DoubleCheckBoxSelectListFxmlData extends WizardFxmlData {

    @FXML
    private Label primaryListLabel;

    @FXML
    private ListView<CheckBoxElement<DiskInfo>> listView;

    @FXML
    private Label secondaryListLabel;

    @FXML
    private ListView<CheckBoxElement<DiskInfo>> secondListView;

    public Label getPrimaryListLabel() {
        return primaryListLabel;
    }

    public ListView<CheckBoxElement<DiskInfo>> getListView() {
        return listView;
    }

    public Label getSecondaryListLabel() {
        return secondaryListLabel;
    }

    public ListView<CheckBoxElement<DiskInfo>> getSecondListView() {
        return secondListView;
    }
}
