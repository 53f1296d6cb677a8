package es.seldenor.dashboard.wizard.directstorage;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.seldenor.dashboard.beans.Host;

import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CreateDSWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheNewDirectStorageWithItsHosts() throws Exception {
        int before = sentTasks("dstorage_create").size();
        CreateDSWizard wizard = open();
        fx(() -> {
            ((TextField) wizard.lookup(".text-field")).setText("ds02");
            wizard.getNextButton().fire();
            check(wizard, "hv01", "hv03");
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("dstorage_create", before);
        assertEquals("ds02", task.get("dstorage_id"));
        assertEquals("hv01,hv03", task.get("host_list"));
    }

    @Test
    void needsANewNameAndAHost() throws Exception {
        CreateDSWizard wizard = open();
        fx(() -> {
            for (String name : new String[] {"", "ds01", "DS01"}) {
                ((TextField) wizard.lookup(".text-field")).setText(name);
                assertTrue(wizard.getNextButton().isDisabled(), name);
            }
            ((TextField) wizard.lookup(".text-field")).setText("ds02");
            wizard.getNextButton().fire();
            assertTrue(wizard.getFinishButton().isDisabled());
            check(wizard, "hv02");
            assertFalse(wizard.getFinishButton().isDisabled());
            check(wizard);
            assertTrue(wizard.getFinishButton().isDisabled());
            wizard.getCancelButton().fire();
        });
    }

    private static CreateDSWizard open() throws Exception {
        fx(() -> ((Button) RunningDashboard.start().lookup("#barButtonCreateDStorage")).fire());
        return window(CreateDSWizard.class);
    }

    @SuppressWarnings("unchecked")
    private static void check(CreateDSWizard wizard, String... hostIds) {
        for (CheckBoxElement<Host> host : ((ListView<CheckBoxElement<Host>>) wizard.lookup("#listView")).getItems()) {
            host.selectedProperty().set(List.of(hostIds).contains(host.getElement().getId()));
        }
    }
}
