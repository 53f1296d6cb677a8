package es.tallelio.javafx.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LongTextFieldTest {

    @Test
    void takesOnlyWholeNumbersWithinMinAndMax() throws Exception {
        try (Keyboard keyboard = new Keyboard(() -> {
            // as the pool wizard sets its multiply factor
            LongTextField field = new LongTextField();
            field.setMinValue(1L);
            field.setMaxValue(999L);
            return field;
        })) {
            // 'x', '-' and '.' are dropped, so "5x-.0" gives "50".
            assertEquals("50", keyboard.type("5x-.0"));
            assertEquals("500", keyboard.type("00"));
            // "5001" would pass 999, so the whole paste is refused.
            assertEquals("500", keyboard.paste("1"));
            assertEquals("", keyboard.set(""));
            // "0" alone is below the minimum of 1.
            assertEquals("", keyboard.type("0"));
            // The 'a' makes the whole paste refused.
            assertEquals("", keyboard.paste("12a"));
            assertEquals("250", keyboard.paste("250"));
            // Out of range on either side, a set leaves "".
            assertEquals("", keyboard.set("1000"));
            assertEquals("", keyboard.set("0"));
            assertEquals("42", keyboard.set("42"));
        }
    }
}
