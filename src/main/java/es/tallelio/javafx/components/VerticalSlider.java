/*
 * Shows a column of nodes in a clipped viewport and scrolls it by elementHeigth with a half-second
 * eased animation, driven by "^" and "v" buttons in a strip below. The column is a VBox shifted
 * through translateY inside a pane whose clip follows the pane's size, so content outside the
 * viewport is hidden. Listeners on the viewport height, the column height and the column offset
 * keep each button enabled only while content remains hidden in its direction. Once the column
 * fits, both buttons go off and the offset returns to zero. The two buttons each take half of a
 * 30-pixel-high strip as wide as the viewport.
 */
package es.tallelio.javafx.components;

import java.util.List;

import javafx.animation.Interpolator;
import javafx.animation.TranslateTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

public class VerticalSlider extends BorderPane {

    /**
     * Scroll step in pixels for one press; 600 unless changed with setElementHeigth.
     */
    private double elementHeigth = 600.0;
    /**
     * Column of slides; translateY is the scroll offset, zero at the top and negative after moving
     * down.
     */
    VBox imgContainer;

    public VerticalSlider() {
        initPane();
    }

    private void initPane() {
        getStyleClass().add("verticalSlider");

        final Pane clipPane = new Pane();
        imgContainer = new VBox();
        if (clipPane.heightProperty().get() > 0.0) {
            elementHeigth = clipPane.heightProperty().get() / 2;
        }
        // Clip is bound to the pane's width and height, so the shifted column is drawn only inside
        // the viewport.
        clipPane.setClip(new Rectangle());
        imgContainer.setPadding(new Insets(10));
        ((Rectangle) clipPane.getClip()).widthProperty().bind(clipPane.widthProperty());
        ((Rectangle) clipPane.getClip()).heightProperty().bind(clipPane.heightProperty());
        // Column width follows the viewport while its height grows with its children, so only
        // vertical scrolling arises.
        imgContainer.prefWidthProperty().bind(clipPane.widthProperty());
        imgContainer.getStyleClass().add("verticalSliderContainer");
        clipPane.getStyleClass().add("verticalSliderClipPane");

        final Button buttonPrev = new Button("^");
        final Button buttonNext = new Button("v");
        //Height change

        clipPane.heightProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // The whole column fits, so both buttons go off and the offset is cleared.
                if (imgContainer.getHeight() <= newValue.doubleValue()) {
                    buttonPrev.setDisable(true);
                    buttonNext.setDisable(true);
                    resetView();
                } else {
                    if (imgContainer.translateYProperty().get() < 0.0) {
                        buttonPrev.setDisable(false);
                    } else {
                        buttonPrev.setDisable(true);
                    }
                    // Next stays on while viewport height plus scrolled distance is below the
                    // column height; with 400 + 300 = 700 < 1000, 300 pixels are still hidden
                    // below.
                    if (clipPane.heightProperty().get() + -imgContainer.translateYProperty().get() < imgContainer.getHeight()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);

                    }
                }
            }
        });

        imgContainer.heightProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Strict comparison: a column exactly as tall as the viewport takes the else
                // branch, where offset 0 leaves both buttons off.
                if (clipPane.getHeight() > newValue.doubleValue()) {
                    buttonPrev.setDisable(true);
                    buttonNext.setDisable(true);
                    resetView();
                } else {
                    if (imgContainer.translateYProperty().get() < 0.0) {
                        buttonPrev.setDisable(false);
                    } else {
                        buttonPrev.setDisable(true);
                    }
                    if (clipPane.heightProperty().get() + -imgContainer.translateYProperty().get() < imgContainer.getHeight()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);

                    }
                }
            }
        });

        //Translate change
        imgContainer.translateYProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // An offset of zero or above means the top is shown, so the previous button has
                // nothing to do.
                if (newValue.doubleValue() >= 0.0) {
                    buttonPrev.setDisable(true);
                    if (clipPane.heightProperty().get() + -imgContainer.translateYProperty().get() < imgContainer.getHeight()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);
                    }
                } else {
                    buttonPrev.setDisable(false);
                    if (clipPane.heightProperty().get() + -imgContainer.translateYProperty().get() < imgContainer.getHeight()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);

                    }
                }
            }
        });

        // Slides the column up by elementHeigth while content is still hidden below; the
        // transition starts from the offset at the moment of the press.
        EventHandler<ActionEvent> slideAction = (ActionEvent t) -> {
            synchronized (transition) {
                if (clipPane.heightProperty().get() + -imgContainer.translateYProperty().get() < imgContainer.getHeight()) {
                    final TranslateTransition trans = new TranslateTransition(Duration.seconds(0.5), imgContainer);
                    trans.setByY(-elementHeigth);
                    trans.setInterpolator(Interpolator.EASE_BOTH);
                    trans.play();
                }
            }
        };
        // Moves down by elementHeigth, or by only the remaining offset when a full step would pass
        // 0: from -150 with step 600, -150 + 600 = 450 > 0, so byY is 600 - 450 = 150 and the
        // column ends at 0.
        EventHandler<ActionEvent> resetAction = (ActionEvent t) -> {
            synchronized (transition) {
                if (imgContainer.translateYProperty().get() < 0.0) {
                    final TranslateTransition trans = new TranslateTransition(Duration.seconds(0.5), imgContainer);
                    if (imgContainer.translateYProperty().get() + elementHeigth > 0) {
                        trans.setByY(elementHeigth - (imgContainer.translateYProperty().get() + elementHeigth));
                    } else {
                        trans.setByY(elementHeigth);
                    }
                    trans.setInterpolator(Interpolator.EASE_BOTH);
                    trans.play();
                }

            }
        };
        buttonNext.setOnAction(slideAction);

        buttonPrev.setOnAction(resetAction);
        clipPane.getChildren().add(imgContainer);

        // Button strip fixed at 30 pixels high; its width is bound to the viewport further down.
        GridPane buttons = new GridPane();
        buttons.setMaxHeight(30);
        buttons.setMinHeight(30);
        buttons.setPrefHeight(30);
        buttons.setPrefWidth(200);
        // Each button sits in an AnchorPane anchored on every side, so it stretches over its grid
        // cell.
        AnchorPane panePrev = new AnchorPane(buttonPrev);
        AnchorPane paneNext = new AnchorPane(buttonNext);
        panePrev.setMaxHeight(30);
        panePrev.setMinHeight(30);
        panePrev.setPrefHeight(30);
        paneNext.setMaxHeight(30);
        paneNext.setMinHeight(30);
        paneNext.setPrefHeight(30);

        AnchorPane.setBottomAnchor(buttonPrev, 0.0);
        AnchorPane.setTopAnchor(buttonPrev, 0.0);
        AnchorPane.setLeftAnchor(buttonPrev, 0.0);
        AnchorPane.setRightAnchor(buttonPrev, 0.0);
        
        AnchorPane.setBottomAnchor(buttonNext, 0.0);
        AnchorPane.setTopAnchor(buttonNext, 0.0);
        AnchorPane.setLeftAnchor(buttonNext, 0.0);
        AnchorPane.setRightAnchor(buttonNext, 0.0);
        
        buttons.addColumn(0, panePrev);
        buttons.addColumn(1, paneNext);

        setCenter(clipPane);
        setBottom(buttons);
        buttons.prefWidthProperty().bind(clipPane.widthProperty());
        // Each button takes half the strip width, so both stay equal as the viewport resizes.
        buttonNext.prefWidthProperty().bind(buttons.widthProperty().divide(2));
        buttonPrev.prefWidthProperty().bind(buttons.widthProperty().divide(2));
    }

    /**
     * Lock object for both button handlers; it is initialized before the constructor body runs.
     */
    protected final Object transition = "";

    public double getElementHeigth() {
        return elementHeigth;
    }

    /**
     * Used from the next press onward; a running transition keeps its step.
     */
    public void setElementHeigth(double elementHeigth) {
        this.elementHeigth = elementHeigth;
    }

    /**
     * Replaces all slides; once layout gives the column its new height, the height listener
     * updates the buttons and resets the offset if the column now fits.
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
     * Jumps back to the top without animation; the offset listener then turns the previous button
     * off.
     */
    public void resetView() {
        imgContainer.setTranslateY(0.0);
    }

}
