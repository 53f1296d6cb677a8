/*
 * Wizard page where the user picks image files from a media storage, keeping the wizard data's ISO
 * list in step with two tables. getContent loads the combo-table FXML, builds both tables and
 * fills the combo with the media storage keys from the storage tree. Picking a storage fetches its
 * file list from the manager server and rebuilds the file table. Ticking a file adds an Iso with
 * IDE bus and the current storage to the shared GuestWizardData list, unticking in either table
 * removes it, and each change rebuilds the chosen-ISO table from that list. For modify wizards,
 * nextLoadAction preselects the stored ISOs.
 */
package es.seldenor.dashboard.wizard.guest;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.ComboTableFxmlData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest.Iso;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class GuestMSPage extends WizardPage {

    /**
     * Rows wrap the Iso objects of the wizard data list; refreshTable rebuilds it.
     */
    private TableView<CheckBoxElement<Iso>> isosTableView;
    /**
     * Rows wrap the files of the storage currently selected in the combo; loadSelectTable rebuilds
     * it.
     */
    private TableView<CheckBoxElement<FileInfo>> selectTableView;
    private Label comboLabel;
    private ComboBox comboBox;
    /**
     * True only while nextLoadAction preselects stored ISOs.
     */
    private Boolean nextLoad = false;

    public GuestMSPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Select_", "media_image"));
    }

    @Override
    @SuppressWarnings("Convert2Lambda")
    protected Parent getContent() {
        String fxmlFile = "/fxml/WizardComboTable.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));

        // Placeholder returned if loading throws; the error is only logged.
        Parent o = new Group();
        try {
            // The location set above lets relative references in the FXML resolve even though the
            // content is read from a stream.
            o = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        // The controller is taken as ComboTableFxmlData, and the four controls pulled from it must
        // be set before initTableView uses the two tables.
        fxmlData = loader.getController();
        this.comboBox = ((ComboTableFxmlData) fxmlData).getComboBox();
        this.comboLabel = ((ComboTableFxmlData) fxmlData).getComboLabel();
        this.isosTableView = ((ComboTableFxmlData) fxmlData).getTableView();
        this.selectTableView = ((ComboTableFxmlData) fxmlData).getSelectTableView();

        comboLabel.setText(I18n.tr("Select_", "media_storage"));

        initTableView();

        // The map keys serve as storage ids: the selected key becomes the MediaStorage id sent to
        // the manager and the id stored on each new Iso.
        comboBox.getItems().addAll(StorageTree.getInstance().getMediaStorageObjects().keySet());

        // The file table is reloaded before the chosen table is rebuilt; reloading may pre-tick
        // rows, whose listeners also call refreshTable.
        comboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> selected, String oldValue, String newValue) {
                loadSelectTable(newValue);
                refreshTable();
            }
        });

        return o;
    }

    @Override
    public void nextLoadAction() {
        // Only modify wizards carry existing ISOs to preselect.
        if (wizardDialog instanceof ModifyCloneWizard || wizardDialog instanceof ModifyGuestWizard) {
            this.nextLoad = true;

            if (!((GuestWizardData) wizardDialog.getWizardData()).getIsos().isEmpty()) {
                // The storage of the first stored ISO is selected. A change fires the combo
                // listener at once, so the loop below sees that storage's files; if it is already
                // selected, no event fires and the current rows stay.
                comboBox.getSelectionModel().select(((GuestWizardData) wizardDialog.getWizardData()).getIsos().get(0).getMedia_storage_id());
                for (CheckBoxElement<FileInfo> element : this.selectTableView.getItems()) {
                    for (Iso iso : ((GuestWizardData) wizardDialog.getWizardData()).getIsos()) {
                        // Path and file name are compared ignoring case; ticking fires the row
                        // listener, which adds nothing for a name already present in the list.
                        if (element.getElement().getFilepath().equalsIgnoreCase(iso.getFilename())) {
                            element.selectedProperty().setValue(true);
                        }
                    }
                }
            }

            this.nextLoad = false;
            this.refreshTable();
        }
        // checkInfo returns true, so Next is enabled after every load.
        wizardDialog.getNextButton().setDisable(!this.checkInfo());
    }

    public boolean checkInfo() {
        return true;
    }

    @SuppressWarnings("Convert2Lambda")
    private void initTableView() {

        // Chosen-ISO table: check, file name and storage columns, widths as fractions of the
        // table.
        PTableColumn<CheckBoxElement<Iso>, String> fileName = new PTableColumn<>(I18n.tr("File"));
        fileName.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue().getElement().getFilename()));
        fileName.setPercentageWidth(0.75);
        PTableColumn<CheckBoxElement<Iso>, String> mediaStorage = new PTableColumn<>(I18n.tr("Media_storage"));
        mediaStorage.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue().getElement().getMedia_storage_id()));
        mediaStorage.setPercentageWidth(0.25);
        PTableColumn<CheckBoxElement<Iso>, BusType> bus = new PTableColumn<>(I18n.tr("Disk_controller"));
        bus.setCellValueFactory(new PropertyValueFactory<>("bus"));
        bus.prefWidthProperty().bind(isosTableView.widthProperty().divide(4.1));

        // Bound straight to the row's selectedProperty, so clicking the box changes it and fires
        // the listener added in refreshTable.
        PTableColumn<CheckBoxElement<Iso>, Boolean> selectedIso = new PTableColumn<>("");
        selectedIso.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CheckBoxElement<Iso>, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<CheckBoxElement<Iso>, Boolean> cellData) {
                return cellData.getValue().selectedProperty();
            }
        });
        selectedIso.setPercentageWidth(0.05);
        selectedIso.setCellFactory(CheckBoxTableCell.forTableColumn(selectedIso));

        // Constrained resizing keeps the percentage widths within the table width.
        isosTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        isosTableView.getColumns().setAll(selectedIso, fileName, mediaStorage);

        // Default order is by file name, ascending and ignoring case.
        isosTableView.getSortOrder().clear();
        isosTableView.getSortOrder().add(fileName);
        isosTableView.setEditable(true);
        fileName.setSortType(TableColumn.SortType.ASCENDING);
        fileName.setComparator(new StringCaseInsensitiveComparator());

        // Bound to the row's selectedProperty; clicks fire the listener added in loadSelectTable.
        PTableColumn<CheckBoxElement<FileInfo>, Boolean> selected = new PTableColumn<>("");
        selected.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, Boolean> cellData) {
                return cellData.getValue().selectedProperty();
            }
        });
        selected.setPercentageWidth(0.05);
        PTableColumn<CheckBoxElement<FileInfo>, String> file = new PTableColumn<>(I18n.tr("File"));
        file.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue().getElement().getFilepath()));
        file.setPercentageWidth(0.75);
        // Shows the value of getSize as it arrives; no conversion is made here.
        PTableColumn<CheckBoxElement<FileInfo>, Long> size = new PTableColumn<>(I18n.tr("Size") + " (Mb)");
        size.setCellValueFactory(cellData -> new SimpleObjectProperty<>(cellData.getValue().getElement().getSize()));
        size.setPercentageWidth(0.17);

        selected.setCellFactory(CheckBoxTableCell.forTableColumn(selected));
        // Both the table and the column must be editable for CheckBoxTableCell to accept clicks.
        selectTableView.setEditable(true);
        selected.setEditable(true);

        selectTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        selectTableView.getColumns().setAll(selected, file, size);

        selectTableView.getSortOrder().clear();
        selectTableView.getSortOrder().add(file);
        file.setSortType(TableColumn.SortType.ASCENDING);
        file.setComparator(new StringCaseInsensitiveComparator());
    }

    @SuppressWarnings("Convert2Lambda")
    private void loadSelectTable(String newValue) {
        MediaStorage ms = new MediaStorage(newValue);
        TableColumn sortColumn = null;
        TableColumn.SortType sortTypeColumn = null;
        try {
            // The first sort column and its direction are saved so they can be put back after the
            // rows are replaced.
            if (selectTableView.getSortOrder().size() > 0) {
                sortColumn = (TableColumn) selectTableView.getSortOrder().get(0);
                sortTypeColumn = sortColumn.getSortType();
            }
            // Rows are cleared before the fetch, so a failed fetch leaves the table empty with
            // only a log entry.
            selectTableView.getItems().clear();
            MediaStorageInfo info = getMediaStorageInfoFromManager(ms);
            // A null file list leaves the table empty.
            if (info.getFile_list() != null) {
                // Maps file name to Iso for the ISOs already chosen, matched by exact string; with
                // duplicate names the last one wins.
                final Map<String, Iso> isoList = new HashMap<>();
                for (Iso aux : ((GuestWizardData) wizardDialog.getWizardData()).getIsos()) {
                    isoList.put(aux.getFilename(), aux);
                }
                for (FileInfo fileInfo : info.getFile_list()) {
                    final CheckBoxElement<FileInfo> checkBoxElement = new CheckBoxElement<>(fileInfo);
                    // The map is rebuilt on every change because the list may have changed since
                    // this row was made.
                    checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                            final Map<String, Iso> isoList = new HashMap<>();
                            for (Iso aux : ((GuestWizardData) wizardDialog.getWizardData()).getIsos()) {
                                isoList.put(aux.getFilename(), aux);
                            }
                            // Ticking adds an Iso only when none has this file name; unticking
                            // removes the Iso found under this name, which can come from another
                            // storage with the same name.
                            if (newValue) {
                                if (!isoList.containsKey(checkBoxElement.getElement().getFilepath())) {
                                    Iso iso = new Iso();
                                    iso.setBus(BusType.ide);
                                    iso.setFilename(checkBoxElement.getElement().getFilepath());
                                    // The storage id is read from the combo at the time of the
                                    // change, not when the row was made.
                                    iso.setMedia_storage_id((String) comboBox.getSelectionModel().getSelectedItem());
                                    ((GuestWizardData) wizardDialog.getWizardData()).getIsos().add(iso);
                                }
                            } else {
                                ((GuestWizardData) wizardDialog.getWizardData()).getIsos().remove(isoList.get(checkBoxElement.getElement().getFilepath()));
                            }
                            refreshTable();
                        }
                    });
                    // Pre-ticking happens after the listener is attached, so it fires. The file is
                    // already in the list, so nothing is added, but refreshTable runs once for
                    // each pre-ticked file.
                    if (isoList.containsKey(checkBoxElement.getElement().getFilepath())) {
                        checkBoxElement.selectedProperty().setValue(true);
                    }
                    selectTableView.getItems().add(checkBoxElement);
                }
            }
            // Sorting goes back to the saved column and direction; with no prior sort order the
            // default set in initTableView is gone.
            if (sortColumn != null) {
                selectTableView.getSortOrder().clear();
                selectTableView.getSortOrder().add(sortColumn);
                sortColumn.setSortType(sortTypeColumn);
                sortColumn.setSortable(true);
            }
        } catch (SeldenorException ex) {
            log.error("Could not get fileList for media storage");
        }
    }

    /**
     * Each row starts ticked; the only effect of a row is removal from the wizard data list when
     * it is unticked.
     */
    private void refreshTable() {
        isosTableView.getItems().clear();
        for (Iso item : ((GuestWizardData) wizardDialog.getWizardData()).getIsos()) {
            final CheckBoxElement<Iso> checkBoxElement = new CheckBoxElement<>(item);
            // Set before the listener is attached, so this first tick does not fire it.
            checkBoxElement.selectedProperty().setValue(true);
            checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean newValue) {
                    // Removes this exact Iso object, then unticks any file row whose path equals
                    // its name exactly, case included. That untick fires the file row's listener,
                    // which also calls refreshTable; the call below rebuilds again for ISOs whose
                    // file is not in the current storage's list.
                    if (!newValue) {
                        ((GuestWizardData) wizardDialog.getWizardData()).getIsos().remove(checkBoxElement.getElement());
                        for (CheckBoxElement<FileInfo> checkDiskInfo : selectTableView.getItems()) {
                            if (checkDiskInfo.getElement().getFilepath().equals(checkBoxElement.getElement().getFilename())) {
                                checkDiskInfo.selectedProperty().setValue(false);
                            }
                        }
                        refreshTable();
                    }
                }
            });
            isosTableView.getItems().add(checkBoxElement);
        }
    }

    /**
     * Issues a GET for mediastorages/<id> at the manager's connection URL with the login cookie
     * and reads the JSON into MediaStorageInfo; a SeldenorException passes up to loadSelectTable.
     */
    private MediaStorageInfo getMediaStorageInfoFromManager(MediaStorage mediaStorage) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        // The anonymous subclass keeps the generic type at runtime for Jackson.
        TypeReference<MediaStorageInfo> typeRef = new TypeReference<MediaStorageInfo>() {
        };
        return NetClientGet.getJsonData(connection, "mediastorages/" + mediaStorage.getId(), typeRef, LoginController.getInstance().getCookie());
    }
}
