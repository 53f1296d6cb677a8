/*
 * Builds the read-only wizard page that shows one task's details. getContent reads the task from
 * the dialog's ShowTaskData and calls loadFxmlFile, which loads the common layout, keeps its
 * controller in the inherited fxmlData and puts a type-specific description into the layout's
 * center; getContent then fills the layout's labels and result text. loadTaskDescription picks a
 * builder by the task's runtime type: some builders return labels, some return null, and the
 * create-guest builder loads a second FXML whose three tables the initTable methods configure. The
 * create-guest table fields are shared between showTaskCreateGuest and those methods and must be
 * assigned before the tables are set up.
 */
package es.seldenor.dashboard.wizard.tasks;

import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.tasks.TaskBase;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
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
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;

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

public class ShowTaskPage extends WizardPage {


    /**
     * Wizard data and its task, cached by getContent each time the page content is built.
     */
    ShowTaskData data;
    TaskBase task;
    /**
     * Controller of the create-guest description FXML; it is set only when a TaskCreateGuestInfo
     * is shown.
     */
    WizardFxmlData fxmlDescriptionData;
    /**
     * Tables taken from the create-guest controller; the initTable methods dereference them, so
     * they must be assigned first.
     */
    private TableView<TaskCreateGuest.Iso> isosTableView;
    private TableView<TaskCreateGuest.Disk> disksTableView;
    private TableView<TaskCreateGuest.DirectDisk> directDisksTableView;

    public ShowTaskPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Show_task"));
    }

    @Override
    protected Parent getContent() {
        // The dialog's data must be a ShowTaskData that holds a task, because the cast and every
        // call on the task below depend on it.
        data = (ShowTaskData) wizardDialog.getWizardData();
        task = data.getTask();

        Group wizardContent = new Group();
        // Besides building the view, this call sets fxmlData to the layout controller, so it has
        // to run before the label updates that cast fxmlData.
        Parent rootNode = loadFxmlFile(task);

        ((ShowTaskFxmlData) fxmlData).getLabelTaskId().setText(data.getTask().getTask_id());
        ((ShowTaskFxmlData) fxmlData).getLabelAction().setText(data.getTask().getAction());
        ((ShowTaskFxmlData) fxmlData).getLabelCurrentTry().setText(data.getTask().getCurrent_try().toString());
        ((ShowTaskFxmlData) fxmlData).getLabelExecution().setText(data.getTask().getExecution());
        ((ShowTaskFxmlData) fxmlData).getLabelId().setText(data.getTask().getObject());
        ((ShowTaskFxmlData) fxmlData).getLabelResult().setText(data.getTask().getResult().toString());
        ((ShowTaskFxmlData) fxmlData).getLabelRetries().setText(data.getTask().getRetries().toString());
        ((ShowTaskFxmlData) fxmlData).getLabelState().setText(data.getTask().getState().toString());
        // A tilde separates the message from a trace. Because split uses limit -1, trailing empty
        // parts are kept, so "Disk full~" still yields two parts and index 1 is empty. "Disk
        // full~at a.b" is shown as "Disk full", a blank line, "TRACE:", a blank line, then "at
        // a.b". Any text after a second tilde is not shown.
        if (data.getTask().getResult_msg().contains("~")) {
            String result_msg = data.getTask().getResult_msg().split("~", -1)[0];
            result_msg = result_msg + "\n\nTRACE:\n\n";
            result_msg = result_msg + data.getTask().getResult_msg().split("~", -1)[1];
            ((ShowTaskFxmlData) fxmlData).getResultMessageTextArea().setText(result_msg);
        } else {
            ((ShowTaskFxmlData) fxmlData).getResultMessageTextArea().setText(data.getTask().getResult_msg());
        }
        ((ShowTaskFxmlData) fxmlData).getResultMessageTextArea().setEditable(false);
        // The returned layout already holds the task description in its center.
        return rootNode;
    }

    /**
     * Loads the same common layout for every task, with the I18n bundle resolving its resource
     * keys; the task argument only selects the description. The root must be an AnchorPane whose
     * first child is a BorderPane, since the description goes into that BorderPane's center.
     */
    private Parent loadFxmlFile(TaskBase task) {
        String fxmlFile = "";

        fxmlFile = "/fxml/ShowTaskBase.fxml";

        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        // The location is set even though the content is read from a stream, so the loader can
        // resolve references relative to the file.
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent rootNode = null;
        try {
            rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            // On an IOException the error is logged and rootNode stays null.
            log.error("Error", ex);
        }
        // getContent casts this controller to ShowTaskFxmlData, so the label updates there depend
        // on this assignment.
        fxmlData = loader.getController();
        ((BorderPane)((AnchorPane)rootNode).getChildren().get(0)).setCenter(loadTaskDescription(task));
        
        return rootNode;
    }
    
    /**
     * Chooses the description by the task's runtime type. The first matching check wins, so if one
     * of these types extends another, the order decides which view is used. An unmatched type
     * returns null, as do several builders, and setCenter(null) leaves the layout's center empty.
     */
    private Parent loadTaskDescription(TaskBase task){
        if (task instanceof TaskCloneGuestInfo)
            return showTaskCloneGuest((TaskCloneGuestInfo)task);
        if (task instanceof TaskModifyGuestInfo)
            return showTaskModifyGuest((TaskModifyGuestInfo)task);
        if (task instanceof TaskCreateVolumeInfo)
            return showTaskCreateVolume((TaskCreateVolumeInfo)task);
        if (task instanceof TaskDeleteVolumeInfo)
            return showTaskDeleteVolume((TaskDeleteVolumeInfo)task);
        if (task instanceof TaskCreateDStorageInfo)
            return showTaskCreateDStorage((TaskCreateDStorageInfo)task);
        if (task instanceof TaskDeleteDStorageInfo)
            return showTaskDeleteDStorage((TaskDeleteDStorageInfo)task);
        if (task instanceof TaskCreateDiskImageInfo)
            return showTaskCreateDiskImage((TaskCreateDiskImageInfo)task);
        if (task instanceof TaskDeleteDiskImageInfo)
            return showTaskDeleteDiskImage((TaskDeleteDiskImageInfo)task);
        if (task instanceof TaskCreateMStorageInfo)
            return showTaskCreateMStorage((TaskCreateMStorageInfo)task);
        if (task instanceof TaskDeleteMStorageInfo)
            return showTaskDeleteMStorage((TaskDeleteMStorageInfo)task);
        if (task instanceof TaskCreateIStorageInfo)
            return showTaskCreateIStorage((TaskCreateIStorageInfo)task);
        if (task instanceof TaskDeleteIStorageInfo)
            return showTaskDeleteIStorage((TaskDeleteIStorageInfo)task);
        if (task instanceof TaskGuestActionInfo)
            return showTaskGuestAction((TaskGuestActionInfo)task);
        if (task instanceof TaskDeleteGuestInfo)
            return showTaskDeleteGuest((TaskDeleteGuestInfo)task);
        if (task instanceof TaskCreateGuestInfo)
            return showTaskCreateGuest((TaskCreateGuestInfo)task);
        return null;
    }

    @Override
    public void nextLoadAction() {
    }

    /**
     * A single label with the translated caption followed by the clone id.
     */
    private Parent showTaskCloneGuest(TaskCloneGuestInfo task) {
        return new Label(I18n.tr("New_cloned_guest")+": "+task.getClone_id());
    }

    /**
     * This builder has no description to show; returning null leaves the layout's center empty.
     */
    private Parent showTaskModifyGuest(TaskModifyGuestInfo task) {
        return null;
    }

    /**
     * Two lines: the image storage id and the primary disk id, each after a translated caption and
     * ": ".
     */
    private Parent showTaskCreateVolume(TaskCreateVolumeInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        Label label2 = new Label();
        label1.setText(I18n.tr("Image_storage_name")+": "+task.getImage_storage_id());
        label2.setText(I18n.tr("storage.physDiskId")+": "+task.getPrimary_disk_id());
        vBox.getChildren().add(label1);
        vBox.getChildren().add(label2);
        return vBox;
    }

    /**
     * One line with the image storage id.
     */
    private Parent showTaskDeleteVolume(TaskDeleteVolumeInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        label1.setText(I18n.tr("Image_storage_name")+": "+task.getImage_storage_id());
        vBox.getChildren().add(label1);
        return vBox;
    }

    /**
     * The host list is concatenated, so the label shows its string form.
     */
    private Parent showTaskCreateDStorage(TaskCreateDStorageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        label1.setText(I18n.tr("Hosts")+": "+task.getHost_list());
        vBox.getChildren().add(label1);
        return vBox;
    }

    /**
     * Three stacked lines with the image storage id, the volume id and the size.
     */
    private Parent showTaskCreateDiskImage(TaskCreateDiskImageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        Label label2 = new Label();
        Label label3 = new Label();
        label1.setText(I18n.tr("Image_storage_name")+": "+task.getImage_storage_id());
        label2.setText(I18n.tr("Volume_name")+": "+task.getVolume_id());
        // The unit is written into the text, so a size of 2048 shows as the Size caption followed
        // by " (Mb): 2048".
        label3.setText(I18n.tr("Size")+" (Mb): "+task.getSize_mb());
        vBox.getChildren().add(label1);
        vBox.getChildren().add(label2);
        vBox.getChildren().add(label3);
        return vBox;
    }

    /**
     * Like showTaskModifyGuest, this builder returns null and the center stays empty.
     */
    private Parent showTaskDeleteDStorage(TaskDeleteDStorageInfo task) {
        return null;
    }

    private Parent showTaskDeleteDiskImage(TaskDeleteDiskImageInfo task) {
        return null;
    }

    /**
     * Four stacked lines in this order: IP address, host list, system path and user name.
     */
    private Parent showTaskCreateMStorage(TaskCreateMStorageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        Label label2 = new Label();
        Label label3 = new Label();
        Label label4 = new Label();
        label1.setText(I18n.tr("IP_address")+": "+task.getIp_address());
        label2.setText(I18n.tr("Hosts")+": "+task.getHost_list());
        label3.setText(I18n.tr("System_path")+": "+task.getPath());
        label4.setText(I18n.tr("User_name")+": "+task.getUsername());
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
     * One line with the host list.
     */
    private Parent showTaskCreateIStorage(TaskCreateIStorageInfo task) {
        VBox vBox = new VBox();
        Label label1 = new Label();
        label1.setText(I18n.tr("Hosts")+": "+task.getHost_list());
        vBox.getChildren().add(label1);
        return vBox;
    }

    private Parent showTaskGuestAction(TaskGuestActionInfo task) {
        return null;
    }
    
    private  Parent showTaskDeleteGuest(TaskDeleteGuestInfo task){
        return null;
    }

    /**
     * Loads the guest-info FXML as the description, keeps its controller, fills the id, vCPU and
     * video memory labels, then configures and fills the three tables. The controller must be a
     * GuestInfoFxmlData for the cast below to work.
     */
    private Parent showTaskCreateGuest(TaskCreateGuestInfo task) {
        String fxmlFile = "";

        fxmlFile = "/fxml/CreateGuestInfo.fxml";

        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent rootNode = null;
        try {
            // As in loadFxmlFile, an IOException is logged and rootNode stays null.
            rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        fxmlDescriptionData = loader.getController();

        GuestInfoFxmlData guestInfoData = (GuestInfoFxmlData) (fxmlDescriptionData);

        // Take the table views from the loaded controller
        isosTableView = guestInfoData.getIsosTableView();
        disksTableView = guestInfoData.getDisksTableView();
        directDisksTableView = guestInfoData.getDirectDisksTableView();

        // Set labels
     
        guestInfoData.getLabelId().setText(task.getId());
        // The vCPU count is cores times sockets, so 2 cores on 2 sockets shows 4.
        guestInfoData.getLabelVcpus().setText(String.valueOf(task.getCores() * task.getSockets()));
        guestInfoData.getLabelVram().setText(task.getVram().toString());

        // Columns are built before rows are added. initTableView uses the table fields assigned
        // above, which are the same tables these getters return.
        initTableView();
        // Each list's elements are appended as rows of its table.
        guestInfoData.getDirectDisksTableView().getItems().addAll(task.getDirect_disk_list());
        guestInfoData.getDisksTableView().getItems().addAll(task.getDisk_list());
        guestInfoData.getIsosTableView().getItems().addAll(task.getIso_list());
        return rootNode;
    }

    /**
     * Builds the columns of all three create-guest tables; call it only after the three table
     * fields are set.
     */
    private void initTableView() {
        initIsosTable();
        initDisksTable();
        initDirectDisksTable();
    }

    /**
     * Four columns read the filename, media_storage_id, device and bus values of each Iso row
     * through PropertyValueFactory, which looks for a matching property method or getter on the
     * row class.
     */
    private void initIsosTable() {

        PTableColumn<TaskCreateGuest.Iso, String> fileName = new PTableColumn<>(I18n.tr("File"));
        fileName.setCellValueFactory(new PropertyValueFactory("filename"));
        fileName.prefWidthProperty().bind(isosTableView.widthProperty().divide(4)); // w * 1/4

        PTableColumn<TaskCreateGuest.Iso, String> mediaStorage = new PTableColumn<>(I18n.tr("Media_storage"));
        mediaStorage.setCellValueFactory(new PropertyValueFactory("media_storage_id"));
        mediaStorage.prefWidthProperty().bind(isosTableView.widthProperty().divide(4)); // w * 1/4

        PTableColumn<TaskCreateGuest.Iso, String> deviceIso = new PTableColumn<>(I18n.tr("Device"));
        deviceIso.setCellValueFactory(new PropertyValueFactory("device"));
        deviceIso.prefWidthProperty().bind(isosTableView.widthProperty().divide(4)); // w * 1/4

        PTableColumn<TaskCreateGuest.Iso, BusType> bus = new PTableColumn<>(I18n.tr("Disk_controller"));
        bus.setCellValueFactory(new PropertyValueFactory("bus"));
        // This column divides by 4.1, so in a 410 px table the first three columns get 102.5 px
        // each and this one 100 px, 407.5 px in all.
        bus.prefWidthProperty().bind(isosTableView.widthProperty().divide(4.1)); // w * 1/4

        // With the constrained policy the columns share the table width, and the bound widths act
        // as their preferred sizes.
        isosTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        isosTableView.getColumns().setAll(fileName, mediaStorage, deviceIso, bus);
        // Clearing first leaves the file name column as the only sort key. It sorts ascending and
        // uses StringCaseInsensitiveComparator instead of the column's default comparator.
        isosTableView.getSortOrder().clear();
        isosTableView.getSortOrder().add(fileName);
        fileName.setSortType(TableColumn.SortType.ASCENDING);
        fileName.setComparator(new StringCaseInsensitiveComparator());

    }

    /**
     * Five columns read the image_id, volume_id, image_storage_id, device and bus values of each
     * Disk row.
     */
    private void initDisksTable() {

        PTableColumn<TaskCreateGuest.Disk, String> imageName = new PTableColumn<>(I18n.tr("Image"));
        imageName.setCellValueFactory(new PropertyValueFactory("image_id"));
        imageName.prefWidthProperty().bind(disksTableView.widthProperty().divide(5)); // w * 1/5

        PTableColumn<TaskCreateGuest.Disk, String> volume = new PTableColumn<>(I18n.tr("Volume"));
        volume.setCellValueFactory(new PropertyValueFactory("volume_id"));
        volume.prefWidthProperty().bind(disksTableView.widthProperty().divide(5)); // w * 1/5

        PTableColumn<TaskCreateGuest.Disk, String> imageStorage = new PTableColumn<>(I18n.tr("Image_storage"));
        imageStorage.setCellValueFactory(new PropertyValueFactory("image_storage_id"));
        imageStorage.prefWidthProperty().bind(disksTableView.widthProperty().divide(5)); // w * 1/5

        PTableColumn<TaskCreateGuest.Disk, String> device = new PTableColumn<>(I18n.tr("Device"));
        device.setCellValueFactory(new PropertyValueFactory("device"));
        device.prefWidthProperty().bind(disksTableView.widthProperty().divide(5)); // w * 1/5

        PTableColumn<TaskCreateGuest.Disk, BusType> busDisk = new PTableColumn<>(I18n.tr("Disk_controller"));
        busDisk.setCellValueFactory(new PropertyValueFactory("bus"));
        // Dividing by 5.2 makes the last column a little narrower: in a 520 px table the first
        // four get 104 px each and this one 100 px, 516 px in all.
        busDisk.prefWidthProperty().bind(disksTableView.widthProperty().divide(5.2)); // w * 1/5

        disksTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        disksTableView.getColumns().setAll(imageName, volume, imageStorage, device, busDisk);
        // As in the ISO table, the image column becomes the only sort key and sorts ascending with
        // the case-insensitive comparator.
        disksTableView.getSortOrder().clear();
        disksTableView.getSortOrder().add(imageName);
        imageName.setSortType(TableColumn.SortType.ASCENDING);
        imageName.setComparator(new StringCaseInsensitiveComparator());

    }

    /**
     * Four columns read the physical_disk_id, direct_storage_id, device and bus values of each
     * DirectDisk row.
     */
    private void initDirectDisksTable() {

        PTableColumn<TaskCreateGuest.DirectDisk, String> diskName = new PTableColumn<>(I18n.tr("Disk"));
        diskName.setCellValueFactory(new PropertyValueFactory("physical_disk_id"));
        diskName.prefWidthProperty().bind(directDisksTableView.widthProperty().divide(4)); // w * 1/4

        PTableColumn<TaskCreateGuest.DirectDisk, String> directStorage = new PTableColumn<>(I18n.tr("Direct_storage"));
        directStorage.setCellValueFactory(new PropertyValueFactory("direct_storage_id"));
        directStorage.prefWidthProperty().bind(directDisksTableView.widthProperty().divide(4)); // w * 1/4

        PTableColumn<TaskCreateGuest.DirectDisk, String> device = new PTableColumn<>(I18n.tr("Device"));
        device.setCellValueFactory(new PropertyValueFactory("device"));
        device.prefWidthProperty().bind(directDisksTableView.widthProperty().divide(4)); // w * 1/4

        PTableColumn<TaskCreateGuest.DirectDisk, BusType> busDisk = new PTableColumn<>(I18n.tr("Disk_controller"));
        busDisk.setCellValueFactory(new PropertyValueFactory("bus"));
        // The 4.1 divisor works as in the ISO table: 100 px for this column in a 410 px table.
        busDisk.prefWidthProperty().bind(directDisksTableView.widthProperty().divide(4.1)); // w * 1/4

        directDisksTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        directDisksTableView.getColumns().setAll(diskName, directStorage, device, busDisk);
        // The disk column becomes the only sort key and sorts ascending with the case-insensitive
        // comparator.
        directDisksTableView.getSortOrder().clear();
        directDisksTableView.getSortOrder().add(diskName);
        diskName.setSortType(TableColumn.SortType.ASCENDING);
        diskName.setComparator(new StringCaseInsensitiveComparator());
    }

}
