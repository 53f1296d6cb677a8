/*
 * Exposes a pool ListView that FXMLLoader injects through @FXML; it stays null until the FXML is
 * loaded.
 */
package es.seldenor.dashboard.wizard.assignpool;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.seldenor.dashboard.beans.Pool;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;

public class AssignPoolFxmlData extends WizardFxmlData {

   @FXML
   private ListView<Pool> listView;

   public ListView<Pool> getListView() {
      return listView;
   }
}
