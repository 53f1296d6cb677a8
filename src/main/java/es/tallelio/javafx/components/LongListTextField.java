/*
 * Text field that takes a comma-separated list of whole numbers, each within minValue and
 * maxValue. A key filter lets through only digits and commas, and only when the text plus the
 * typed key still parses within range. A text listener clears the field whenever its content stops
 * matching the list pattern or the range, which also covers pasted text.
 */
package es.tallelio.javafx.components;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class LongListTextField extends TextField {

    /**
     * Digit or comma from the key being typed; the KEY_TYPED filter sees the text before the key
     * is inserted, so isValid appends this to test the coming text.
     */
    private String numericLastKey;
    
    private Long maxValue;
    
    private Long minValue;

    public LongListTextField() {
        
        maxValue = Long.MAX_VALUE;
        minValue = Long.MIN_VALUE;
        
        this.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent e) {
                char[] ch = e.getCharacter().toCharArray();
                char lastChar = ch[e.getCharacter().toCharArray().length - 1];
                if (lastChar >= '0' && lastChar <= '9'
                        || lastChar == ',') {
                    numericLastKey = String.valueOf(lastChar);
                }
                if (isValid()) {
                    // Even when the text is valid, any character other than a digit or comma is
                    // blocked.
                    if (!((lastChar >= '0' && lastChar <= '9') || lastChar == ',' )) {
                        e.consume();
                    }
                } else {
                    e.consume();
                }
            }
        });
        this.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (!isNumeric(newValue)) {
                    LongListTextField.this.clear();
                } else if (!isValid()) {
                    LongListTextField.this.clear();
                }
            }
            private boolean isNumeric(String s) {
                // One or more digit runs, each optionally followed by a comma: "12,34" and "12,"
                // match, ",12" and "" do not, so emptied text is cleared again, which leaves it
                // empty.
                return s.matches("((\\d)+,?)+");
            }

        });
    }

    /**
     * Empty text is valid. Otherwise the pending key is appended once and then cleared, the text
     * is split on commas and each part parsed; "12,3" plus '4' gives 12 and 34. A trailing comma
     * yields no empty part, but "1,,2" or a number beyond the long range throws and gives false.
     */
    private boolean isValid() {
        if (this.getText().length() == 0) {
            numericLastKey = "";
            return true;
        }
        Boolean valid = true;
        try {
            String testText = this.getText();

            testText = numericLastKey != null && numericLastKey != ""
                    ? testText + numericLastKey : testText;
            numericLastKey = "";
            String[] split = testText.split(",");
            for (int i = 0; i < split.length; i++) {
                Long value = Long.parseLong(split[i]);
                if (value > maxValue) {
                    valid = false;
                }
                if (value < minValue) {
                    valid = false;
                }
            }
        } catch (NumberFormatException ex) {
            return false;
        }
        return valid;
    }

    public Long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    public String getNumericLastKey() {
        return numericLastKey;
    }

    public void setNumericLastKey(String numericLastKey) {
        this.numericLastKey = numericLastKey;
    }

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }
}
