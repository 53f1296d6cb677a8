package es.seldenor.dashboard.wizard.guest;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.selectRows;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.tasksSince;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.seldenor.dashboard.beans.PoolHostInfo;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import org.junit.jupiter.api.Test;

class ChangePreferredHostWizardTest {

    @Test
    void setsThePreferredHostOfEachGuestSelectedInThePoolGuestsTable() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_action").size();
        // Both guests are selected in the pool's table, so one wizard run sends one task per
        // guest.
        click(poolGuestsMenu("office", Set.of("web01", "db01")), "Preferred_host");
        ChangePreferredHostWizard wizard = window(ChangePreferredHostWizard.class);
        @SuppressWarnings("unchecked")
        ListView<PoolHostInfo> hosts = (ListView<PoolHostInfo>) fx(() -> wizard.lookup("#listView"));
        // The host is picked by id rather than by row, since the row order comes from the wizard's
        // list.
        int hv02 = fx(() -> hosts.getItems().stream().map(PoolHostInfo::getHost_id).collect(Collectors.toList())
                .indexOf("hv02"));
        fx(() -> hosts.getSelectionModel().clearAndSelect(hv02));
        // Waits until a cell shows the selection before Finish is fired.
        waitFor(() -> fx(() -> hosts.lookupAll(".list-cell").stream().anyMatch(c -> ((ListCell<?>) c).isSelected())));
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));

        // Compared as a set, so the order the two tasks are sent in does not matter.
        assertEquals(Set.of("db01 preferred_host:hv02", "web01 preferred_host:hv02"), sentSince(before, 2));
    }

    @Test
    void clearsThePreferredHostWhenNoHostIsChosen() throws Exception {
        RunningDashboard.start();
        int before = sentTasks("guest_action").size();
        click(menu("#datacenterTree", "desk-001"), "Preferred_host");
        ChangePreferredHostWizard wizard = window(ChangePreferredHostWizard.class);
        fx(() -> Platform.runLater(wizard.getFinishButton()::fire));

        // With no host chosen, the action carries nothing after preferred_host:.
        assertEquals(Set.of("desk-001 preferred_host:"), sentSince(before, 1));
    }

    private static Set<String> sentSince(int before, int count) throws Exception {
        // Each task is reduced to guest id and action; as a set, equal entries collapse, so count
        // must be the number of tasks expected.
        return tasksSince("guest_action", before, count).stream().map(t -> t.get("guest_id") + " " + t.get("action"))
                .collect(Collectors.toSet());
    }

    /** Selects the guests in the Guests tab of a pool and opens the table's context menu as a right click does. */
    @SuppressWarnings("unchecked")
    private static List<MenuItem> poolGuestsMenu(String poolId, Set<String> guestIds) throws Exception {
        select("#datacenterTree", poolId);
        // Returns null until the Guests tab exists and its table lists a wanted guest, so the rows
        // are there before they are selected.
        ActionSearchTableView<PoolGuestInfo> table = waitFor(() -> fx(() -> {
            // start() is called again here only for the node it returns to look up from.
            TabPane tabs = (TabPane) RunningDashboard.start().lookup("#tabPane");
            Tab guestsTab = tabs.getTabs().stream().filter(t -> "POOL_RESOURCES".equals(t.getId())).findFirst().orElse(null);
            if (guestsTab == null) {
                return null;
            }
            tabs.getSelectionModel().select(guestsTab);
            ActionSearchTableView<PoolGuestInfo> container = (ActionSearchTableView<PoolGuestInfo>) RunningDashboard.start()
                    .lookup("#poolResourcesGuestTable");
            return container.getItems().stream().anyMatch(g -> guestIds.contains(g.getGuest_id())) ? container : null;
        }));
        return menu(selectRows(table, g -> guestIds.contains(g.getGuest_id())));
    }
}
