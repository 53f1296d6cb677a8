package es.tallelio.javafx.components;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

/**
 * Text field for a non-negative whole number within minValue..maxValue, or an empty text.
 */
public class LongTextField extends TextField {

    private Long maxValue;

    private Long minValue;

    public LongTextField() {

        maxValue = Long.MAX_VALUE;
        minValue = Long.MIN_VALUE;

        // Text set by the code
        this.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (!isValid(newValue)) {
                    LongTextField.this.clear();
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
        // No sign is allowed, so negative values never pass. Digits beyond the long range fail the
        // parse.
        if (!text.matches("\\d+")) {
            return false;
        }
        try {
            Long value = Long.parseLong(text);
            // Each intermediate text must be in range. Example: with minValue 10, typing "15" is
            // rejected at "1".
            return value >= minValue && value <= maxValue;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public Long getMaxValue() {
        return maxValue;
    }

    /**
     * New bounds do not check the text already in the field.
     */
    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }
}
