package es.tallelio.javafx.components;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Table column whose width is a fraction of the width of its table.
 */
public class PTableColumn<S, T> extends TableColumn<S, T> {

    /**
     * A value of 0 or less means no binding, and the column keeps its own width.
     */
    private double percentageWidth;

    public PTableColumn(String text) {
        super(text);
        // The column usually joins its table after setPercentageWidth
        this.tableViewProperty().addListener(new ChangeListener<TableView<S>>() {
            @Override
            public void changed(ObservableValue<? extends TableView<S>> observable, TableView<S> oldValue, TableView<S> newValue) {
                // Also runs on removal from a table. The table is then null, so the old binding
                // stays.
                bindWidth();
            }
        });
    }

    /**
     * @param percentageWidth fraction of the table width, from 0 to 1
     */
    public void setPercentageWidth(double percentageWidth) {
        this.percentageWidth = percentageWidth;
        bindWidth();
    }

    private void bindWidth() {
        if (percentageWidth > 0 && getTableView() != null) {
            // Example: 0.25 in a table 800 wide gives a preferred width of 200. While bound,
            // prefWidth cannot be set directly.
            prefWidthProperty().bind(getTableView().widthProperty().multiply(percentageWidth));
        }
    }
}
