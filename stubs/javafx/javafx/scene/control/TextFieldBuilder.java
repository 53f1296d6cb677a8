/*
 * Stand-in for the JavaFX 2 builder javafx.scene.control.TextFieldBuilder, which JavaFX 8 removed.
 * It holds only the calls this project makes: create().build().
 */
package javafx.scene.control;

public class TextFieldBuilder {

    public static TextFieldBuilder create() {
        return new TextFieldBuilder();
    }

    public TextField build() {
        return new TextField();
    }
}
