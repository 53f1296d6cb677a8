/*
 * Shows a multi-select table with a filter field above it. Items are kept in a master list, and
 * only those whose bean properties contain the filter text are copied into the table's own item
 * list. Typing in the field reruns updateFilteredData, which tests each master item through
 * matchesFilter. matchesFilter reads every getter found by updateMethods via reflection and
 * compares its text case-insensitively. The result is then pushed to the table on the JavaFX
 * thread and re-sorted. Calls that change the master list do not touch the table, so callers must
 * run updateFilteredData afterwards to show the change.
 */
package es.tallelio.javafx.components;

import es.sellenex.dashboard.util.I18n;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionSearchTableView<S> extends BorderPane {

    protected static final Logger logger = LoggerFactory.getLogger(ActionSearchTableView.class);

    private TableView<S> tableView;

    /**
     * All items given by callers; the table shows a filtered copy of these, never this list
     * itself.
     */
    private ObservableList<S> masterData = FXCollections.observableArrayList();

    /**
     * Same list object as the table's items, so writing to it changes what the table displays.
     */
    private ObservableList<S> filteredData;

    private TextField textFieldFilter;

    /**
     * Cached getters of methodsClass, excluding getClass; unused slots stay null and are skipped
     * during matching.
     */
    private Method[] methods;

    /**
     * Class the cached getters were read from; an item of a different class triggers a rebuild.
     */
    private Class methodsClass;

    public ActionSearchTableView() {
        initPane();
    }

    private void initPane() {
        tableView = new TableView<S>();
        textFieldFilter = new TextField();
        textFieldFilter.setPrefWidth(300);
        textFieldFilter.setMaxWidth(300);
        filteredData = tableView.getItems();

        // Every edit of the filter text, including clearing it, refilters the whole master list.
        textFieldFilter.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                updateFilteredData();
            }
        });

        tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        this.setCenter(tableView);

        HBox hBox = new HBox();
        hBox.setAlignment(Pos.CENTER_RIGHT);
        hBox.getChildren().add(new Label(I18n.tr("Filter") + ": "));
        hBox.getChildren().add(textFieldFilter);

        this.setTop(hBox);

    }

    /**
     * Returns a copy of all master items, not only the visible ones, so changes to the returned
     * list do not affect the view.
     */
    public List<S> getItems() {
        return new ArrayList<S>(masterData);
    }

    public void clearItems() {
        masterData.clear();
    }

    /**
     * Replaces the master list; the table keeps its old rows until updateFilteredData runs.
     */
    public void setItems(List<S> items) {
        masterData.setAll(items);
    }

    public void addALLItems(List<S> items) {
        masterData.addAll(items);
    }
    
    public void addItem(S item) {
        masterData.add(item);
    }

    public void setSelectionMode(SelectionMode mode) {
        tableView.getSelectionModel().setSelectionMode(mode);
    }

    /**
     * Builds the match list on the calling thread, then replaces the table items on the JavaFX
     * thread; sort() reapplies the current sort order, since setAll puts rows in master-list
     * order.
     */
    public void updateFilteredData() {
        // A fresh list per call, so the runnable queued below holds its own result that later
        // calls do not change.
        final ObservableList<S> filteredDataAux = FXCollections.observableArrayList();

        for (S item : masterData) {
            if (matchesFilter(item)) {
                filteredDataAux.add(item);
            }
        }

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                filteredData.setAll(filteredDataAux);
                tableView.sort();
            }
        });
    }

    /**
     * Rebuilds the getter cache only when the item's class differs from the cached one, so items
     * of mixed classes cause a rebuild on each switch. Getters come from the JavaBeans
     * introspector, so only properties with a read method count.
     */
    private void updateMethods(S item) {
        if (methodsClass == null || !methodsClass.equals(item.getClass())) {
            methodsClass = item.getClass();
            int i = 0;
            methods = new Method[50];
            try {
                for (PropertyDescriptor propertyDescriptor
                        : Introspector.getBeanInfo(item.getClass()).getPropertyDescriptors()) {
                    if (propertyDescriptor.getReadMethod() != null
                            && !propertyDescriptor.getReadMethod().getName().equalsIgnoreCase("getClass")) {
                        methods[i] = propertyDescriptor.getReadMethod();
                        i++;
                    }
                }
            } catch (IntrospectionException ex) {
                // The class is already recorded while the cache holds no getters, so later items
                // of this class skip the rebuild and match only an empty filter.
                logger.error("Error getting read method");
            }

        }
    }

    /**
     * Returns true when the filter is empty, or when any getter's value, lower-cased, contains the
     * lower-cased filter; for example, filter "ANA" matches a name of "Banana". Getters that throw
     * are logged and skipped.
     */
    private boolean matchesFilter(S item) {
        // Runs before the empty-filter check so the cache follows the current item's class.
        updateMethods(item);
        String filterString = textFieldFilter.getText();
        if (filterString == null || filterString.isEmpty()) {
            // No filter --> Add all.
            return true;
        }

        String lowerCaseFilterString = filterString.toLowerCase();

        for (Method method : methods) {
            if (method != null) {
                if (method.getReturnType().equals(String.class)) {
                    try {
                        // String getters are compared directly; a null result does not match.
                        String result = (String) method.invoke(item, null);
                        if (result != null) {
                            if (result.toLowerCase().indexOf(lowerCaseFilterString) != -1) {
                                return true;
                            }
                        }
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                        logger.debug("Problem invoking method ", ex);
                    }
                } else {
                    try {
                        // Other return types match on their toString text; null becomes empty
                        // text, which matches nothing here because empty filters returned earlier.
                        Object result1 = method.invoke(item, null);
                        String result = "";
                        if (result1 != null) {
                            result = result1.toString();
                        }
                        if (result != null) {
                            if (result.toLowerCase().contains(lowerCaseFilterString)) {
                                return true;
                            }
                        }
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                        logger.debug("Problem invoking method ", ex);
                    }
                }
            }
        }
        return false;
    }

    public void setColumns(PTableColumn<S, ?>... columns) {
        tableView.getColumns().setAll(columns);
    }

    public void setColumnResizePolicy(Callback<TableView.ResizeFeatures, Boolean> callback) {
        tableView.setColumnResizePolicy(callback);
    }

    public void setRowFactory(Callback<TableView<S>, TableRow<S>> callback) {
        tableView.setRowFactory(callback);
    }

    public ObservableList<TableColumn<S, ?>> getSortOrder() {
        return tableView.getSortOrder();
    }

    /**
     * User data is stored on the inner table rather than on this pane, so this setter and the
     * getter below read and write the same value.
     */
    @Override
    public void setUserData(Object userData) {
        tableView.setUserData(userData);
    }

    @Override
    public Object getUserData() {
        return tableView.getUserData();

    }

    /**
     * Live selection list of the inner table, which holds only rows that passed the filter.
     */
    public ObservableList<S> getSelectedItems() {
        return tableView.getSelectionModel().getSelectedItems();
    }

}
