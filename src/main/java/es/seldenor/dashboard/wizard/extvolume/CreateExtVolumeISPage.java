/*
 * Shows a list of the known image storages, loaded from an FXML layout and filled from
 * StorageTree, with each cell showing the storage id. Selecting a cell stores that storage in the
 * wizard data, enables Next, has the wizard fetch the volume ids already in that storage for the
 * name page's uniqueness check, and disables Finish. nextLoadAction refreshes those ids and moves
 * on to the next page when a storage is already chosen, and otherwise keeps Next disabled.
 */
package es.seldenor.dashboard.wizard.extvolume;

import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.SelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.ImageStorage;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Wizard page for selecting the storage for a new external volume.
 */
public class CreateExtVolumeISPage extends WizardPage {

	/**
	 * Creates the wizard page for the image storage selection.
	 * @param dialog the wizard dialog.
	 */
	public CreateExtVolumeISPage(WizardDialog dialog) {
		super(dialog, I18n.tr("wizard.storage.selectStorage"));
		// Next stays disabled until a cell's selection listener enables it.
		nextButton.setDisable(true);
	}

	@Override
	protected Parent getContent() {

		String fxmlFile = "/fxml/WizardSelectList.fxml";
		FXMLLoader loader = new FXMLLoader();
		// The bundle lets the FXML resolve its translated text keys.
		loader.setResources(I18n.getBundle());
		loader.setLocation(getClass().getResource(fxmlFile));

		// An empty Group is returned if loading fails, so the page still has some content.
		Parent content = new Group();
		try {
			content = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex) {
			log.error("Error", ex);
		}
		// The controller is kept in fxmlData so the cells can later read the list's selection.
		fxmlData = (WizardFxmlData) loader.getController();
		
		// Items appear in the iteration order of the storage map's values.
		for (ImageStorage imageStorage : StorageTree.getInstance().getImageStorageObjects().values()) {
			((SelectListFxmlData) fxmlData).getListView().getItems().add(imageStorage);
		}
		
		((SelectListFxmlData) fxmlData).getListView().setCellFactory(new Callback<ListView<ImageStorage>, ListCell<ImageStorage>>() {
			@Override
			public ListCell<ImageStorage> call(ListView<ImageStorage> p) {
				// Each cell the list creates gets its own selection listener.
				return new DefaultListCell();
			}
		});
		
		return content;
	}

	/**
	 * DefaultListCell is an extended ListCell that shows the image storage id.
	 */
	private class DefaultListCell extends ListCell<ImageStorage> {
		public DefaultListCell() {
			selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
                	// Only a change to selected acts; deselecting leaves the last chosen storage
                	// in the data.
                	if(newValue) {
                		((CreateExtVolumeData) wizardDialog.getWizardData()).setImageStorage((ImageStorage) ((SelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItem());
                    	// Fetching the new storage's volume ids before the name page runs matters
                    	// because a name accepted for another storage may clash with this one.
                    	wizardDialog.getNextButton().setDisable(false);
                    	((CreateExtVolumeWizard) wizardDialog).getImageStorageVolumes();
                    	wizardDialog.getFinishButton().setDisable(true);
                	}
                }
            });
		}

		@Override
		public void updateItem(ImageStorage val, boolean empty) {
			// The base updateItem must run first so the cell's item and empty state are set.
			super.updateItem(val, empty);
			if (empty) {
				// Cells are reused, so an empty one must drop the text of its previous item.
				setText(null);
				setGraphic(null);
			} else {
				setText(val.getId());
				setGraphic(null);
			}
		}
	}

	@Override
	public void nextLoadAction() {
		if (((CreateExtVolumeData) wizardDialog.getWizardData()).getImageStorage() != null) {
			((CreateExtVolumeWizard) wizardDialog).getImageStorageVolumes();
			// With a storage already set, this page is skipped right away.
			wizardDialog.getWizard().nextPage();
		} else {
			this.nextButton.setDisable(true);
		}
	}
}
