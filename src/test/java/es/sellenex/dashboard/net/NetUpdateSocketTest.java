package es.sellenex.dashboard.net;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.wizard.servers.ChangeServerWizard;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;

class NetUpdateSocketTest {

    @Test
    void aClosedConnectionIsAlertedAndTheChangeManagerWizardLogsInAgain() throws Exception {
        RunningDashboard.start();
        // Stopping the client must raise the connection-lost alert. Once it is answered, the
        // change-server wizard is open and the login cookie is empty.
        MainController.getInstance().client.stop();
        assertEquals(I18n.tr("alert.connectionLost"), answer(true));
        ChangeServerWizard wizard = window(ChangeServerWizard.class);
        assertEquals("", LoginController.getInstance().getCookie());

        // The close request is queued with runLater so fx returns instead of waiting on the alert
        // it raises. Answering that alert false must keep the wizard's window open.
        fx(() -> Platform.runLater(() -> wizard.getOwner().fireEvent(
                new WindowEvent(wizard.getOwner(), WindowEvent.WINDOW_CLOSE_REQUEST))));
        assertEquals(I18n.tr("wizard.manager.lostConnection"), answer(false));
        assertTrue(fx(() -> wizard.getOwner().isShowing()));

        // Logging in again from the first page must close the wizard, set a new cookie and reopen
        // a session before guest actions are sent again.
        Parent page = wizard.getWizard().getPages().get(0);
        fx(() -> {
            ((TextField) page.lookup(".text-field")).setText(RunningDashboard.USER);
            ((PasswordField) page.lookup(".password-field")).setText(RunningDashboard.PASSWORD);
            wizard.getFinishButton().fire();
        });
        waitFor(() -> fx(() -> !wizard.getOwner().isShowing()));
        assertFalse(LoginController.getInstance().getCookie().isEmpty());
        waitFor(() -> !MainController.getInstance().client.getOpenSessions().isEmpty());
        RunningDashboard.sentTasks("guest_action");
    }
}
