package es.sellenex.dashboard.wizard;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;

/**
 * Controller of a view with a single list. The loader does not check the type parameter.
 */
public class SelectListFxmlData<T> extends WizardFxmlData {

    @FXML
    private ListView<T> listView;

    public ListView<T> getListView() {
        return listView;
    }
}
