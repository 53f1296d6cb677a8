package es.sellenex.dashboard.wizard;

/**
 * The controller of the FXML view a wizard page loads. Each view has its own subclass.
 */
public class WizardFxmlData {
}
