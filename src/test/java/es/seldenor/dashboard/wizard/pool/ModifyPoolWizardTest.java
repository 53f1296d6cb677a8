package es.seldenor.dashboard.wizard.pool;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.typeKeys;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.seldenor.dashboard.beans.Host;

import java.util.List;
import java.util.Map;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModifyPoolWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    void sendsThePoolWithItsChangedHostsPriorityAndTypedVram() throws Exception {
        // Counted before the wizard opens so that nextTask skips tasks from other tests.
        int before = sentTasks("pool_modify").size();
        click(menu("#datacenterTree", "vdi"), "Modify");
        ModifyPoolWizard wizard = window(ModifyPoolWizard.class);
        fx(() -> {
            // Unchecks hv02 only, so host_list is expected to hold just hv01.
            for (CheckBoxElement<Host> host : ((ListView<CheckBoxElement<Host>>) wizard.lookup("#listView")).getItems()) {
                if (host.getElement().getId().equals("hv02")) {
                    host.selectedProperty().set(false);
                }
            }
            wizard.getNextButton().fire();
            ((TextField) wizard.lookup("#textFieldPriority")).setText("4");
            ((CheckBox) wizard.lookup("#checkBoxManualValues")).setSelected(true);
            // Typed key by key rather than set, so the vRAM goes through the field's key handling.
            typeKeys(wizard, "#textFieldRequiredVram", "20480");
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("pool_modify", before);
        assertEquals("vdi", task.get("pool_id"));
        assertEquals(List.of("hv01"), task.get("host_list"));
        // Required vCPUs and both granularities are not edited. They are sent with the values the
        // wizard loaded for "vdi".
        assertEquals(24, task.get("required_vcpus"));
        assertEquals(20480, task.get("required_vram"));
        assertEquals(1, task.get("granularity_vcpus"));
        assertEquals(1, task.get("granularity_vram"));
        assertEquals(4, task.get("priority"));
    }
}
