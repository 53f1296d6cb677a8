/*
 * A BorderPane that shows a TableView under a filter text field, keeping the full item list apart
 * from the rows on screen. Every change to that list or to the filter text starts a background
 * thread. The thread scans the list under a shared lock and keeps each item where some bean
 * getter's value contains the filter text, ignoring case. Each run is tagged with its thread id,
 * and only the run whose id still equals lastThreadId may replace the table rows on the JavaFX
 * thread, so older runs drop their results. After the rows are replaced, the current sort order is
 * re-applied.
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
import javafx.collections.ListChangeListener;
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

   protected static final Logger logger = LoggerFactory.getLogger( ActionSearchTableView.class );
   private TableColumn sortColumn;
   private TableColumn.SortType sortTypeColumn;
   TableView<S> tableView;
   /**
    * Holds every item, whether or not it passes the filter; its listener below starts a refilter
    * on each change, and the synchronized methods change it under mutex.
    */
   private ObservableList<S> masterData = FXCollections.observableArrayList();
   /**
    * Assigned to the inner table's own items list in initPane, so writing to it changes the rows
    * shown.
    */
   private ObservableList<S> filteredData;
   private TextField textFieldFilter;
   /**
    * Read methods cached for the class in methodsClass; unused slots stay null and matchesFilter
    * skips them.
    */
   Method methods[];
   Class currentClass;
   Class methodsClass;

   protected Thread t;
   /**
    * Id of the newest filter thread; reapplyTableSortOrder sets it back to 0 once a result has
    * been applied.
    */
   protected Long lastThreadId = 0L;
   /**
    * Lock shared by the list-changing methods and the scan in search, so a scan never iterates
    * masterData while these methods change it.
    */
   Object mutex = new Object();

   public ActionSearchTableView() {
      initPane();
   }

   private void initPane() {
      tableView = new TableView();
      textFieldFilter = new TextField();
      textFieldFilter.setPrefWidth(300);
      textFieldFilter.setMaxWidth(300);
      // Aliases the table's items rather than copying them, which is how reapplyTableSortOrder
      // updates the display.
      filteredData = tableView.getItems();
      // Each list change fires a refilter, so setItems (clear, then addAll) starts two threads;
      // the second overwrites lastThreadId and wins.
      masterData.addListener(new ListChangeListener<S>() {
         @Override
         public void onChanged(ListChangeListener.Change<? extends S> change) {
            updateFilteredData();
         }
      });
      textFieldFilter.textProperty().addListener(
              new ChangeListener<String>() {
                 @Override
                 public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                    updateFilteredData();
                 }
              });
      tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
      setCenter(tableView);


      HBox hBox =new HBox();
      hBox.setAlignment(Pos.CENTER_RIGHT);

      hBox.getChildren().add(new Label(I18n.tr("Filter")+": "));
      hBox.getChildren().add(textFieldFilter);
      setTop(hBox);
   }

   /**
    * Returns the live master list, not the filtered rows; edits made through it still trigger
    * refiltering through the listener.
    */
   public List<S> getItems() {
      return masterData;
   }

   public void clearItems() {
      synchronized (mutex) {
         if (masterData != null) {
            masterData.clear();
         }
      }
   }

   public void setItems(List<S> items) {
      synchronized (mutex) {
         masterData.clear();
         masterData.addAll(items);
      }
   }

   public void addALLItems(List<S> items) {
      synchronized (mutex) {
         masterData.addAll(items);
      }
   }

   public void addItem(S item) {
      synchronized (mutex) {
         masterData.add(item);
      }
   }

   public void setSelectionMode(final SelectionMode mode) {
      tableView.getSelectionModel().setSelectionMode(mode);
   }

   /**
    * A new thread is made per call; its id is stored before start so that its own checks in search
    * already see it as the newest run.
    */
   public void updateFilteredData() {
      Thread t = new Thread() {
         @Override
         public void run() {
            ActionSearchTableView.this.search(this.getId());
         }
      };
      lastThreadId = t.getId();
      t.start();
   }

   /**
    * Example: thread 41 is scanning when the text changes and thread 42 sets lastThreadId to 42.
    * Thread 41 then adds nothing more and skips the final apply.
    */
   private void search(Long threadId) {
      ObservableList<S> filteredDataAux = FXCollections.observableArrayList();
      synchronized (mutex) {
         for (S p : masterData) {
            if (threadId.equals(lastThreadId) && matchesFilter(p)) {
               filteredDataAux.add(p);
            }

         }
      }

      if (threadId.equals(lastThreadId)) {
         reapplyTableSortOrder(filteredDataAux, threadId);
      }
   }

   /**
    * Rebuilds the cache only when the item's class differs from the last one seen, so a list
    * mixing classes rebuilds at each switch. For a class with getName and getAge, slots 0 and 1
    * get those getters in Introspector order, and getClass is left out.
    */
   private void updateMethods(S item) {
      if (methodsClass == null || !methodsClass.equals(item.getClass())) {
         methodsClass = item.getClass();
         int i = 0;
         this.methods = new Method[50];
         PropertyDescriptor[] propertyDescriptors;
         try {
            propertyDescriptors = Introspector.getBeanInfo(item.getClass())
                    .getPropertyDescriptors();

            for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
               // write-only properties have no read method
               if (propertyDescriptor.getReadMethod() != null
                       && !propertyDescriptor.getReadMethod().getName().equalsIgnoreCase("getClass")) {
                  methods[i] = propertyDescriptor.getReadMethod();
                  i++;
               }
            }
         } catch (IntrospectionException ex) {
            // The array was already replaced before the try, so after this error every slot is
            // null and no item matches a non-empty filter.
            logger.error("Error getting read method");
         }
      }
   }

   /**
    * A null or empty filter accepts every item. Otherwise the first getter whose value contains
    * the lower-cased filter returns true. A getter that throws is logged at debug level and counts
    * as no match for that property.
    */
   private boolean matchesFilter(S item) {
      updateMethods(item);
      final String filterString = textFieldFilter.getText();
      if (filterString != null && !filterString.isEmpty()) {
         String lowerCaseFilterString = filterString.toLowerCase();

         for (Method method : methods) {
            if (method != null) {
               if (method.getReturnType().equals(String.class)) {
                  try {
                     String result = (String) method.invoke(item, (Object[]) null);
                     if (result != null && result.toLowerCase().indexOf(lowerCaseFilterString)
                             != -1) {
                        return true;

                     }
                  } catch (IllegalAccessException ex) {
                     logger.debug("Problem invoking method ", ex);
                  } catch (IllegalArgumentException ex) {
                     logger.debug("Problem invoking method ", ex);
                  } catch (InvocationTargetException ex) {
                     logger.debug("Problem invoking method ", ex);
                  }
               } else {
                  Object result1;
                  try {
                     result1 = method.invoke(item, (Object[]) null);
                     // A null getter result becomes an empty string, which can never contain the
                     // non-empty filter, so null properties never match.
                     String result = "";
                     if (result1 != null) {
                        result = result1.toString();
                     }
                     if (result != null && result.toLowerCase().indexOf(lowerCaseFilterString)
                             != -1) {
                        return true;
                     }
                  } catch (IllegalAccessException ex) {
                     logger.debug("Problem invoking method ", ex);
                  } catch (IllegalArgumentException ex) {
                     logger.debug("Problem invoking method ", ex);
                  } catch (InvocationTargetException ex) {
                     logger.debug("Problem invoking method ", ex);
                  }
               }
            }
         }
         return false; // Does not match

      }
      return true; // No filter
   }

   /**
    * Runs on the JavaFX thread and checks the id again, because a newer thread may have started
    * after search's own check. The sort order is copied, cleared and re-added so the new rows get
    * sorted by the same columns. Setting lastThreadId to 0 marks that no run is pending.
    */
   private void reapplyTableSortOrder(ObservableList<S> filteredDataAux, Long threadId) {
      final Long tid = threadId;
      Platform.runLater(new Runnable() {
         @Override
         public void run() {
            if (tid.equals(lastThreadId)) {
               filteredData.clear();
               filteredData.setAll(filteredDataAux);
               ArrayList<TableColumn<S, ?>> sortOrder
                       = new ArrayList<TableColumn<S, ?>>(tableView.getSortOrder());
               tableView.getSortOrder().clear();
               tableView.getSortOrder().addAll(sortOrder);
               lastThreadId = 0L;

            }
         }
      });
   }

   //  TABLE VIEW
   public void setColumns(PTableColumn<S, ?>... columns) {
      tableView.getColumns().setAll(columns);
   }

   public void setColumnResizePolicy(Callback<TableView.ResizeFeatures, Boolean> clbck) {
      tableView.setColumnResizePolicy(clbck);
   }

   public void setRowFactory(Callback<TableView<S>, TableRow<S>> clbck) {
      tableView.setRowFactory(clbck);
   }

   //  OVERRIDES
   public ObservableList<TableColumn<S, ?>> getSortOrder() {
      return tableView.getSortOrder();
   }

   /**
    * User data is stored on the inner table, not on this pane, so code reading it from the table
    * sees the same value.
    */
   @Override
   public void setUserData(Object o) {
      tableView.setUserData(o);
   }

   @Override
   public Object getUserData() {
      return tableView.getUserData();
   }

   /**
    * Comes from the inner table's selection model, which allows multiple selection unless
    * setSelectionMode changes it.
    */
   public ObservableList<S> getSelectedItems() {
      return tableView.getSelectionModel().getSelectedItems();

   }
}
