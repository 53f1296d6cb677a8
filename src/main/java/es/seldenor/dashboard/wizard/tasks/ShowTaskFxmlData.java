/*
 * Holds the controls that FXMLLoader injects into the @FXML fields from the common task layout,
 * matched by field name. There are eight labels, which ShowTaskPage fills with the task's id,
 * action, state, execution, result, object, retries and current try, and a text area that the page
 * fills with the result message and makes read-only. ShowTaskPage takes this object as the
 * loader's controller and reaches each control through these getters after loading.
 */
package es.seldenor.dashboard.wizard.tasks;

import es.sellenex.dashboard.wizard.WizardFxmlData;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

/**
 * Inject elements from FXML file
 *
 */
public class ShowTaskFxmlData extends WizardFxmlData {
    @FXML
    private Label labelTaskId;
    @FXML
    private Label labelState;
    @FXML
    private Label labelExecution;
    @FXML
    private Label labelResult;
    @FXML
    private Label labelId;
    @FXML
    private Label labelAction;
    @FXML
    private Label labelRetries;
    @FXML
    private Label labelCurrentTry;
    /**
     * The page splits the result message here into message and trace, so this area may hold
     * several lines.
     */
    @FXML
    private TextArea resultMessageTextArea;

    public Label getLabelTaskId() {
        return labelTaskId;
    }

    public Label getLabelState() {
        return labelState;
    }

    public Label getLabelExecution() {
        return labelExecution;
    }

    public Label getLabelResult() {
        return labelResult;
    }

    public Label getLabelId() {
        return labelId;
    }

    public Label getLabelAction() {
        return labelAction;
    }

    public Label getLabelRetries() {
        return labelRetries;
    }

    public Label getLabelCurrentTry() {
        return labelCurrentTry;
    }

    public TextArea getResultMessageTextArea() {
        return resultMessageTextArea;
    }
    
    

    
}
