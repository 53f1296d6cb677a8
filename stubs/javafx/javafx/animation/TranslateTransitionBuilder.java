/*
 * Stand-in for the JavaFX 2 builder javafx.animation.TranslateTransitionBuilder, which JavaFX 8 removed.
 * It holds only the calls this project makes: create().toX(..).toY(..).duration(..).node(..).build().
 */
package javafx.animation;

import javafx.scene.Node;
import javafx.util.Duration;

public class TranslateTransitionBuilder {

    private final TranslateTransition transition = new TranslateTransition();

    public static TranslateTransitionBuilder create() {
        return new TranslateTransitionBuilder();
    }

    public TranslateTransitionBuilder toX(double toX) {
        transition.setToX(toX);
        return this;
    }

    public TranslateTransitionBuilder toY(double toY) {
        transition.setToY(toY);
        return this;
    }

    public TranslateTransitionBuilder duration(Duration duration) {
        transition.setDuration(duration);
        return this;
    }

    public TranslateTransitionBuilder node(Node node) {
        transition.setNode(node);
        return this;
    }

    /**
     * Every build() gives this one transition; JavaFX 2 made a new one.
     */
    public TranslateTransition build() {
        return transition;
    }
}
