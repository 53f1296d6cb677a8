/*
 * Loads the connection form from FXML and validates the address, path, user name and password.
 * Valid values are copied into the shared MSData, and finish is enabled only when all four checks
 * pass. The address is resolved only when its field loses focus, and any edit or refocus marks it
 * invalid. The other fields revalidate on every change. All checks report through one alert label,
 * so the visible message comes from whichever check ran last.
 */
package es.seldenor.dashboard.wizard.mediastorage;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

public class MSConnectionPage extends WizardPage {

    /**
     * Cached result of the last address check. The other listeners and checkAllFieldsFilled rely
     * on it instead of resolving the address again. It starts false.
     */
    Boolean ipAddressCorrect = false;

    public MSConnectionPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Enter_connection_data"));
        // CreateMSWizard places no page after this one, so next stays disabled.
        nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {

        String fxmlFile = "/fxml/CreateMSConnection.fxml";
        FXMLLoader loader = new FXMLLoader();

        loader.setResources(I18n.getBundle());
        loader.setLocation(MSConnectionPage.this.getClass().getResource(fxmlFile));

        Parent contentPane = new Group();

        try {
            // The location is set first so the FXML can resolve relative references. On
            // IOException the error is logged and an empty Group is returned instead.
            contentPane = loader.<Parent>load(this.getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        // The FXML's controller is expected to be an MSConnectionFxmlData; the cast below and
        // every check method depend on it.
        fxmlData = loader.<WizardFxmlData>getController();

        addTextFieldListeners((MSConnectionFxmlData) fxmlData);

        return contentPane;

    }

    @Override
    public void nextLoadAction() {

        // When modifying a storage, the form is prefilled from MSData. Setting the text fires the
        // change listeners, and the address text listener resets ipAddressCorrect to false, so the
        // address is re-checked explicitly afterwards.
        if (wizardDialog instanceof ModifyMSWizard) {
            MSData data = (MSData) wizardDialog.getWizardData();

            MSConnectionFxmlData fields = (MSConnectionFxmlData) fxmlData;

            fields.getIpField().setText(data.getIpAddress().getHostAddress());
            fields.getPasswordField().setText(data.getPassword());
            fields.getPathField().setText(data.getPath());
            fields.getUserNameField().setText(data.getUserName());
            ipAddressCorrect = checkIpAddressField();
        }
        // Recomputed on every entry to the page, so finish reflects the current field contents.
        wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());
    }

    /**
     * Because && short-circuits, checking stops at the first failing field. The alert then shows
     * that field's message, and only the fields checked so far are written to MSData. For example,
     * a path of "data" fails, so the user name and password are neither checked nor stored.
     */
    private Boolean checkAllFieldsFilled() {
        Boolean result = false;
        MSConnectionFxmlData fields = (MSConnectionFxmlData) fxmlData;

        if (ipAddressCorrect) {

            result = checkPathField() && checkUserNameField() && checkPasswordField();

        } else {
            result = false;

            // An invalid address overrides any other message.
            fields.getAlertLabel().setText(I18n.tr("Invalid_IP_address"));
            fields.getAlertLabel().setVisible(true);
        }

        return result;
    }

    private Boolean checkPasswordField() {
        MSConnectionFxmlData fields = (MSConnectionFxmlData) fxmlData;
        MSData data = (MSData) wizardDialog.getWizardData();

        // Only this check also guards against null text; the other checks call isEmpty directly.
        if ((fields.getPasswordField().getText() == null) || fields.getPasswordField().getText().isEmpty()) {
            data.setPassword("");

            fields.getAlertLabel().setText(I18n.tr("Empty_password_not_allowed"));
            fields.getAlertLabel().setVisible(true);
            return false;
        } else {
            data.setPassword(fields.getPasswordField().getText());
            fields.getAlertLabel().setVisible(false);
            return true;
        }
    }

    private void addTextFieldListeners(MSConnectionFxmlData fxmlData) {
        TextField ipAddress = fxmlData.getIpField();
        TextField path = fxmlData.getPathField();
        TextField userName = fxmlData.getUserNameField();
        PasswordField passwordField = fxmlData.getPasswordField();
        Label alertLabel = fxmlData.getAlertLabel();

        passwordField.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {

                // checkPasswordField runs first to store the value and set the alert. Either way,
                // finish then depends on a full recheck of all fields.
                if (checkPasswordField()) {
                    wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());
                } else {
                    wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());

                }
            }
        });

        userName.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                if (checkUserNameField()) {
                    wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());

                } else {
                    wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());

                }
            }
        });

        path.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                if (checkPathField()) {
                    wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());
                } else {
                    wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());
                }
            }
        });

        ipAddress.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> ov, String old_val, String new_val) {
                // Any edit invalidates the address until focus leaves the field, so finish cannot
                // be pressed with an unresolved value.
                ipAddressCorrect = false;
                wizardDialog.getFinishButton().setDisable(true);
            }
        });

        ipAddress.focusedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
                // Losing focus triggers the resolution and full recheck; gaining focus marks the
                // address invalid again.
                if (!new_val) {
                    ipAddressCorrect = checkIpAddressField();
                    wizardDialog.getFinishButton().setDisable(!checkAllFieldsFilled());
                } else {
                    ipAddressCorrect = false;
                    wizardDialog.getFinishButton().setDisable(true);
                }
            }
        });

    }

    private Boolean checkIpAddressField() {
        MSConnectionFxmlData fields = (MSConnectionFxmlData) fxmlData;
        MSData data = (MSData) wizardDialog.getWizardData();

        // An empty field clears the stored address without attempting resolution.
        if (fields.getIpField().getText().isEmpty()) {

            data.setIpAddress(null);
            fields.getAlertLabel().setText(I18n.tr("Invalid_IP_address"));
            fields.getAlertLabel().setVisible(true);
            return false;
        }

        try {
            InetAddress ip = InetAddress.getByName(fields.getIpField().getText());

            data.setIpAddress(ip);
            fields.getAlertLabel().setVisible(false);
            return true;

        } catch (UnknownHostException ex) {
            data.setIpAddress(null);
            fields.getAlertLabel().setText(I18n.tr("Invalid_IP_address"));
            fields.getAlertLabel().setVisible(true);
            return false;
        }
    }

    private boolean checkPathField() {
        MSConnectionFxmlData fields = (MSConnectionFxmlData) fxmlData;
        MSData data = (MSData) wizardDialog.getWizardData();

        if (fields.getPathField().getText().isEmpty()) {
            data.setPath("");
            fields.getAlertLabel().setText(I18n.tr("Empty_path_not_allowed"));
            fields.getAlertLabel().setVisible(true);
            return false;

        } else {
            // A non-empty path must be absolute: "/exports/media" is stored, while "exports/media"
            // clears the stored path and shows the slash message.
            if (!fields.getPathField().getText().startsWith("/")) {
                data.setPath("");
                fields.getAlertLabel().setText(I18n.tr("Path_must_starts_with_slash"));
                fields.getAlertLabel().setVisible(true);
                return false;
            } else {
                data.setPath(fields.getPathField().getText());
                fields.getAlertLabel().setVisible(false);
                return true;
            }
        }
    }

    private boolean checkUserNameField() {
        MSConnectionFxmlData fields = (MSConnectionFxmlData) fxmlData;
        MSData data = (MSData) wizardDialog.getWizardData();

        // An empty user name clears the stored value and asks the user to enter one.
        if (fields.getUserNameField().getText().isEmpty()) {

            data.setUserName("");
            fields.getAlertLabel().setText(I18n.tr("Enter_username"));
            fields.getAlertLabel().setVisible(true);
            return false;

        } else {
            data.setUserName(fields.getUserNameField().getText());
            fields.getAlertLabel().setVisible(false);
            return true;
        }
    }

}
