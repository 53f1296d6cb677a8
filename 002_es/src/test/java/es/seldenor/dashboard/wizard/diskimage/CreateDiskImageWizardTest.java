package es.seldenor.dashboard.wizard.diskimage;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.tallelio.javafx.components.IdTextField;
import es.tallelio.javafx.components.LongTextField;

import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.robot.Robot;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateDiskImageWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
        // Away from the disk-image tables, whose rows fail on a mouse exit once their volume's chart has changed
        fx(() -> new Robot().mouseMove(0, 0));
    }

    @Test
    void createsADiskImageOnTheChosenVolume() throws Exception {
        int before = sentTasks("image_create").size();
        fx(() -> ((Button) RunningDashboard.start().lookup("#barButtonCreateDiskImage")).fire());
        CreateDiskImageWizard wizard = window(CreateDiskImageWizard.class);

        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        selectInTree(wizard, "vol01");
        waitFor(() -> fx(() -> !wizard.getNextButton().isDisabled()));
        fx(() -> wizard.getNextButton().fire());
        fx(() -> name(wizard).setText("data02"));
        fx(() -> size(wizard).setText("2"));
        fx(() -> unit(wizard, "GB").setSelected(true));
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("image_create", before);
        assertEquals("data02", task.get("image_id"));
        assertEquals("vol01", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals(2048, task.get("size_mb"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void fromAVolumeMenuAsksANewNameAndAPositiveSizeWithItsUnit() throws Exception {
        click(select("#storageTree", "nfs-backup").getContextMenu().getItems(), "menu.vol.newImage");
        CreateDiskImageWizard wizard = window(CreateDiskImageWizard.class);

        assertTrue(fx(() -> page(wizard) instanceof CreateDiskImageIdPage));
        assertTrue(fx(() -> wizard.getPriorButton().isDisabled()));
        fx(() -> name(wizard).setText("WEB01-disk0-backup"));
        fx(() -> size(wizard).setText("10"));
        fx(() -> unit(wizard, "MB").setSelected(true));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> name(wizard).setText("iso-cache"));
        assertFalse(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> size(wizard).setText("0"));
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));

        int before = sentTasks("image_create").size();
        fx(() -> size(wizard).setText("10"));
        fx(() -> wizard.getFinishButton().fire());
        Map<String, Object> task = nextTask("image_create", before);
        assertEquals("nfs-backup", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals(10, task.get("size_mb"));
    }

    private static Node page(CreateDiskImageWizard wizard) {
        return wizard.getWizard().getChildren().get(0);
    }

    private static IdTextField name(CreateDiskImageWizard wizard) {
        return (IdTextField) page(wizard).lookup(".text-field");
    }

    private static LongTextField size(CreateDiskImageWizard wizard) {
        return (LongTextField) page(wizard).lookupAll(".text-field").stream()
                .filter(LongTextField.class::isInstance).findFirst().get();
    }

    private static RadioButton unit(CreateDiskImageWizard wizard, String unit) {
        return (RadioButton) page(wizard).lookupAll(".radio-button").stream()
                .filter(b -> unit.equals(((RadioButton) b).getText())).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private static void selectInTree(CreateDiskImageWizard wizard, String id) throws Exception {
        TreeView<TreeBaseObject> tree = fx(() -> (TreeView<TreeBaseObject>) page(wizard).lookup(".tree-view"));
        TreeItem<TreeBaseObject> item = fx(() -> id == null ? tree.getRoot() : find(tree.getRoot(), id));
        fx(() -> {
            for (TreeItem<TreeBaseObject> parent = item.getParent(); parent != null; parent = parent.getParent()) {
                parent.setExpanded(true);
            }
            tree.getSelectionModel().clearAndSelect(tree.getRow(item));
        });
        waitFor(() -> fx(() -> tree.lookupAll(".tree-cell").stream()
                .anyMatch(c -> ((TreeCell<TreeBaseObject>) c).getTreeItem() == item && ((TreeCell<?>) c).isSelected())));
    }

    private static TreeItem<TreeBaseObject> find(TreeItem<TreeBaseObject> item, String id) {
        if (item.getValue() != null && id.equals(item.getValue().getId()) && item.getParent() != null) {
            return item;
        }
        for (TreeItem<TreeBaseObject> child : item.getChildren()) {
            TreeItem<TreeBaseObject> found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
