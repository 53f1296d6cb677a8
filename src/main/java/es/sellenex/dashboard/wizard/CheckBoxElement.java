package es.sellenex.dashboard.wizard;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * An element of a list or table with a check box to select it.
 */
public class CheckBoxElement<T> {

    private final T element;
    /**
     * Starts unselected. Exposed as a property so a check box cell can bind to it both ways.
     */
    private final BooleanProperty selected = new SimpleBooleanProperty(false);

    public CheckBoxElement(T element) {
        this.element = element;
    }

    public T getElement() {
        return element;
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }
}
