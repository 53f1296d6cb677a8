/*
 * Builds the read-only wizard page that shows one scheduled task. getContent takes the task from
 * the dialog's wizard data and calls loadFxmlFile, which loads the base layout and stores its
 * controller in the inherited fxmlData field. getContent then fills the controller's labels and
 * result area from the task, so that load must come first. The remaining helpers build a
 * description node for each task kind: a VBox of captioned labels, or, for guest creation, a
 * second FXML form whose three tables are kept in fields and given columns by initTableView.
 */
package es.seldenor.dashboard.wizard.schedtasks;

import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.tasks.directstorage.TaskCreateDStorageInfo;
import es.seldenor.dashboard.tasks.directstorage.TaskDeleteDStorageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskCreateDiskImageInfo;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImageInfo;
import es.seldenor.dashboard.tasks.guest.TaskCloneGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskDeleteGuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskGuestActionInfo;
import es.seldenor.dashboard.tasks.guest.TaskModifyGuestInfo;
import es.seldenor.dashboard.tasks.imagestorage.TaskCreateIStorageInfo;
import es.seldenor.dashboard.tasks.imagestorage.TaskDeleteIStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.TaskCreateMStorageInfo;
import es.seldenor.dashboard.tasks.mediastorage.TaskDeleteMStorageInfo;
import es.seldenor.dashboard.tasks.volume.TaskCreateVolumeInfo;
import es.seldenor.dashboard.tasks.volume.TaskDeleteVolumeInfo;
import es.seldenor.dashboard.wizard.guest.GuestInfoFxmlData;
import es.seldenor.dashboard.wizard.tasks.ShowTaskFxmlData;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;

import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

/**
 * <p>
 * This page shows a sched task.
 * </p>
 *
 * @see WizardPage
 *
 */
public class ShowSchedTaskPage extends WizardPage {

    /**
     * Wizard data of the owning dialog, cast in getContent; it supplies the task that is shown.
     */
    ShowSchedTaskData data;
    /**
     * Task whose fields fill the labels; set from data on each getContent call.
     */
    SchedTaskBase task;
    /**
     * Controller of the guest-creation description form, kept apart from the inherited fxmlData so
     * the base page's controller is not replaced.
     */
    WizardFxmlData fxmlDescriptionData;

    //Atributos para la creación de guests
    private TableView<TaskCreateGuest.Iso> isosTableView;
    /**
     * The three table fields are assigned only in showTaskCreateGuest, and the init*Table methods
     * bind column widths to them, so they must be set before initTableView runs or those methods
     * hit null.
     */
    private TableView<TaskCreateGuest.Disk> disksTableView;
    private TableView<TaskCreateGuest.DirectDisk> directDisksTableView;

    /**
     * The page title comes from the "Show_task" translation key.
     */
    public ShowSchedTaskPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Show_task"));
    }

    @Override
    protected Parent getContent() {

        // The dialog's wizard data must be a ShowSchedTaskData, or this cast throws
        // ClassCastException.
        data = (ShowSchedTaskData) wizardDialog.getWizardData();
        task = data.getTask();
        Group rootGroup = new Group();
        // Loading also sets fxmlData as a side effect, and every cast to ShowTaskFxmlData below
        // depends on that controller.
        Parent rootNode = loadFxmlFile(task);

        ((ShowTaskFxmlData) fxmlData).getLabelTaskId().setText(task.getTask_id());
        ((ShowTaskFxmlData) fxmlData).getLabelAction().setText(task.getAction());
        ((ShowTaskFxmlData) fxmlData).getLabelCurrentTry().setText(task.getCurrent_try().toString());
        ((ShowTaskFxmlData) fxmlData).getLabelExecution().setText(task.getWhen());
        ((ShowTaskFxmlData) fxmlData).getLabelId().setText(task.getId());
        ((ShowTaskFxmlData) fxmlData).getLabelRetries().setText(task.getRetries().toString());
        ((ShowTaskFxmlData) fxmlData).getLabelState().setText(task.getSched_state().toString());
        // A tilde separates a message from its trace, which is shown under a TRACE header. For
        // example, "Failed~stack" becomes "Failed\n\nTRACE:\n\nstack". With two or more tildes,
        // index 1 holds only the text between the first and second tilde.
        if (task.getResult_msg().contains("~")) {
            // Limit -1 keeps trailing empty strings, so "Failed~" splits into ["Failed", ""] and
            // index 1 exists. The default limit would drop the empty piece, and reading [1] would
            // throw.
            String result_msg = task.getResult_msg().split("~", -1)[0];
            result_msg = result_msg + "\n\nTRACE:\n\n";
            result_msg = result_msg + task.getResult_msg().split("~", -1)[1];
            ((ShowTaskFxmlData) fxmlData).getResultMessageTextArea().setText(result_msg);
        } else {
            ((ShowTaskFxmlData) fxmlData).getResultMessageTextArea().setText(task.getResult_msg());
        }
        ((ShowTaskFxmlData) fxmlData).getResultMessageTextArea().setEditable(false);
        // The loaded FXML root is what the wizard places on screen.
        return rootNode;
    }

    /**
     * Loads the base fxml used to show a task and places the task
     * description in the center of its border pane.
     *
     * @param task the task to show
     * @return the root node of the loaded fxml
     */
    private Parent loadFxmlFile(SchedTaskBase task) {

        // Load form description from fxml file
        String fxmlFile = "";
        // The path is absolute, so it is resolved from the classpath root.
        fxmlFile = "/fxml/ShowTaskBase.fxml";
        FXMLLoader loader = new FXMLLoader();
        // The I18n bundle lets %key references in the FXML resolve to translated text.
        loader.setResources(I18n.getBundle());
        // The location is set as well as the stream below, so relative references inside the FXML
        // still resolve.
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent rootNode = null;
        try {
            // load(InputStream) reads the file from the stream and creates the controller that
            // getController returns below.
            rootNode = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            // After a failed load rootNode stays null, and the child lookup below then throws a
            // NullPointerException.
            log.error("Error", ex);
        }
        // The base layout is expected to be an AnchorPane whose first child is a BorderPane. The
        // task description becomes that pane's center.
        fxmlData = (WizardFxmlData) loader.getController();
        ((BorderPane) ((AnchorPane) rootNode).getChildren().get(0)).setCenter(loadTaskDescription(task));

        return rootNode;
    }

    /**
     * Its result becomes the BorderPane center, and a null center leaves that region empty.
     */
    private Parent loadTaskDescription(SchedTaskBase task) {
        return null;
    }

    @Override
    public void nextLoadAction() {
        // Nothing to do
    }
    
    /**
     * A single label: the translated caption followed by the id of the new clone.
     */
    private Parent showTaskCloneGuest(TaskCloneGuestInfo task){
        return new Label(I18n.tr("New_cloned_guest")+": "+task.getClone_id());
    }

    private Parent showTaskModifyGuestClone(TaskModifyGuestInfo task) {
        return null;
    }
    
    /**
     * The labels stack vertically in the order they are added: image storage first, then the
     * primary physical disk id.
     */
    private Parent showTaskCreateVolume(TaskCreateVolumeInfo task) {

        VBox vBox = new VBox();
        Label label1 = new Label();
        Label label2 = new Label();
        label1.setText(I18n.tr("Image_storage_name") + ": " + task.getImage_storage_id());
        label2.setText(I18n.tr("storage.physDiskId") + ": " + task.getPrimary_disk_id());
        vBox.getChildren().add(label1);
        vBox.getChildren().add(label2);

        return vBox;
    }

    /**
     * Shows only the image storage id the volume belongs to.
     */
    private Parent showTaskDeleteVolume(TaskDeleteVolumeInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        label1.setText(I18n.tr("Image_storage_name") + ": " + task.getImage_storage_id());
        vBox.getChildren().add(label1);
        return vBox;
    }

    /**
     * The host list is joined by string concatenation, so it is shown through its toString form.
     */
    private Parent showTaskCreateDStorage(TaskCreateDStorageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        label1.setText(I18n.tr("Hosts") + ": " + task.getHost_list());
        vBox.getChildren().add(label1);

        return vBox;
    }

    /**
     * Three stacked labels. The size is printed as stored, captioned in megabytes.
     */
    private Parent showTaskCreateDiskImage(TaskCreateDiskImageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        Label label2 = new Label();
        Label label3 = new Label();
        label1.setText(I18n.tr("Image_storage_name") + ": " + task.getImage_storage_id());
        label2.setText(I18n.tr("Volume_name") + ": " + task.getVolume_id());
        label3.setText(I18n.tr("Size") + " (Mb): " + task.getSize_mb());
        vBox.getChildren().add(label1);
        vBox.getChildren().add(label2);
        vBox.getChildren().add(label3);
        return vBox;
    }

    private Parent showTaskDeleteDStorage(TaskDeleteDStorageInfo task) {
        return null;
    }

    private Parent showTaskDeleteDiskImage(TaskDeleteDiskImageInfo task) {
        return null;
    }

    /**
     * Four stacked labels: IP address, hosts, path and user name.
     */
    private Parent showTaskCreateMStorage(TaskCreateMStorageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        Label label2 = new Label();
        Label label3 = new Label();
        Label label4 = new Label();
        label1.setText(I18n.tr("IP_address") + ": " + task.getIp_address());
        label2.setText(I18n.tr("Hosts") + ": " + task.getHost_list());
        label3.setText(I18n.tr("System_path") + ": " + task.getPath());
        label4.setText(I18n.tr("User name") + ": " + task.getUsername());
        vBox.getChildren().add(label1);
        vBox.getChildren().add(label2);
        vBox.getChildren().add(label3);
        vBox.getChildren().add(label4);

        return vBox;
    }

    private Parent showTaskDeleteMStorage(TaskDeleteMStorageInfo task) {
        return null;
    }

    private Parent showTaskDeleteIStorage(TaskDeleteIStorageInfo task) {
        return null;
    }

    /**
     * Shows only the host list, through its toString form.
     */
    private Parent showTaskCreateIStorage(TaskCreateIStorageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        label1.setText(I18n.tr("Hosts") + ": " + task.getHost_list());
        vBox.getChildren().add(label1);
        return vBox;
    }

    private Parent showTaskGuestAction(TaskGuestActionInfo task) {
        return null;
    }

    private Parent showTaskDeleteGuest(TaskDeleteGuestInfo task) {
        return null;
    }

    /**
     * Loads a second form for guest creation. Its controller must be a GuestInfoFxmlData. The
     * table references are copied into fields first, then columns are built, and only then are
     * rows added from the task.
     */
    private Parent showTaskCreateGuest(TaskCreateGuestInfo task) {
        
        // Load form description from fxml file
        String fxmlFile = "";
        fxmlFile = "/fxml/CreateGuestInfo.fxml";
        
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent rootNode = null;
        try {
            rootNode = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        // If loading failed, the controller is null and the first use of aux below throws.
        fxmlDescriptionData = (WizardFxmlData) loader.getController();
        
        GuestInfoFxmlData aux=(GuestInfoFxmlData)fxmlDescriptionData;
        
        // These assignments must precede initTableView, because its column widths are bound to
        // these tables.
        isosTableView=aux.getIsosTableView();
        disksTableView=aux.getDisksTableView();
        directDisksTableView=aux.getDirectDisksTableView();
        aux.getLabelId().setText(task.getId());
        aux.getLabelVram().setText(task.getVram().toString());
        // Each table has its columns set before rows are added.
        initTableView();
        // Rows are appended to whatever the tables already hold, in list order.
        aux.getDirectDisksTableView().getItems().addAll(task.getDirect_disk_list());
        aux.getDisksTableView().getItems().addAll(task.getDisk_list());
        aux.getIsosTableView().getItems().addAll(task.getIso_list());
        
        return rootNode;
    }
    
    
    /**
     * Builds the columns of all three tables; each init*Table reads one of the table fields.
     */
    private void initTableView() {
        initIsosTable();
        initDisksTable();
        initDirectDisksTable();
    }

    /**
     * PropertyValueFactory looks up each named property on the row object by reflection, e.g.
     * "filename" uses filenameProperty() or getFilename(). Three widths are a quarter of the table
     * and the last uses 4.1, so an 820 px table gives 205+205+205+200 = 815 px, a little under the
     * full width.
     */
    private void initIsosTable() {

        PTableColumn<TaskCreateGuest.Iso, String> fileName = new PTableColumn<>(I18n.tr("File"));
        fileName.setCellValueFactory((Callback) new PropertyValueFactory("filename"));
        fileName.prefWidthProperty().bind((ObservableValue) isosTableView.widthProperty().divide(4));

        PTableColumn<TaskCreateGuest.Iso, String> mediaStorage = new PTableColumn<>(I18n.tr("Media_storage"));
        mediaStorage.setCellValueFactory((Callback) new PropertyValueFactory("media_storage_id"));
        mediaStorage.prefWidthProperty().bind((ObservableValue) isosTableView.widthProperty().divide(4));

        PTableColumn<TaskCreateGuest.Iso, String> deviceIso = new PTableColumn<>(I18n.tr("Device"));
        deviceIso.setCellValueFactory((Callback) new PropertyValueFactory("device"));
        deviceIso.prefWidthProperty().bind((ObservableValue) isosTableView.widthProperty().divide(4));

        PTableColumn<TaskCreateGuest.Iso, BusType> bus = new PTableColumn<>(I18n.tr("Disk_controller"));
        bus.setCellValueFactory((Callback) new PropertyValueFactory("bus"));
        bus.prefWidthProperty().bind((ObservableValue) isosTableView.widthProperty().divide(4.1));

        isosTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // setAll replaces any existing columns, so a repeated call does not add duplicates.
        isosTableView.getColumns().setAll(new TableColumn[]{fileName, mediaStorage, deviceIso, bus});
    }

    /**
     * Five columns, four of them a fifth of the width and the last divided by 5.2. For a 520 px
     * table that is 104×4 + 100 = 516 px.
     */
    private void initDisksTable() {

        PTableColumn<TaskCreateGuest.Disk, String> imageName = new PTableColumn<>(I18n.tr("Image"));
        imageName.setCellValueFactory((Callback) new PropertyValueFactory("image_id"));
        imageName.prefWidthProperty().bind((ObservableValue) disksTableView.widthProperty().divide(5));

        PTableColumn<TaskCreateGuest.Disk, String> volume = new PTableColumn<>(I18n.tr("Volume"));
        volume.setCellValueFactory((Callback) new PropertyValueFactory("volume_id"));
        volume.prefWidthProperty().bind((ObservableValue) disksTableView.widthProperty().divide(5));

        PTableColumn<TaskCreateGuest.Disk, String> imageStorage = new PTableColumn<>(I18n.tr("Image Storage"));
        imageStorage.setCellValueFactory((Callback) new PropertyValueFactory("image_storage_id"));
        imageStorage.prefWidthProperty().bind((ObservableValue) disksTableView.widthProperty().divide(5));

        PTableColumn<TaskCreateGuest.Disk, String> device = new PTableColumn<>(I18n.tr("Device"));
        device.setCellValueFactory((Callback) new PropertyValueFactory("device"));
        device.prefWidthProperty().bind((ObservableValue) disksTableView.widthProperty().divide(5));

        PTableColumn<TaskCreateGuest.Disk, BusType> busDisk = new PTableColumn<>(I18n.tr("Disk_controller"));
        busDisk.setCellValueFactory((Callback) new PropertyValueFactory("bus"));
        busDisk.prefWidthProperty().bind((ObservableValue) disksTableView.widthProperty().divide(5.2));

        disksTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        disksTableView.getColumns().setAll(new TableColumn[]{imageName, volume, imageStorage, device, busDisk});
    }

    /**
     * Same quarter split as the ISO table, the last column using 4.1. Its first column reads
     * physical_disk_id.
     */
    private void initDirectDisksTable() {

        PTableColumn<TaskCreateGuest.DirectDisk, String> diskName = new PTableColumn<>(I18n.tr("Disk"));
        diskName.setCellValueFactory((Callback) new PropertyValueFactory("physical_disk_id"));
        diskName.prefWidthProperty().bind((ObservableValue) directDisksTableView.widthProperty().divide(4));

        PTableColumn<TaskCreateGuest.DirectDisk, String> directStorage = new PTableColumn<>(I18n.tr("Direct_storage"));
        directStorage.setCellValueFactory((Callback) new PropertyValueFactory("direct_storage_id"));
        directStorage.prefWidthProperty().bind((ObservableValue) directDisksTableView.widthProperty().divide(4));

        PTableColumn<TaskCreateGuest.DirectDisk, String> device = new PTableColumn<>(I18n.tr("Device"));
        device.setCellValueFactory((Callback) new PropertyValueFactory("device"));
        device.prefWidthProperty().bind((ObservableValue) directDisksTableView.widthProperty().divide(4));

        PTableColumn<TaskCreateGuest.DirectDisk, BusType> busDisk = new PTableColumn<>(I18n.tr("Disk_controller"));
        busDisk.setCellValueFactory((Callback) new PropertyValueFactory("bus"));
        busDisk.prefWidthProperty().bind((ObservableValue) directDisksTableView.widthProperty().divide(4.1));

        directDisksTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        directDisksTableView.getColumns().setAll(new TableColumn[]{diskName, directStorage, device, busDisk});
    }

}
