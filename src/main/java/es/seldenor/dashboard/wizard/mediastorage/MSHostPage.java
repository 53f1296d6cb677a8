/*
 * Lists hosts for selection, one checkbox row for each host known to DataCenterTree. Every
 * checkbox change rebuilds the MSData host list from all checked rows and mirrors the checks into
 * the ListView selection. Next is enabled only while at least one host is checked, and finish is
 * kept disabled on this page. When modifying a storage, nextLoadAction checks the rows whose ids
 * MSData already holds, and that fires the same listener.
 */
package es.seldenor.dashboard.wizard.mediastorage;

import es.sellenex.dashboard.treeData.DataCenterTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.CheckBoxSelectListFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Host;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class MSHostPage extends WizardPage {

	public MSHostPage(WizardDialog wizardDialog) {
		super(wizardDialog, I18n.tr("Select_", "hosts"));
		// Stays disabled until at least one host is checked.
		nextButton.setDisable(true);

	}

	@Override
	protected Parent getContent() {

		String fxmlFile = "/fxml/CheckBoxSelectList.fxml";
		FXMLLoader loader = new FXMLLoader();

		loader.setResources(I18n.getBundle());
		loader.setLocation(MSHostPage.this.getClass().getResource(fxmlFile));

		Parent contentPane = new Group();

		try {
			contentPane = loader.<Parent>load(this.getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex) {
			log.error("Error", ex);
		}

		fxmlData = loader.<WizardFxmlData>getController();

		// Rows appear in the iteration order of the host map's values.
		for (Host host : DataCenterTree.getInstance().getHostObjects().values()) {
			CheckBoxElement<Host> checkBoxElement = new CheckBoxElement<>(host);

			checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {

				@Override
				public void changed(ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) {
					((CheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().clearSelection();
					((MSData) wizardDialog.getWizardData()).getHostList().clear();

					for (CheckBoxElement checkBox : ((CheckBoxSelectListFxmlData) fxmlData).getListView().getItems())
						if (checkBox.selectedProperty().getValue()) {
							((CheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().select(checkBox);
							((MSData) wizardDialog.getWizardData()).getHostList().add(((Host) checkBox.getElement()).getId());
						}

					// The selection model mirrors the checked rows, so a non-empty selection means
					// at least one host is checked.
					if (!((CheckBoxSelectListFxmlData) fxmlData).getListView().getSelectionModel().getSelectedItems().isEmpty())
						wizardDialog.getNextButton().setDisable(false);
					else
						wizardDialog.getNextButton().setDisable(true);

					// Disabled on every change, so only the connection page's checks can enable
					// finish again.
					wizardDialog.getFinishButton().setDisable(true);
				}

			});

			((CheckBoxSelectListFxmlData) fxmlData).getListView().getItems().add(checkBoxElement);
		}

		// CheckBoxListCell binds each cell's checkbox to the returned property, so clicking a box
		// sets the element's selected property and fires the listener above.
		Callback<CheckBoxElement<Host>, ObservableValue<Boolean>> getProperty = new Callback<CheckBoxElement<Host>, ObservableValue<Boolean>>() {
			@Override
			public BooleanProperty call(CheckBoxElement<Host> item) {
				return item.selectedProperty();
			}
		};

		// Labels each row with its host id.
		StringConverter<CheckBoxElement<Host>> converter = new StringConverter<CheckBoxElement<Host>>() {
			@Override
			public String toString(CheckBoxElement<Host> t) {
				return t.getElement().getId();
			}

			@Override
			public CheckBoxElement<Host> fromString(String string) {
				throw new UnsupportedOperationException("Not supported yet.");
			}
		};

		Callback<ListView<CheckBoxElement<Host>>, ListCell<CheckBoxElement<Host>>> forListView = CheckBoxListCell.<CheckBoxElement<Host>>forListView(getProperty,
				converter);

		((CheckBoxSelectListFxmlData) fxmlData).getListView().setCellFactory(forListView);

		return contentPane;

	}

	@Override
	public void nextLoadAction() {
		// Next stays disabled while no host id is stored.
		if ((((MSData) wizardDialog.getWizardData()).getHostList() == null) || ((MSData) wizardDialog.getWizardData()).getHostList().isEmpty())
			wizardDialog.getNextButton().setDisable(true);

		// The ids are copied first because each setValue(true) fires the listener, which clears
		// and rebuilds MSData's list. If MSData holds [a, b], checking a shrinks that list to [a],
		// but the copy still holds b, so b is checked too.
		if (wizardDialog instanceof ModifyMSWizard) {
			List<String> hosts = new ArrayList<String>();
			hosts.addAll(((MSData) wizardDialog.getWizardData()).getHostList());

			for (CheckBoxElement<Host> checkBoxElement : ((CheckBoxSelectListFxmlData) fxmlData).getListView().getItems()) {
				if (hosts.contains(checkBoxElement.getElement().getId())) {
					checkBoxElement.selectedProperty().setValue(true);

				}
			}

		}
	}

}
