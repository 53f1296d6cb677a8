/*
 * Stand-in for the JavaFX 2 builder javafx.scene.layout.VBoxBuilder, which JavaFX 8 removed.
 * It holds only the calls this project makes: create().spacing(..).children(..).build().
 */
package javafx.scene.layout;

import javafx.scene.Node;

public class VBoxBuilder {

    private double spacing;
    private Node[] children = new Node[0];

    public static VBoxBuilder create() {
        return new VBoxBuilder();
    }

    public VBoxBuilder spacing(double spacing) {
        this.spacing = spacing;
        return this;
    }

    public VBoxBuilder children(Node... children) {
        this.children = children;
        return this;
    }

    public VBox build() {
        return new VBox(spacing, children);
    }
}
