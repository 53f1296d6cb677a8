package es.tallelio.javafx.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IdTextFieldTest {

    @Test
    void takesOnlyLettersDigitsDotsUnderscoresAndHyphens() throws Exception {
        try (Keyboard keyboard = new Keyboard(IdTextField::new)) {
            assertEquals("Pool_1.a-b", keyboard.type("Pool_ 1&.a/-b"));
            // A paste with one refused character is dropped whole, where typing drops only the bad
            // key.
            assertEquals("Pool_1.a-b", keyboard.paste("x y"));
            assertEquals("Pool_1.a-bxy", keyboard.paste("xy"));
            // A refused set leaves "", not the text before it.
            assertEquals("", keyboard.set("a&b"));
            assertEquals("vol-02", keyboard.set("vol-02"));
        }
    }
}
