package es.seldenor.dashboard.wizard.mediastorage;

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

class CreateMSWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheNewMediaStorageWithItsHostsAndShare() throws Exception {
        int before = sentTasks("mstorage_create").size();
        CreateMSWizard wizard = open();
        fx(() -> {
            field(wizard, ".text-field").setText("ms02");
            wizard.getNextButton().fire();
            check(wizard, "hv02", "hv03");
            wizard.getNextButton().fire();
            type(wizard, "#ipField", "10.20.0.51");
            type(wizard, "#pathField", "/export/media");
            type(wizard, "#userNameField", "mediauser");
            type(wizard, "#passwordField", "s3cret");
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("mstorage_create", before);
        assertEquals("ms02", task.get("media_storage_id"));
        assertEquals("hv02,hv03", task.get("host_list"));
        assertEquals("10.20.0.51", task.get("ip_address"));
        assertEquals("/export/media", task.get("path"));
        assertEquals("mediauser", task.get("username"));
        assertEquals("s3cret", task.get("password"));
    }

    @Test
    void needsANewNameAHostAndTheWholeShare() throws Exception {
        CreateMSWizard wizard = open();
        fx(() -> {
            for (String name : new String[] {"", "ms01", "MS-ARCHIVE"}) {
                field(wizard, ".text-field").setText(name);
                assertTrue(wizard.getNextButton().isDisabled(), name);
            }
            field(wizard, ".text-field").setText("ms02");
            wizard.getNextButton().fire();
            assertTrue(wizard.getNextButton().isDisabled());
            check(wizard, "hv01");
            wizard.getNextButton().fire();
            type(wizard, "#ipField", "10.20.0.51");
            type(wizard, "#pathField", "/export/media");
            type(wizard, "#userNameField", "mediauser");
            type(wizard, "#passwordField", "s3cret");
            assertFalse(wizard.getFinishButton().isDisabled());
            for (String[] value : new String[][] {{"#ipField", "", "10.20.0.51"}, {"#pathField", "export/media", "/export/media"},
                    {"#userNameField", "", "mediauser"}, {"#passwordField", "", "s3cret"}}) {
                type(wizard, value[0], value[1]);
                assertTrue(wizard.getFinishButton().isDisabled(), value[0] + " " + value[1]);
                type(wizard, value[0], value[2]);
                assertFalse(wizard.getFinishButton().isDisabled(), value[0] + " " + value[2]);
            }
            wizard.getCancelButton().fire();
        });
    }

    private static CreateMSWizard open() throws Exception {
        fx(() -> ((Button) RunningDashboard.start().lookup("#barButtonCreateMStorage")).fire());
        return window(CreateMSWizard.class);
    }

    private static TextField field(CreateMSWizard wizard, String selector) {
        return (TextField) wizard.lookup(selector);
    }

    /** Enters a value as the user does: into the focused field, then on to the next one. */
    private static void type(CreateMSWizard wizard, String id, String text) {
        field(wizard, id).requestFocus();
        field(wizard, id).setText(text);
        wizard.getCancelButton().requestFocus();
    }

    @SuppressWarnings("unchecked")
    private static void check(CreateMSWizard wizard, String... hostIds) {
        for (CheckBoxElement<Host> host : ((ListView<CheckBoxElement<Host>>) wizard.lookup("#listView")).getItems()) {
            host.selectedProperty().set(List.of(hostIds).contains(host.getElement().getId()));
        }
    }
}
