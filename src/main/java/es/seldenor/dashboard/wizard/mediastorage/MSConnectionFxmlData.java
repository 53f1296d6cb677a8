/*
 * Serves as the controller for the connection form. FXMLLoader injects the five annotated controls
 * by their fx:id, and the getters let MSConnectionPage read them, fill them and attach listeners.
 * Every field stays null until the FXML has loaded.
 */
package es.seldenor.dashboard.wizard.mediastorage;

import es.sellenex.dashboard.wizard.WizardFxmlData;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

public class MSConnectionFxmlData extends WizardFxmlData {

	@FXML
	private TextField ipField;

	@FXML
	private TextField pathField;

	@FXML
	private TextField userNameField;

	@FXML
	private PasswordField passwordField;
	
	/**
	 * One shared message label; every field check on the connection page writes to it, so it shows
	 * the result of the last check run.
	 */
	@FXML
	private Label alertLabel;

	/**
	 * @return the ipField
	 */
	public TextField getIpField() {
		return ipField;
	}

	/**
	 * @return the pathField
	 */
	public TextField getPathField() {
		return pathField;
	}

	/**
	 * @return the userNameField
	 */
	public TextField getUserNameField() {
		return userNameField;
	}

	/**
	 * @return the passwordField
	 */
	public PasswordField getPasswordField() {
		return passwordField;
	}

	/**
	 * @return the alertLabel
	 */
	public Label getAlertLabel() {
		return alertLabel;
	}

}
