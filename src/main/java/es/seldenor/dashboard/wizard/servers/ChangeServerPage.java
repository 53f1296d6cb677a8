/*
 * Builds the single wizard page that collects a user name, password and manager server, and runs
 * the login against that server. A change listener on each input calls enableFinishIfFullInput, so
 * the Finish button is enabled only while all three inputs are filled. Pressing Enter in any field
 * calls connect. connect disables the page, puts a spinner on Finish and authenticates on a new
 * thread, and that thread hands its results back to the JavaFX thread with Platform.runLater. On
 * success the owning ChangeServerWizard receives the server and session cookie and switches the UI
 * over; on failure the error text is shown and the page is re-enabled.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.Constants;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.data.SeldenorException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBoxBuilder;
import javafx.util.StringConverter;

public class ChangeServerPage extends WizardPage {

    /* Fields */
    TextField username;
    PasswordField password;
    ComboBox<ManagerServer> cmbManagerServer;
    Label errorMsgLabel;
    Node defaultFinishBtnImg;
    ProgressIndicator indicator;

    /**
     * The Finish button is relabelled and starts disabled, and Cancel is disabled and hidden. The
     * Cancel button's current graphic is kept in defaultFinishBtnImg, and setReadyUI later puts it
     * onto Finish in place of the spinner.
     */
    public ChangeServerPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Change_server"));
        wizardDialog.getFinishButton().setDisable(true);
        wizardDialog.getFinishButton().setText(I18n.tr("Connect"));
        defaultFinishBtnImg = wizardDialog.getCancelButton().getGraphic();
        wizardDialog.getCancelButton().setDisable(true);
        wizardDialog.getCancelButton().setVisible(false);
    }

    @Override
    protected Parent getContent() {

        username = new TextField();
        password = new PasswordField();

        // A negative progress value makes the indicator indeterminate; setBusyUI shows it on
        // Finish while a connection attempt runs.
        indicator = new ProgressIndicator(-1.0);
        indicator.setStyle("-fx-progress-color: #94ba3a;");

        username.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
                enableFinishIfFullInput();
            }
        });
        // Enter in either text field calls connect, which returns at once while Finish is
        // disabled, so Enter with incomplete input does nothing.
        username.setOnAction(e -> {connect();});
        password.setOnAction(e -> {connect();});

        password.textProperty().addListener(
                (observable, oldValue, newValue) -> enableFinishIfFullInput());

        errorMsgLabel = new Label("");
        errorMsgLabel.setWrapText(true);

        cmbManagerServer = new ComboBox<>();
        // An event filter sees the Enter key press before the combo box's own handlers do.
        cmbManagerServer.addEventFilter(KeyEvent.KEY_PRESSED,
                (KeyEvent e) -> {
                    if (e.getCode().equals(KeyCode.ENTER)) {
                        connect();
                    }
                });
        // The items are filled once here from the server list's values.
        cmbManagerServer.getItems().addAll(ManagerServerList.getInstance().getServerList().values());

        // Each server is displayed by its id. The combo box is not made editable here, so only
        // toString is used and fromString is never needed to turn typed text into a server.
        StringConverter<ManagerServer> sc = new StringConverter<ManagerServer>() {

            @Override
            public String toString(ManagerServer t) {
                return t.getId();
            }

            @Override
            public ManagerServer fromString(String string) {
                return null;
            }
        };
        cmbManagerServer.setConverter(sc);
        // Preselects the currently active server. If it cannot be read, nothing is selected and
        // Finish stays disabled until the user picks a server.
        try {
            cmbManagerServer.getSelectionModel().select(ManagerServerList.getInstance()
                    .getSelectedServer());
        } catch (SeldenorException ex) {
            log.debug("Could not get current selected server", ex);
        }

        cmbManagerServer.getSelectionModel().selectedItemProperty().addListener(
                (ObservableValue<? extends ManagerServer> observable, ManagerServer oldValue, ManagerServer newValue) -> {
                    enableFinishIfFullInput();
                });

        return VBoxBuilder.create().spacing(5.0).children(
                new Label(I18n.tr("User_name") + ":"), username,
                new Label(I18n.tr("Password") + ":"),
                password,
                new Label(I18n.tr("Select_manager")),
                cmbManagerServer,
                errorMsgLabel).build();
    }

    /**
     * Method enabling finish button
     */
    public void enableFinishIfFullInput() {

        // Finish is disabled when either text is empty or no server is selected. Whitespace-only
        // text counts as filled, because isEmpty does not trim.
        if (username.getText().isEmpty() || password.getText().isEmpty()
                || cmbManagerServer.getSelectionModel().getSelectedItem() == null) {
            wizardDialog.getFinishButton().setDisable(true);
        } else {
            wizardDialog.getFinishButton().setDisable(false);
        }
    }

    /**
     * Disables the page's node and Finish and shows the spinner on Finish while a connection
     * attempt runs.
     */
    public void setBusyUI() {
        node.setDisable(true);
        wizardDialog.getFinishButton().setGraphic(indicator);
        wizardDialog.getFinishButton().setDisable(true);
    }

    /**
     * Re-enables the page but leaves Finish disabled. It is enabled again only when a text or
     * selection change, or nextLoadAction, calls enableFinishIfFullInput.
     */
    public void setReadyUI() {
        node.setDisable(false);
        wizardDialog.getFinishButton().setGraphic(defaultFinishBtnImg);
        wizardDialog.getFinishButton().setDisable(true);
    }

    public void connect() {

        // Finish is disabled both when input is incomplete and while setBusyUI is in effect, so
        // this guard also stops repeated Enter presses from starting a second attempt.
        if (wizardDialog.getFinishButton().isDisabled()) {
            return;
        }

        errorMsgLabel.setText("");
        final ManagerServer mgr = cmbManagerServer.getSelectionModel().getSelectedItem();
        // The else branch is reached only if the selection is empty when Finish is enabled; it
        // resets the UI and asks for a server.
        if (mgr != null) {
            setBusyUI();
            // Authentication runs on its own thread so the JavaFX thread is not blocked; results
            // come back through Platform.runLater.
            Thread t1 = new Thread(() -> performNewConnection(mgr, username.getText(), password.getText()));
            t1.start();
        } else {
            setReadyUI();
            errorMsgLabel.setText(I18n.tr("You_must_select_a_manager"));
        }
    }

    private void performNewConnection(final ManagerServer mgr, final String u, final String p) {

        try {
            // The address is the url and port joined by a colon; for example, port 8443 gives the
            // url followed by :8443. The returned string is either a cookie or an error marker.
            String cookie = NetClientPost.authenticate(mgr.getUrl() + ":" + mgr.getPort(), u, p);
            // Errors come back with an ERROR- prefix. The prefix is stripped and the rest becomes
            // the exception message shown by the catch below, so ERROR-Bad login shows Bad login.
            if (cookie.startsWith("ERROR-")) {
                throw new SeldenorException(cookie.replace("ERROR-", ""));
            }
            // The compatibility check and the wizard updates touch the UI, so they run on the
            // JavaFX thread. When the server is compatible, the wizard receives the server and
            // cookie before updateAllUIToNewManager, which reads both. Otherwise both are cleared.
            Platform.runLater(() -> {
                try {
                    if (LoginController.getInstance().checkCompatibility(mgr, Constants.appVersion)) {
                        ((ChangeServerWizard) wizardDialog).setSelectedServer(mgr);
                        ((ChangeServerWizard) wizardDialog).setNewCookie(cookie);
                        ((ChangeServerWizard) wizardDialog).updateAllUIToNewManager();
                    } else {
                        ((ChangeServerWizard) wizardDialog).setSelectedServer(null);
                        ((ChangeServerWizard) wizardDialog).setNewCookie("");
                        errorMsgLabel.setText(I18n.tr("Incompatible_manager_version"));
                        setReadyUI();
                    }
                } catch (SeldenorException ex) {
                    setReadyUI();
                    errorMsgLabel.setText(ex.getMessage());
                    log.debug("Error getting connection", ex);
                    ((ChangeServerWizard) wizardDialog).setNewCookie("");
                }
            });

        } catch (SeldenorException ex) {
            // On authentication failure the wizard's cookie is cleared on this worker thread, and
            // the page is reset on the JavaFX thread.
            log.error("Authentication failed", ex);
            ((ChangeServerWizard) wizardDialog).setNewCookie("");
            Platform.runLater(() -> {
                setReadyUI();
                errorMsgLabel.setText(ex.getMessage());
            });
        }
    }

    /**
     * Re-evaluates the Finish state against the current inputs when the page is loaded.
     */
    @Override
    public void nextLoadAction() {
        enableFinishIfFullInput();
    }

}
