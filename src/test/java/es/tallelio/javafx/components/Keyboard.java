package es.tallelio.javafx.components;

import static es.qualavo.dashboard.RunningDashboard.fx;

import es.qualavo.dashboard.RunningDashboard;

import java.util.concurrent.Callable;

import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/** A text field in a window of its own, typed into and pasted into as the user does. */
final class Keyboard implements AutoCloseable {

    private final TextField field;
    private final Stage stage;

    Keyboard(Callable<TextField> newField) throws Exception {
        // The toolkit must run before any control is made.
        RunningDashboard.startToolkit();
        field = fx(newField);
        stage = fx(() -> {
            Stage s = new Stage();
            s.setScene(new Scene(new StackPane(field)));
            s.show();
            return s;
        });
    }

    /** Types the keys one by one at the end of the text, and gives the text left. */
    String type(String keys) throws Exception {
        return fx(() -> {
            // The caret goes to the end, so each call adds to the text left by the calls before
            // it.
            field.end();
            for (char key : keys.toCharArray()) {
                // A KEY_TYPED event fired at the field goes through the field's own key handling,
                // as a real key would.
                Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_TYPED, String.valueOf(key), "", KeyCode.UNDEFINED,
                        false, false, false, false));
            }
            return field.getText();
        });
    }

    /** Pastes the text at the end of the text, and gives the text left. */
    String paste(String text) throws Exception {
        return fx(() -> {
            ClipboardContent content = new ClipboardContent();
            content.putString(text);
            // This replaces the content of the system clipboard.
            javafx.scene.input.Clipboard.getSystemClipboard().setContent(content);
            field.end();
            field.paste();
            return field.getText();
        });
    }

    /** Sets the text as the code does, and gives the text left. */
    String set(String text) throws Exception {
        return fx(() -> {
            // setText skips the key handling, so this shows what the field does when the code sets
            // its text.
            field.setText(text);
            return field.getText();
        });
    }

    @Override
    public void close() throws Exception {
        fx(stage::close);
    }
}
