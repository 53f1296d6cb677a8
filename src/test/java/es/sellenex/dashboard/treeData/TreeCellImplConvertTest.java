package es.sellenex.dashboard.treeData;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.item;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;

import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.Test;

class TreeCellImplConvertTest {

    @Test
    void convertsAStoppedGuestToATemplateAndATemplateToAGuest() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_action").size();

        click(menu("#datacenterTree", "files01"), "menu.guest.convert");
        Map<String, Object> task = nextTask("guest_action", before);
        assertEquals("files01", task.get("guest_id"));
        assertEquals("convert_to:template", task.get("action"));

        // Both conversions share one dashboard, so the second task sits at before + 1. The action
        // names the kind the guest becomes.
        click(menu("#datacenterTree", "win10-tpl"), "menu.guest.convert");
        task = nextTask("guest_action", before + 1);
        assertEquals("win10-tpl", task.get("guest_id"));
        assertEquals("convert_to:guest", task.get("action"));
    }

    @Test
    void convertIsOfferedOnlyForStoppedGuests() throws Exception {
        RunningDashboard.start();

        // A running guest must show the item, but disabled.
        MenuItem convert = item(menu("#datacenterTree", "web01"), "menu.guest.convert");
        assertTrue(fx(convert::isDisable));
    }
}
