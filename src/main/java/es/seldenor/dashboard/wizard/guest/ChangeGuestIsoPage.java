/*
 * A wizard page that lists the guest's ISO drive entries from the shared GuestWizardData and lets
 * the user eject or replace the image in each one. Each row of the table is a single column whose
 * cell is a whole Pane built in code: a device summary, Eject and Change buttons, and a hidden
 * panel with a media storage combo box and a checkbox table of files fetched from the manager
 * server. Edits are written straight into the Iso objects held in the wizard data. After each
 * edit, refreshTable reloads the rows and the dialog's Finish button is enabled.
 * ChangeGuestIsoWizard then sends those same Iso objects in its task.
 */
package es.seldenor.dashboard.wizard.guest;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.treeData.StorageTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.tallelio.javafx.components.PTableColumn;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class ChangeGuestIsoPage extends WizardPage {

    /**
     * Outer table with one row per Iso from the wizard data; refreshTable rebuilds its rows.
     */
    private TableView<TaskCreateGuest.Iso> tableView;

    public ChangeGuestIsoPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("wizard.changeGuestIso.title"));
    }

    @Override
    protected Parent getContent() {
        // tableView must exist before initTableView runs, because the cell handlers built there
        // call refreshTable on it and a column binds its width to it.
        tableView = new TableView<>();
        VBox rootNode = new VBox();
        rootNode.getChildren().add(tableView);
        initTableView();
        return rootNode;
    }

    @Override
    public void nextLoadAction() {
        // Rows are loaded only when the page is shown, so they reflect the Iso list as it stands
        // at that moment.
        refreshTable();
    }

    /**
     * Accepts the page as it is; nothing on it is validated.
     */
    public boolean checkInfo() {
        return true;
    }

    private void initTableView() {
        PTableColumn<TaskCreateGuest.Iso, String> fileName = new PTableColumn<>(I18n.tr("File"));
        fileName.setCellValueFactory(new PropertyValueFactory<TaskCreateGuest.Iso, String>("filename"));
        fileName.setPercentageWidth(0.75);

        PTableColumn<TaskCreateGuest.Iso, String> mediaStorage = new PTableColumn<>(I18n.tr("Media_storage"));
        mediaStorage.setCellValueFactory(new PropertyValueFactory<TaskCreateGuest.Iso, String>("media_storage_id"));
        mediaStorage.setPercentageWidth(0.75 / 3);

        PTableColumn<TaskCreateGuest.Iso, String> device = new PTableColumn<>(I18n.tr("Device"));
        device.setCellValueFactory(new PropertyValueFactory<TaskCreateGuest.Iso, String>("devnum"));
        device.prefWidthProperty().bind(tableView.widthProperty().divide(4.1));

        PTableColumn<TaskCreateGuest.Iso, Pane> isoColumn = new PTableColumn<>(I18n.tr("Isos"));
        // Each time the table asks for a row's value, this builds a new pane with its own controls
        // and handlers, all tied to that row's Iso.
        isoColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TaskCreateGuest.Iso, Pane>, ObservableValue<Pane>>() {
            @Override
            public ObservableValue<Pane> call(final TableColumn.CellDataFeatures<TaskCreateGuest.Iso, Pane> p) {
                // iso is the same object that refreshTable took from the wizard data's list, so
                // setting its fields changes what the finish step sends.
                final TaskCreateGuest.Iso iso = p.getValue();
                final TableView<CheckBoxElement<FileInfo>> selectTableView = new TableView<>();
                final ComboBox comboBox = new ComboBox();
                final BorderPane pane = new BorderPane();
                final VBox vBox = new VBox();

                GridPane grid = new GridPane();
                // A fixed 100-pixel summary height keeps every row the same size while the file
                // panel is hidden.
                grid.setMaxHeight(100);
                grid.setMinHeight(100);
                grid.setPrefHeight(100);
                grid.setPrefWidth(70);
                grid.setHgap(10);
                grid.setVgap(10);
                final VBox leftBox = new VBox();
                final VBox rightBox = new VBox();
                Label lblDevice = new Label(I18n.tr("Device"));
                lblDevice.setStyle("-fx-font-weight:bold;");

                Label lblFilename = new Label(I18n.tr("File_name"));
                lblFilename.setStyle("-fx-font-weight:bold;");
                Label lblMStorage = new Label(I18n.tr("Media_storage"));
                lblMStorage.setStyle("-fx-font-weight:bold;");

                Label lblController = new Label(I18n.tr("Disk_controller"));
                lblController.setStyle("-fx-font-weight:bold;");

                Label device = new Label(iso.getDevnum());
                Label fileName = new Label(iso.getFilename());
                Label MStorage = new Label(iso.getMedia_storage_id());
                // getBus() must be non-null, or building this cell throws.
                Label controller = new Label(iso.getBus().toString());
                final Button button = new Button(I18n.tr("button.change"));
                button.setCursor(Cursor.HAND);

                final Button buttonEject = new Button(I18n.tr("button.eject"));
                buttonEject.setCursor(Cursor.HAND);

                HBox box = new HBox();
                box.getChildren().add(buttonEject);
                box.getChildren().add(button);

                leftBox.getChildren().addAll(lblFilename, fileName, lblMStorage, MStorage);
                rightBox.getChildren().addAll(lblDevice, device, lblController, controller, box);

                button.setAlignment(Pos.CENTER_RIGHT);

                grid.addColumn(0, leftBox);
                grid.addColumn(1, rightBox);

                // Each box gets half the grid width, so a 400-pixel grid gives both a preferred
                // width of 200.
                leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2.0));
                rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2.0));

                pane.setTop(grid);

                // Toggles the file selection panel below the device summary
                button.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        // An empty center means the panel is hidden. The first click shows vBox
                        // and relabels the button to hide; the next click removes the panel and
                        // restores the change label.
                        if (pane.getCenter() == null) {
                            pane.setCenter(vBox);
                            button.setText(I18n.tr("button.hide"));
                        } else {
                            pane.setCenter(null);
                            button.setText(I18n.tr("button.change"));
                        }
                    }
                });

                buttonEject.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent t) {
                        Map<String, TaskCreateGuest.Iso> isoList = new HashMap<>();
                        for (TaskCreateGuest.Iso aux : ((GuestWizardData) wizardDialog.getWizardData()).getIsos()) {
                            isoList.put(aux.getDevnum(), aux);
                        }
                        // Eject writes the ms-empty marker into both the filename and the media
                        // storage id of this row's Iso. No request is sent until Finish.
                        iso.setFilename("ms-empty");
                        iso.setMedia_storage_id("ms-empty");

                        // Reloads the rows so the summary labels show the new values, then enables
                        // Finish.
                        refreshTable();
                        wizardDialog.getFinishButton().setDisable(false);
                    }
                });

                // The choices are the keys of the StorageTree media storage map. Picking one loads
                // that storage's file list into the checkbox table below.
                comboBox.getItems().addAll(StorageTree.getInstance().getMediaStorageObjects().keySet());
                comboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> selected, String oldValue, String newValue) {
                        loadSelectTable(selectTableView, newValue);
                    }
                });

                PTableColumn<CheckBoxElement<FileInfo>, Boolean> selected = new PTableColumn<>("");
                selected.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, Boolean>, ObservableValue<Boolean>>() {
                    @Override
                    public ObservableValue<Boolean> call(final TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, Boolean> p) {
                        // Returning the element's own property lets the CheckBoxTableCell write a
                        // tick back into the element, which fires the listener added in
                        // loadSelectTable.
                        return p.getValue().selectedProperty();
                    }
                });
                selected.setPercentageWidth(0.05);

                PTableColumn<CheckBoxElement<FileInfo>, String> file = new PTableColumn<>(I18n.tr("File"));
                file.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(final TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, String> p) {
                        return new SimpleObjectProperty<>(p.getValue().getElement().getFilepath());
                    }
                });
                file.setPercentageWidth(0.75);

                PTableColumn<CheckBoxElement<FileInfo>, Long> size = new PTableColumn<>(I18n.tr("wizard.changeGuestIso.column.size"));
                size.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, Long>, ObservableValue<Long>>() {
                    @Override
                    public ObservableValue<Long> call(final TableColumn.CellDataFeatures<CheckBoxElement<FileInfo>, Long> p) {
                        return new SimpleObjectProperty<>(p.getValue().getElement().getSize());
                    }
                });
                size.setPercentageWidth(0.17);

                // The checkbox cell accepts clicks only when both the table and the column are
                // editable, which is why both flags are set.
                selected.setCellFactory(CheckBoxTableCell.forTableColumn(selected));
                selectTableView.setEditable(true);
                selected.setEditable(true);

                selectTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
                selectTableView.getColumns().setAll(selected, file, size);

                // The default sort is by file path, ascending and case-insensitive, so A.iso and
                // a.iso sort together.
                selectTableView.getSortOrder().clear();
                selectTableView.getSortOrder().add(file);
                file.setSortType(TableColumn.SortType.ASCENDING);
                file.setComparator(new StringCaseInsensitiveComparator());

                vBox.getChildren().add(comboBox);

                // The file panel has a fixed 250-pixel height, so a shown panel makes the row that
                // much taller than the summary alone.
                vBox.setMaxHeight(250);
                vBox.setMinHeight(250);
                vBox.setPrefHeight(250);

                vBox.getChildren().add(selectTableView);
                // The row's Iso is stored as user data so that the checkbox listeners in
                // loadSelectTable can find which device to update.
                selectTableView.setUserData(p.getValue());

                return new SimpleObjectProperty<Pane>(pane);
            }

            // Replaces the checkbox table's contents with the files of the chosen media storage,
            // read from the manager server. It keeps the table's current primary sort column and
            // direction.
            final void loadSelectTable(final TableView<CheckBoxElement<FileInfo>> selectTableView, final String mediaStorageId) {
                final MediaStorage ms = new MediaStorage(mediaStorageId);
                TableColumn sortColumn = null;
                TableColumn.SortType sortTypeColumn = null;
                try {
                    // Only the first sort column and its direction are saved. Any secondary sort
                    // columns are lost when the order is rebuilt.
                    if (selectTableView.getSortOrder().size() > 0) {
                        sortColumn = (TableColumn) selectTableView.getSortOrder().get(0);
                        sortTypeColumn = sortColumn.getSortType();
                    }

                    // The table is cleared before the fetch, so if the request throws, the table
                    // stays empty and only an error is logged.
                    selectTableView.getItems().clear();
                    MediaStorageInfo info = getMediaStorageInfoFromManager(ms);
                    // A null file list leaves the table empty without an error.
                    if (info.getFile_list() != null) {
                        for (FileInfo fileInfo : info.getFile_list()) {
                            CheckBoxElement<FileInfo> checkBoxElement = new CheckBoxElement<>(fileInfo);

                            // Any change to a checkbox, ticked or unticked, applies every ticked
                            // file to this row's Iso. If several are ticked, the last one in the
                            // items list wins. If none are ticked, the Iso keeps its values, but
                            // the table still refreshes and Finish is enabled.
                            checkBoxElement.selectedProperty().addListener(new ChangeListener<Boolean>() {
                                @Override
                                public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
                                    Map<String, TaskCreateGuest.Iso> isoList = new HashMap<>();
                                    for (TaskCreateGuest.Iso aux : ((GuestWizardData) wizardDialog.getWizardData()).getIsos()) {
                                        isoList.put(aux.getDevnum(), aux);
                                    }
                                    for (CheckBoxElement<FileInfo> checkBox : selectTableView.getItems()) {
                                        if (checkBox.selectedProperty().getValue()) {
                                            // The Iso is looked up by the row's devnum in a map
                                            // built from the current wizard list, so that devnum
                                            // must be present there. With duplicate devnums, the
                                            // entry later in the list is the one updated.
                                            TaskCreateGuest.Iso iso = isoList.get(((TaskCreateGuest.Iso) selectTableView.getUserData()).getDevnum());
                                            iso.setFilename(checkBox.getElement().getFilepath());
                                            // ms is the storage this file list was loaded from, so
                                            // the Iso's file and storage id stay consistent.
                                            iso.setMedia_storage_id(ms.getId());
                                        }
                                    }
                                    refreshTable();
                                    wizardDialog.getFinishButton().setDisable(false);
                                }
                            });

                            selectTableView.getItems().add(checkBoxElement);
                        }
                    }

                    // Putting the saved column back into the sort order sorts the newly added
                    // items the same way as before the reload.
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
        });

        // Under the constrained policy, the single Isos column fills the whole table width.
        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tableView.getColumns().setAll(isoColumn);
    }

    /**
     * Clears the rows and re-adds the wizard data's Iso objects so that the rows show their
     * current fields after an edit.
     */
    final void refreshTable() {
        tableView.getItems().clear();
        tableView.getItems().addAll(((GuestWizardData) wizardDialog.getWizardData()).getIsos());
    }

    /**
     * Sends a GET for mediastorages/ plus the storage id to the manager's connection URL, with the
     * login cookie, and decodes the JSON reply into a MediaStorageInfo.
     */
    final MediaStorageInfo getMediaStorageInfoFromManager(MediaStorage mediaStorage) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        // The anonymous subclass keeps the full generic type, which the JSON decoder needs.
        TypeReference<MediaStorageInfo> typeRef = new TypeReference<MediaStorageInfo>() {
        };
        MediaStorageInfo mediaStorageInfo = NetClientGet.getJsonData(connection, "mediastorages/" + mediaStorage.getId(),
                typeRef, LoginController.getInstance().getCookie());
        return mediaStorageInfo;
    }
}
