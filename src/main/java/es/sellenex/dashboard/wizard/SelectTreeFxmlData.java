package es.sellenex.dashboard.wizard;

import javafx.fxml.FXML;
import javafx.scene.control.TreeView;

/**
 * Controller of a view with a single tree. The loader does not check the type parameter.
 */
public class SelectTreeFxmlData<T> extends WizardFxmlData {

    @FXML
    private TreeView<T> treeView;

    public TreeView<T> getTreeView() {
        return treeView;
    }
}
