package es.sellenex.dashboard.wizard;

import es.seldenor.dashboard.beans.Host;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;

/**
 * Controller of a view with one check box list of hosts. FXMLLoader injects listView by fx:id.
 */
public class CheckBoxSelectListFxmlData extends WizardFxmlData {

    @FXML
    private ListView<CheckBoxElement<Host>> listView;

    public ListView<CheckBoxElement<Host>> getListView() {
        return listView;
    }
}
