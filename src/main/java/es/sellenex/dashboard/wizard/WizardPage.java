package es.sellenex.dashboard.wizard;

import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A page of a wizard: its title above the content the subclass gives.
 */
public abstract class WizardPage extends VBox {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    protected WizardDialog wizardDialog;
    protected WizardFxmlData fxmlData;
    protected Button nextButton;
    protected Button priorButton;
    protected Label titleLabel;
    protected Parent node;

    /**
     * getContent is called from this constructor, before subclass fields are set, so it must not
     * rely on them.
     */
    public WizardPage(WizardDialog wizardDialog, String title) {
        this.wizardDialog = wizardDialog;
        // Taken from the dialog here, so the dialog must create its buttons before building pages.
        nextButton = wizardDialog.getNextButton();
        priorButton = wizardDialog.getPriorButton();
        titleLabel = new Label(title);
        titleLabel.setStyle("-fx-font-weight: bold;");
        setSpacing(10);
        setPadding(new Insets(10));
        getChildren().add(titleLabel);

        node = getContent();
        // A null content leaves a page with just the title.
        if (node != null) {
            // Lets the content take the height left below the title.
            VBox.setVgrow(node, Priority.ALWAYS);
            getChildren().add(node);
        }
    }

    /**
     * @return the content of the page, built once when the page is created
     */
    protected abstract Parent getContent();

    /**
     * Called each time the page is shown going forward, and when it is the
     * first page of the wizard
     */
    public abstract void nextLoadAction();
}
