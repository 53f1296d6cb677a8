package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.tallelio.javafx.components.IdTextField;

import java.util.Map;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.junit.jupiter.api.Test;

class ImportGuestWizardTest {

    @Test
    void importsAGuestFromAFileOfAMediaStorage() throws Exception {
        ImportGuestWizard wizard = openFromToolsMenu();
        int before = sentTasks("guest_import").size();

        fx(() -> ((IdTextField) wizard.lookup(".text-field")).setText("web02"));
        fx(() -> wizard.getNextButton().fire());
        chooseInTree(wizard, "ms01", "web01.fvm");
        fx(() -> wizard.getNextButton().fire());
        chooseInTree(wizard, "office");
        fx(() -> wizard.getNextButton().fire());
        chooseInTree(wizard, "is01", "vol01");
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));

        Map<String, Object> task = nextTask("guest_import", before);
        assertEquals("web02", task.get("guest_id"));
        assertEquals("web01.fvm", task.get("fvm_name"));
        assertEquals("ms01", task.get("media_storage_id"));
        assertEquals("office", task.get("pool_id"));
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals("vol01", task.get("volume_id"));
        assertEquals("false", task.get("preserve_uuid"));
    }

    @Test
    void refusesTheNameOfAnExistingGuest() throws Exception {
        ImportGuestWizard wizard = openFromToolsMenu();

        IdTextField name = (IdTextField) fx(() -> wizard.lookup(".text-field"));
        fx(() -> name.setText("web0"));
        assertFalse(fx(() -> wizard.getNextButton().isDisable()));
        fx(() -> name.appendText("1"));
        assertTrue(fx(() -> wizard.getNextButton().isDisable()));
        assertTrue(fx(() -> wizard.lookupAll(".label").stream().map(l -> (Label) l).anyMatch(l -> l.isVisible()
                && I18n.tr("Name_in_use_by_another_guest").equals(l.getText()))));

        fx(() -> wizard.getCancelButton().fire());
    }

    private static ImportGuestWizard openFromToolsMenu() throws Exception {
        Node root = RunningDashboard.start();
        MenuItem item = fx(() -> ((MenuBar) root.lookup(".menu-bar")).getMenus().stream()
                .flatMap(m -> m.getItems().stream()).filter(i -> "menuItemImportGuest".equals(i.getId()))
                .findFirst().orElseThrow());
        fx(() -> Platform.runLater(item::fire));
        return window(ImportGuestWizard.class);
    }

    /** Selects the item of the page's tree reached through the named items, below the tree's top folder. */
    @SuppressWarnings("unchecked")
    private static void chooseInTree(ImportGuestWizard wizard, String... path) throws Exception {
        TreeView<TreeBaseObject> tree = (TreeView<TreeBaseObject>) fx(() -> wizard.lookup("#treeView"));
        fx(() -> {
            TreeItem<TreeBaseObject> item = tree.getRoot().getChildren().get(0);
            for (String id : path) {
                item.setExpanded(true);
                item = item.getChildren().stream().filter(i -> i.getValue().getId().equals(id)).findFirst().orElseThrow();
            }
            tree.getSelectionModel().select(item);
        });
        waitFor(() -> fx(() -> tree.lookupAll(".tree-cell").stream().anyMatch(c -> ((TreeCell<?>) c).isSelected())));
    }
}
