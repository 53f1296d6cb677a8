package es.seldenor.dashboard.wizard.desktoppolicy;

import static es.qualavo.dashboard.RunningDashboard.chooseInTree;
import static es.qualavo.dashboard.RunningDashboard.field;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.nextTask;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.toolbar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.seldenor.dashboard.beans.Guest;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Checks the desktop policy creation wizard page by page, with its validation.
 */
class CreateDPolicyWizardTest {

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void createsADesktopPolicyOfAPoolTemplateAndVolume() throws Exception {
        int before = sentTasks("dpolicy_create").size();
        CreateDPolicyWizard wizard = toolbar("#barButtonCreateDPolicy", CreateDPolicyWizard.class);

        // The first page's text fields are read in scene order: id, Windows domain, desktops to
        // precreate, precreation limit and sysprep file. Counts are sent as numbers.
        fx(() -> {
            texts(wizard).get(0).setText("dp-lab");
            texts(wizard).get(1).setText("LAB");
            texts(wizard).get(2).setText("2");
            texts(wizard).get(3).setText("8");
            texts(wizard).get(4).setText("lab-unattend.xml");
        });
        press(wizard.getNextButton());
        chooseInTree(wizard, "vdi");
        press(wizard.getNextButton());
        fx(() -> {
            ListView<Guest> templates = (ListView<Guest>) page(wizard).lookup(".list-view");
            // Selected by the index of the guest with id win10-tpl, so the list's order does not
            // matter.
            templates.getSelectionModel().clearAndSelect(templates.getItems().stream().map(Guest::getId)
                    .collect(Collectors.toList()).indexOf("win10-tpl"));
        });
        press(wizard.getNextButton());
        // With the volume box checked, a volume must be chosen; its image storage is sent along
        // with it.
        fx(() -> ((CheckBox) page(wizard).lookup("#cbUseVolume")).setSelected(true));
        chooseInTree(wizard, "vol02");
        press(wizard.getNextButton());
        fx(() -> {
            // With no unit chosen, 30 goes out as 30. 4 hours goes out as 240 and 1 day as 1440,
            // matching a count in minutes.
            field(wizard, "#textFieldFirstOpWhen").setText("30");
            operation(wizard, "#cmbFirstOpWhat").getSelectionModel().select(DesktopPolicyAction.suspend);
            ((RadioButton) page(wizard).lookup("#hourSecondRB")).setSelected(true);
            field(wizard, "#textFieldSecondOpWhen").setText("4");
            operation(wizard, "#cmbSecondOpWhat").getSelectionModel().select(DesktopPolicyAction.shutdown);
            ((RadioButton) page(wizard).lookup("#dayThirdRB")).setSelected(true);
            field(wizard, "#textFieldThirdOpWhen").setText("1");
            operation(wizard, "#cmbThirdOpWhat").getSelectionModel().select(DesktopPolicyAction.destroy);
            field(wizard, "#tf_inactivity_timeout").setText("60");
            ((CheckBox) page(wizard).lookup("#cb_enable_audio_record")).setSelected(false);
            ((CheckBox) page(wizard).lookup("#cb_enable_multiple_clients")).setSelected(true);
        });
        fx(() -> wizard.getFinishButton().fire());

        Map<String, Object> task = nextTask("dpolicy_create", before);
        assertEquals("dp-lab", task.get("desktop_policy_id"));
        assertEquals("vdi", task.get("desktop_protocol"));
        assertEquals("LAB", task.get("windows_domain"));
        assertEquals(2, task.get("precreation_guest_number"));
        assertEquals(8, task.get("precreation_disable_at"));
        assertEquals("lab-unattend.xml", task.get("sysprep_name"));
        assertEquals("vdi", task.get("pool_id"));
        assertEquals("win10-tpl", task.get("template_id"));
        assertEquals("is01", task.get("image_storage_id"));
        assertEquals("vol02", task.get("volume_id"));
        assertEquals(List.of(30, "suspend", 240, "shutdown", 1440, "destroy"), List.of(
                task.get("first_operation_when"), task.get("first_operation_what"),
                task.get("second_operation_when"), task.get("second_operation_what"),
                task.get("third_operation_when"), task.get("third_operation_what")));
        assertEquals(60, task.get("inactivity_timeout"));
        // USB redirection is left at its default and sent as "true". Flags go out as strings, not
        // booleans.
        assertEquals("true", task.get("enable_usb_redir"));
        assertEquals("false", task.get("enable_audio_record"));
        assertEquals("true", task.get("enable_multiple_clients"));
        assertFalse(fx(() -> wizard.getScene().getWindow().isShowing()));
    }

    @Test
    void asksANewNameFewerPrecreatedDesktopsThanTheMaximumAPoolAndAVolumeWhenOneIsWanted() throws Exception {
        CreateDPolicyWizard wizard = toolbar("#barButtonCreateDPolicy", CreateDPolicyWizard.class);

        // "DP-office" is rejected; it differs from dp-office, the policy the modify test opens,
        // only in case.
        fx(() -> texts(wizard).get(0).setText("DP-office"));
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> texts(wizard).get(0).setText("dp-lab"));
        fx(() -> texts(wizard).get(2).setText("5"));
        fx(() -> texts(wizard).get(3).setText("4"));
        // Precreating 5 with a limit of 4 keeps Next disabled, while a limit of 0 lets it through.
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> texts(wizard).get(3).setText("0"));
        press(wizard.getNextButton());
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        chooseInTree(wizard, "office");
        assertFalse(fx(() -> wizard.getNextButton().isDisabled()));
        // A null choice clears the tree selection, and Next disables again.
        chooseInTree(wizard, null);
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        chooseInTree(wizard, "office");
        press(wizard.getNextButton());
        fx(() -> ((ListView<?>) page(wizard).lookup(".list-view")).getSelectionModel().clearAndSelect(0));
        press(wizard.getNextButton());
        // With no volume asked for, this page needs nothing to move on.
        assertFalse(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> ((CheckBox) page(wizard).lookup("#cbUseVolume")).setSelected(true));
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        chooseInTree(wizard, "vol01");
        assertFalse(fx(() -> wizard.getNextButton().isDisabled()));
        chooseInTree(wizard, "is01");
        // Choosing an image storage instead of a volume disables Next.
        assertTrue(fx(() -> wizard.getNextButton().isDisabled()));
        fx(() -> wizard.getCancelButton().fire());
    }

    /**
     * Text fields of the current page, in scene order.
     */
    private static List<TextField> texts(CreateDPolicyWizard wizard) {
        return page(wizard).lookupAll(".text-field").stream().map(TextField.class::cast).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static ComboBox<DesktopPolicyAction> operation(CreateDPolicyWizard wizard, String id) {
        return (ComboBox<DesktopPolicyAction>) page(wizard).lookup(id);
    }
}
