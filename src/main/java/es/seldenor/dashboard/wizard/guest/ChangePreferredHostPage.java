/*
 * Builds the wizard page that lists the hosts of the pool holding the first selected guest, and
 * stores the host the user picks in the shared MigrateGuestData. getContent loads a list FXML,
 * fills its list from getPoolHosts and installs a cell factory whose cells write each new
 * selection back to the wizard data. Finding the hosts takes two manager calls: the guest's info
 * gives its pool id, and that pool's info gives its hosts. nextLoadAction enables the dialog's
 * Finish button.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.SelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.PoolHostInfo;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.data.SeldenorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class ChangePreferredHostPage extends WizardPage {

   public ChangePreferredHostPage(WizardDialog wd) {
      super(wd, I18n.tr("wizard.selectHosts"));
   }

   @Override
   protected Parent getContent() {
      String fxmlFile = "/fxml/WizardSelectList.fxml";
      FXMLLoader loader = new FXMLLoader();
      loader.setResources(I18n.getBundle());
      loader.setLocation(getClass().getResource(fxmlFile));
      // An empty Group serves as the root if the FXML load throws, so the method still returns a
      // node.
      Parent root = new Group();
      try {
         // The location set above lets relative references inside the FXML resolve, even though
         // the content is read from a stream.
         root = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
      } catch (IOException ex) {
         log.error("Error", ex);
      }
      // fxmlData is the inherited field that the list cells read later, so it must hold the FXML
      // controller before any cell is created.
      fxmlData = loader.getController();
      ((SelectListFxmlData) fxmlData).getListView().getItems().addAll(getPoolHosts(((MigrateGuestData) wizardDialog.getWizardData()).
         getGuestList()));
      ((SelectListFxmlData) fxmlData).getListView().setCellFactory(new Callback<ListView<PoolHostInfo>, ListCell<PoolHostInfo>>() {
         @Override
         public ListCell<PoolHostInfo> call(ListView<PoolHostInfo> p) {
            // Every cell the ListView creates registers its own selection listener in its
            // constructor.
            return new DefaultListCell();
         }
      });
      return root;
   }

   @Override
   public void nextLoadAction() {
      wizardDialog.getFinishButton().setDisable(false);
   }

   /**
    * Only guest[0] is looked up, so with several guests the hosts come from the first guest's
    * pool. A SeldenorException from either manager call is logged and yields an empty list, which
    * leaves the page with nothing to choose.
    */
   private List<PoolHostInfo> getPoolHosts(String... guest) {
      try {
         List<PoolHostInfo> hosts = new ArrayList<>();
         Guest g = new Guest(guest[0]);
         GuestInfo guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(g, LoginController.getInstance().getCookie());
         Pool pool = new Pool(guestInfo.getPool_id());
         PoolInfo poolInfo = DataWarehouse.getInstance().getPoolInfoFromManager(pool, LoginController.getInstance().getCookie());
         // Copies the pool's hosts into a new list rather than handing out the list held by
         // PoolInfo.
         for(PoolHostInfo ph : poolInfo.getResources_hosts()) {
            hosts.add(ph);
         }
         return hosts;
      } catch(SeldenorException ex) {
         log.error("Could not get hosts from guest pool");
         return new ArrayList<>();
      }
   }

   /**
    * Shows each host by its id and records the host in the wizard data when its cell becomes
    * selected.
    */
   private class DefaultListCell extends ListCell<PoolHostInfo> {

      public DefaultListCell() {
         selectedProperty().addListener(new ChangeListener<Boolean>() {
           @Override
           public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
              // t1 is the new selected state, so deselection is ignored. The host is taken from
              // the list's selection model, not from this cell's item.
              if(t1) {
                 ((MigrateGuestData) wizardDialog.getWizardData()).setHost(new Host(((PoolHostInfo) ((SelectListFxmlData) fxmlData).getListView().
                    getSelectionModel().getSelectedItem()).getHost_id()));
              }
           }
        });
       }

      @Override
      public void updateItem(PoolHostInfo item, boolean empty) {
         super.updateItem(item, empty);
         // ListView reuses cells, so an empty cell must clear its text, or it would keep showing
         // the id of a host it displayed earlier.
         if(empty) {
            setText(null);
            setGraphic(null);
         } else {
            setText(item.getHost_id());
            setGraphic(null);
         }
      }
   }
}
