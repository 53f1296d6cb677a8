package es.tallelio.javafx.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DoubleTextFieldTest {

    @Test
    void takesOnlyDigitsWithOneDecimalPoint() throws Exception {
        try (Keyboard keyboard = new Keyboard(DoubleTextField::new)) {
            assertEquals("", keyboard.type("."));
            // 'e', '-' and ',' are dropped, and so is the second '.', so "1.2e-,.5" gives "1.25".
            assertEquals("1.25", keyboard.type("1.2e-,.5"));
            assertEquals("1.25", keyboard.paste(".5"));
            // A refused set leaves "", not the text before it.
            assertEquals("", keyboard.set("1e3"));
            // the host wizard writes the slider's value
            assertEquals("2.5", keyboard.set(String.valueOf(2.5)));
        }
    }
}
