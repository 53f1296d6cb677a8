package es.sellenex.dashboard.wizard;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;

/**
 * Controller of the server check dialog: image, progress indicator, message area and accept
 * button, injected by fx:id.
 */
public class VerifyServerDialogFxmlData extends WizardFxmlData {

    @FXML
    private ImageView imageView;

    @FXML
    private ProgressIndicator progressIndicator;

    @FXML
    private TextArea txtMessage;

    @FXML
    private Button btnAccept;

    public ImageView getImageView() {
        return imageView;
    }

    public ProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    public TextArea getTxtMessage() {
        return txtMessage;
    }

    public Button getBtnAccept() {
        return btnAccept;
    }
}
