/*
 * Acts as the FXML controller for a guest summary view, holding the labels, tables and boxes that
 * FXMLLoader injects by fx:id and handing them out through getters so that other code can fill
 * them in. Each field is set only after the FXML is loaded and stays null until then.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

public class GuestInfoFxmlData extends WizardFxmlData {

    /**
     * Each field name must match an fx:id in the FXML for injection to work.
     */
    @FXML
    private Label labelId;
    @FXML
    private Label labelVcpus;
    @FXML
    private Label labelVram;
    @FXML
    private Label labelAudioDriver;
    /**
     * The four tables list the guest's disks, direct disks, ISOs and networks, each typed by its
     * own TaskCreateGuest row class.
     */
    @FXML
    private TableView<TaskCreateGuest.Disk> disksTableView;
    @FXML
    private TableView<TaskCreateGuest.DirectDisk> directDisksTableView;
    @FXML
    private TableView<TaskCreateGuest.Iso> isosTableView;
    @FXML
    private TableView<TaskCreateGuest.GuestNetwork> networkTableView;
    /**
     * These boxes group sections of the view; no code shown here uses them.
     */
    @FXML
    private VBox dataBox;
    @FXML
    private VBox isosBox;
    @FXML
    private VBox directDiskBox;
    @FXML
    private VBox diskBox;
    @FXML
    private VBox networkBox;
    
    public Label getLabelId() {
        return labelId;
    }

    public Label getLabelVcpus() {
        return labelVcpus;
    }

    public Label getLabelVram() {
        return labelVram;
    }

    public TableView<TaskCreateGuest.Disk> getDisksTableView() {
        return disksTableView;
    }

    public TableView<TaskCreateGuest.Iso> getIsosTableView() {
        return isosTableView;
    }

    public TableView<TaskCreateGuest.DirectDisk> getDirectDisksTableView() {
        return directDisksTableView;
    }

    public TableView<TaskCreateGuest.GuestNetwork> getNetworkTableView() {
        return networkTableView;
    }

    public Label getLabelAudioDriver() {
        return labelAudioDriver;
    }

    public VBox getDataBox() {
        return dataBox;
    }

    public VBox getIsosBox() {
        return isosBox;
    }

    public VBox getDirectDiskBox() {
        return directDiskBox;
    }

    public VBox getDiskBox() {
        return diskBox;
    }

    public VBox getNetworkBox() {
        return networkBox;
    }
    
}
