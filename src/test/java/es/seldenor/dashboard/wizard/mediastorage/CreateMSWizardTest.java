package es.seldenor.dashboard.wizard.mediastorage;

import static es.qualavo.dashboard.RunningDashboard.check;
import static es.qualavo.dashboard.RunningDashboard.enter;
import static es.qualavo.dashboard.RunningDashboard.field;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;

import java.util.Map;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The dashboard starts once for both tests, so they share its state.
 */
class CreateMSWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void sendsTheNewMediaStorageWithItsHostsAndShare() throws Exception {
        int before = sentTasks("mstorage_create").size();
        CreateMSWizard wizard = toolbar("#barButtonCreateMStorage", CreateMSWizard.class);
        fx(() -> {
            field(wizard, ".text-field").setText("ms02");
            wizard.getNextButton().fire();
            check(wizard, "hv02", "hv03");
            wizard.getNextButton().fire();
            // enter fills each share field the way the wizard's checks expect to see input.
            enter(wizard, "#ipField", "10.20.0.51");
            enter(wizard, "#pathField", "/export/media");
            enter(wizard, "#userNameField", "mediauser");
            enter(wizard, "#passwordField", "s3cret");
            wizard.getFinishButton().fire();
        });
        Map<String, Object> task = nextTask("mstorage_create", before);
        assertEquals("ms02", task.get("media_storage_id"));
        assertEquals("hv02,hv03", task.get("host_list"));
        assertEquals("10.20.0.51", task.get("ip_address"));
        assertEquals("/export/media", task.get("path"));
        assertEquals("mediauser", task.get("username"));
        // The password is sent in the task exactly as entered.
        assertEquals("s3cret", task.get("password"));
    }

    @Test
    void needsANewNameAHostAndTheWholeShare() throws Exception {
        CreateMSWizard wizard = toolbar("#barButtonCreateMStorage", CreateMSWizard.class);
        fx(() -> {
            // MS-ARCHIVE is refused because ms-archive exists; names are compared ignoring case.
            for (String name : new String[] {"", "ms01", "MS-ARCHIVE"}) {
                field(wizard, ".text-field").setText(name);
                assertTrue(wizard.getNextButton().isDisabled(), name);
            }
            field(wizard, ".text-field").setText("ms02");
            wizard.getNextButton().fire();
            // On the hosts page Next stays disabled until a host is ticked.
            assertTrue(wizard.getNextButton().isDisabled());
            check(wizard, "hv01");
            wizard.getNextButton().fire();
            enter(wizard, "#ipField", "10.20.0.51");
            enter(wizard, "#pathField", "/export/media");
            enter(wizard, "#userNameField", "mediauser");
            enter(wizard, "#passwordField", "s3cret");
            assertFalse(wizard.getFinishButton().isDisabled());
            // Each row is field, bad value, good value: an empty IP, user or password is refused,
            // and the path must start with a slash.
            for (String[] value : new String[][] {{"#ipField", "", "10.20.0.51"}, {"#pathField", "export/media", "/export/media"},
                    {"#userNameField", "", "mediauser"}, {"#passwordField", "", "s3cret"}}) {
                enter(wizard, value[0], value[1]);
                assertTrue(wizard.getFinishButton().isDisabled(), value[0] + " " + value[1]);
                // Restoring a good value before the next row means each row tests one field alone.
                enter(wizard, value[0], value[2]);
                assertFalse(wizard.getFinishButton().isDisabled(), value[0] + " " + value[2]);
            }
            wizard.getCancelButton().fire();
        });
    }
}
