package es.sellenex.dashboard.controller;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

/**
 * Modal dialogs for messages and confirmations. They wait until the user answers.
 */
public class AlertController {

    private static AlertController instance = null;
    private Stage owner;

    public static AlertController getInstance() {
        if (instance == null) {
            instance = new AlertController();
        }
        return instance;
    }

    private AlertController() {
    }

    /**
     * Sets the window that owns the dialogs. Before it is set the dialogs have no owner.
     * @param owner the main stage
     */
    public void init(Stage owner) {
        this.owner = owner;
    }

    public void showInfoDialog(String message) {
        Alert alert = createDialog(AlertType.INFORMATION, message, IconManager.getInstance().getCommonIcon("info"));
        // showAndWait blocks until the dialog is closed, and JavaFX requires it to be called on
        // the application thread.
        alert.showAndWait();
    }

    /**
     * @return true if the user accepts the action
     */
    public boolean confirmActionDialog(String message) {
        Alert alert = createDialog(AlertType.CONFIRMATION, message, IconManager.getInstance().getCommonIcon("warning"));
        Optional<ButtonType> result = alert.showAndWait();
        // Closing the dialog, or pressing any button other than OK, counts as a refusal.
        return result.isPresent() && result.get() == ButtonType.OK;
    }

    private Alert createDialog(AlertType type, String message, ImageView icon) {
        Alert alert = new Alert(type);
        if (owner != null) {
            alert.initOwner(owner);
        }
        // Every dialog, confirmations included, carries the "Info" title. The header is removed so
        // only the message shows.
        alert.setTitle(I18n.tr("Info"));
        alert.setHeaderText(null);
        alert.setGraphic(icon);
        alert.setContentText(message);
        return alert;
    }
}
