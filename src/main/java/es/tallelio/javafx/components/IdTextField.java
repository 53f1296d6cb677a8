package es.tallelio.javafx.components;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/**
 * Text field for the id of a new object: letters, digits, '.', '_' and '-'.
 */
public class IdTextField extends TextField {

    public IdTextField() {

        // Text set by the code
        this.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Text set from code that contains any other character empties the field.
                if (!isValid(newValue)) {
                    IdTextField.this.clear();
                }
            }
        });
    }

    /**
     * Typing, pasting and deleting come here: a change that would leave an invalid text is ignored.
     */
    @Override
    public void replaceText(int start, int end, String text) {
        if (isValid(getText().substring(0, start) + text + getText().substring(end))) {
            super.replaceText(start, end, text);
        }
    }

    private boolean isValid(String text) {
        // The empty text is valid, and there is no length limit. Only ASCII letters count.
        return text.matches("[A-Za-z0-9._-]*");
    }
}
