package es.seldenor.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.chooseInTree;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.item;
import static es.qualavo.dashboard.RunningDashboard.movePointerAway;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.table;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.wizard.diskimage.CopyDiskImageWizard;
import es.tallelio.javafx.components.IdTextField;

import java.util.List;
import java.util.Map;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Checks the context menus of the disk image rows in the volume and external volume tables.
 */
class VolumeImagesRowFactoryTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
        movePointerAway();
    }

    @Test
    void copiesADiskImageToAVolumeOfItsImageStorage() throws Exception {
        // Count taken before acting, so nextTask reads only the task this test sends.
        int before = sentTasks("image_copy").size();
        click(menu("vol01", "#volumeDiskImageTableView", "web01-disk0"), "menu.storage.copyDisk");
        CopyDiskImageWizard wizard = window(CopyDiskImageWizard.class);

        chooseInTree(wizard, "is01");
        // Choosing the image storage alone is not enough; Next needs a volume.
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        chooseInTree(wizard, "vol02");
        press(wizard.getNextButton());
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("Scratch01"));
        // Finish stays disabled for "Scratch01". It enables when the copy keeps the source image's
        // name on the other volume.
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        fx(() -> ((IdTextField) page(wizard).lookup(".text-field")).setText("web01-disk0"));
        fx(() -> wizard.getFinishButton().fire());

        // The copy keeps the source image and volume and sends the chosen volume of the same image
        // storage as its target.
        Map<String, Object> task = nextTask("image_copy", before);
        assertEquals("web01-disk0", task.get("source_image_id"));
        assertEquals("vol01", task.get("source_volume_id"));
        assertEquals("web01-disk0", task.get("image_id"));
        assertEquals("vol02", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void releasesADiskImageFromItsGuestOnceConfirmed() throws Exception {
        int before = sentTasks("image_release").size();
        click(menu("vol01", "#volumeDiskImageTableView", "db01-data"), "menu.storage.release");
        // The confirmation must name the image being released.
        assertEquals(I18n.tr("alert.releaseDisk", "db01-data"), answer(true));

        Map<String, Object> task = nextTask("image_release", before);
        assertEquals("db01-data", task.get("image_id"));
        assertEquals("vol01", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
    }

    @Test
    void deletesADiskImageOfAnExternalVolumeOnceConfirmed() throws Exception {
        int before = sentTasks("image_delete").size();
        // This menu item is matched by the plain label "Delete", not a message key.
        click(menu("nfs-backup", "#externalVolumeDiskImageTableView", "web01-disk0-backup"), "Delete");
        assertEquals(I18n.tr("alert.askDelete", "diskImage", "web01-disk0-backup"), answer(true));

        Map<String, Object> task = nextTask("image_delete", before);
        assertEquals("web01-disk0-backup", task.get("image_id"));
        assertEquals("nfs-backup", task.get("volume_id"));
        assertEquals("is01", task.get("image_storage_id"));
    }

    @Test
    void aFreeImageCannotBeReleasedAndADeleteAnsweredCancelSendsNothing() throws Exception {
        List<MenuItem> items = menu("vol02", "#volumeDiskImageTableView", "scratch01");
        // An image with no guest offers Release, but disabled.
        assertTrue(item(items, "menu.storage.release").isDisable());
        // The row shown as "free" has no context menu at all.
        assertNull(fx(() -> row("#volumeDiskImageTableView", I18n.tr("free")).getContextMenu()));

        int before = sentTasks("image_delete").size();
        click(items, "Delete");
        answer(false);
        // No task is expected here, so nothing can be waited for; the pause gives a stray task
        // time to arrive before the count.
        Thread.sleep(500);
        assertEquals(before, sentTasks("image_delete").size());
    }

    /**
     * Selects the volume, waits for the image in the table, then waits for its row to carry a
     * context menu.
     */
    private static List<MenuItem> menu(String volume, String tableId, String image) throws Exception {
        select("#storageTree", volume);
        TableView<DiskImageInfo> table = fx(() -> table(tableId));
        DiskImageInfo item = waitFor(() -> fx(() -> table.getItems().stream()
                .filter(i -> image.equals(i.getImage_id())).findFirst().orElse(null)));
        // JavaFX creates row cells only for visible rows, so the image is scrolled into view
        // before its row is looked up.
        fx(() -> table.scrollTo(item));
        return waitFor(() -> fx(() -> {
            TableRow<DiskImageInfo> row = row(tableId, image);
            return row == null || row.getContextMenu() == null ? null : row.getContextMenu().getItems();
        }));
    }

    @SuppressWarnings("unchecked")
    private static TableRow<DiskImageInfo> row(String tableId, String image) throws Exception {
        // Searches only the row cells that have been built and returns null when none shows the
        // image.
        return (TableRow<DiskImageInfo>) RunningDashboard.start().lookup(tableId).lookupAll(".table-row-cell").stream()
                .filter(r -> ((TableRow<DiskImageInfo>) r).getItem() != null
                        && image.equals(((TableRow<DiskImageInfo>) r).getItem().getImage_id()))
                .findFirst().orElse(null);
    }
}
