package es.sellenex.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class LoginControllerTest {

    @Test
    void aRefusedLoginShowsTheManagersMessageAndNoManagerIsAskedFor() throws Exception {
        RunningDashboard.start();
        LoginController running = LoginController.getInstance();
        FXMLLoader loader = new FXMLLoader(LoginController.class.getResource("/fxml/Login.fxml"), I18n.getBundle());
        // The FXML has to be loaded on the FX thread.
        Parent window = fx(() -> {
            Parent root = loader.load();
            // a new login window makes itself the login controller of the program: the running one stays
            LoginController.instance = running;
            return root;
        });
        LoginController login = loader.getController();
        Label message = (Label) window.lookup("#labelMessage");
        try {
            // The new controller's thread t has to be parked waiting for credentials before Login
            // is pressed.
            waitFor(() -> login.t.getState() == Thread.State.WAITING);
            fx(() -> {
                ((TextField) window.lookup("#textFieldUser")).setText(RunningDashboard.USER);
                ((TextField) window.lookup("#textFieldPassword")).setText("wrong");
                ((Button) window.lookup("#btnLogin")).fire();
            });
            // The message is set asynchronously, so it is polled.
            waitFor(() -> fx(() -> message.getText().equals("Invalid user or password")));
            assertEquals(Color.RED, fx(message::getTextFill));
            assertFalse(fx(() -> window.lookup("#progressIndicator").isVisible()));
            // A refused login keeps the thread alive for another try.
            assertTrue(login.t.isAlive(), "the user can try again");

            // With no manager selected, Login only shows the missing-manager message, and the
            // program's controller is left unchanged.
            fx(() -> {
                ((ComboBox<?>) window.lookup("#managerCombo")).getSelectionModel().clearSelection();
                ((Button) window.lookup("#btnLogin")).fire();
            });
            assertEquals(I18n.tr("login.missingmanager"), fx(message::getText));
            assertEquals(running, LoginController.getInstance());
        } finally {
            // Setting exit and notifying on the cookie lets the thread end even when an assertion
            // fails; notify has to hold the cookie's monitor.
            login.exit = true;
            synchronized (login.cookie) {
                login.cookie.notify();
            }
        }
    }

    @Test
    void checkCompatibilityAcceptsTheManagerOnlyWithTheSameMajorAndMinorVersion() throws Exception {
        RunningDashboard.start();
        ManagerServer server = ManagerServerList.getInstance().getSelectedServer();
        LoginController login = LoginController.getInstance();

        // Only the patch number differs from the manager's version here; a major or minor
        // difference throws.
        assertTrue(login.checkCompatibility(server, "3.0.9"));
        assertThrows(SeldenorException.class, () -> login.checkCompatibility(server, "4.0.0"));
        assertThrows(SeldenorException.class, () -> login.checkCompatibility(server, "3.1.0"));
    }

    @Test
    void theSessionCookieOpensTheManagersCallsAndWithoutItTheAnswerIsNotAuthenticated() throws Exception {
        RunningDashboard.start();
        String url = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<Host>> hosts = new TypeReference<List<Host>>() {
        };

        String cookie = NetClientPost.authenticate(url, RunningDashboard.USER, RunningDashboard.PASSWORD);
        // A failure comes back prefixed "ERROR-"; a cookie without ';' keeps only its name and
        // value.
        assertFalse(cookie.startsWith("ERROR-") || cookie.contains(";"), cookie);
        assertEquals("hv01", NetClientGet.getJsonData(url, "hosts", hosts, cookie).get(0).getId());

        // without the session the manager's answer comes back in place of the hosts
        Object withoutSession = NetClientGet.getJsonData(url, "hosts", hosts, "");
        // Without a session, getJsonData returns the manager's TaskResult in place of the list
        // instead of throwing.
        assertEquals("Not authenticated", assertInstanceOf(TaskResult.class, withoutSession).getMessage());
    }
}
