package es.seldenor.dashboard.wizard.imagestorage;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.seldenor.dashboard.beans.Host;

import java.util.Map;

import javafx.scene.control.ListView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModifyISWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    void sendsTheImageStorageWithItsChangedHosts() throws Exception {
        int before = sentTasks("istorage_modify").size();
        click(menu("#storageTree", "is01"), "Modify");
        ModifyISWizard wizard = window(ModifyISWizard.class);
        fx(() -> {
            // Only hv03 is ticked; hosts already ticked are left as they are.
            for (CheckBoxElement<Host> host : ((ListView<CheckBoxElement<Host>>) wizard.lookup("#listView")).getItems()) {
                if (host.getElement().getId().equals("hv03")) {
                    host.selectedProperty().set(true);
                }
            }
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("istorage_modify", before);
        assertEquals("is01", task.get("istorage_id"));
        // The hosts is01 already had are kept and hv03 is added after them.
        assertEquals("hv01,hv02,hv03", task.get("host_list"));
    }
}
