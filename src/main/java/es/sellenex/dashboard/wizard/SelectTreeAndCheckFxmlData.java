package es.sellenex.dashboard.wizard;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TreeView;

/**
 * Controller of a view with a tree and the cbUseVolume check box, injected by fx:id.
 */
public class SelectTreeAndCheckFxmlData<T> extends WizardFxmlData {

    @FXML
    private CheckBox cbUseVolume;

    @FXML
    private TreeView<T> treeView;

    public CheckBox getCbUseVolume() {
        return cbUseVolume;
    }

    public TreeView<T> getTreeView() {
        return treeView;
    }
}
