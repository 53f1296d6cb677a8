package es.seldenor.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.Guest;
import es.sellenex.dashboard.controller.TabController;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GuestInfoButtonsTest {

    private static Parent main;

    @BeforeAll
    static void start() throws Exception {
        main = RunningDashboard.start();
    }

    @Test
    void infoTabButtonsSendTheirGuestActions() throws Exception {
        // Each case gives a guest id, a control and the action it must send. Ids starting with "#"
        // are buttons found by scene lookup. The others are items of the btnGuestInfoMenu menu
        // button, which lookup cannot reach because a MenuItem is not a Node.
        String[][] cases = {
            {"files01", "#btnGuestInfoStart", "start"},
            {"files01", "btnGuestInfoStartOnce", "startonce"},
            {"web01", "#btnGuestInfoShutDown", "shutdown"},
            {"web01", "#btnGuestInfoPause", "pause"},
            {"test01", "#btnGuestInfoResume", "resume"},
            {"web01", "btnGuestInfoSuspend", "suspend"},
            {"build01", "btnGuestInfoRestore", "restore"},
            {"desk-001", "btnGuestInfoForceShutDown", "stop"},
        };
        for (String[] c : cases) {
            // Counting before each press lets nextTask pick the task this case caused rather than
            // one sent by an earlier case.
            int before = sentTasks("guest_action").size();
            show(c[0]);
            if (c[1].startsWith("#")) {
                press((ButtonBase) main.lookup(c[1]));
            } else {
                MenuItem item = fx(() -> menuItems().filter(i -> c[1].equals(i.getId())).findFirst().get());
                // Waits until the item is enabled, which shows that the guest's state has been
                // applied.
                waitFor(() -> fx(() -> !item.isDisable()));
                // Queued on the FX thread without waiting; the task is then read through nextTask.
                Platform.runLater(item::fire);
            }
            Map<String, Object> task = nextTask("guest_action", before);
            assertEquals(List.of(c[0], c[2]), List.of(task.get("guest_id"), task.get("action")), c[1]);
        }
    }

    @Test
    void buttonsFollowTheGuestStateAndHideForTemplates() throws Exception {
        show("build01");
        // Waiting for restore to enable ensures that build01's state is applied before the enabled
        // controls are read. Only restore and force shut down should remain enabled.
        waitFor(() -> fx(() -> !menuItems().filter(i -> "btnGuestInfoRestore".equals(i.getId())).findFirst().get().isDisable()));
        assertEquals("[btnGuestInfoRestore, btnGuestInfoForceShutDown]", fx(() -> Stream.concat(
                Stream.of("#btnGuestInfoStart", "#btnGuestInfoShutDown", "#btnGuestInfoPause", "#btnGuestInfoResume")
                        .map(main::lookup).filter(b -> !b.isDisable()).map(b -> b.getId()),
                menuItems().filter(i -> !i.isDisable()).map(MenuItem::getId)).collect(Collectors.toList()).toString()));
        show("win10-tpl");
        // A template hides the start button instead of just disabling it.
        waitFor(() -> fx(() -> !main.lookup("#btnGuestInfoStart").isVisible()));
    }

    private static void show(String guestId) throws Exception {
        select("#datacenterTree", guestId);
        // The selected tab's user data must be the chosen guest; otherwise later lookups could
        // read the buttons of the guest shown before.
        waitFor(() -> fx(() -> TabController.getInstance().getTabPane().getSelectionModel().getSelectedItem()
                .getUserData() instanceof Guest guest && guest.getId().equals(guestId)));
    }

    private static Stream<MenuItem> menuItems() {
        return ((MenuButton) main.lookup("#btnGuestInfoMenu")).getItems().stream();
    }
}
