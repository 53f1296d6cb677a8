package es.seldenor.dashboard.wizard.servers;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menuBar;
import static es.qualavo.dashboard.RunningDashboard.tree;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.net.ManagerServerList;
import es.seldenor.dashboard.beans.ManagerServer;

import java.io.File;
import java.util.List;
import java.util.Map;

import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

import standin.StandInManager;

class ChangeServerWizardTest {

    @Test
    void switchesTheTreesAndTheSessionToAnotherManager() throws Exception {
        RunningDashboard.start();
        StandInManager other = new StandInManager(new File("stubs/manager/datacenter.json"), 0, false);
        other.start();
        ManagerServer server = new ManagerServer();
        server.setId("other");
        server.setUrl("http://localhost");
        server.setPort(other.getPort());
        // Removed again in the finally block so that later tests see only their own servers.
        ManagerServerList.getInstance().addServer(server);
        try {
            connect("other");
            assertEquals("other", ManagerServerList.getInstance().getSelectedServer().getId());
            assertEquals("other", fx(() -> tree("#datacenterTree").getRoot().getValue().getId()));
            assertEquals("other", fx(() -> tree("#vdiTree").getRoot().getValue().getId()));
            // The other manager must have no queued tasks after the switch, so connecting sends
            // none.
            assertTrue(NetClientGet.getJsonData("http://localhost:" + other.getPort(), "tasks",
                    new TypeReference<Map<String, List<Object>>>() {
                    }, LoginController.getInstance().getCookie()).values().stream().allMatch(List::isEmpty));
            // The client must open a session to the other manager's port, not only swap the trees.
            waitFor(() -> MainController.getInstance().client.getOpenSessions().stream()
                    .anyMatch(s -> s.getRemoteAddress().getPort() == other.getPort()));
        } finally {
            // Switching back in the finally block leaves "local" selected even when an assertion
            // above fails.
            connect("local");
            ManagerServerList.getInstance().removeServer(server);
            other.stop();
        }
        assertEquals("local", ManagerServerList.getInstance().getSelectedServer().getId());
        assertEquals("local", fx(() -> tree("#datacenterTree").getRoot().getValue().getId()));
    }

    @Test
    void connectNeedsUserAndPasswordAndARefusedLoginKeepsTheCurrentManager() throws Exception {
        RunningDashboard.start();
        String cookie = LoginController.getInstance().getCookie();
        ChangeServerWizard wizard = open();
        try {
            fx(() -> text(wizard, TextField.class).setText(RunningDashboard.USER));
            // Finish needs both user and password. With only the user it stays disabled.
            assertTrue(fx(() -> wizard.getFinishButton().isDisabled()));

            fx(() -> text(wizard, PasswordField.class).setText("wrong"));
            assertFalse(fx(() -> wizard.getFinishButton().isDisabled()));
            fx(() -> wizard.getFinishButton().fire());
            // The error label is the only label on the page that wraps its text.
            Label error = fx(() -> (Label) page(wizard).lookupAll(".label").stream()
                    .filter(l -> ((Label) l).isWrapText()).findFirst().get());
            waitFor(() -> fx(() -> error.getText().equals("Invalid user or password")));
            assertTrue(fx(() -> wizard.getScene().getWindow().isShowing()));
            // A refused login keeps the old cookie and the selected manager.
            assertEquals(cookie, LoginController.getInstance().getCookie());
            assertEquals("local", ManagerServerList.getInstance().getSelectedServer().getId());
        } finally {
            // Closed through a close request on the owner window, as the window's close button
            // would do it. The assertion below checks it closed.
            fx(() -> wizard.getOwner().fireEvent(new WindowEvent(wizard.getOwner(), WindowEvent.WINDOW_CLOSE_REQUEST)));
        }
        assertFalse(fx(() -> wizard.getOwner().isShowing()));
    }

    private static void connect(String managerId) throws Exception {
        ChangeServerWizard wizard = open();
        // Read after the wizard opens. A new cookie afterwards proves that a new login took place.
        String cookie = LoginController.getInstance().getCookie();
        fx(() -> {
            text(wizard, TextField.class).setText(RunningDashboard.USER);
            text(wizard, PasswordField.class).setText(RunningDashboard.PASSWORD);
            @SuppressWarnings("unchecked")
            ComboBox<ManagerServer> managers = (ComboBox<ManagerServer>) page(wizard).lookup(".combo-box");
            managers.getSelectionModel().select(ManagerServerList.getInstance().getServer(managerId));
            wizard.getFinishButton().fire();
        });
        // The owner window closing marks the end of the connection.
        waitFor(() -> fx(() -> !wizard.getOwner().isShowing()));
        assertNotEquals(cookie, LoginController.getInstance().getCookie());
    }

    private static ChangeServerWizard open() throws Exception {
        RunningDashboard.start();
        click(menuBar(), "Change_server");
        return window(ChangeServerWizard.class);
    }

    private static Parent page(ChangeServerWizard wizard) {
        return wizard.getWizard().getPages().get(0);
    }

    private static <T extends TextField> T text(ChangeServerWizard wizard, Class<T> type) {
        // Compared by exact class, because PasswordField extends TextField and an instanceof test
        // would also match the password field.
        return page(wizard).lookupAll(".text-field").stream().filter(n -> n.getClass() == type).map(type::cast)
                .findFirst().get();
    }
}
