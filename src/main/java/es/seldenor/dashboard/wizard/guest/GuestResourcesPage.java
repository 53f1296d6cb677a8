/*
 * Collects a guest's CPU sockets, cores, VRAM, description, preferred host, device drivers and
 * network interfaces, and writes each choice straight into the dialog's GuestWizardData.
 * getContent must run first: it loads the FXML, takes the controls from its controller and wires
 * listeners that keep each text field and its slider in step. The three check methods validate the
 * numbers, show a message in checkLabel and switch the dialog's Next button. nextLoadAction fills
 * the host list, works out the VRAM ceiling from every host and then either presets defaults by OS
 * type or loads an existing guest's values into the controls. Network interfaces are added or
 * edited through a modal sub-wizard, and the table is rebuilt from the wizard data's network list
 * after each change.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.AudioDriverType;
import es.sellenex.dashboard.enumType.BusType;
import es.sellenex.dashboard.enumType.CPUEmulationType;
import es.sellenex.dashboard.enumType.KeyboardType;
import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.RtcType;
import es.sellenex.dashboard.enumType.VlanModeType;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.tallelio.javafx.components.LongTextField;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;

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
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * This class represents a Wizard Page to introduce a Guests Resources data
 *
 */
public class GuestResourcesPage extends WizardPage {

    private LongTextField textFieldSockects;
    private LongTextField textFieldCores;
    private LongTextField textFieldVram;
    private Slider sliderSockets;
    private Slider sliderCores;
    /**
     * Moves in whole units of 1024 of the VRAM text value: the text value 4096 puts this slider at
     * 4.
     */
    private Slider sliderVram;
    private TextField textFieldDescription;
    private RadioButton audioIch6Rb;
    private RadioButton audioAc97Rb;
    private ToggleGroup audioGroup;
    private RadioButton rtcLocal;
    private RadioButton rtcUTC;
    private ToggleGroup rtcGroup;

    private RadioButton cpuAMD;
    private RadioButton cpuKVM;
    private ToggleGroup cpuGroup;

    private RadioButton keyboardUSB;
    private RadioButton keyboardPS2;
    private ToggleGroup keyboardGroup;

    private Label checkLabel;
    /**
     * Only ever raised by nextLoadAction, from host data or from its fallback when a host can't be
     * read.
     */
    private Long maxVcpus = 0L;
    /**
     * Largest VRAM total reported by any host. It stays 0 until nextLoadAction runs, so before
     * then every positive VRAM value fails checkVramValue.
     */
    private Long maxVram = 0L;

    private Button removeButton;
    private Button modifyButton;
    private Button createButton;

    /**
     * Shows the interfaces held in the wizard data's network list. refreshTable refills it from
     * that list, so the list is the real store and the table only a view of it.
     */
    private TableView<TaskCreateGuest.GuestNetwork> tableView;

    /**
     * Row last taken from the table for removal. Only the remove handlers set and read it.
     */
    private TaskCreateGuest.GuestNetwork selected;
    
    private ComboBox<String> comboPreferredHost;

    /**
     * Guard set by nextLoadAction while it loads a stored VRAM value and reconfigures the slider.
     * While it is true, the slider listener never writes back into the VRAM text field.
     */
    private boolean settingVram = false;

    /**
     * Main constructor.
     * @param dialog, WizardDialog
     */
    public GuestResourcesPage(WizardDialog dialog) {
        // The localized title is passed to WizardPage together with the owning dialog, which later
        // calls provide through wizardDialog.
        super(dialog, I18n.tr("Enter_resource_data"));    
    }

    /**
     * This method load the FXML, fill the elements of the content, and define the behaviour of 
     * interactive elements of the page.
     * @return Parent, root element of the content
     */
    @Override
    protected Parent getContent() {
        // The same path serves as the loader's location and as the stream read. A location is
        // needed so that relative references in the FXML resolve, and the bundle is needed for
        // %key texts.
        String fxmlFile = "/fxml/GuestResources.fxml";
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        // If load throws IOException, root stays an empty Group and the error is only logged.
        Parent root = new Group();
        try {
            root = (Parent)loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        
        // The FXML controller is kept in the inherited fxmlData field and also cast to
        // GuestResourcesFxmlData, which exposes the controls used below.
        fxmlData = loader.getController();
        
        GuestResourcesFxmlData<TaskCreateGuest.GuestNetwork> guestFxmlData = (GuestResourcesFxmlData)fxmlData;
        textFieldSockects = guestFxmlData.getTextFieldSockets();
        textFieldCores = guestFxmlData.getTextFieldCores();
        textFieldVram = guestFxmlData.getTextFieldVram();
        sliderSockets = guestFxmlData.getSliderSockets();
        sliderCores = guestFxmlData.getSliderCores();
        sliderVram = guestFxmlData.getSliderVram();
        textFieldDescription = guestFxmlData.getTextFieldDescription();
        audioIch6Rb = guestFxmlData.getAudioIch6Rb();
        audioAc97Rb = guestFxmlData.getAudioAc97Rb();
        audioGroup = guestFxmlData.getAudioGroup();
        rtcLocal = guestFxmlData.getRtcLocal();
        rtcUTC = guestFxmlData.getRtcUTC();
        rtcGroup = guestFxmlData.getRtcGroup();
        cpuKVM = guestFxmlData.getCpuKVM();
        cpuAMD = guestFxmlData.getCpuAMD();
        cpuGroup = guestFxmlData.getCpuGroup();
        keyboardUSB = guestFxmlData.getKeyboardUSB();
        keyboardPS2 = guestFxmlData.getKeyboardPS2();
        keyboardGroup = guestFxmlData.getKeyboardGroup();
        checkLabel = guestFxmlData.getCheckLabel();
        comboPreferredHost = guestFxmlData.getComboPreferredHost();
        
        // Preferred host: the "none" entry (matched case-insensitively) and a cleared selection
        // both store an empty string, and any other entry stores the host id as shown in the
        // combo.
        comboPreferredHost.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>(){
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
                if (t1 != null) {
                    if (t1.equalsIgnoreCase("none")) {
                        ((GuestWizardData)wizardDialog.getWizardData()).setPreferredHost("");
                    }
                    else {
                        ((GuestWizardData)wizardDialog.getWizardData()).setPreferredHost(t1);
                    }
                }
                else {
                    ((GuestWizardData)wizardDialog.getWizardData()).setPreferredHost("");
                }
            }
        });      
        
        // The description is stored as typed, with no check of its own, and every edit re-runs the
        // numeric checks so the Next button tracks the whole page.
        textFieldDescription.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                ((GuestWizardData)wizardDialog.getWizardData()).setDescription(newValue);
                wizardDialog.getNextButton().setDisable(!checkAllFields());
            }
        });
        
        // Non-empty text is parsed as a long and checked. Empty text goes in as null, so the label
        // asks for a value and the stored sockets become null.
        textFieldSockects.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                if (!newValue.isEmpty()) {
                    checkSocketsValue(Long.parseLong(newValue));
                }
                else {
                    checkSocketsValue(null);
                }
                // checkAllFields re-runs all three checks on the values now stored in the wizard
                // data and overrides the Next state set just above. Because of &&, the first
                // failure (sockets, then cores, then VRAM) leaves its message in the label.
                // Example: typing 0 stores null in the check above, and this call then shows the
                // missing-value message for sockets.
                wizardDialog.getNextButton().setDisable(!checkAllFields());
            }
        });
        
        textFieldCores.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // Same flow as sockets, with checkCoresValue allowing 1 to 32.
                if (!newValue.isEmpty()) {
                    checkCoresValue(Long.parseLong(newValue));
                }
                else {
                    checkCoresValue(null);
                }
                wizardDialog.getNextButton().setDisable(!checkAllFields());
            }
        });
        
        textFieldVram.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // Only a VRAM value that passes the check moves the slider, using integer division
                // by 1024. Example: 5000 gives 4, so a value that isn't a multiple of 1024 puts
                // the slider on the unit below it.
                if (!newValue.isEmpty()) {
                    long vram = Long.parseLong(newValue);
                    if (checkVramValue(vram)) {        
                        sliderVram.setValue(vram / 1024);                
                    }
                }
                else {
                    checkVramValue(null);
                }
                wizardDialog.getNextButton().setDisable(!checkAllFields());
            }
        });
        
        sliderSockets.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                // Writes text only when the integer part changes, so a fractional move on the same
                // whole number doesn't rewrite the field. The text listener then validates, and on
                // success checkSocketsValue sets the slider to that same value, which raises no
                // further change event.
                if (t.longValue() != t1.longValue()) {
                    textFieldSockects.textProperty().setValue(String.valueOf(t1.longValue()));
                }
            }
        });

        sliderCores.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                // Same two-way link as sockets, with the text listener calling checkCoresValue.
                if (t.longValue() != t1.longValue()) {
                    textFieldCores.textProperty().setValue(String.valueOf(t1.longValue()));
                }
            }
        });
        
        sliderVram.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number t, Number t1) {
                // The text value is turned into slider units before comparing, and empty text
                // counts as 0. Example: text 4100 sets the slider to 4 and here 4100/1024 is 4, so
                // the field is not replaced by 4096.
                String curText = textFieldVram.textProperty().getValue();
                long curValue = curText.equals("") ? 0 : Long.parseLong(curText)/1024;
                // Without the settingVram guard, slider changes made while nextLoadAction sets up
                // a stored value would overwrite the loaded VRAM text with a multiple of 1024.
                if (!settingVram && curValue != t1.longValue()) {
                    textFieldVram.textProperty().setValue(String.valueOf(t1.longValue()*1024));
                }
            }
        });
        
        audioGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {

            @Override
            public void changed(ObservableValue<? extends Toggle> ov, Toggle t, Toggle t1) {
                // Only the two audio buttons are mapped. Any other toggle leaves the stored audio
                // driver as it was.
                if (t1.equals(audioAc97Rb)) {
                    ((GuestWizardData)wizardDialog.getWizardData()).setAudio_drv(AudioDriverType.ac97);
                }
                else if (t1.equals(audioIch6Rb)) {
                    ((GuestWizardData)wizardDialog.getWizardData()).setAudio_drv(AudioDriverType.ich6);
                }
            }
        });
        
        rtcGroup.selectedToggleProperty().addListener((ov, t, t1) -> {
            if (t1.equals(rtcLocal)) {
                ((GuestWizardData)wizardDialog.getWizardData()).setRtc_type(RtcType.local);
            }
            else if (t1.equals(rtcUTC)) {
                ((GuestWizardData)wizardDialog.getWizardData()).setRtc_type(RtcType.UTC);
            }
        });
        
        // Unlike audio and RTC, any toggle other than the two CPU buttons stores the unspecified
        // emulation type.
        cpuGroup.selectedToggleProperty().addListener((ov, t, t1) -> {
            if (t1.equals(cpuKVM)) {
                ((GuestWizardData)wizardDialog.getWizardData()).setCpu_emul(CPUEmulationType.kvm);
            }
            else if (t1.equals(cpuAMD)) {
                ((GuestWizardData)wizardDialog.getWizardData()).setCpu_emul(CPUEmulationType.amd);
            }
            else {
                ((GuestWizardData)wizardDialog.getWizardData()).setCpu_emul(CPUEmulationType.unspecified);
            }
        });
        
        // Any toggle other than PS2 or USB stores the unspecified keyboard type.
        keyboardGroup.selectedToggleProperty().addListener((ov, t, t1) -> {
            if (t1.equals(keyboardPS2)) {
                ((GuestWizardData)wizardDialog.getWizardData()).setKeyboard_drv(KeyboardType.ps2);
            }
            else if (t1.equals(keyboardUSB)) {
                ((GuestWizardData)wizardDialog.getWizardData()).setKeyboard_drv(KeyboardType.usb);
            }
            else {
                ((GuestWizardData)wizardDialog.getWizardData()).setKeyboard_drv(KeyboardType.unspecified);
            }
        });
        
        // The three buttons exposed by the FXML controller are taken over as remove, modify and
        // create, and are relabelled below.
        removeButton = guestFxmlData.getIzdaButton();
        modifyButton = guestFxmlData.getCenterButton();
        createButton = guestFxmlData.getDchaButton();
        tableView = guestFxmlData.getTableView();
        // The columns must exist before any rows are added by refreshTable or nextLoadAction.
        initTableView();

        removeButton.setText(I18n.tr("Remove"));
        modifyButton.setText(I18n.tr("Modify"));
        createButton.setText(I18n.tr("New_interface"));
        
        createButton.setOnAction(new EventHandler<ActionEvent> () {

            @Override
            public void handle(ActionEvent actionEvent) {
                // The sub-wizard is seeded with the guest's pool and its default network driver,
                // which nextLoadAction sets from the OS type when creating a guest.
                WizardGuestNetworkData wizardData = new WizardGuestNetworkData();
                wizardData.setPoolId(((GuestWizardData)wizardDialog.getWizardData()).getPool_id());
                wizardData.setDriver(((GuestWizardData)wizardDialog.getWizardData()).getNetwork_drv());
                // Blocks until the sub-wizard window closes, so wizardData can be read right after
                // the call.
                createGuestNetworkWizard(wizardData);
                // A null or empty bridge after the sub-wizard closes means no interface was set
                // up, and nothing is added to the list.
                if (wizardData.getBridge() != null && !"".equals(wizardData.getBridge())) {
                    TaskCreateGuest.GuestNetwork guestNetwork = new TaskCreateGuest.GuestNetwork();
                    guestNetwork.setBridge(wizardData.getBridge());
                    guestNetwork.setDriver(wizardData.getDriver());
                    guestNetwork.setVlan_mode(wizardData.getVlan_mode());
                    guestNetwork.setVlan_list(wizardData.getVlan_list());
                    ((GuestWizardData)wizardDialog.getWizardData()).getNetwork_list().add(guestNetwork);
                    refreshTable();
                }     
            }
        });
        
        // Repeats the click handler for the Enter key, so any change to how interfaces are created
        // must be made in both handlers.
        createButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    WizardGuestNetworkData wizardData = new WizardGuestNetworkData();
                    wizardData.setPoolId(((GuestWizardData)wizardDialog.getWizardData()).getPool_id());
                    wizardData.setDriver(((GuestWizardData)wizardDialog.getWizardData()).getNetwork_drv());
                    createGuestNetworkWizard(wizardData);
                    if (wizardData.getBridge() != null && !"".equals(wizardData.getBridge())) {
                        TaskCreateGuest.GuestNetwork guestNetwork = new TaskCreateGuest.GuestNetwork();
                        guestNetwork.setBridge(wizardData.getBridge());
                        guestNetwork.setDriver(wizardData.getDriver());
                        guestNetwork.setVlan_mode(wizardData.getVlan_mode());
                        guestNetwork.setVlan_list(wizardData.getVlan_list());
                        ((GuestWizardData)wizardDialog.getWizardData()).getNetwork_list().add(guestNetwork);
                        refreshTable();
                    }     
                    
                }
            }
        });

        modifyButton.setOnAction(new EventHandler<ActionEvent> () {

            @Override
            public void handle(ActionEvent actionEvent) {
                // Reads the selected row without a null check. This relies on modifyButton being
                // disabled while no row is selected, through the selection listener further down.
                WizardGuestNetworkData wizardData = new WizardGuestNetworkData();
                wizardData.setBridge(tableView.getSelectionModel().getSelectedItem().getBridge());
                wizardData.setDriver(tableView.getSelectionModel().getSelectedItem().getDriver());
                wizardData.setPoolId(((GuestWizardData)wizardDialog.getWizardData()).getPool_id());
                wizardData.setVlan_mode(tableView.getSelectionModel().getSelectedItem().getVlan_mode());
                wizardData.setVlan_list(tableView.getSelectionModel().getSelectedItem().getVlan_list());
                // The edit form starts from the selected row's bridge, driver, VLAN mode and VLAN
                // list, plus the guest's pool id.
                createGuestNetworkWizard(wizardData);
                // The bridge was filled in above, so changes are applied whenever the sub-wizard
                // leaves it non-empty.
                if (wizardData.getBridge() != null && !"".equals(wizardData.getBridge())) {
                    // The selected object is changed in place rather than replaced. The matching
                    // entry in the network list therefore changes too, and refreshTable shows the
                    // edited values.
                    TaskCreateGuest.GuestNetwork guestNetwork = tableView.getSelectionModel().getSelectedItem();
                    guestNetwork.setBridge(wizardData.getBridge());
                    guestNetwork.setDriver(wizardData.getDriver());
                    guestNetwork.setVlan_mode(wizardData.getVlan_mode());
                    guestNetwork.setVlan_list(wizardData.getVlan_list());
                    refreshTable();
                }     
            }
        });

        // Enter-key copy of the modify handler. It makes the same assumption that a row is
        // selected.
        modifyButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    WizardGuestNetworkData wizardGuestNetworkData = new WizardGuestNetworkData();
                    wizardGuestNetworkData.setBridge(tableView.getSelectionModel().getSelectedItem().getBridge());
                    wizardGuestNetworkData.setDriver(tableView.getSelectionModel().getSelectedItem().getDriver());
                    wizardGuestNetworkData.setPoolId(((GuestWizardData)wizardDialog.getWizardData()).getPool_id());
                    wizardGuestNetworkData.setVlan_mode(tableView.getSelectionModel().getSelectedItem().getVlan_mode());
                    wizardGuestNetworkData.setVlan_list(tableView.getSelectionModel().getSelectedItem().getVlan_list());
                    createGuestNetworkWizard(wizardGuestNetworkData);
                    if (wizardGuestNetworkData.getBridge() != null && !"".equals(wizardGuestNetworkData.getBridge())) {
                        TaskCreateGuest.GuestNetwork guestNetwork = tableView.getSelectionModel().getSelectedItem();
                        guestNetwork.setBridge(wizardGuestNetworkData.getBridge());
                        guestNetwork.setDriver(wizardGuestNetworkData.getDriver());
                        guestNetwork.setVlan_mode(wizardGuestNetworkData.getVlan_mode());
                        guestNetwork.setVlan_list(wizardGuestNetworkData.getVlan_list());
                        refreshTable();
                    }     
                    
                }
            }
        });

        removeButton.setOnAction(new EventHandler<ActionEvent> () {

            @Override
            public void handle(ActionEvent actionEvent) {
                // Removes by equality from the wizard data's network list. With no selected row it
                // does nothing.
                selected = tableView.getSelectionModel().getSelectedItem();
                if (selected != null) {
                    ((GuestWizardData)wizardDialog.getWizardData()).getNetwork_list().remove(selected);
                    refreshTable();
                }
            }
        }); 

        // Enter-key copy of the remove handler.
        removeButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    selected = tableView.getSelectionModel().getSelectedItem();
                    if (selected != null) {
                        ((GuestWizardData)wizardDialog.getWizardData()).getNetwork_list().remove(selected);
                        refreshTable();
                    }
                }
            }
        });
        
        // Modify starts disabled and is enabled only while the table has a selected row, which
        // both modify handlers need.
        modifyButton.setDisable(true);

        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TaskCreateGuest.GuestNetwork>() {
            @Override
            public void changed(ObservableValue<? extends TaskCreateGuest.GuestNetwork> ov, TaskCreateGuest.GuestNetwork t, TaskCreateGuest.GuestNetwork t1) {
                if (t1 != null) {
                    modifyButton.setDisable(false);
                } else {
                    modifyButton.setDisable(true);
                }
            }
        });
        
        // Hidden until the first check fails.
        checkLabel.setVisible(false);
        
        return root;
    }
    
    /**
     * Valid only for 1, 2, 4 or 8. Each outcome sets the label, the Next button and the stored
     * sockets. Null and values of 0 or below store null, while a positive value outside the set is
     * stored even though it fails. Example: 3 is stored as 3, Next is disabled and the label lists
     * the allowed values.
     */
    private boolean checkSocketsValue(Long sockets) {
        if (sockets == null) {
            checkLabel.setText(I18n.tr("Introduce_sockets_value"));
            checkLabel.setVisible(true);
            wizardDialog.getNextButton().setDisable(true);
            ((GuestWizardData)wizardDialog.getWizardData()).setSockets(null);
            return false;
        }
        else if (sockets > 0) {
            // The switch is on the int value of the long, and the case labels are the only
            // accepted counts.
            switch(sockets.intValue()) {
                case 1:
                case 2:
                case 4:
                case 8:
                    wizardDialog.getNextButton().setDisable(false);
                    checkLabel.setVisible(false);
                    ((GuestWizardData)wizardDialog.getWizardData()).setSockets(sockets);
                    // The slider moves only on success. An out-of-range count leaves it where it
                    // was.
                    sliderSockets.setValue(sockets);
                    return true;
                default:
                    wizardDialog.getNextButton().setDisable(true);
                    checkLabel.setText(I18n.tr("Socket_not_in_allowed_values") + ": [1,2,4,8]");
                    checkLabel.setVisible(true);
                    ((GuestWizardData)wizardDialog.getWizardData()).setSockets(sockets);
                    return false;
            }

        }
        else {
            wizardDialog.getNextButton().setDisable(true);
            checkLabel.setText(I18n.tr("Sockets_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((GuestWizardData)wizardDialog.getWizardData()).setSockets(null);
            return false;
        }        
    }

    /**
     * Valid for 1 to 32 cores. As with sockets, positive values above 32 are stored but fail, and
     * null or values of 0 or below store null. Example: 33 is stored, Next is disabled and the
     * label names the upper limit.
     */
    private boolean checkCoresValue(Long cores) {
        if (cores == null) {
            checkLabel.setText(I18n.tr("Introduce_cores_value"));
            checkLabel.setVisible(true);
            wizardDialog.getNextButton().setDisable(true);
            ((GuestWizardData)wizardDialog.getWizardData()).setCores(null);
            return false;
        }
        else if (cores > 0) {
            if (cores <= 32) {
                wizardDialog.getNextButton().setDisable(false);
                checkLabel.setVisible(false);
                ((GuestWizardData)wizardDialog.getWizardData()).setCores(cores);
                sliderCores.setValue(cores);
                return true;
            }
            else {
                wizardDialog.getNextButton().setDisable(true);
                checkLabel.setText(I18n.tr("Cores_must_be_under_or_equal_to_32"));
                checkLabel.setVisible(true);
                ((GuestWizardData)wizardDialog.getWizardData()).setCores(cores);
                return false;
            }
        }
        else {
            wizardDialog.getNextButton().setDisable(true);
            checkLabel.setText(I18n.tr("Cores_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((GuestWizardData)wizardDialog.getWizardData()).setCores(null);
            return false;
        }        
    }

    /**
     * Checks the values stored in the wizard data, not the text fields. Each check also rewrites
     * the label, Next button and stored value, so calling this can change what the user sees. &&
     * stops at the first failure.
     */
    private boolean checkAllFields() {
        return checkSocketsValue(((GuestWizardData)wizardDialog.getWizardData()).getSockets()) && checkCoresValue(((GuestWizardData)wizardDialog.getWizardData()).getCores())  && checkVramValue(((GuestWizardData)wizardDialog.getWizardData()).getVram());
    }

    /**
     * Valid when greater than 0 and no more than maxVram. A positive value above the host maximum
     * is stored but fails, and null or values of 0 or below store null. Example: with maxVram
     * 16384, 20000 is stored and flagged as over the host maximum.
     */
    private boolean checkVramValue(Long vram) {
        if (vram == null) {
            checkLabel.setText(I18n.tr("Introduce_Vram_value"));
            checkLabel.setVisible(true);
            wizardDialog.getNextButton().setDisable(true);
            ((GuestWizardData)wizardDialog.getWizardData()).setVram(null);
            return false;
        }
        else if (vram > 0) {
            if (vram <= maxVram) {
                wizardDialog.getNextButton().setDisable(false);
                checkLabel.setVisible(false);
                ((GuestWizardData)wizardDialog.getWizardData()).setVram(vram);
                return true;
            }
            else {
                wizardDialog.getNextButton().setDisable(true);
                checkLabel.setText(I18n.tr("Vram_exceeds_maximum_available_from_host"));
                checkLabel.setVisible(true);
                ((GuestWizardData)wizardDialog.getWizardData()).setVram(vram);
                return false;
            }
        }
        else {
            wizardDialog.getNextButton().setDisable(true);
            checkLabel.setText(I18n.tr("Vram_must_be_greater_than_0"));
            checkLabel.setVisible(true);
            ((GuestWizardData)wizardDialog.getWizardData()).setVram(null);
            return false;
        }        
    }

    @Override
    public void nextLoadAction() {
        // The combo is rebuilt on each call: "none" first, then one entry per known host id.
        comboPreferredHost.getItems().clear();
        comboPreferredHost.getItems().add("none");
        for (Host host : DataWarehouse.getInstance().getHostObjects().values()) {
            comboPreferredHost.getItems().add(host.getId());
            try {
                // Asks each host's manager for its totals using the login cookie. maxVcpus and
                // maxVram keep the largest total seen and are never lowered, so they also carry
                // over from earlier calls.
                HostInfo hostInfo = DataWarehouse.getInstance().getHostInfoFromManager(host, LoginController.getInstance().getCookie());
                if (hostInfo.getVcpus_total() > maxVcpus) {
                    maxVcpus = hostInfo.getVcpus_total().longValue();
                }
                if (hostInfo.getVram_total() > maxVram) {
                    maxVram = hostInfo.getVram_total().longValue();
                }                
            } catch (SeldenorException ex) {
                log.debug("Problem getting host resources", ex);
                // If a host can't be read, the maxima are raised to at least these fallback
                // numbers, and the other hosts are still queried.
                maxVcpus = Math.max(maxVcpus, 50L);
                maxVram = Math.max(maxVram, 200L);
            }
        }
        
        // For a new guest, KVM CPU and PS2 keyboard are selected first, and the OS type may then
        // override them. Selecting a button fires the toggle listeners, which store the matching
        // values in the wizard data.
        if (wizardDialog instanceof CreateGuestWizard) {
            cpuKVM.setSelected(true);
            keyboardPS2.setSelected(true);
            // Disk and network drivers have no controls on this page and are written directly. The
            // network driver chosen here later seeds each new interface.
            switch(((GuestWizardData)wizardDialog.getWizardData()).getoSType()) {
                case GNULinux:
                case BSD:
                    ((GuestWizardData)wizardDialog.getWizardData()).setDisk_drv(BusType.virtio);
                    ((GuestWizardData)wizardDialog.getWizardData()).setNetwork_drv(NetworkDriverType.virtio);
                    audioIch6Rb.setSelected(true);
                    rtcUTC.setSelected(true);
                    break;
                case Solaris:
                    ((GuestWizardData)wizardDialog.getWizardData()).setDisk_drv(BusType.ide);
                    ((GuestWizardData)wizardDialog.getWizardData()).setNetwork_drv(NetworkDriverType.rtl8139);
                    audioAc97Rb.setSelected(true);
                    rtcUTC.setSelected(true);
                    break;
                case WindowsXP:
                    ((GuestWizardData)wizardDialog.getWizardData()).setDisk_drv(BusType.ide);
                    ((GuestWizardData)wizardDialog.getWizardData()).setNetwork_drv(NetworkDriverType.rtl8139);
                    audioAc97Rb.setSelected(true);
                    rtcLocal.setSelected(true);
                    keyboardUSB.setSelected(true);
                    break;                
                case WindowsVista:
                case Windows7:
                case Windows8:
                case Windows2008Server:
                case Windows2012Server:
                    ((GuestWizardData)wizardDialog.getWizardData()).setDisk_drv(BusType.ide);
                    ((GuestWizardData)wizardDialog.getWizardData()).setNetwork_drv(NetworkDriverType.virtio);
                    audioIch6Rb.setSelected(true);
                    rtcLocal.setSelected(true);     
                    keyboardUSB.setSelected(true);
                    break;
                case Windows10:
                    ((GuestWizardData)wizardDialog.getWizardData()).setDisk_drv(BusType.ide);
                    ((GuestWizardData)wizardDialog.getWizardData()).setNetwork_drv(NetworkDriverType.virtio);
                    audioIch6Rb.setSelected(true);
                    rtcLocal.setSelected(true);                     
                    keyboardUSB.setSelected(true);
                    // Windows 10 also replaces the KVM default with AMD CPU emulation.
                    cpuAMD.setSelected(true);
                    break;
                // Any OS type not listed above gets IDE disk, RTL8139 network, AC97 audio and a
                // UTC clock.
                default:
                    ((GuestWizardData)wizardDialog.getWizardData()).setDisk_drv(BusType.ide);
                    ((GuestWizardData)wizardDialog.getWizardData()).setNetwork_drv(NetworkDriverType.rtl8139);
                    audioAc97Rb.setSelected(true);
                    rtcUTC.setSelected(true);
                    break;
            }
        }
        else if (wizardDialog instanceof ModifyGuestWizard || wizardDialog instanceof ModifyCloneWizard){
            // For modify and clone, stored values are pushed into the text fields, and their
            // listeners validate them and store them back.
            GuestWizardData data = ((GuestWizardData)wizardDialog.getWizardData());
            textFieldSockects.textProperty().setValue(data.getSockets().toString());
            textFieldCores.textProperty().setValue(data.getCores().toString());
            // Raised before the VRAM text is set and lowered only after the slider's range has
            // been changed, so no slider change in between rewrites the loaded value.
            settingVram = true;
            textFieldVram.textProperty().setValue(data.getVram().toString());
            textFieldDescription.textProperty().setValue(data.getDescription());
            // Selects the stored preferred host by its text, and the combo listener stores it
            // back.
            comboPreferredHost.getSelectionModel().select(data.getPreferredHost());
                switch(data.getAudio_drv()) {
                case ac97:
                    audioGroup.selectToggle(audioAc97Rb);
                    break;
                case ich6:
                    audioGroup.selectToggle(audioIch6Rb);
                    break;
                default: 
                    break;
            }            
            // RTC, CPU and keyboard are restored only when a stored value exists, and values
            // without a button leave the default selection. Audio is switched on without that null
            // test.
            if (data.getRtc_type() != null) {
                switch(data.getRtc_type()) {
                case local:
                    rtcGroup.selectToggle(rtcLocal);
                    break;
                case UTC:
                    rtcGroup.selectToggle(rtcUTC);
                    break;
                default: 
                    break;
                }            
            }
            if (data.getCpu_emul() != null) {
                switch(data.getCpu_emul()) {
                case kvm:
                    cpuGroup.selectToggle(cpuKVM);
                    break;
                case amd:
                    cpuGroup.selectToggle(cpuAMD);
                    break;
                default: 
                    break;
                }            
            }
            if (data.getKeyboard_drv() != null) {
                switch(data.getKeyboard_drv()) {
                case ps2:
                    keyboardGroup.selectToggle(keyboardPS2);
                    break;
                case usb:
                    keyboardGroup.selectToggle(keyboardUSB);
                    break;
                default: 
                    break;
                }            
            }
            // Rows are added straight to the table here, not through refreshTable.
            tableView.getItems().addAll(data.getNetwork_list());
        }
        
        // With a major unit of 8 and 7 minor ticks, a tick falls on every whole unit, so snapping
        // keeps the slider on integers from 1 up.
        sliderVram.setMin(1);
        sliderVram.setSnapToTicks(true);
        sliderVram.setShowTickLabels(true);
        sliderVram.setShowTickMarks(true);
        sliderVram.setBlockIncrement(1);
        sliderVram.setMajorTickUnit(8);
        sliderVram.setMinorTickCount(7);
        // The maximum is maxVram in slider units by integer division. Example: maxVram 8192 gives
        // a slider maximum of 8.
        sliderVram.setMax(maxVram / 1024);
        settingVram = false;
        
        // Sets the Next button from the full check of the values now stored, whichever branch ran.
        wizardDialog.getNextButton().setDisable(!checkAllFields());
        
    }

    /**
     * PropertyValueFactory reads each cell through the getter named after its property, such as
     * getBridge for "bridge". The column list is set in an order that places the hardware address
     * last.
     */
    private void initTableView() {

        PTableColumn<TaskCreateGuest.GuestNetwork, String> bridgeCol = new PTableColumn<>(I18n.tr("Bridge"));
        bridgeCol.setCellValueFactory(new PropertyValueFactory("bridge"));
        bridgeCol.setPercentageWidth(0.2);
        
        PTableColumn<TaskCreateGuest.GuestNetwork, String> deviceCol = new PTableColumn<>(I18n.tr("Device"));
        deviceCol.setCellValueFactory(new PropertyValueFactory("device"));
        deviceCol.setPercentageWidth(0.15);
        
        PTableColumn<TaskCreateGuest.GuestNetwork, String> hwAddressCol = new PTableColumn<>(I18n.tr("HW_address"));
        hwAddressCol.setCellValueFactory(new PropertyValueFactory("hwaddr"));
        hwAddressCol.setPercentageWidth(0.25);

        PTableColumn<TaskCreateGuest.GuestNetwork, NetworkDriverType> driverCol = new PTableColumn<>(I18n.tr("Driver"));
        driverCol.setCellValueFactory(new PropertyValueFactory("driver"));
        driverCol.setPercentageWidth(0.15);

        PTableColumn<TaskCreateGuest.GuestNetwork, VlanModeType> vlanModeCol = new PTableColumn<>(I18n.tr("Vlan_mode"));
        vlanModeCol.setCellValueFactory(new PropertyValueFactory("vlan_mode"));
        vlanModeCol.setPercentageWidth(0.2);

        PTableColumn<TaskCreateGuest.GuestNetwork, String> vlanListCol = new PTableColumn<>(I18n.tr("Vlans"));
        vlanListCol.setCellValueFactory(new PropertyValueFactory("vlan_list"));
        vlanListCol.setPercentageWidth(0.25);

        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        tableView.getColumns().setAll(bridgeCol, deviceCol, driverCol, vlanModeCol, vlanListCol, hwAddressCol);

        tableView.getSortOrder().clear();

        // Rows are sorted by bridge name, ascending and ignoring case.
        tableView.getSortOrder().add(bridgeCol);
        bridgeCol.setSortType(TableColumn.SortType.ASCENDING);
        bridgeCol.setComparator(new StringCaseInsensitiveComparator());
    }

    /**
     * Replaces every row with the current contents of the wizard data's network list. This is how
     * each add, edit or removal reaches the screen.
     */
    private void refreshTable() {
        tableView.getItems().clear();
        tableView.getItems().addAll(((GuestWizardData)wizardDialog.getWizardData()).getNetwork_list());
    }
    
    /**
     * Opens the network interface wizard in its own window, modal to the dialog's owner window, at
     * 800 by 600. showAndWait returns only after the window closes, and callers then read whatever
     * the sub-wizard wrote into the WizardData they passed in.
     */
    public void createGuestNetworkWizard(WizardData wizardData) {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(wizardDialog.getOwner());		
        newStage.setTitle(I18n.tr("Create_network_interface_wizard"));
        newStage.setOnCloseRequest(new EventHandler<WindowEvent>(){

            @Override
            public void handle(WindowEvent t) {
                // A close request just closes the stage, which ends showAndWait and hands control
                // back to the caller.
                newStage.close();
            }            
        });
        newStage.setScene(new Scene(new GuestNetworkWizard(newStage, IconManager.getInstance().getGuestIcon("guest_templateInfo"), wizardData), 800, 600));
        newStage.showAndWait();
    }
    
}
