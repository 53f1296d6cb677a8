package es.qualavo.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.comboBox;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.select;
import static es.qualavo.dashboard.RunningDashboard.selectRows;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.tasksSince;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.TerminalInfo;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.wizard.terminalpolicy.ReAssignTerminalWizard;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MainControllerQualavoTerminalPolicyTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void theInfoTabButtonsEnableAnInactivePolicyAndDisableAnActiveOne() throws Exception {
        // Tasks from earlier tests stay in the manager, so only those after this count are
        // checked.
        int before = sentTasks("tpolicy_action").size();
        select("#vdiTree", "tp-lab");
        // Polls until Enable is enabled. Disable must be disabled at the same time, since this
        // policy is inactive.
        Button enable = waitFor(() -> fx(() -> button("#btnTPolicyInfoEnable", false)));
        assertTrue(fx(() -> button("#btnTPolicyInfoDisable", true) != null));
        fx(() -> enable.fire());
        Map<String, Object> task = nextTask("tpolicy_action", before);
        assertEquals("tp-lab", task.get("terminal_policy_id"));
        assertEquals("activate", task.get("action"));

        select("#vdiTree", "tp-office");
        Button disable = waitFor(() -> fx(() -> button("#btnTPolicyInfoDisable", false)));
        fx(() -> disable.fire());
        // before + 1 skips the activate task sent above.
        task = nextTask("tpolicy_action", before + 1);
        assertEquals("tp-office", task.get("terminal_policy_id"));
        assertEquals("deactivate", task.get("action"));
    }

    @Test
    void unregistersEachSelectedTerminalOnceConfirmed() throws Exception {
        int before = sentTasks("tpolicy_action").size();
        List<MenuItem> menu = terminalsMenu("tp-office", 0, 1);
        click(menu, "menu.vdi.unregister");
        // The cancelled first click must send nothing. Only the confirmed one sends a task for
        // each terminal, which makes two.
        answer(false);
        click(menu, "menu.vdi.unregister");
        answer(true);

        List<Map<String, Object>> tasks = tasksSince("tpolicy_action", before, 2);
        // Sorted, since the order of the tasks for each terminal is not fixed.
        assertEquals(List.of("unregister,00:1e:06:45:12:a1", "unregister,00:1e:06:45:12:a2"),
                tasks.stream().map(t -> t.get("action")).sorted().toList());
        assertEquals("tp-office", tasks.get(0).get("terminal_policy_id"));
    }

    @Test
    void reassignsTheSelectedTerminalToTheChosenPolicy() throws Exception {
        int before = sentTasks("tpolicy_action").size();
        click(terminalsMenu("tp-lab", 0), "menu.vdi.reassign");
        ReAssignTerminalWizard wizard = window(ReAssignTerminalWizard.class);

        // Finish stays disabled until a policy is chosen.
        assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));
        // Waits until the combo box has been laid out before choosing in it.
        waitFor(() -> fx(() -> comboBox(wizard).getWidth() > 0));
        fx(() -> {
            ComboBox<TerminalPolicy> policies = comboBox(wizard);
            // Throws NoSuchElementException if tp-office is not offered.
            policies.getSelectionModel().select(policies.getItems().stream()
                    .filter(p -> p.getId().equals("tp-office")).findFirst().get());
        });
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("tpolicy_action", before);
        assertEquals("tp-lab", task.get("terminal_policy_id"));
        assertEquals("reassign,00:1e:06:45:12:b7,tp-office", task.get("action"));
        // Finishing closes the wizard's window.
        assertTrue(fx(() -> !wizard.getScene().getWindow().isShowing()));
    }

    /**
     * Returns the button only in the wanted state, else null, so waitFor polls until it gets
     * there. Must run on the FX thread.
     */
    private static Button button(String id, boolean disabled) throws Exception {
        Button button = (Button) RunningDashboard.start().lookup(id);
        return button.isDisabled() == disabled ? button : null;
    }

    /** Selects the rows of the policy's terminals table and opens its context menu as a right click does. */
    @SuppressWarnings("unchecked")
    private static List<MenuItem> terminalsMenu(String policy, int... rows) throws Exception {
        select("#vdiTree", policy);
        ActionSearchTableView<TerminalInfo> table = fx(() -> (ActionSearchTableView<TerminalInfo>) RunningDashboard
                .start().lookup("#terminalPolicyTerminalsTableView"));
        TableView<TerminalInfo> view = (TableView<TerminalInfo>) table.getCenter();
        // rows must be ascending and non-empty, since only the last index is checked against the
        // size. The policy check waits until no rows of the policy shown before remain.
        waitFor(() -> fx(() -> view.getItems().size() > rows[rows.length - 1]
                && view.getItems().stream().allMatch(t -> t.getTerminal_policy_id().equals(policy))));
        // Rows are picked by index in item order, then matched in selectRows by equals.
        List<TerminalInfo> chosen = fx(() -> IntStream.of(rows).mapToObj(view.getItems()::get)
                .collect(Collectors.toList()));
        return menu(selectRows(table, chosen::contains));
    }
}
