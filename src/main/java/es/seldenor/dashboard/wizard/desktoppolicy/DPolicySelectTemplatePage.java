/*
 * Shows every guest of template type in a list and stores the chosen guest's id as the policy's
 * template id. getContent loads the shared select-list FXML, fills its list view from the data
 * center tree and installs a cell class. When a cell becomes selected, it writes the selected
 * guest's id into DPolicyWizardData, enables Next and disables Finish. nextLoadAction does the
 * reverse: it re-selects the template whose id matches the one already stored, so the page
 * reflects earlier or pre-filled data.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.SelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Guest;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;

public class DPolicySelectTemplatePage extends WizardPage {

    public DPolicySelectTemplatePage(WizardDialog wizard) {
        super(wizard, I18n.tr("wizard.desktopPolicy.selectTemplate"));
        // Next stays disabled until a template is selected in the list or restored by
        // nextLoadAction.
        nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {
        final String fxmlFile = "/fxml/WizardSelectList.fxml";
        final FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent root = new Group();

        try {
            // If loading throws, the error is only logged and the empty Group created above is
            // returned as the page content.
            root = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        fxmlData = loader.getController();

        for (Guest obj : DataCenterTree.getInstance().getGuestObjects().values()) {
            // Only guests whose type is template are listed; their order follows the iteration
            // order of the guest map's values.
            if (obj.getGuest_type().equals(GuestType.template)) {
                ((SelectListFxmlData) fxmlData).getListView().getItems().add(obj);
            }
        }

        // Set Cell factory
        ((SelectListFxmlData) fxmlData).getListView().setCellFactory(param -> new DefaultListCell());

        return root;
    }

    private class DefaultListCell extends ListCell<Guest> {

        public DefaultListCell() {
            this.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                    // Only the change to selected acts; a deselect leaves the stored template id
                    // as it was. The id is read from the list's selection model rather than from
                    // this cell's own item.
                    if (t1) {
                        ((DPolicyWizardData) wizardDialog.getWizardData()).setTemplateId(((Guest) ((SelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItem()).getId());
                        wizardDialog.getNextButton().setDisable(false);
                        wizardDialog.getFinishButton().setDisable(true);
                    }
                }
            });
        }

        @Override
        public void updateItem(Guest item, boolean empty) {
            super.updateItem(item, empty);
            if (empty) {
                setText(null);
                setGraphic(null);
            } else {
                // Each row shows the guest id, with no icon.
                setText(item.getId());
                setGraphic(null);
            }
        }
    }

    @Override
    public void nextLoadAction() {
        // Next is disabled first so that it stays disabled when no template matches; a null stored
        // id never matches, because equalsIgnoreCase returns false for null.
        nextButton.setDisable(true);
        for (Guest obj : DataCenterTree.getInstance().getGuestObjects().values()) {
            if (obj.getGuest_type().equals(GuestType.template)
                    && obj.getId().equalsIgnoreCase(((DPolicyWizardData) wizardDialog.getWizardData()).getTemplateId())) {
                ((SelectListFxmlData) fxmlData).getListView().getSelectionModel().select(obj);
                // A match enables Next. The comparison ignores case, so a stored "TPL1" still
                // selects a guest with id "tpl1".
                nextButton.setDisable(false);
            }
        }
    }

}
