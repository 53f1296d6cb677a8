package es.qualavo.dashboard;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import es.qualavo.dashboard.controller.LoginControllerQualavo;
import es.qualavo.dashboard.controller.MainControllerQualavo;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MainAppTest {

    @Test
    void startsLogsInAndShowsTheTreesAndTasks() throws Exception {
        RunningDashboard.start();

        // After login, both controller singletons must be the subclasses from this package.
        assertInstanceOf(LoginControllerQualavo.class, LoginController.getInstance());
        assertInstanceOf(MainControllerQualavo.class, MainController.getInstance());
        // The ids of the root's children, in tree order. These are the first-level groups of the
        // datacenter tree.
        assertEquals("[Hosts, Pools]", fx(() -> tree("#datacenterTree").getRoot().getChildren().stream()
                .map(i -> i.getValue().getId()).collect(Collectors.toList()).toString()));
        assertNotNull(fx(() -> RunningDashboard.start().lookup("#tasksCompletedTableView")));
    }
}
