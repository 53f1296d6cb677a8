package es.qualavo.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.find;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.item;
import static es.qualavo.dashboard.RunningDashboard.menuBar;
import static es.qualavo.dashboard.RunningDashboard.tree;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.enumType.HostStatus;
import es.sellenex.dashboard.enumType.TerminalPolicyStatus;
import es.sellenex.dashboard.enumType.VolumeStatus;
import es.sellenex.dashboard.util.Constants;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MainControllerQualavoTest {

    private static Parent main;

    @BeforeAll
    static void start() throws Exception {
        main = RunningDashboard.start();
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        click(menuBar(), "menu.about");
        Parent root = window("#labelVersion");
        Stage about = fx(() -> (Stage) root.getScene().getWindow());
        try {
            assertEquals(I18n.tr("menu.about"), fx(about::getTitle));
            assertEquals("v" + Constants.appVersion,
                    fx(() -> ((Label) about.getScene().lookup("#labelVersion")).getText()));
        } finally {
            // Closed in finally so that a failed assertion does not leave the window open for
            // later tests.
            fx(about::close);
        }
    }

    @Test
    void autoRefreshOffShowsItsIconAndIsStoredAndOnRefreshesTheTree() throws Exception {
        CheckMenuItem datacenter = checkItem("menu.view.autoRefreshDatacenter");
        CheckMenuItem vdi = checkItem("menu.view.autoRefreshVdi");
        try {
            toggle(vdi);
            assertTrue(fx(() -> main.lookup("#vdiAutoRefreshDisabled").isVisible()));
            assertTrue(fx(() -> main.lookup("#labelAutoRefresh").isVisible()));
            // Matches the exact stored text, so a change in attribute order or quoting fails the
            // test.
            assertTrue(preferences().contains("<entry key=\"autoRefreshVDI\" value=\"false\"/>"));

            // Datacenter is turned off and on again. Its icon must then hide while the label stays
            // for VDI.
            toggle(datacenter);
            toggle(datacenter);
            assertFalse(fx(() -> main.lookup("#datacenterAutoRefreshDisabled").isVisible()));
            assertTrue(fx(() -> main.lookup("#labelAutoRefresh").isVisible()), "VDI is still off");

            TerminalPolicy policy = (TerminalPolicy) object("#vdiTree", "tp-office");
            // The status is changed only locally. Only a reload from the manager makes it active
            // again, which shows that turning auto refresh back on reloads the tree.
            fx(() -> policy.setStatus(TerminalPolicyStatus.inactive));
            toggle(vdi);
            waitFor(() -> fx(() -> policy.getStatus() == TerminalPolicyStatus.active));
            assertFalse(fx(() -> main.lookup("#vdiAutoRefreshDisabled").isVisible()));
            assertFalse(fx(() -> main.lookup("#labelAutoRefresh").isVisible()));
            assertTrue(preferences().contains("<entry key=\"autoRefreshVDI\" value=\"true\"/>"));
        } finally {
            // Both items are set selected even when an assertion fails, so later tests see auto
            // refresh on.
            fx(() -> {
                datacenter.setSelected(true);
                vdi.setSelected(true);
            });
        }
    }

    @Test
    void refreshButtonsReloadTheirTreesFromTheManager() throws Exception {
        Host host = (Host) object("#datacenterTree", "hv01");
        Volume volume = (Volume) object("#storageTree", "vol01");
        TerminalPolicy policy = (TerminalPolicy) object("#vdiTree", "tp-office");
        fx(() -> {
            host.setStatus(HostStatus.stopped);
            volume.setStatus(VolumeStatus.broken);
            policy.setStatus(TerminalPolicyStatus.inactive);
        });

        refresh("#btnRefreshDatacenterTree");
        refresh("#btnRefreshStorageTree");
        refresh("#btnRefreshVdiTree");

        waitFor(() -> fx(() -> host.getStatus() == HostStatus.running && volume.getStatus() == VolumeStatus.ok
                && policy.getStatus() == TerminalPolicyStatus.active));
    }

    @Test
    void showToolbarRemovesAndRestoresTheToolbarAndIsStored() throws Exception {
        CheckMenuItem showToolbar = checkItem("menu.view.showToolbar");
        Node toolbar = fx(() -> main.lookup("#toolBarBox"));
        Pane parent = fx(() -> (Pane) main.lookup("#parentToolbarBox"));
        try {
            toggle(showToolbar);
            // The toolbar must be removed from its parent, not just hidden.
            assertFalse(fx(() -> parent.getChildren().contains(toolbar)));
            assertTrue(preferences().contains("<entry key=\"showToolbar\" value=\"false\"/>"));
            toggle(showToolbar);
            assertTrue(fx(() -> parent.getChildren().contains(toolbar)));
            assertTrue(preferences().contains("<entry key=\"showToolbar\" value=\"true\"/>"));
        } finally {
            // Set selected again even when an assertion fails, so later tests see the toolbar.
            fx(() -> showToolbar.setSelected(true));
        }
    }

    /** Presses a refresh button: it shows a spinner until the tree is reloaded. */
    private static void refresh(String buttonId) throws Exception {
        Button button = fx(() -> (Button) main.lookup(buttonId));
        assertTrue(fx(() -> {
            // Fired and checked in one FX task, so the spinner is seen before the reload can put
            // the icon back.
            button.fire();
            return button.getGraphic() instanceof ProgressIndicator;
        }));
        // An ImageView graphic again marks the end of the reload.
        waitFor(() -> fx(() -> button.getGraphic() instanceof ImageView));
    }

    /** Clicks a check menu item as the menu does: it changes its state, then fires it. */
    private static void toggle(CheckMenuItem item) throws Exception {
        fx(() -> {
            item.setSelected(!item.isSelected());
            item.fire();
        });
    }

    private static CheckMenuItem checkItem(String key) throws Exception {
        // Throws ClassCastException if the key names an item that is not a CheckMenuItem.
        return (CheckMenuItem) item(menuBar(), key);
    }

    private static String preferences() throws Exception {
        // Relative to the temporary configDir that RunningDashboard set for this run.
        return Files.readString(new File(System.getProperty("configDir"), "config/userPreferences").toPath());
    }

    private static TreeBaseObject object(String treeId, String id) throws Exception {
        // Waits until the tree holds the object, then gives the object itself.
        return waitFor(() -> fx(() -> find(tree(treeId).getRoot(), id))).getValue();
    }
}
