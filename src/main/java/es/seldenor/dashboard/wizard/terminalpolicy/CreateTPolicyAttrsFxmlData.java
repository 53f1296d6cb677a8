/*
 * Holds the controls of the terminal policy attributes form for the wizard page that loads it.
 * FXMLLoader fills each @FXML field from the element whose fx:id matches the field name.
 * CreateTPolicyAttributesPage then reads the controls through the getters to bind listeners,
 * toggle visibility and show validation messages. The fields stay null until that FXML load has
 * run.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.tallelio.javafx.components.IdTextField;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class CreateTPolicyAttrsFxmlData extends WizardFxmlData {

    @FXML
    private Label labelAdRealm;

    @FXML
    private Label labelAdServerIp;

    @FXML
    private Label labelAdServerPort;

    @FXML
    private Label labelAdProxyUser;

    @FXML
    private Label labelAdProxyPass;

    @FXML
    private Label labelDesktopPolicyDefault;

    @FXML
    private Label labelDesktopPolicyAttr;

    /**
     * Single message label that the page's check methods fill with the first missing value and
     * show, or hide once every check passes.
     */
    @FXML
    private Label checkLabel;

    @FXML
    private Label labelAdRdn;

    @FXML
    private Label labelDesktopPolicyDefaultSpice;

    @FXML
    private TextField textFieldAdRealm;

    @FXML
    private TextField textFieldAdServerIp;

    @FXML
    private TextField textFieldAdServerPort;

    @FXML
    private TextField textFieldAdProxyUser;

    @FXML
    private TextField textFieldAdProxyPass;

    @FXML
    private TextField textFieldDesktopPolicyDefault;

    @FXML
    private TextField textFieldDesktopPolicyDefaultSpice;

    @FXML
    private TextField textFieldDesktopPolicyAttr;

    /**
     * Declared as IdTextField rather than TextField, so the matching FXML element must be of that
     * type for injection to succeed.
     */
    @FXML
    private IdTextField textFieldAdRdn;

    public Label getLabelAdRealm() {
        return labelAdRealm;
    }

    public Label getLabelAdServerIp() {
        return labelAdServerIp;
    }

    public Label getLabelAdServerPort() {
        return labelAdServerPort;
    }

    public Label getLabelAdProxyUser() {
        return labelAdProxyUser;
    }

    public Label getLabelAdProxyPass() {
        return labelAdProxyPass;
    }

    public Label getLabelDesktopPolicyDefault() {
        return labelDesktopPolicyDefault;
    }

    public Label getLabelDesktopPolicyAttr() {
        return labelDesktopPolicyAttr;
    }

    public TextField getTextFieldAdRealm() {
        return textFieldAdRealm;
    }

    public TextField getTextFieldAdServerIp() {
        return textFieldAdServerIp;
    }

    public TextField getTextFieldAdServerPort() {
        return textFieldAdServerPort;
    }

    public TextField getTextFieldAdProxyUser() {
        return textFieldAdProxyUser;
    }

    public TextField getTextFieldAdProxyPass() {
        return textFieldAdProxyPass;
    }

    public TextField getTextFieldDesktopPolicyDefault() {
        return textFieldDesktopPolicyDefault;
    }

    public TextField getTextFieldDesktopPolicyAttr() {
        return textFieldDesktopPolicyAttr;
    }

    public Label getCheckLabel() {
        return checkLabel;
    }

    public Label getLabelAdRdn() {
        return labelAdRdn;
    }

    /**
     * Returns the IdTextField type, while the other field getters return plain TextField.
     */
    public IdTextField getTextFieldAdRdn() {
        return textFieldAdRdn;
    }

    public Label getLabelDesktopPolicyDefaultSpice() {
        return labelDesktopPolicyDefaultSpice;
    }

    public TextField getTextFieldDesktopPolicyDefaultSpice() {
        return textFieldDesktopPolicyDefaultSpice;
    }

}
