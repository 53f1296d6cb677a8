package es.sellenex.dashboard.wizard;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

/**
 * Controller of a view with a table and three buttons. The field names must match the fx:ids in
 * the FXML.
 */
public class TableWithButtonsFxmlData<T> extends WizardFxmlData {

    @FXML
    private TableView<T> tableView;

    @FXML
    private Button izdaButton;

    @FXML
    private Button centerButton;

    @FXML
    private Button dchaButton;

    public TableView<T> getTableView() {
        return tableView;
    }

    public Button getIzdaButton() {
        return izdaButton;
    }

    public Button getCenterButton() {
        return centerButton;
    }

    public Button getDchaButton() {
        return dchaButton;
    }
}
