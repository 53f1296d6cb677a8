/*
 * Holds the controls injected by the FXML loader for the server management form: name, URL and
 * port fields, accept and remove buttons, the server table, and http and https radio buttons. Each
 * @FXML private field is filled by matching its name to an fx:id in the FXML during loading, so
 * the fields are null before that. Renaming a field breaks its injection unless the FXML is
 * changed to match. Getters expose the controls to other code, and only the two radio buttons also
 * have setters.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.seldenor.dashboard.beans.ManagerServer;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

public class ManageServerFxmlData extends WizardFxmlData {

    @FXML
    private TextField textFieldName;

    @FXML
    private TextField textFieldUrl;

    @FXML
    private TextField textFieldPort;

    @FXML
    private Button acceptButton;

    @FXML
    private Button removeButton;

    @FXML
    private TableView<ManagerServer> tableManager;

    @FXML
    private RadioButton httpButton;

    @FXML
    private RadioButton httpsButton;

    /**
     * The empty public no-argument constructor lets the object be created reflectively; the fields
     * stay null until injection.
     */
    public ManageServerFxmlData() {

    }

    /**
     * @return the textFieldName
     */
    public TextField getTextFieldName() {
        return textFieldName;
    }

    /**
     * @return the textFieldUrl
     */
    public TextField getTextFieldUrl() {
        return textFieldUrl;
    }

    /**
     * @return the textFieldPort
     */
    public TextField getTextFieldPort() {
        return textFieldPort;
    }

    /**
     * @return the acceptButton
     */
    public Button getAcceptButton() {
        return acceptButton;
    }

    /**
     * @return the removeButton
     */
    public Button getRemoveButton() {
        return removeButton;
    }

    /**
     * @return the tableManager
     */
    public TableView<ManagerServer> getTableManager() {
        return tableManager;
    }

    /**
     * @return the httpButton
     */
    public RadioButton getHttpButton() {
        return httpButton;
    }

    /**
     * @param httpButton the httpButton to set
     */
    public void setHttpButton(RadioButton httpButton) {
        // The setters replace only the stored reference; they do not add or remove anything in the
        // scene graph.
        this.httpButton = httpButton;
    }

    /**
     * @return the httpsButton
     */
    public RadioButton getHttpsButton() {
        return httpsButton;
    }

    /**
     * @param httpsButton the httpsButton to set
     */
    public void setHttpsButton(RadioButton httpsButton) {
        this.httpsButton = httpsButton;
    }
}
