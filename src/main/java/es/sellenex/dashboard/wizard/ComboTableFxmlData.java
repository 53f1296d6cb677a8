package es.sellenex.dashboard.wizard;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

/**
 * Controller of a view with a labelled combo and two tables. The tables are raw types, so callers
 * cast their rows.
 */
public class ComboTableFxmlData extends WizardFxmlData {

    @FXML
    private Label comboLabel;

    @FXML
    private ComboBox<String> comboBox;

    @FXML
    private TableView selectTableView;

    @FXML
    private TableView tableView;

    public Label getComboLabel() {
        return comboLabel;
    }

    public ComboBox<String> getComboBox() {
        return comboBox;
    }

    public TableView getSelectTableView() {
        return selectTableView;
    }

    public TableView getTableView() {
        return tableView;
    }
}
