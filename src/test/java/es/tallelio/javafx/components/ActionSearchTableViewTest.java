package es.tallelio.javafx.components;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.waitFor;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.controller.MainController;
import es.seldenor.dashboard.beans.HostGuestInfo;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class ActionSearchTableViewTest {

    /**
     * Every read and write of the nodes goes through fx, as JavaFX controls belong to the FX
     * application thread.
     */
    @Test
    void theFilterKeepsTheRowsWithTheTextInAnyColumn() throws Exception {
        RunningDashboard.start();
        RunningDashboard.select("#datacenterTree", "hv01");
        ActionSearchTableView<HostGuestInfo> guests = MainController.getInstance().getHostGuestTableView();
        @SuppressWarnings("unchecked")
        TableView<HostGuestInfo> table = fx(() -> (TableView<HostGuestInfo>) guests.lookup(".table-view"));
        TextField filter = fx(() -> (TextField) guests.lookup(".text-field"));
        // The list is taken only once web01 shows, so all is the full list that the empty filter
        // must bring back.
        List<String> all = waitFor(() -> fx(() -> rows(table).contains("web01") ? rows(table) : null));

        fx(() -> filter.setText("VDI"));
        // "VDI" is not in "desk-001", so this row is kept for the text of another column.
        waitFor(() -> fx(() -> rows(table).equals(List.of("desk-001"))));

        fx(() -> filter.setText(""));
        waitFor(() -> fx(() -> rows(table).equals(all)));
    }

    private static List<String> rows(TableView<HostGuestInfo> table) {
        // Sorted, so the comparisons do not hang on the order of the table.
        return table.getItems().stream().map(HostGuestInfo::getGuest_id).sorted().collect(Collectors.toList());
    }
}
