package es.qualavo.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.expect;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.rows;
import static es.qualavo.dashboard.RunningDashboard.select;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.controller.MainController;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.Label;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every test shares one running dashboard and reads its labels through the controller after
 * choosing a policy in the tree.
 */
class TabControllerQualavoTest {

    /**
     * Holds both the title labels and the value labels of the Active Directory block. visibility()
     * needs all twelve to agree, so any label added to the block belongs in this list.
     */
    private static final List<String> AD_FIELDS = List.of("lblTPolicyDesktopPolicyAttr", "lblTPolicyAdRealm",
            "lblTPolicyAdRdn", "lblTPolicyAdServerIp", "lblTPolicyAdServerPort", "lblTPolicyAdProxyUser",
            "lblTPolicyInfoDesktopPolicyAttr", "lblTPolicyInfoAdRealm", "lblTPolicyInfoAdRdn",
            "lblTPolicyInfoAdServerIp", "lblTPolicyInfoAdServerPort", "lblTPolicyInfoAdProxyUser");

    private static MainControllerQualavo main;

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
        // The cast holds only when the running dashboard's controller is the MainControllerQualavo
        // subclass, which is the only class with the policy getters used below.
        main = (MainControllerQualavo) MainController.getInstance();
    }

    @Test
    void showsATerminalPolicyWithItsActiveDirectoryAndTerminals() throws Exception {
        select("#vdiTree", "tp-office");

        Map<String, Label> labels = main.getTerminalPolicyInfoLabels();
        // The name is checked through expect before anything else; the single fx reads after it
        // assume the tab already shows tp-office.
        expect("tp-office", () -> labels.get("lblTPolicyInfoName").getText());
        assertEquals(List.of("TERMINAL_POLICY_INFO"), fx(RunningDashboard::tabIds));
        assertEquals(List.of("active", "active_directory", "dp-office", "department", "CORP.EXAMPLE.COM",
                "sAMAccountName", "10.20.0.20", "389", "svc-qualavo"), fx(() -> List.of("lblTPolicyInfoState",
                "lblTPolicyInfoAuthMode", "lblTPolicyInfoDesktopPolicyDefault", "lblTPolicyInfoDesktopPolicyAttr",
                "lblTPolicyInfoAdRealm", "lblTPolicyInfoAdRdn", "lblTPolicyInfoAdServerIp",
                "lblTPolicyInfoAdServerPort", "lblTPolicyInfoAdProxyUser").stream()
                .map(id -> labels.get(id).getText()).collect(Collectors.toList())));
        // A single true means all twelve Active Directory labels are visible; a mix would give
        // [true, false].
        assertEquals(List.of(true), fx(() -> visibility(labels)));
        // An active policy disables its enable button and leaves disable usable; tp-lab below
        // shows the reverse.
        assertEquals(List.of(true, false), fx(() -> List.of(main.getBtnTPolicyInfoEnable().isDisable(),
                main.getBtnTPolicyInfoDisable().isDisable())));
        // Each row becomes "terminal_id last_access", compared in table order.
        expect(List.of("00:1e:06:45:12:a1 2024-03-11 08:02:13", "00:1e:06:45:12:a2 2024-03-08 08:58:41"),
                () -> rows(main.getTerminalPolicyTerminalsTableView(),
                        terminal -> terminal.getTerminal_id() + " " + terminal.getLast_access()));
    }

    @Test
    void hidesTheActiveDirectoryFieldsOfAnInactivePolicyWithoutIt() throws Exception {
        select("#vdiTree", "tp-lab");

        Map<String, Label> labels = main.getTerminalPolicyInfoLabels();
        expect("tp-lab", () -> labels.get("lblTPolicyInfoName").getText());
        // With no Active Directory the whole block hides as one, giving [false], while the desktop
        // policy default pair stays visible.
        assertEquals(List.of(false), fx(() -> visibility(labels)));
        assertEquals(List.of(true, true), fx(() -> List.of(labels.get("lblTPolicyDesktopPolicyDefault").isVisible(),
                labels.get("lblTPolicyInfoDesktopPolicyDefault").isVisible())));
        assertEquals(List.of(false, true), fx(() -> List.of(main.getBtnTPolicyInfoEnable().isDisable(),
                main.getBtnTPolicyInfoDisable().isDisable())));
        expect(List.of("00:1e:06:45:12:b7 2024-02-27 15:20:05"), () -> rows(main.getTerminalPolicyTerminalsTableView(),
                terminal -> terminal.getTerminal_id() + " " + terminal.getLast_access()));
    }

    @Test
    void showsADesktopPolicyWithItsOperationsQosFlagsAndSessions() throws Exception {
        select("#vdiTree", "dp-office");

        Map<String, Label> labels = main.getDesktopPolicyInfoLabels();
        expect("dp-office", () -> labels.get("lblDPolicyInfoName").getText());
        assertEquals(List.of("DESKTOP_POLICY_INFO"), fx(RunningDashboard::tabIds));
        assertEquals(List.of("win10-tpl", "vdi", "vdi", "CORP", "2", "10", "is01", "vol02", "30m", "suspend",
                "4h, 0m", "shutdown", "1d, 0h, 0m", "destroy"), fx(() -> List.of("lblDPolicyInfoTemplate",
                "lblDPolicyInfoPool", "lblDPolicyInfoDesktopProtocol", "lblDPolicyInfoWindowsDomain",
                "lblDPolicyInfoPrecreationNumber", "lblDPolicyInfoPrecreationDisable", "lblDPolicyInfoImageStorage",
                "lblDPolicyInfoVolume", "lblDPolicyInfoFirstOpWhen", "lblDPolicyInfoFirstOpWhat",
                "lblDPolicyInfoSecondOpWhen", "lblDPolicyInfoSecondOpWhat", "lblDPolicyInfoThirdOpWhen",
                "lblDPolicyInfoThirdOpWhat").stream().map(id -> labels.get(id).getText()).collect(Collectors.toList())));
        // Boolean flags render as a check or a cross mark, and the inactivity timeout renders as
        // its number.
        assertEquals(List.of("✓", "✓", "✕", "✓", "✓", "✓", "✕", "✓", "60", "✕"), fx(() -> List.of(
                "lblDPolicy_enable_usb_redir", "lblDPolicy_enable_copy_paste_h2g", "lblDPolicy_enable_copy_paste_g2h",
                "lblDPolicy_enable_power_actions", "lblDPolicy_enable_printing", "lblDPolicy_enable_audio_playback",
                "lblDPolicy_enable_audio_record", "lblDPolicy_enable_video_streaming", "lblDPolicy_inactivity_timeout",
                "lblDPolicy_enable_multiple_clients").stream().map(id -> labels.get(id).getText())
                .collect(Collectors.toList())));
        // The running session has no last exit, so its expected row ends with the separating
        // space.
        expect(List.of("jgarcia desk-001 running 2024-03-11 08:02:40 ",
                "mlopez desk-002 stopped 2024-03-08 09:01:17 2024-03-08 17:45:02"),
                () -> rows(main.getDesktopPolicySessionsTableView(), session -> session.getUsername() + " "
                        + session.getGuest_id() + " " + session.getGuest_state() + " " + session.getLast_access()
                        + " " + session.getLast_exit()));
    }

    /** The distinct visibilities of the Active Directory fields. */
    private static List<Boolean> visibility(Map<String, Label> labels) {
        // A label id that is missing from the map fails here with a NullPointerException, not with
        // a false.
        return AD_FIELDS.stream().map(id -> labels.get(id).isVisible()).distinct().collect(Collectors.toList());
    }
}
