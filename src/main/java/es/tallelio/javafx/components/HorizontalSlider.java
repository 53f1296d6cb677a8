/*
 * Shows a row of nodes inside a clipped viewport, with "<" and ">" buttons at the sides that slide
 * the row by elementWidth using a half-second eased animation. The row is an HBox moved through
 * translateX inside a pane whose clip rectangle tracks the pane's size, so only the part under the
 * viewport is drawn. Three listeners, on the viewport width, the row width and the row offset,
 * keep each button enabled only while more content lies in its direction. When the whole row fits,
 * both buttons are disabled and the offset snaps back to zero.
 */
package es.tallelio.javafx.components;

import java.util.List;

import javafx.animation.Interpolator;
import javafx.animation.TranslateTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class HorizontalSlider extends BorderPane {

    /**
     * Distance moved per button press, in pixels; 600 unless changed through setElementWidth.
     */
    private double elementWidth = 600.0;
    /**
     * Row of slides; its translateX is the scroll offset, 0 at the start and negative after
     * sliding forward.
     */
    HBox imgContainer;

    public HorizontalSlider() {
        initPane();
    }

    private void initPane() {
        getStyleClass().add("horizontalSlider");

        final Pane clipPane = new Pane();
        imgContainer = new HBox();
        if (clipPane.widthProperty().get() > 0) {
            elementWidth = clipPane.widthProperty().get() / 2;
        }
        // The clip rectangle is bound to the pane size, so content pushed outside the viewport is
        // hidden rather than drawn over the buttons.
        clipPane.setClip(new Rectangle());
        ((Rectangle) clipPane.getClip()).widthProperty().bind(clipPane.widthProperty());
        ((Rectangle) clipPane.getClip()).heightProperty().bind(clipPane.heightProperty());
        final Button buttonPrev = new Button("<");
        final Button buttonNext = new Button(">");
        // Row height follows the viewport while its width follows its children, so only a row
        // wider than the viewport can scroll.
        imgContainer.prefHeightProperty().bind(clipPane.heightProperty());
        imgContainer.getStyleClass().add("horizontalSliderContainer");
        clipPane.getStyleClass().add("horizontalSliderClipPane");

        //Width change
        clipPane.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Row no wider than the viewport: there is nothing to scroll, so both buttons go
                // off and any offset is cleared.
                if (imgContainer.getWidth() <= newValue.doubleValue()) {
                    buttonPrev.setDisable(true);
                    buttonNext.setDisable(true);
                    resetView();
                } else {
                    if (imgContainer.translateXProperty().get() < 0.0) {
                        buttonPrev.setDisable(false);
                    } else {
                        buttonPrev.setDisable(true);
                    }
                    // Next stays on while the right edge of the visible window, viewport width
                    // plus scrolled distance, is short of the row width; for example, 500 + 600 =
                    // 1100 < 1400 leaves 300 pixels still hidden.
                    if (clipPane.widthProperty().get() + -imgContainer.translateXProperty().get() < imgContainer.getWidth()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);

                    }
                }
            }
        });

        imgContainer.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Uses strict greater-than, so a row exactly as wide as the viewport takes the
                // else branch, where offset 0 disables both buttons anyway.
                if (clipPane.getWidth() > newValue.doubleValue()) {
                    buttonPrev.setDisable(true);
                    buttonNext.setDisable(true);
                    resetView();
                } else {
                    if (imgContainer.translateXProperty().get() < 0.0) {
                        buttonPrev.setDisable(false);
                    } else {
                        buttonPrev.setDisable(true);
                    }
                    if (clipPane.widthProperty().get() + -imgContainer.translateXProperty().get() < imgContainer.getWidth()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);

                    }
                }
            }
        });

        //Translate change
        imgContainer.translateXProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // An offset of zero or more means the start is shown, so there is nothing to go
                // back to.
                if (newValue.doubleValue() >= 0.0) {
                    buttonPrev.setDisable(true);
                    if (clipPane.widthProperty().get() + -imgContainer.translateXProperty().get() < imgContainer.getWidth()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);
                    }
                } else {
                    buttonPrev.setDisable(false);
                    if (clipPane.widthProperty().get() + -imgContainer.translateXProperty().get() < imgContainer.getWidth()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);

                    }
                }
            }
        });

        // Starts a leftward slide of elementWidth while hidden content remains on the right; each
        // press plays its own transition from the offset at that moment.
        EventHandler<ActionEvent> slideAction = (ActionEvent t) -> {
            synchronized (transitionActive) {
                if (clipPane.widthProperty().get() + -imgContainer.translateXProperty().get() < imgContainer.getWidth()) {
                    final TranslateTransition trans = new TranslateTransition(Duration.seconds(0.5), imgContainer);
                    trans.setByX(-elementWidth);
                    trans.setInterpolator(Interpolator.EASE_BOTH);
                    trans.play();
                }
            }
        };
        // Moves right by elementWidth, or by just the remaining offset when a full step would pass
        // 0: from -200 with width 600, -200 + 600 = 400 > 0, so byX is 600 - 400 = 200 and the row
        // lands at 0.
        EventHandler<ActionEvent> resetAction = (ActionEvent t) -> {
            synchronized (transitionActive) {
                if (imgContainer.translateXProperty().get() < 0.0) {
                    final TranslateTransition trans = new TranslateTransition(Duration.seconds(0.5), imgContainer);
                    if (imgContainer.translateXProperty().get() + elementWidth > 0) {
                        trans.setByX(elementWidth - (imgContainer.translateXProperty().get() + elementWidth));
                    } else {
                        trans.setByX(elementWidth);
                    }
                    trans.setInterpolator(Interpolator.EASE_BOTH);
                    trans.play();
                }

            }
        };
        buttonNext.setOnAction(slideAction);

        buttonPrev.setOnAction(resetAction);
        clipPane.getChildren().add(imgContainer);

        setCenter(clipPane);
        // Each button sits in an AnchorPane anchored on all four sides, so it fills the 25-pixel
        // strip at its edge.
        AnchorPane paneprev = new AnchorPane();

        buttonPrev.setPrefWidth(25);
        buttonPrev.setPrefHeight(200);
        buttonNext.setPrefHeight(200);
        AnchorPane.setTopAnchor(buttonPrev, 0.0);
        AnchorPane.setBottomAnchor(buttonPrev, 0.0);
        AnchorPane.setLeftAnchor(buttonPrev, 0.0);
        AnchorPane.setRightAnchor(buttonPrev, 0.0);
        paneprev.getChildren().add(buttonPrev);
        paneprev.setPrefWidth(25);

        AnchorPane panenext = new AnchorPane();

        buttonNext.setPrefWidth(25);
        panenext.setPrefWidth(25);
        AnchorPane.setTopAnchor(buttonNext, 0.0);
        AnchorPane.setBottomAnchor(buttonNext, 0.0);
        AnchorPane.setLeftAnchor(buttonNext, 0.0);
        AnchorPane.setRightAnchor(buttonNext, 0.0);

        BorderPane.setAlignment(panenext, Pos.CENTER);
        BorderPane.setAlignment(paneprev, Pos.CENTER);
        panenext.getChildren().add(buttonNext);

        setLeft(paneprev);
        setRight(panenext);

    }

    /**
     * Lock shared by both button handlers; field initializers run before the constructor body, so
     * it is set before any handler can run.
     */
    protected final Object transitionActive = "";

    public double getElementWidth() {
        return elementWidth;
    }

    /**
     * Takes effect on the next button press; slides already playing keep their distance.
     */
    public void setElementWidth(double elementWidth) {
        this.elementWidth = elementWidth;
    }

    /**
     * Replaces all slides; once layout gives the row its new width, the row-width listener updates
     * the buttons and resets the offset if the row now fits.
     */
    public void setElements(List<Node> nodes) {
        imgContainer.getChildren().clear();
        imgContainer.getChildren().addAll(nodes);
    }

    public void addElement(Node node) {
        imgContainer.getChildren().add(node);
    }

    public void clearElements() {
        imgContainer.getChildren().clear();
    }

    /**
     * Jumps back to the start without animation; the offset listener then disables the previous
     * button.
     */
    public void resetView() {
        imgContainer.setTranslateX(0.0);
    }
}
