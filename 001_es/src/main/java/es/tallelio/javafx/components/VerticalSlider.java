/*
 * A BorderPane that stacks nodes in a padded VBox inside a clipped Pane, with "^" and "v" buttons
 * in a bar below that scroll the column by elementHeigth in half-second translate animations. The
 * clip rectangle is bound to the pane's size, so content shifted outside is hidden. Listeners on
 * pane height, column height and column translateY enable up only while the column is shifted
 * upward. They enable down only while some content lies below the visible bottom edge. If the
 * whole column fits, both buttons are disabled and the offset returns to 0.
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
     * Distance moved per click; 600 unless setElementHeigth changes it.
     */
    private double elementHeigth = 600;
    VBox imgContainer;

    /**
     * Lock object that both button handlers synchronize on.
     */
    protected final Object transition = "";

    public VerticalSlider() {
        initPane();
    }

    private void initPane() {
        getStyleClass().add("verticalSlider");

        Pane clipPane = new Pane();
        imgContainer = new VBox();

        // The new pane has not been laid out, so its height is 0 here and the default of 600
        // stays.
        if (clipPane.heightProperty().get() > 0) {
            elementHeigth = clipPane.heightProperty().get() / 2;
        }
        clipPane.setClip(new Rectangle());
        // The 10-pixel padding is part of the VBox's height, so it counts in the scroll limits
        // below.
        imgContainer.setPadding(new Insets(10));

        ((Rectangle) clipPane.getClip()).widthProperty().bind(clipPane.widthProperty());
        ((Rectangle) clipPane.getClip()).heightProperty().bind(clipPane.heightProperty());

        // The column takes the pane's width, so nodes span the full carousel width.
        imgContainer.prefWidthProperty().bind(clipPane.widthProperty());

        imgContainer.getStyleClass().add("verticalSliderContainer");
        clipPane.getStyleClass().add("verticalSliderClipPane");

        final Button buttonPrev = new Button("^");
        final Button buttonNext = new Button("v");

        // Fires when the visible height changes. Example: pane 400 high, column 1000 high,
        // translateY -300. Then up is enabled, and down is too, since 400 + 300 = 700 is below
        // 1000.
        clipPane.heightProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {

                if (imgContainer.getHeight() <= t1.doubleValue()) {
                    buttonPrev.setDisable(true);
                    buttonNext.setDisable(true);


                    resetView();
                } else {
                    if (imgContainer.translateYProperty().get() < 0) {
                        buttonPrev.setDisable(false);

                    } else {
                        buttonPrev.setDisable(true);
                    }


                    // Pane height minus translateY is the visible bottom edge in column
                    // coordinates.
                    if (clipPane.heightProperty().get() + -imgContainer.translateYProperty().get() < imgContainer.getHeight()) {
                        buttonNext.setDisable(false);
                    } else {
                        buttonNext.setDisable(true);
                    }
                }

            }
        });
        imgContainer.heightProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {

                // Only a strictly taller pane disables both buttons here; the pane listener also
                // does so when the heights are equal.
                if (clipPane.getHeight() > t1.doubleValue()) {
                    buttonPrev.setDisable(true);
                    buttonNext.setDisable(true);


                    resetView();
                } else {
                    if (imgContainer.translateYProperty().get() < 0) {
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

        // Translation changes on every animation frame, so the buttons follow the column as it
        // moves.
        imgContainer.translateYProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                if (t1.doubleValue() >= 0) {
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

        // Moves up by elementHeigth while content remains below. Example: pane 400, column 1000,
        // translateY -300 becomes -900, then down disables since 400 + 900 is not below 1000.
        EventHandler<ActionEvent> slideAction = event -> {
            synchronized (transition) {
                if (clipPane.heightProperty().get() + -imgContainer.translateYProperty().get() < imgContainer.getHeight()) {//Check if is last element
                    TranslateTransition trans = new TranslateTransition(Duration.seconds(0.5), imgContainer);
                    trans.setByY(-elementHeigth);
                    trans.setInterpolator(Interpolator.EASE_BOTH);
                    trans.play();
                }
            }
        };

        // Moves down by elementHeigth, but never past translateY 0.
        EventHandler<ActionEvent> resetAction = event -> {
            synchronized (transition) {
                if (imgContainer.translateYProperty().get() < 0) {//check if is first element
                    TranslateTransition trans = new TranslateTransition(Duration.seconds(0.5), imgContainer);
                    // Example with elementHeigth 600: at -250 the sum is 350 > 0, so byY = 600 -
                    // 350 = 250 and the column lands at 0. At -900 it moves by 600 to -300.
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

        // Button bar fixed at 30 pixels high and set as the bottom region below.
        GridPane buttons = new GridPane();

        buttons.setMaxHeight(30d);
        buttons.setMinHeight(30d);
        buttons.setPrefHeight(30d);
        buttons.setPrefWidth(200);

        // Each button is anchored to all edges of its 30-pixel-high pane so it fills the cell.
        AnchorPane panePrev = new AnchorPane(buttonPrev);
        AnchorPane paneNext = new AnchorPane(buttonNext);

        panePrev.setMaxHeight(30d);
        panePrev.setMinHeight(30d);
        panePrev.setPrefHeight(30d);

        paneNext.setMaxHeight(30d);
        paneNext.setMinHeight(30d);
        paneNext.setPrefHeight(30d);



        AnchorPane.setBottomAnchor(buttonPrev, 0d);
        AnchorPane.setTopAnchor(buttonPrev, 0d);
        AnchorPane.setLeftAnchor(buttonPrev, 0d);
        AnchorPane.setRightAnchor(buttonPrev, 0d);

        AnchorPane.setBottomAnchor(buttonNext, 0d);
        AnchorPane.setTopAnchor(buttonNext, 0d);
        AnchorPane.setLeftAnchor(buttonNext, 0d);
        AnchorPane.setRightAnchor(buttonNext, 0d);

        buttons.addColumn(0, panePrev);
        buttons.addColumn(1, paneNext);

        setCenter(clipPane);
        setBottom(buttons);
        // The bar spans the clip pane's width, and each button takes half of it, so the two
        // buttons split the bar evenly.
        buttons.prefWidthProperty().bind(clipPane.widthProperty());
        buttonNext.prefWidthProperty().bind(buttons.widthProperty().divide(2));
        buttonPrev.prefWidthProperty().bind(buttons.widthProperty().divide(2));

    }

    public double getElementHeigth() {
        return elementHeigth;
    }

    public void setElementHeigth(double elementHeigth) {
        this.elementHeigth = elementHeigth;
    }

    /**
     * Replaces the nodes without resetting the offset; the column-height listener then updates the
     * buttons and resets the offset if the column now fits.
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
     * Jumps back to the top with no animation; the size listeners call it when the column fits.
     */
    public void resetView() {
        this.imgContainer.setTranslateY(0);
    }
}
