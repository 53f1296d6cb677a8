package es.sellenex.dashboard.wizard;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.data.SeldenorException;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The window of a wizard: the icon and the help text on the left, the pages in
 * the centre and the prior, next, cancel and finish buttons at the bottom.
 * Each wizard has its own subclass, which is the root of the owner's scene.
 */
public abstract class WizardDialog extends BorderPane {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    protected Stage owner;
    protected WizardData wizardData;
    protected String managerServer;
    protected ObjectMapper mapper = new ObjectMapper();
    protected TypeReference<TaskResult> typeRefResult = new TypeReference<TaskResult>() {
    };
    protected TaskResult result = null;
    protected Button priorButton;
    protected Button nextButton;
    protected Button cancelButton;
    protected Button finishButton;
    private Wizard wizard;

    public WizardDialog(Stage owner, Node nodeLeft, WizardData wizardData, String helpText) {
        this.owner = owner;
        this.wizardData = wizardData;
        try {
            // managerServer stays null when no manager is selected.
            managerServer = ManagerServerList.getInstance().getConnectionUrl();
        } catch (SeldenorException ex) {
            log.debug("No manager server selected yet", ex);
        }

        // The pages use the buttons while the wizard is created
        priorButton = new Button(I18n.tr("button.prior"));
        nextButton = new Button(I18n.tr("button.next"));
        cancelButton = new Button(I18n.tr("button.cancel"));
        finishButton = new Button(I18n.tr("button.finish"));
        priorButton.setDisable(true);
        // Prior, next and finish start disabled; navigation or the pages enable them.
        nextButton.setDisable(true);
        finishButton.setDisable(true);

        // The handlers read the wizard field when clicked, so they work even though it is assigned
        // further down.
        priorButton.setOnAction(e -> wizard.priorPage());
        nextButton.setOnAction(e -> wizard.nextPage());
        cancelButton.setOnAction(e -> {
            // The window closes only when the subclass returns true.
            if (cancel()) {
                owner.close();
            }
        });
        finishButton.setOnAction(e -> {
            if (finish()) {
                owner.close();
            }
        });

        // Called from this constructor, so subclass fields are not yet set by the subclass's own
        // initialisers or constructor.
        wizard = createWizard();

        Label helpLabel = new Label(helpText);
        helpLabel.setWrapText(true);
        VBox left = new VBox(10, nodeLeft, helpLabel);
        left.setPadding(new Insets(10));
        left.setPrefWidth(200);
        setLeft(left);

        HBox buttons = new HBox(5, priorButton, nextButton, cancelButton, finishButton);
        buttons.setAlignment(Pos.CENTER_RIGHT);
        buttons.setPadding(new Insets(10));
        setBottom(buttons);

        // With a null wizard the dialog has no centre and only cancel is enabled.
        if (wizard != null) {
            setCenter(wizard);
            // Show the first page
            wizard.nextPage();
        }
    }

    /**
     * Called by the finish button
     *
     * @return true to close the wizard
     */
    public abstract boolean finish();

    /**
     * Called by the cancel button
     *
     * @return true to close the wizard
     */
    public abstract boolean cancel();

    /**
     * @return the wizard with the pages of this dialog
     */
    public abstract Wizard createWizard();

    public WizardData getWizardData() {
        return wizardData;
    }

    public Button getFinishButton() {
        return finishButton;
    }

    public Button getNextButton() {
        return nextButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getPriorButton() {
        return priorButton;
    }

    public Stage getOwner() {
        return owner;
    }

    public Wizard getWizard() {
        return wizard;
    }
}
