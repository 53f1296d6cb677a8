/*
 * Builds the wizard page where the user picks the disks for a new guest and keeps the table, the
 * guest's disk list and the Next and Finish buttons in step with each other. getContent loads a
 * shared table-with-three-buttons FXML layout and wires the remove, select-existing and create-new
 * buttons, each reachable by click or by Enter. Each add or remove changes the disk list held in
 * GuestWizardData, then refreshTable copies that list into the table and checkDisks decides
 * whether Next is enabled. The two helper methods open a modal child wizard and block until it
 * closes, so the handlers can read its result straight away.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.TableWithButtonsFxmlData;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.seldenor.dashboard.wizard.diskimage.CreateDiskImageWizard;
import es.seldenor.dashboard.wizard.diskimage.SelectDiskImageWizard;
import es.seldenor.dashboard.wizard.diskimage.WizardDiskImageData;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

public class GuestDisksPage extends WizardPage {

    private Button removeButton;
    private Button selectButton;
    private Button createButton;
    private TableView<TaskCreateGuest.Disk> tableView;
    /**
     * Row last taken from the table selection by the remove handlers; it is only read within the
     * same handler.
     */
    private TaskCreateGuest.Disk selected;

    public GuestDisksPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Select_disks"));
        // Next starts disabled because the guest has no disks yet; checkDisks enables it once at
        // least one disk is in the list.
        nextButton.setDisable(true);
    }

    @Override
    protected Parent getContent() {

        String fxmlFile = "/fxml/WizardTableWithButtons.fxml";

        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent content = new Group();
        try {
            // If loading fails, the error is logged and content stays an empty Group, but the
            // controller lookup below still runs.
            content = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }

        // The controller must be a TableWithButtonsFxmlData, since the casts below use its left,
        // center and right button getters as remove, select and create.
        fxmlData = (WizardFxmlData) loader.getController();

        removeButton = ((TableWithButtonsFxmlData) fxmlData).getIzdaButton();
        selectButton = ((TableWithButtonsFxmlData) fxmlData).getCenterButton();
        createButton = ((TableWithButtonsFxmlData) fxmlData).getDchaButton();
        tableView = ((TableWithButtonsFxmlData) fxmlData).getTableView();
        initTableView();
        removeButton.setText(I18n.tr("Remove"));
        selectButton.setText(I18n.tr("Existing_image"));
        createButton.setText(I18n.tr("New_image"));

        createButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent actionEvent) {
                final WizardDiskImageData wizardData = new WizardDiskImageData();
                // Muestra el wizard para crear el diskImage.
                createDiskImageWizard(wizardData);
                // The child wizard fills wizardData only when it completes, so a null or empty
                // image id means it was closed without creating an image and nothing is added.
                if (wizardData.getImageId() != null && !"".equals(wizardData.getImageId())) {
                    // Se ha dado a finalizar el wizard y tenemos una imagen
                    // configurada
                    TaskCreateGuest.Disk disk = new TaskCreateGuest.Disk();
                    disk.setImage_id(wizardData.getImageId());
                    disk.setImage_storage_id(wizardData.getImageStorage().getId());
                    disk.setVolume_id(wizardData.getVolumeId());
                    // Every new disk starts with the guest-wide disk driver; the bus combo in the
                    // table can change it per row afterwards.
                    disk.setBus(((GuestWizardData) wizardDialog.getWizardData()).getDisk_drv());
                    ((GuestWizardData) wizardDialog.getWizardData()).getDisks().add(disk);
                    refreshTable();
                    // Next is enabled only while the disk list is non-empty; with an empty list
                    // Finish is disabled too, and it is never enabled here.
                    wizardDialog.getNextButton().setDisable(!checkDisks());
                    if (wizardDialog.getNextButton().isDisable()) {
                        wizardDialog.getFinishButton().setDisable(true);
                    }
                }
            }
        });

        // An event filter sees the Enter key before the button does, so pressing Enter on the
        // focused button runs the same steps as a click.
        createButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode().equals(KeyCode.ENTER)) {
                    final WizardDiskImageData wizardData = new WizardDiskImageData();
                    // Muestra el wizard para crear el diskImage.
                    createDiskImageWizard(wizardData);
                    if (wizardData.getImageId() != null && !"".equals(wizardData.getImageId())) {
                        // Se ha dado a finalizar el wizard y tenemos una imagen
                        // configurada
                        TaskCreateGuest.Disk disk = new TaskCreateGuest.Disk();
                        disk.setImage_id(wizardData.getImageId());
                        disk.setImage_storage_id(wizardData.getImageStorage().getId());
                        disk.setVolume_id(wizardData.getVolumeId());
                        disk.setBus(((GuestWizardData) wizardDialog.getWizardData()).getDisk_drv());
                        ((GuestWizardData) wizardDialog.getWizardData()).getDisks().add(disk);
                        refreshTable();
                        wizardDialog.getNextButton().setDisable(!checkDisks());
                        if (wizardDialog.getNextButton().isDisable()) {
                            wizardDialog.getFinishButton().setDisable(true);
                        }
                    }
                }
            }
        });

        selectButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent actionEvent) {
                final WizardDiskImageData wizardData = new WizardDiskImageData();
                // Muestra el wizard para seleccionar un diskImage existente.
                selectDiskImageWizard(wizardData);
                // Before adding, the existing disks are scanned by image id, so the same existing
                // image can't be attached twice to one guest.
                Boolean duplicated = false;
                if (wizardData.getImage() != null) {
                    for (TaskCreateGuest.Disk disk : ((GuestWizardData) wizardDialog.getWizardData()).getDisks()) {
                        if (disk.getImage_id().equals(wizardData.getImage().getId())) {
                            duplicated = true;
                        }
                    }
                }
                // A selection that matches an existing disk is ignored without any message.
                if (wizardData.getImage() != null && !duplicated) {
                    // Se ha dado a finalizar el wizard y tenemos una imagen
                    // configurada
                    TaskCreateGuest.Disk disk = new TaskCreateGuest.Disk();
                    disk.setImage_id(wizardData.getImage().getId());
                    disk.setImage_storage_id(wizardData.getImageStorage().getId());
                    disk.setVolume_id(wizardData.getVolumeId());
                    disk.setBus(((GuestWizardData) wizardDialog.getWizardData()).getDisk_drv());
                    ((GuestWizardData) wizardDialog.getWizardData()).getDisks().add(disk);
                    refreshTable();
                    wizardDialog.getNextButton().setDisable(!checkDisks());
                    if (wizardDialog.getNextButton().isDisable()) {
                        wizardDialog.getFinishButton().setDisable(true);
                    }
                }
            }
        });

        // Enter-key twin of the select action above, with the same duplicate check.
        selectButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode().equals(KeyCode.ENTER)) {
                    final WizardDiskImageData wizardData = new WizardDiskImageData();
                    // Muestra el wizard para seleccionar un diskImage existente.
                    selectDiskImageWizard(wizardData);
                    Boolean duplicated = false;
                    if (wizardData.getImage() != null) {
                        for (TaskCreateGuest.Disk disk : ((GuestWizardData) wizardDialog.getWizardData()).getDisks()) {
                            if (disk.getImage_id().equals(wizardData.getImage().getId())) {
                                duplicated = true;
                            }
                        }
                    }
                    if (wizardData.getImage() != null && !duplicated) {
                        // Se ha dado a finalizar el wizard y tenemos una imagen
                        // configurada
                        TaskCreateGuest.Disk disk = new TaskCreateGuest.Disk();
                        disk.setImage_id(wizardData.getImage().getId());
                        disk.setImage_storage_id(wizardData.getImageStorage().getId());
                        disk.setVolume_id(wizardData.getVolumeId());
                        disk.setBus(((GuestWizardData) wizardDialog.getWizardData()).getDisk_drv());
                        ((GuestWizardData) wizardDialog.getWizardData()).getDisks().add(disk);
                        refreshTable();
                        wizardDialog.getNextButton().setDisable(!checkDisks());
                        if (wizardDialog.getNextButton().isDisable()) {
                            wizardDialog.getFinishButton().setDisable(true);
                        }
                    }
                }
            }
        });

        removeButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(final ActionEvent actionEvent) {
                // With no row selected, nothing is removed and the buttons are left as they are.
                selected = tableView.getSelectionModel().getSelectedItem();
                if (selected != null) {
                    ((GuestWizardData) wizardDialog.getWizardData()).getDisks().remove(selected);
                    refreshTable();
                    wizardDialog.getNextButton().setDisable(!checkDisks());
                    if (wizardDialog.getNextButton().isDisable()) {
                        wizardDialog.getFinishButton().setDisable(true);
                    }
                }
            }
        });

        // Enter-key twin of the remove action above.
        removeButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode().equals(KeyCode.ENTER)) {
                    selected = tableView.getSelectionModel().getSelectedItem();
                    if (selected != null) {
                        ((GuestWizardData) wizardDialog.getWizardData()).getDisks().remove(selected);
                        refreshTable();
                        wizardDialog.getNextButton().setDisable(!checkDisks());
                        if (wizardDialog.getNextButton().isDisable()) {
                            wizardDialog.getFinishButton().setDisable(true);
                        }
                    }
                }
            }
        });

        // For a clone wizard, the normal content is kept but a centred warning label is stacked
        // over it in a StackPane.
        if (wizardDialog instanceof ModifyCloneWizard) {
            StackPane sp = new StackPane();
            sp.getChildren().add(content);
            Label alertLabel = new Label(I18n.tr("Cloned_guests_disks_can_not_be_modified"));
            alertLabel.setTextAlignment(TextAlignment.CENTER);
            alertLabel.setStyle("-fx-font-size:14px;-fx-font-weight:bold;-fx-text-fill:#222221;");
            alertLabel.setWrapText(true);
            sp.getChildren().add(alertLabel);
            return sp;
        } else {
            return content;
        }
    }

    /**
     * Muestra un wizard temporal para crear una nueva imagen de disco
     */
    public void createDiskImageWizard(final WizardData wizardData) {

        // WINDOW_MODAL with the wizard's owner as parent blocks input to that window while the
        // child wizard is open.
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(wizardDialog.getOwner());
        newStage.setTitle(I18n.tr("wizard.create.title", "diskImage"));
        // Closing through the window frame just closes the stage, which ends showAndWait below.
        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });
        newStage.setScene(
                new Scene(new CreateDiskImageWizard(newStage, IconManager.getInstance().getGuestIcon("guest_templateInfo"), wizardData), 800, 600));
        // showAndWait returns only after the child stage closes, which is why callers can check
        // wizardData right after this call.
        newStage.showAndWait();
    }

    /**
     * Opens the wizard that picks an existing disk image, with the same modal setup and blocking
     * wait as createDiskImageWizard.
     */
    public void selectDiskImageWizard(final WizardData wizardData) {

        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(wizardDialog.getOwner());
        newStage.setTitle(I18n.tr("Select_disk_image"));
        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });
        newStage.setScene(
                new Scene(new SelectDiskImageWizard(newStage, IconManager.getInstance().getGuestIcon("guest_templateInfo"), wizardData), 800, 600));
        newStage.showAndWait();
    }

    @Override
    public void nextLoadAction() {

        // For a clone wizard, the page's first child is disabled and Next is always enabled, so
        // the disks can't be changed but the wizard can go on.
        if (wizardDialog instanceof ModifyCloneWizard) {
            node.getChildrenUnmodifiable().get(0).setDisable(true);
            wizardDialog.getNextButton().setDisable(false);
        } else {
            wizardDialog.getNextButton().setDisable(!checkDisks());
        }
        // Refilling the table on entry shows disks already in the wizard data, for example after
        // going back to this page.
        refreshTable();
    }

    /**
     * Returns true exactly when the guest has at least one disk in its list.
     */
    public boolean checkDisks() {
        if (((GuestWizardData) wizardDialog.getWizardData()).getDisks().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private void initTableView() {
        // Create column image
        PTableColumn<TaskCreateGuest.Disk, String> imageName = new PTableColumn<TaskCreateGuest.Disk, String>(I18n.tr("Image"));
        // PropertyValueFactory finds the value by reflection on Disk from the property name, so
        // these names must match Disk's getter names.
        imageName.setCellValueFactory(new PropertyValueFactory<TaskCreateGuest.Disk, String>("image_id"));
        // Column widths are fractions of the table width: 0.5 plus three times 0.16 gives 0.98 in
        // total.
        imageName.setPercentageWidth(0.5);

        // Create column volume
        PTableColumn<TaskCreateGuest.Disk, String> volume = new PTableColumn<TaskCreateGuest.Disk, String>(I18n.tr("Volume"));
        volume.setCellValueFactory(new PropertyValueFactory<TaskCreateGuest.Disk, String>("volume_id"));
        volume.setPercentageWidth(0.16);

        // Create column image storage
        PTableColumn<TaskCreateGuest.Disk, String> imageStorage = new PTableColumn<TaskCreateGuest.Disk, String>(I18n.tr("image_storage"));
        imageStorage.setCellValueFactory(new PropertyValueFactory<TaskCreateGuest.Disk, String>("image_storage_id"));
        imageStorage.setPercentageWidth(0.16);

        // Create column disk controller
        PTableColumn<TaskCreateGuest.Disk, ComboBox<BusType>> bus = new PTableColumn<TaskCreateGuest.Disk, ComboBox<BusType>>(I18n.tr("Disk_controller"));
        // Each time a value is asked for this column, a new ComboBox is built for that row and
        // returned as the cell's value.
        bus.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TaskCreateGuest.Disk, ComboBox<BusType>>, ObservableValue<ComboBox<BusType>>>() {

            @Override
            public ObservableValue<ComboBox<BusType>> call(TableColumn.CellDataFeatures<TaskCreateGuest.Disk, ComboBox<BusType>> cellData) {
                final ComboBox<BusType> combo = new ComboBox<BusType>();

                // The listener is added before the initial select, so picking a bus in the combo
                // writes it straight back into that row's Disk.
                combo.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<BusType>() {
                    @Override
                    public void changed(ObservableValue<? extends BusType> observable, BusType oldValue, BusType newValue) {
                        cellData.getValue().setBus(newValue);
                    }
                });

                // Every bus type except virtio_scsi is offered.
                for (BusType bType : BusType.values()) {
                    if (!bType.equals(BusType.virtio_scsi))
                        combo.getItems().add(bType);
                }

                // A disk with no bus set shows an empty combo until the user picks one.
                if (cellData.getValue().getBus() != null) {
                    combo.getSelectionModel().select(cellData.getValue().getBus());
                }

                return new SimpleObjectProperty<>(combo);
            }
        });
        bus.setPercentageWidth(0.16);

        // Add columns to view
        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // Sorting is by image name only, ascending and case-insensitive.
        tableView.getColumns().setAll(imageName, volume, imageStorage, bus);
        tableView.getSortOrder().clear();
        tableView.getSortOrder().add(imageName);
        imageName.setSortType(TableColumn.SortType.ASCENDING);
        imageName.setComparator(new StringCaseInsensitiveComparator());
    }

    private void refreshTable() {
        // The table's items are a separate list from the wizard's disk list, so after each change
        // they are cleared and filled again from that list.
        tableView.getItems().clear();
        tableView.getItems().addAll(((GuestWizardData) wizardDialog.getWizardData()).getDisks());
    }
}
