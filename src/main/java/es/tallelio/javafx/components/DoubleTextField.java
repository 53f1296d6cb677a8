package es.tallelio.javafx.components;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/**
 * Text field that accepts only digits with at most one decimal point, or an empty text. Signs and
 * exponents are rejected.
 */
public class DoubleTextField extends TextField {

    public DoubleTextField() {

        // Text set by the code
        this.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Text set from code that is not valid empties the field instead of being kept.
                if (!isValid(newValue)) {
                    DoubleTextField.this.clear();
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
        if (text.length() == 0) {
            return true;
        }
        // "3." and ".5" pass both checks, but "." alone matches the pattern and then fails the
        // parse.
        if (!text.matches("\\d*\\.?\\d*")) {
            return false;
        }
        try {
            Double.parseDouble(text);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }
}
