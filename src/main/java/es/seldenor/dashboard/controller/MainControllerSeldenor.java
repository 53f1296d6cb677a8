package es.seldenor.dashboard.controller;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AccordionController;
import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.seldenor.dashboard.beans.BaseVolume;
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DirectStorageInfo;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.beans.DiskInfo;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.HostGuestInfo;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.beans.HostPoolInfo;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.seldenor.dashboard.beans.PoolHostInfo;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.seldenor.dashboard.tasks.guest.TaskGuestAction;
import es.seldenor.dashboard.tasks.host.TaskHostAction;
import es.seldenor.dashboard.tasks.pool.TaskPoolAction;
import es.seldenor.dashboard.wizard.assignpool.AssignPoolData;
import es.seldenor.dashboard.wizard.assignpool.AssignPoolWizard;
import es.seldenor.dashboard.wizard.directstorage.CreateDSWizard;
import es.seldenor.dashboard.wizard.directstorage.DSData;
import es.seldenor.dashboard.wizard.directstorage.ModifyDSWizard;
import es.seldenor.dashboard.wizard.diskimage.CopyDiskImageData;
import es.seldenor.dashboard.wizard.diskimage.CopyDiskImageWizard;
import es.seldenor.dashboard.wizard.diskimage.CreateDiskImageWizard;
import es.seldenor.dashboard.wizard.diskimage.WizardDiskImageData;
import es.seldenor.dashboard.wizard.extvolume.CreateExtVolumeData;
import es.seldenor.dashboard.wizard.extvolume.CreateExtVolumeWizard;
import es.seldenor.dashboard.wizard.guest.CreateGuestWizard;
import es.seldenor.dashboard.wizard.guest.GuestWizardData;
import es.seldenor.dashboard.wizard.guest.ModifyCloneWizard;
import es.seldenor.dashboard.wizard.guest.ModifyGuestWizard;
import es.seldenor.dashboard.wizard.host.HostData;
import es.seldenor.dashboard.wizard.host.ModifyHostWizard;
import es.seldenor.dashboard.wizard.imagestorage.CreateISWizard;
import es.seldenor.dashboard.wizard.imagestorage.ISData;
import es.seldenor.dashboard.wizard.imagestorage.ModifyISWizard;
import es.seldenor.dashboard.wizard.mediastorage.CreateMSWizard;
import es.seldenor.dashboard.wizard.mediastorage.MSData;
import es.seldenor.dashboard.wizard.mediastorage.ModifyMSWizard;
import es.seldenor.dashboard.wizard.pool.CreatePoolWizard;
import es.seldenor.dashboard.wizard.pool.ModifyPoolWizard;
import es.seldenor.dashboard.wizard.pool.PoolData;
import es.seldenor.dashboard.wizard.volume.CreateVolumeData;
import es.seldenor.dashboard.wizard.volume.CreateVolumeWizard;
import es.tallelio.javafx.components.PTableColumn;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

/**
 * Concrete controller for the main window; fields used here but not declared here, such as stage,
 * prefs, mapper, result, typeRefResult, log and the many control fields, all come from
 * MainController.
 */
public class MainControllerSeldenor extends MainController {

    private final Object lock = "";

    /**
     * Each initializer configures one family of detail tabs and must run once the injected
     * controls exist; the host, pool and guest initializers also wire their action buttons at this
     * point, so those buttons do nothing until initTabs has been called.
     */
    @Override
    public void initTabs() {
        // init host status tab
        initHostTabs();

        // init pool status tab
        initPoolTabs();

        // init guest status tabs
        initGuestTabs();

        // init image storage status tabs
        initImageStorageTabs();
        //init media storage status tabs
        initMediaStorageTabs();
        //init direct strorage tabs
        initDirectStorageTabs();
        // init volume status tabs
        initVolumeTabs();
        // init external volume status tabs
        initExternalVolumeTabs();   
    }

    @Override
    public void initTrees() {
        // AccordionController owns the content of both trees; refreshDatacenterTree and
        // refreshStorageTree later ask it to reload them, so it must receive the same tree
        // instances that sit in the window.
        AccordionController.getInstance().initTrees(datacenterTree, storageTree);

        // Both refresh buttons share the same tooltip text from the "button.refresh" key, since
        // they differ only in which tree they reload.
        btnRefreshDatacenterTree.setTooltip(new Tooltip(I18n.tr("button.refresh")));
        btnRefreshStorageTree.setTooltip(new Tooltip(I18n.tr("button.refresh")));

        // The refresh icon set here is restored by the refresh methods once a reload finishes,
        // after they temporarily swap it for a progress indicator.
        btnRefreshDatacenterTree.setGraphic(IconManager.getInstance().getCommonVdiIcon("refresh"));
        btnRefreshStorageTree.setGraphic(IconManager.getInstance().getCommonVdiIcon("refresh"));

        // The inline style makes the button background transparent and shows a hand cursor, so
        // only the icon graphic is visible as the clickable target.
        btnRefreshStorageTree.setStyle("-fx-background-color: transparent;-fx-cursor: hand;");
        btnRefreshDatacenterTree.setStyle("-fx-background-color: transparent;-fx-cursor: hand;");
    }

    @Override
    public void setLogo() {
        // Only the Image is taken from the ImageView returned by IconManager and placed into the
        // existing logoImageView, so the returned view itself is never inserted into the scene.
        logoImageView.setImage(IconManager.getInstance().getCommonVdiIcon(("logoflexvdi")).getImage());
    }

    /**
     * Gives each toolbar button an icon and a translated tooltip; the button actions themselves
     * are not set in this method.
     */
    @Override
    public void initMenuBar() {
        //Menubar
        barButtonCreateGuest.setGraphic(IconManager.getInstance().getGuestIcon("guest"));
        // Every toolbar button pairs an icon from the IconManager category of its entity type with
        // a "menu.tools.*" tooltip key, so adding a button means adding one pair of lines here.
        barButtonCreateGuest.setTooltip(new Tooltip(I18n.tr("menu.tools.createGuest")));
        barButtonCreatePool.setGraphic(IconManager.getInstance().getPoolIcon("pool"));
        barButtonCreatePool.setTooltip(new Tooltip(I18n.tr("menu.tools.createPool")));
        barButtonCreateIStorage.setGraphic(IconManager.getInstance().getImageStorageIcon("image_storage"));
        barButtonCreateIStorage.setTooltip(new Tooltip(I18n.tr("menu.tools.createIStorage")));
        barButtonCreateMStorage.setGraphic(IconManager.getInstance().getMediaStorageIcon("media_storage"));
        barButtonCreateMStorage.setTooltip(new Tooltip(I18n.tr("menu.tools.createMStorage")));
        barButtonCreateDStorage.setGraphic(IconManager.getInstance().getDirectStorageIcon("direct_storage"));
        barButtonCreateDStorage.setTooltip(new Tooltip(I18n.tr("menu.tools.createDStorage")));
        barButtonCreateVolume.setGraphic(IconManager.getInstance().getVolumeIcon("volume"));
        barButtonCreateVolume.setTooltip(new Tooltip(I18n.tr("menu.tools.createVolume")));
        barButtonCreateExtVolume.setGraphic(IconManager.getInstance().getVolumeIcon("volume_external"));
        barButtonCreateExtVolume.setTooltip(new Tooltip(I18n.tr("menu.tools.createExtVolume")));
        // Disk-image creation reuses the "guest_template" icon from the guest icon set, and the
        // same icon appears on the matching menu item in initMenu.
        barButtonCreateDiskImage.setGraphic(IconManager.getInstance().getGuestIcon("guest_template"));
        barButtonCreateDiskImage.setTooltip(new Tooltip(I18n.tr("menu.tools.createDiskImage")));
    }

    /**
     * Sets only icons on the menu items; unlike initMenuBar no tooltips are assigned, and the menu
     * has an import-guest entry with no toolbar counterpart.
     */
    @Override
    public void initMenu() {
        //menu
        menuItemCreateGuest.setGraphic(IconManager.getInstance().getGuestIcon("guest"));
        menuItemImportGuest.setGraphic(IconManager.getInstance().getGuestIcon("g_import"));
        menuItemCreatePool.setGraphic(IconManager.getInstance().getPoolIcon("pool"));
        menuItemCreateIStorage.setGraphic(IconManager.getInstance().getImageStorageIcon("image_storage"));
        menuItemCreateMStorage.setGraphic(IconManager.getInstance().getMediaStorageIcon("media_storage"));
        menuItemCreateDStorage.setGraphic(IconManager.getInstance().getDirectStorageIcon("direct_storage"));
        menuItemCreateVolume.setGraphic(IconManager.getInstance().getVolumeIcon("volume"));
        menuItemCreateExtVolume.setGraphic(IconManager.getInstance().getVolumeIcon("volume_external"));
        menuItemCreateDiskImage.setGraphic(IconManager.getInstance().getGuestIcon("guest_template"));

    }

    /**
     * Registers labels in per-entity maps keyed by the exact field name, so code that looks a
     * label up by string must use the same spelling, for example "lblmediaStoragetInfoState" and
     * "lblInfoNameReservedVram" as written here.
     */
    @Override
    protected void initializeLabels() {
        //hosts
        hostInfoLabels.put("lblInfoName", lblInfoName);
        // Host map: state, hypervisor and physical hardware labels come first, then capacity and
        // overcommit labels below.
        hostInfoLabels.put("lblInfoState", lblInfoState);
        hostInfoLabels.put("lblInfoHypervisor", lblInfoHypervisor);
        hostInfoLabels.put("lblInfoCpuType", lblInfoCpuType);
        hostInfoLabels.put("lblInfoPhysicalCores", lblInfoPhysicalCores);
        hostInfoLabels.put("lblInfoPhysicalRam", lblInfoPhysicalRam);


        // Overcommit and the total, reserved and used vCPU and vRAM labels share the host map with
        // the descriptive fields, so one map covers the whole host info tab.
        hostInfoLabels.put("lblInfoCpuOvercommit", lblInfoCpuOvercommit);
        hostInfoLabels.put("lblInfoRamOvercommit", lblInfoRamOvercommit);
        hostInfoLabels.put("lblInfoTotalVcpus", lblInfoTotalVcpus);
        hostInfoLabels.put("lblInfoReservedVcpus", lblInfoReservedVcpus);
        hostInfoLabels.put("lblInfoUsedVcpus", lblInfoUsedVcpus);
        hostInfoLabels.put("lblInfoTotalVram", lblInfoTotalVram);
        hostInfoLabels.put("lblInfoNameReservedVram", lblInfoNameReservedVram);
        hostInfoLabels.put("lblInfoUsedVram", lblInfoUsedVram);
        hostInfoLabels.put("lblInfoDesiredState", lblInfoDesiredState);
        hostInfoLabels.put("lblInfoErrorMessage", lblInfoErrorMessage);
        // "labelInfoHostName" uses a "label" prefix rather than "lbl", and its key follows that
        // spelling.
        hostInfoLabels.put("labelInfoHostName", labelInfoHostName);
        hostInfoLabels.put("lblInfoDescription", lblInfoDescription);
        hostInfoLabels.put("lblInfoHostVdiAddress", lblInfoHostVdiAddress);

        //pool
        poolInfoLabels.put("lblPoolInfoName", lblPoolInfoName);
        // Pool map holds name, state, required, present and free resources, host list, priority
        // and both granularities.
        poolInfoLabels.put("lblPoolInfoState", lblPoolInfoState);
        poolInfoLabels.put("lblPoolInfoRequiredVcpus", lblPoolInfoRequiredVcpus);
        poolInfoLabels.put("lblPoolInfoPresentVcpus", lblPoolInfoPresentVcpus);
        poolInfoLabels.put("lblPoolInfoFreeVcpus", lblPoolInfoFreeVcpus);
        poolInfoLabels.put("lblPoolInfoRequiredVram", lblPoolInfoRequiredVram);
        poolInfoLabels.put("lblPoolInfoPresentVram", lblPoolInfoPresentVram);
        poolInfoLabels.put("lblPoolInfoFreeVram", lblPoolInfoFreeVram);
        poolInfoLabels.put("labelInfoPoolName", labelInfoPoolName);
        poolInfoLabels.put("lblPoolInfoHostList", lblPoolInfoHostList);
        poolInfoLabels.put("lblPoolInfoPriority", lblPoolInfoPriority);
        poolInfoLabels.put("lblPoolInfoRamGranularity", lblPoolInfoRamGranularity);
        poolInfoLabels.put("lblPoolInfoCpuGranularity", lblPoolInfoCpuGranularity);

        //guest
        guestInfoLabels.put("lblguestInfoName", lblguestInfoName);
        // Guest map covers identity, state, placement, hardware, boot, drivers, template relations
        // and the preferred host.
        guestInfoLabels.put("lblguestInfoDescription", lblguestInfoDescription);
        guestInfoLabels.put("lblguestInfoState", lblguestInfoState);
        guestInfoLabels.put("lblguestInfoDesiredState", lblguestInfoDesiredState);
        guestInfoLabels.put("lblguestInfoCurrentHost", lblguestInfoCurrentHost);
        guestInfoLabels.put("lblguestInfoAssignedPool", lblguestInfoAssignedPool);
        guestInfoLabels.put("lblguestInfoVcpus", lblguestInfoVcpus);
        guestInfoLabels.put("lblguestInfoSockets", lblguestInfoSockets);
        guestInfoLabels.put("lblguestInfoCores", lblguestInfoCores);
        guestInfoLabels.put("lblguestInfoVram", lblguestInfoVram);
        guestInfoLabels.put("lblguestInfoBootFrom", lblguestInfoBootFrom);
        guestInfoLabels.put("lblguestInfoAudioDriver", lblguestInfoAudioDriver);
        guestInfoLabels.put("lblguestInfoRtc", lblguestInfoRtc);
        guestInfoLabels.put("lblguestInfoNetworkDriver", lblguestInfoNetworkDriver);
        guestInfoLabels.put("lblguestInfoNetworkBridge", lblguestInfoNetworkBridge);
        guestInfoLabels.put("lblguestInfoParentTemplate", lblguestInfoParentTemplate);
        guestInfoLabels.put("lblguestInfoCloneList", lblguestInfoCloneList);
        guestInfoLabels.put("lblguestInfoUUID", lblguestInfoUUID);
        guestInfoLabels.put("labelInfoGuestName", labelInfoGuestName);
        guestInfoLabels.put("lblguestInfoPreferredHost", lblguestInfoPreferredHost);


        //media storage
        mediaStorageInfoLabels.put("lblmediaStorageInfoName", lblmediaStorageInfoName);
        // Media storage labels include the connection details: IP address, path and username, plus
        // the host list.
        mediaStorageInfoLabels.put("lblmediaStoragetInfoState", lblmediaStoragetInfoState);
        mediaStorageInfoLabels.put("lblmediaStorageInfoStateMessage", lblmediaStorageInfoStateMessage);
        mediaStorageInfoLabels.put("lblmediaStorageInfoIpAddress", lblmediaStorageInfoIpAddress);
        mediaStorageInfoLabels.put("lblmediaStorageInfoPath", lblmediaStorageInfoPath);
        mediaStorageInfoLabels.put("lblmediaStorageInfoUsername", lblmediaStorageInfoUsername);
        mediaStorageInfoLabels.put("lblmediaStorageInfoHostList", lblmediaStorageInfoHostList);


        //direct Storage
        directStorageInfoLabels.put("lblDirectStorageInfoName", lblDirectStorageInfoName);
        // Direct storage has only name and host-list labels registered; its disks are shown in the
        // table built by initDirectStorageTabs.
        directStorageInfoLabels.put("lblDirectStorageInfoHostList", lblDirectStorageInfoHostList);

        //Volume
        volumeInfoLabels.put("lblVolumeInfoName", lblVolumeInfoName);
        // Volume and external volume maps have parallel keys for name, state, state message and
        // space, differing in primary disk versus mount point.
        volumeInfoLabels.put("lblVolumeInfoState", lblVolumeInfoState);
        volumeInfoLabels.put("lblVolumeInfoStateMessage", lblVolumeInfoStateMessage);
        volumeInfoLabels.put("lblVolumeInfoPrimaryDisk", lblVolumeInfoPrimaryDisk);
        volumeInfoLabels.put("lblVolumeInfoTotalSpace", lblVolumeInfoTotalSpace);
        volumeInfoLabels.put("lblVolumeInfoFreeSpace", lblVolumeInfoFreeSpace);

        //External Volume
        externalVolumeInfoLabels.put("lblExtVolumeInfoName", lblExtVolumeInfoName);
        externalVolumeInfoLabels.put("lblExtVolumeInfoState", lblExtVolumeInfoState);
        externalVolumeInfoLabels.put("lblExtVolumeInfoStateMessage", lblExtVolumeInfoStateMessage);
        externalVolumeInfoLabels.put("lblExtVolumeInfoMountPoint", lblExtVolumeInfoMountPoint);
        externalVolumeInfoLabels.put("lblExtVolumeInfoTotalSpace", lblExtVolumeInfoTotalSpace);
        externalVolumeInfoLabels.put("lblExtVolumeInfoFreeSpace", lblExtVolumeInfoFreeSpace);


    }

    /**
     * No-argument variant used when no pool is preselected; it delegates so the stage setup lives
     * in one place.
     */
    @Override
    public void createGuestWizard() {
        // Passes an empty pool id where the pool-aware overload receives a real one from the
        // caller.
        createGuestWizard("");
    }

    /**
     * Opens the guest creation wizard with the given pool id stored in the wizard data before the
     * wizard is constructed.
     */
    @Override
    public void createGuestWizard(String poolId) {
        // Every wizard method follows this pattern: a new Stage, window-modal and owned by the
        // main stage, which blocks input to the main window while it is open but not to other
        // windows.
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.createGuest.title"));
        newStage.centerOnScreen();

        // The close-request handler closes the stage explicitly when the window manager asks it to
        // close; the wizard stage is also passed to the wizard, which can close it itself.
        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });
        // The pool id is set on fresh GuestWizardData before the wizard sees it, so the wizard can
        // read it from its first page.
        GuestWizardData data = new GuestWizardData();
        data.setPool_id(poolId);

        // Guest wizards use an 800x650 scene, 50 pixels taller than the 800x600 scenes used by the
        // other wizards here.
        newStage.setScene(new Scene(new CreateGuestWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 650));

        newStage.show();
    }

    /**
     * Fetches the guest's current configuration from the manager and opens the modify wizard
     * prefilled with it; if the fetch throws SeldenorException no window is shown.
     */
    @Override
    public void modifyGuest(Guest guest) {
        try {
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);
            newStage.setTitle(I18n.tr("wizard.modifyGuest.title"));
            newStage.centerOnScreen();

            newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    newStage.close();
                }
            });
            // This fetch runs synchronously on the calling thread, normally the FX thread, so the
            // window appears only after the manager answers; the stage was already created above
            // but stays hidden on failure.
            GuestInfo guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());
            // Only the fields copied below reach the wizard; any GuestInfo field not set here
            // starts with GuestWizardData's own default.
            GuestWizardData data = new GuestWizardData();
            //basic
            data.setGuestId(guest.getId());
            //hardware
            data.setSockets(guestInfo.getSockets());
            // Sockets, cores and vRAM are copied as returned, so the wizard starts with the
            // guest's current hardware.
            data.setCores(guestInfo.getCores());
            data.setVram(guestInfo.getVram());
            //boot
            data.setIsos(new ArrayList<TaskCreateGuest.Iso>());
            // ISO entries whose media storage id equals "ms-empty", ignoring case, are dropped: a
            // list of ["ms-empty", "ms1"] leaves only the "ms1" entry in the wizard data.
            for (TaskCreateGuest.Iso iso : guestInfo.getIso_list()) {
                if (!iso.getMedia_storage_id().equalsIgnoreCase("ms-empty")) {
                    data.getIsos().add(iso);
                }
            }
            // Direct disks and regular disks are handed to the wizard data as the lists returned
            // by getGuestInfoFromManager, with no filtering.
            data.setDirectDisks(guestInfo.getDirect_disk_list());
            data.setDisks(guestInfo.getDisk_list());
            //advanced
            data.setAudio_drv(guestInfo.getAudio_drv());
            // Modify copies audio driver, RTC type, CPU emulation and keyboard driver; modifyClone
            // copies only the first two of these.
            data.setRtc_type(guestInfo.getRtc_type());
            data.setCpu_emul(guestInfo.getCpu_emul());
            data.setKeyboard_drv(guestInfo.getKeyboard_drv());
            //description
            data.setDescription(guestInfo.getDescription());
            // The network list is set alongside the description under the description step.
            data.setNetwork_list(guestInfo.getNet_list());
            //pool
            data.setPool_id(guestInfo.getPool_id());
            // Pool id and preferred host are copied so the wizard's placement step shows the
            // current assignment.
            data.setPreferredHost(guestInfo.getPreferred_host());

            // Uses the "guestInfo" icon; the clone variant uses "guest_cloneInfo" with a different
            // wizard class.
            newStage.setScene(new Scene(new ModifyGuestWizard(newStage, IconManager.getInstance().getGuestIcon("guestInfo"), data), 800, 650));

            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get guest info ", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noModify", "guest"));
        }
    }

    /**
     * Same fetch-and-prefill flow as modifyGuest but opens ModifyCloneWizard and leaves CPU
     * emulation and keyboard driver unset in the wizard data.
     */
    @Override
    public void modifyClone(Guest guest) {
        try {
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);
            newStage.setTitle(I18n.tr("wizard.modifyClone.title"));
            newStage.centerOnScreen();

            newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    newStage.close();
                }
            });
            // Fetched synchronously like modifyGuest; a SeldenorException skips all the remaining
            // steps, so the stage is never shown.
            GuestInfo guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());
            GuestWizardData data = new GuestWizardData();
            //basic
            data.setGuestId(guest.getId());
            //hardware
            data.setSockets(guestInfo.getSockets());
            data.setCores(guestInfo.getCores());
            data.setVram(guestInfo.getVram());
            //boot
            data.setIsos(new ArrayList<TaskCreateGuest.Iso>());
            // Same "ms-empty" filter as in modifyGuest, applied ignoring case, so such entries
            // never reach the clone wizard.
            for (TaskCreateGuest.Iso iso : guestInfo.getIso_list()) {
                if (!iso.getMedia_storage_id().equalsIgnoreCase("ms-empty")) {
                    data.getIsos().add(iso);
                }
            }
            data.setDirectDisks(guestInfo.getDirect_disk_list());
            data.setDisks(guestInfo.getDisk_list());
            //advanced
            data.setAudio_drv(guestInfo.getAudio_drv());
            // Only audio driver and RTC type are carried over in the advanced group for clones.
            data.setRtc_type(guestInfo.getRtc_type());
            //description
            data.setDescription(guestInfo.getDescription());
            data.setNetwork_list(guestInfo.getNet_list());
            //pool
            data.setPool_id(guestInfo.getPool_id());
            data.setPreferredHost(guestInfo.getPreferred_host());

            // The clone wizard is shown with the "guest_cloneInfo" icon in a scene the same size
            // as the guest wizards.
            newStage.setScene(new Scene(new ModifyCloneWizard(newStage, IconManager.getInstance().getGuestIcon("guest_cloneInfo"), data), 800, 650));

            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get guest info ", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noModify", "guest"));
        }
    }

    /**
     * Opens an empty pool creation wizard; nothing is fetched, so this method has no failure path
     * of its own.
     */
    @Override
    public void createPoolWizard() {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.createPool.title"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // A fresh PoolData is passed, so every field starts at PoolData's defaults.
        newStage.setScene(new Scene(new CreatePoolWizard(newStage, IconManager.getInstance().getPoolIcon("poolInfo"), new PoolData()), 800, 600));

        newStage.show();
    }

    /**
     * Loads the pool's settings from the manager and opens ModifyPoolWizard with them; a
     * SeldenorException shows the "alert.noModify" dialog for "pool" instead.
     */
    @Override
    public void modifyPoolWizard(Pool pool) {
        try {
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);

            newStage.setTitle(I18n.tr("wizard.modifyPool.title"));
            newStage.centerOnScreen();

            newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    newStage.close();
                }
            });
            // PoolData is created before the fetch, but it is only used if getPoolInfoFromManager
            // returns without throwing.
            PoolData poolData = new PoolData();
            PoolInfo poolInfo = DataWarehouse.getInstance().getPoolInfoFromManager(pool, LoginController.getInstance().getCookie());
            // The id comes from the fetched PoolInfo, not from the pool argument, so the wizard
            // uses the manager's pool_id value.
            poolData.setId(poolInfo.getPool_id());
            poolData.setGranularityVcpus(poolInfo.getGranularity_vcpus());
            poolData.setGranularityVram(poolInfo.getGranularity_vram());
            poolData.setHostList(poolInfo.getHost_list());
            poolData.setPriority(poolInfo.getPriority());
            poolData.setRequiredVcpus(poolInfo.getRequired_vcpus());
            poolData.setRequiredVram(poolInfo.getRequired_vram());
            // Granularities, host list, priority and required resources are all in place before
            // the wizard is built, so its pages can show them immediately.
            newStage.setScene(new Scene(new ModifyPoolWizard(newStage, IconManager.getInstance().getPoolIcon("poolInfo"), poolData), 800, 600));

            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get pool info ", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noModify", "pool"));
        }
    }

    /**
     * Loads the host's settings from the manager and opens ModifyHostWizard; a SeldenorException
     * leads to the "alert.noModify" dialog for "host".
     */
    @Override
    public void modifyHostWizard(Host host) {
        try {
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);

            newStage.setTitle(I18n.tr("wizard.modifyHost.title"));
            newStage.centerOnScreen();

            newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    newStage.close();
                }
            });
            // HostData receives only id, description, both addresses and the two overcommit
            // values; other HostInfo fields are not carried into the wizard.
            HostData hostData = new HostData();
            HostInfo hostInfo = DataWarehouse.getInstance().getHostInfoFromManager(host, LoginController.getInstance().getCookie());
            // The id is taken from the fetched HostInfo's host_id rather than from the host
            // argument.
            hostData.setId(hostInfo.getHost_id());
            hostData.setDescription(hostInfo.getDescription());
            hostData.setHost_address(hostInfo.getHost_address());
            hostData.setHost_vdi_address(hostInfo.getHost_vdi_address());
            hostData.setCpu_overcommit(hostInfo.getCpu_overcommit());
            hostData.setRam_overcommit(hostInfo.getRam_overcommit());

            // Uses the "hostInfo" icon, the same one initHostTabs places in the host info tab.
            newStage.setScene(new Scene(new ModifyHostWizard(newStage, IconManager.getInstance().getHostIcon("hostInfo"), hostData), 800, 600));

            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get host info ", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noModify", "host"));
        }
    }

    /**
     * Opens an empty image storage creation wizard with a fresh ISData.
     */
    @Override
    public void createImageStorageWizard() {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        // The generic "wizard.create.title" key takes the entity name as an argument, and the
        // storage and volume wizards below reuse it.
        newStage.setTitle(I18n.tr("wizard.create.title", "image_storage"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // No data is fetched, so this method cannot fail on a manager call before the stage is
        // shown.
        newStage.setScene(new Scene(new CreateISWizard(newStage, IconManager.getInstance().getImageStorageIcon("image_storageInfo"), new ISData()), 800, 600));

        newStage.show();

    }

    /**
     * Opens an empty media storage creation wizard with a fresh MSData.
     */
    @Override
    public void createMediaStorageWizard() {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.create.title", "media_storage"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // Mirrors createImageStorageWizard, differing only in wizard class, data type and icon.
        newStage.setScene(new Scene(new CreateMSWizard(newStage, IconManager.getInstance().getMediaStorageIcon("media_storageInfo"), new MSData()), 800, 600));

        newStage.show();
    }

    /**
     * Opens an empty direct storage creation wizard with a fresh DSData.
     */
    @Override
    public void createDirectStorageWizard() {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.create.title", "direct_storage"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // The "direct_storageInfo" icon here is the same one initDirectStorageTabs shows in the
        // direct storage tab.
        newStage.setScene(new Scene(new CreateDSWizard(newStage, IconManager.getInstance().getDirectStorageIcon("direct_storageInfo"), new DSData()), 800, 600));

        newStage.show();
    }

    /**
     * Fetches the image storage's host list and opens ModifyISWizard; a SeldenorException leads to
     * the "alert.noModify" dialog for "image_storage".
     */
    @Override
    public void modifyImageStorageWizard(ImageStorage imageStorage) {
        try {
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);

            newStage.setTitle(I18n.tr("wizard.modify.title", "image_storage"));
            newStage.centerOnScreen();

            newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    newStage.close();
                }
            });
            // Only the id and host list are set, so the wizard edits which hosts use this storage.
            ISData iSData = new ISData();
            ImageStorageInfo imageStorageInfo = DataWarehouse.getInstance().getImageStorageInfoFromManager(imageStorage, LoginController.getInstance().getCookie());

            // Unlike the pool, host and media storage variants, the id comes from the imageStorage
            // argument rather than from the fetched info.
            iSData.setId(imageStorage.getId());
            iSData.setHostList(imageStorageInfo.getHosts());

            newStage.setScene(new Scene(new ModifyISWizard(newStage, IconManager.getInstance().getImageStorageIcon("image_storageInfo"), iSData), 800, 600));

            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get image storage info ", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noModify", "image_storage"));
        }
    }

    /**
     * Fetches the media storage's connection settings and opens ModifyMSWizard; it has two failure
     * paths with different handling.
     */
    @Override
    public void modifyMediaStorageWizard(MediaStorage mediaStorage) {
        try {
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);

            newStage.setTitle(I18n.tr("wizard.modify.title", "media_storage"));
            newStage.centerOnScreen();

            newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    newStage.close();
                }
            });
            // The id, host list, address, path and username are copied from the fetched info into
            // MSData.
            MSData mSData = new MSData();
            MediaStorageInfo mediaStorageInfo = DataWarehouse.getInstance().getMediaStorageInfoFromManager(mediaStorage, LoginController.getInstance().getCookie());

            mSData.setId(mediaStorageInfo.getMedia_storage_id());
            mSData.setHostList(mediaStorageInfo.getHost_list());
            // InetAddress.getByName turns the stored address string into an InetAddress; a literal
            // IP is only parsed, while a host name would be resolved on this thread, and a failure
            // raises UnknownHostException.
            mSData.setIpAddress(InetAddress.getByName(mediaStorageInfo.getIp_address()));
            mSData.setPath(mediaStorageInfo.getPath());
            mSData.setUserName(mediaStorageInfo.getUsername());

            newStage.setScene(new Scene(new ModifyMSWizard(newStage, IconManager.getInstance().getMediaStorageIcon("media_storageInfo"), mSData), 800, 600));

            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get media storage info ", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noModify", "media_storage"));
        } catch (UnknownHostException ex) {
            // This branch logs through java.util.logging at SEVERE with a null message and shows
            // no dialog, unlike the SeldenorException branch.
            Logger.getLogger(MainControllerSeldenor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Fetches the direct storage's host list and opens ModifyDSWizard; a SeldenorException leads
     * to the "alert.noModify" dialog for "direct_storage".
     */
    @Override
    public void modifyDirectStorageWizard(DirectStorage directStorage) {
        try {
            final Stage newStage = new Stage();
            newStage.initModality(Modality.WINDOW_MODAL);
            newStage.initOwner(stage);

            newStage.setTitle(I18n.tr("wizard.modify.title", "direct_storage"));
            newStage.centerOnScreen();

            newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    newStage.close();
                }
            });

            // DSData gets the id from the fetched DirectStorageInfo and its hosts; nothing else is
            // copied.
            DSData dSData = new DSData();
            DirectStorageInfo directStorageInfo = DataWarehouse.getInstance().getDirectStorageInfoFromManager(directStorage, LoginController.getInstance().getCookie());

            dSData.setId(directStorageInfo.getDirect_storage_id());
            dSData.setHostList(directStorageInfo.getHosts());


            newStage.setScene(new Scene(new ModifyDSWizard(newStage, IconManager.getInstance().getDirectStorageIcon("direct_storageInfo"), dSData), 800, 600));

            newStage.show();
        } catch (SeldenorException ex) {
            log.error("Could not get direct storage info ", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noModify", "direct_storage"));
        }
    }

    /**
     * Toolbar and menu entry point; null means no image storage is preselected.
     */
    @Override
    public void createVolumeWizard() {
        // Passing null makes the overload skip both the image storage and the createdFromTree
        // flag.
        createVolumeWizard(null);
    }

    /**
     * Opens the volume creation wizard; when called from the storage tree with an image storage,
     * that storage is preset.
     */
    @Override
    public void createVolumeWizard(ImageStorage imageStorage) {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.create.title", "volume"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // CreateVolumeData stays at its defaults unless an image storage is given.
        CreateVolumeData volumeData = new CreateVolumeData();
        // The image storage and createdFromTree = TRUE are set together, so the wizard can tell a
        // tree-launched run from a toolbar one.
        if (imageStorage != null) {
            volumeData.setImageStorage(imageStorage);
            volumeData.setCreatedFromTree(Boolean.TRUE);
        }

        newStage.setScene(new Scene(new CreateVolumeWizard(newStage, IconManager.getInstance().getVolumeIcon("volumeInfo"), volumeData), 800, 600));

        newStage.show();
    }

    /**
     * Toolbar and menu entry point for external volumes with no storage preselected.
     */
    @Override
    public void createExtVolumeWizard() {
        createExtVolumeWizard(null);
    }

    /**
     * Same shape as createVolumeWizard but with CreateExtVolumeData, CreateExtVolumeWizard and the
     * "volume_externalInfo" icon.
     */
    @Override
    public void createExtVolumeWizard(ImageStorage imageStorage) {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.create.title", "extVolume"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // As with regular volumes, image storage and createdFromTree are set only for a non-null
        // argument.
        CreateExtVolumeData volumeData = new CreateExtVolumeData();
        if (imageStorage != null) {
            volumeData.setImageStorage(imageStorage);
            volumeData.setCreatedFromTree(Boolean.TRUE);
        }

        newStage.setScene(new Scene(new CreateExtVolumeWizard(newStage, IconManager.getInstance().getVolumeIcon("volume_externalInfo"), volumeData), 800, 600));

        newStage.show();
    }

    /**
     * Entry point without a source volume; null leaves the disk image data at its defaults.
     */
    @Override
    public void createDiskImageWizard() {
        createDiskImageWizard(null);
    }

    /**
     * Opens the disk image creation wizard, preselecting the volume and its image storage when a
     * volume is given.
     */
    @Override
    public void createDiskImageWizard(BaseVolume volume) {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.create.title", "diskImage"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // WizardDiskImageData receives volume id, image storage and the tree flag only in the
        // non-null branch.
        WizardDiskImageData data = new WizardDiskImageData();

        if (volume != null) {
            data.setVolumeId(volume.getId());
            // A new ImageStorage is built from the volume's image_storage_id, so the wizard sees a
            // storage object carrying just that id rather than one looked up from DataWarehouse.
            data.setImageStorage(new ImageStorage(volume.getImage_storage_id()));
            data.setCreatedFromTree(Boolean.TRUE);
        }

        newStage.setScene(new Scene(new CreateDiskImageWizard(newStage, IconManager.getInstance().getGuestIcon("guest_templateInfo"), data), 800, 600));

        newStage.show();
    }

    /**
     * Opens the copy wizard with the source disk image's location; image must be non-null, since
     * its getters are called without a check.
     */
    @Override
    public void copyDiskImageWizard(DiskImageInfo image) {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.copyDiskImage.title"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // CopyDiskImageData records the source as the triple of image storage id, volume id and
        // image id.
        CopyDiskImageData data = new CopyDiskImageData();

        // The image storage id, source volume id and source image id are all read from the same
        // DiskImageInfo, so the triple always describes one image.
        data.setImageStorageId(image.getImage_storage_id());
        data.setSourceVolumeId(image.getVolume_id());
        data.setSourceImageId(image.getImage_id());

        newStage.setScene(new Scene(new CopyDiskImageWizard(newStage, IconManager.getInstance().getGuestIcon("guest_templateInfo"), data), 800, 600));

        newStage.show();
    }

    /**
     * Opens the assign-pool wizard for one guest; the whole Guest object is stored in the wizard
     * data, not just its id.
     */
    @Override
    public void changePool(Guest guest) {
        final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);

        newStage.setTitle(I18n.tr("wizard.assignPool.title"));
        newStage.centerOnScreen();

        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();
            }
        });

        // Nothing is fetched here; the wizard works from the Guest passed in.
        AssignPoolData assignPoolData = new AssignPoolData();
        assignPoolData.setGuest(guest);
        newStage.setScene(new Scene(new AssignPoolWizard(newStage, IconManager.getInstance().getPoolIcon("poolInfo"), assignPoolData), 800, 600));

        newStage.show();

    }

    /**
     * Sets up the host detail tab: the two bar charts, the pools table, the per-pool detail
     * charts, the guests table and, finally, the action buttons.
     */
    private void initHostTabs() {
        //MAIN TAB
        //cpu GRAPH
        ((CategoryAxis) hostCpuChart.getXAxis()).setCategories(
                FXCollections.observableArrayList(Arrays.asList(I18n.tr("host.used_free"))));
        //ram GRAPH
        ((CategoryAxis) hostRamChart.getXAxis()).setCategories(
                FXCollections.observableArrayList(Arrays.asList(I18n.tr("host.used_free"))));

        // With auto-ranging off, the y axes keep the bounds set on them explicitly instead of
        // fitting the plotted data.
        hostCpuChart.getYAxis().setAutoRanging(false);
        hostRamChart.getYAxis().setAutoRanging(false);
        // The header image is copied out of the ImageView from IconManager into the tab's existing
        // ImageView.
        hostInfoImageView.setImage(IconManager.getInstance().getHostIcon("hostInfo").getImage());

        //POOLS TAB
        HostPoolNameCol = new PTableColumn<HostPoolInfo, String>(I18n.tr("Name"));
        // PropertyValueFactory looks up "pool_id" on HostPoolInfo by reflection through a
        // pool_idProperty() method or a getPool_id() getter; a misspelt name leaves the cells
        // empty rather than failing at compile time.
        HostPoolNameCol.setCellValueFactory(new PropertyValueFactory("pool_id"));
        // HostPoolNameCol is a field from MainController, assigned here so other code can reach
        // the name column; each column's preferred width is bound to a fraction of the table
        // width.
        HostPoolNameCol.prefWidthProperty().bind(hostPoolsTableView.widthProperty().divide(5));

        // Reserved and in-use vCPU and vRAM columns hold Double values and use the default cell
        // rendering, so no rounding or units are applied here.
        PTableColumn<HostPoolInfo, Double> cpuReservedCol = new PTableColumn<HostPoolInfo, Double>(I18n.tr("host.reservedCPUs"));
        cpuReservedCol.setCellValueFactory(new PropertyValueFactory("vcpus_reserved"));
        cpuReservedCol.prefWidthProperty().bind(hostPoolsTableView.widthProperty().divide(5));

        PTableColumn<HostPoolInfo, Double> cpuInUseCol = new PTableColumn<HostPoolInfo, Double>(I18n.tr("host.CPUsInUse"));
        cpuInUseCol.setCellValueFactory(new PropertyValueFactory("vcpus_in_use"));
        cpuInUseCol.prefWidthProperty().bind(hostPoolsTableView.widthProperty().divide(5));

        PTableColumn<HostPoolInfo, Double> ramReservedCol = new PTableColumn<HostPoolInfo, Double>(I18n.tr("host.reservedRAM"));
        ramReservedCol.setCellValueFactory(new PropertyValueFactory("vram_reserved"));
        ramReservedCol.prefWidthProperty().bind(hostPoolsTableView.widthProperty().divide(5));


        PTableColumn<HostPoolInfo, Double> ramInUseCol = new PTableColumn<HostPoolInfo, Double>(I18n.tr("host.RAMInUse"));
        ramInUseCol.setCellValueFactory(new PropertyValueFactory("vram_in_use"));
        // The last column takes a fifth of the width divided by 5.2 rather than 5, so the five
        // columns sum to 0.8 + 0.192 = about 0.992 of the table width.
        ramInUseCol.prefWidthProperty().bind(hostPoolsTableView.widthProperty().divide(5.2));

        // Constrained resizing makes the columns share the table width when the user drags a
        // column edge.
        hostPoolsTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // setAll replaces any columns the table already had, so columns declared elsewhere for
        // this table are discarded.
        hostPoolsTableView.getColumns().setAll(HostPoolNameCol, cpuReservedCol, cpuInUseCol, ramReservedCol, ramInUseCol);

        // Clearing and then adding the name column makes it the only sort key; the sort type and
        // comparator set next apply to that key.
        hostPoolsTableView.getSortOrder().clear();
        hostPoolsTableView.getSortOrder().add(HostPoolNameCol);
        HostPoolNameCol.setSortType(TableColumn.SortType.ASCENDING);
        // The name column sorts with StringCaseInsensitiveComparator instead of the default
        // comparator.
        HostPoolNameCol.setComparator(new StringCaseInsensitiveComparator());


        //POOL DETAIL CPU & RAM
        ((CategoryAxis) hostPoolCpuDetailChart.getXAxis()).setCategories(FXCollections.observableArrayList(Arrays.asList(I18n.tr("host.used_free"))));
        // The per-pool CPU and RAM detail charts use the same single "host.used_free" category and
        // fixed y bounds as the main host charts.
        hostPoolCpuDetailChart.getYAxis().setAutoRanging(false);
        ((CategoryAxis) hostPoolRamDetailChart.getXAxis()).setCategories(FXCollections.observableArrayList(Arrays.asList(I18n.tr("host.used_free"))));
        // As above, auto-ranging is off, so the RAM detail chart's y range must also be set
        // explicitly.
        hostPoolRamDetailChart.getYAxis().setAutoRanging(false);

        //GUESTS TAB

        HostGuestNameCol = new PTableColumn<HostGuestInfo, String>(I18n.tr("Guest_name"));
        // HostGuestNameCol is another MainController field; the four guest columns take 1/4, 1/4,
        // 1/4.5 and 1/4.5 of the width, about 0.94 in total.
        HostGuestNameCol.setCellValueFactory(new PropertyValueFactory("guest_id"));
        HostGuestNameCol.prefWidthProperty().bind(hostGuestTableView.widthProperty().divide(4));

        // The pool column is a local variable; only the guest name column is kept in a field.
        PTableColumn<HostGuestInfo, String> poolCol = new PTableColumn<HostGuestInfo, String>(I18n.tr("Pool_name"));
        poolCol.setCellValueFactory(new PropertyValueFactory("pool_id"));
        poolCol.prefWidthProperty().bind(hostGuestTableView.widthProperty().divide(4));
        // The custom cell shows the pool id right-aligned and shows "" for a null item, so rows
        // without a pool show a blank cell.
        poolCol.setCellFactory((TableColumn<HostGuestInfo, String> column) -> {
            TableCell<HostGuestInfo, String> c = new TableCell<HostGuestInfo, String>() {

                @Override
                protected void updateItem(String item, boolean empty) {
                    // Only a null item blanks the cell; the empty flag is not consulted here.
                    if (item != null) {
                        setText((item));
                    } else {
                        setText("");
                    }
                }
            };
            // Right alignment is applied to the cell node itself, not through CSS, so it holds for
            // every cell this factory creates.
            c.setAlignment(Pos.CENTER_RIGHT);
            return c;
        });
        // The vCPU and vRAM columns are typed Double but are printed as whole numbers by the cell
        // factories below.
        PTableColumn<HostGuestInfo, Double> cpuInUseCol1 = new PTableColumn<HostGuestInfo, Double>(I18n.tr("cpus"));
        cpuInUseCol1.setCellValueFactory(new PropertyValueFactory("vcpus"));
        // Both numeric columns take 1/4.5 of the table width.
        cpuInUseCol1.prefWidthProperty().bind(hostGuestTableView.widthProperty().divide(4.5));

        PTableColumn<HostGuestInfo, Double> ramInUseCol1 = new PTableColumn<HostGuestInfo, Double>(I18n.tr("ram"));
        ramInUseCol1.setCellValueFactory(new PropertyValueFactory("vram"));
        ramInUseCol1.prefWidthProperty().bind(hostGuestTableView.widthProperty().divide(4.5));


        // longValue() truncates toward zero, so 2.9 vCPUs displays as "2".
        cpuInUseCol1.setCellFactory((TableColumn<HostGuestInfo, Double> column) -> {
            TableCell<HostGuestInfo, Double> c = new TableCell<HostGuestInfo, Double>() {

                @Override
                protected void updateItem(Double item, boolean empty) {
                    if (item != null) {
                        // The value is converted with longValue() and concatenated with an empty
                        // string, giving whole numbers without a decimal part.
                        setText((item.longValue() + ""));
                    } else {
                        setText("");
                    }
                }
            };
            c.setAlignment(Pos.CENTER_RIGHT);
            return c;
        });

        // RAM is printed as whole megabytes with a " MB" suffix: 2048.7 becomes "2048 MB" after
        // truncation.
        ramInUseCol1.setCellFactory((TableColumn<HostGuestInfo, Double> column) -> {
            TableCell<HostGuestInfo, Double> c = new TableCell<HostGuestInfo, Double>() {

                @Override
                protected void updateItem(Double item, boolean empty) {
                    if (item != null) {
                        // The " MB" suffix is appended after truncation, so no rounding takes
                        // place.
                        setText((item.longValue() + " MB"));
                    } else {
                        setText("");
                    }
                }
            };
            c.setAlignment(Pos.CENTER_RIGHT);
            return c;
        });


        // Constrained resizing applies to the guest table as well, and setColumns installs the
        // four columns in display order.
        hostGuestTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // setColumns is called on hostGuestTableView directly, while the pools table above goes
        // through getColumns().setAll.
        hostGuestTableView.setColumns(HostGuestNameCol, poolCol, cpuInUseCol1, ramInUseCol1);

        // The guest name column is the sole sort key, sorted ascending with
        // StringCaseInsensitiveComparator.
        hostGuestTableView.getSortOrder().clear();
        hostGuestTableView.getSortOrder().add(HostGuestNameCol);
        HostGuestNameCol.setSortType(TableColumn.SortType.ASCENDING);
        HostGuestNameCol.setComparator(new StringCaseInsensitiveComparator());


        // The tab pane is fetched once here, but the handlers read its selected tab each time they
        // run, so they always act on the tab that is showing.
        final TabPane tabPane = TabController.getInstance().getTabPane();
        // Button wiring is kept in its own method and receives the tab pane so each handler can
        // resolve the current host.
        initHostButtons(tabPane);
    }

    /**
     * Wires enable, disable and shutdown; each button gets an action handler plus a KEY_PRESSED
     * filter that posts the same task when ENTER is pressed.
     */
    private void initHostButtons(final TabPane tabPane) {
        //host buttons
        // when enable is clicked create task to enable host
        btnHostInfoEnable.setOnAction(new EventHandler<ActionEvent>() {
            // The selected tab's user data must be a Host; any other object gives a
            // ClassCastException, and no selected tab gives a NullPointerException, neither of
            // which these catch blocks handle.
            @Override
            public void handle(ActionEvent t) {
                // Each press builds a new TaskHostAction, so repeated presses post separate tasks.
                try {
                    // The task is built in four steps: host id, the action string, retries "0" as
                    // a string and a repeat policy of never, making a single attempt.
                    TaskHostAction task = new TaskHostAction();
                    // The host id is read at press time from the selected tab's user data, so
                    // switching tabs changes which host the button acts on.
                    task.setHost_id(((Host) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    // The action string is the only thing that differs between the enable, disable
                    // and shutdown handlers.
                    task.setAction("enable");
                    // Retries are sent as the string "0" and the repeat policy is never, so the
                    // task is run once and not rescheduled.
                    task.setRetries("0");
                    // TaskRepeatPolicy.never is used by every button handler in this class.
                    task.setRepeat(TaskRepeatPolicy.never);
                    // The task is serialized with mapper and posted to "tasks/create" on the
                    // current manager connection URL with the login cookie; the reply overwrites
                    // the shared result field.
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    // The reply message is registered as a session task, so it appears in this
                    // session's task list.
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    // Both a failed post and a failed serialization are logged and shown with the
                    // "alert.noTask" dialog; in either case nothing is added to the session tasks.
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // The filter runs in the capture phase before the button's own handling and only reacts to
        // ENTER; other keys pass through untouched.
        btnHostInfoEnable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                // Only ENTER posts the task; the filter body repeats the action handler's steps.
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        TaskHostAction task = new TaskHostAction();
                        task.setHost_id(((Host) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("enable");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // when disable is clicked create task to disable host
        btnHostInfoDisable.setOnAction(new EventHandler<ActionEvent>() {
            // Disable mirrors enable with the action "disable".
            @Override
            public void handle(ActionEvent t) {
                try {
                    TaskHostAction task = new TaskHostAction();
                    task.setHost_id(((Host) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    // "disable" is the only value that differs from the enable handler.
                    task.setAction("disable");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // The ENTER filter for disable repeats the disable action handler step for step.
        btnHostInfoDisable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        TaskHostAction task = new TaskHostAction();
                        task.setHost_id(((Host) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("disable");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // when shutdown is clicked create task to shutdown host
        btnHostInfoShutdown.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    TaskHostAction task = new TaskHostAction();
                    task.setHost_id(((Host) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    // Shutdown sends "shutdown" for the host through the same task creation call.
                    task.setAction("shutdown");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // The ENTER filter for shutdown, matching the action handler.
        btnHostInfoShutdown.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        TaskHostAction task = new TaskHostAction();
                        task.setHost_id(((Host) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("shutdown");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        //images
        btnHostInfoEnable.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getHostIcon("enable").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));

        // Each host button shows its icon as a centered background image with SPACE repeat, and no
        // graphic node is set.
        btnHostInfoDisable.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getHostIcon("disable").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));

        btnHostInfoShutdown.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getHostIcon("shutdown").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));
        // With no text and only a background image, the hand cursor shows that the area is
        // clickable.
        btnHostInfoEnable.setCursor(Cursor.HAND);
        btnHostInfoDisable.setCursor(Cursor.HAND);
        btnHostInfoShutdown.setCursor(Cursor.HAND);
    }

    /**
     * Sets up the pool detail tab: the required, present and used/free bar charts, the two
     * per-host charts, the host and guest resource tables, and the enable/disable buttons.
     */
    private void initPoolTabs() {
        //cpu GRAPH
        xAxispoolInfoCpu.setCategories(
                FXCollections.observableArrayList(Arrays.asList(I18n.tr("pool.required"), I18n.tr("pool.present"), I18n.tr("host.used_free"))));

        //ram GRAPH
        xAxispoolInfoRam.setCategories(
                FXCollections.observableArrayList(Arrays.asList(I18n.tr("pool.required"), I18n.tr("pool.present"), I18n.tr("host.used_free"))));

        // The per-host charts have swapped axes: a numeric x axis with auto-ranging off and a
        // CategoryAxis on y, so the bars run horizontally.
        poolHostCpuChart.getXAxis().setAutoRanging(false);
        ((CategoryAxis) poolHostCpuChart.getYAxis()).setCategories(FXCollections.observableArrayList(Arrays.asList()));

        // The y categories start as an empty list; whichever code fills these charts has to supply
        // the host names as categories.
        poolHostRamChart.getXAxis().setAutoRanging(false);
        ((CategoryAxis) poolHostRamChart.getYAxis()).setCategories(FXCollections.observableArrayList(Arrays.asList()));

        // Sets the pool header image from the "poolInfo" icon.
        poolInfoImageView.setImage(IconManager.getInstance().getPoolIcon("poolInfo").getImage());

        // The two tables are built in their own methods, and the buttons are wired last using the
        // tab pane.
        initPoolHostResourcesTab();

        initPoolGuestResourcesTab();

        // As in initHostTabs, handlers read the selected tab at press time, here expecting a Pool
        // as user data.
        final TabPane tabPane = TabController.getInstance().getTabPane();
        initPoolButtons(tabPane);
    }

    /**
     * Builds the pool's per-host resource table with name, vCPU and vRAM columns whose percentage
     * widths 0.5, 0.25 and 0.25 add up to 1.
     */
    private void initPoolHostResourcesTab() {
        // This local poolNameCol shadows the field of the same name that initPoolGuestResourcesTab
        // assigns, so the field never refers to this host column.
        PTableColumn<PoolHostInfo, String> poolNameCol = new PTableColumn<PoolHostInfo, String>(I18n.tr("pool.hostName"));
        poolNameCol.setCellValueFactory(new PropertyValueFactory("host_id"));
        // setPercentageWidth is a PTableColumn method; these widths are fixed fractions rather
        // than bindings to the table width.
        poolNameCol.setPercentageWidth(0.5);


        PTableColumn<PoolHostInfo, Long> poolCpuInUseCol = new PTableColumn<PoolHostInfo, Long>(I18n.tr("cpus"));
        // The id "CPUs" gives the column a node id that CSS and lookups can use.
        poolCpuInUseCol.setId("CPUs");
        poolCpuInUseCol.setCellValueFactory(new PropertyValueFactory("vcpus_total"));
        poolCpuInUseCol.setPercentageWidth(0.25);

        // Long values are printed unchanged and right-aligned; a null value gives a blank cell.
        poolCpuInUseCol.setCellFactory((TableColumn<PoolHostInfo, Long> column) -> {
            TableCell<PoolHostInfo, Long> c = new TableCell<PoolHostInfo, Long>() {

                @Override
                protected void updateItem(Long item, boolean empty) {
                    if (item != null) {
                        // No truncation is needed for Long values, unlike the Double columns in
                        // the host tab.
                        setText((item + ""));
                    } else {
                        setText("");
                    }
                }
            };
            c.setAlignment(Pos.CENTER_RIGHT);
            return c;
        });

        // The RAM column reads "vram_total" and appends " MB" to the whole number.
        PTableColumn<PoolHostInfo, Long> ramInUseCol1 = new PTableColumn<PoolHostInfo, Long>(I18n.tr("ram"));
        ramInUseCol1.setCellValueFactory(new PropertyValueFactory("vram_total"));
        ramInUseCol1.setPercentageWidth(0.25);


        ramInUseCol1.setCellFactory((TableColumn<PoolHostInfo, Long> column) -> {
            TableCell<PoolHostInfo, Long> c = new TableCell<PoolHostInfo, Long>() {

                @Override
                protected void updateItem(Long item, boolean empty) {
                    if (item != null) {
                        // Example: a vram_total of 16384 displays as "16384 MB", with no
                        // conversion to larger units.
                        setText((item + " MB"));
                    } else {
                        setText("");
                    }
                }
            };
            c.setAlignment(Pos.CENTER_RIGHT);
            return c;
        });

        // Constrained resizing, followed by setAll replacing any existing columns with these
        // three.
        poolResourcesHostTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // The column order here is the display order: name, vCPUs, vRAM.
        poolResourcesHostTable.getColumns().setAll(poolNameCol, poolCpuInUseCol, ramInUseCol1);
        // The host name is the only sort key, ascending with StringCaseInsensitiveComparator.
        poolResourcesHostTable.getSortOrder().clear();
        poolResourcesHostTable.getSortOrder().add(poolNameCol);
        poolNameCol.setSortType(TableColumn.SortType.ASCENDING);
        poolNameCol.setComparator(new StringCaseInsensitiveComparator());
    }

    /**
     * Builds the pool's per-guest resource table with the same layout and formatting as the
     * per-host table, reading "vcpus" and "vram".
     */
    private void initPoolGuestResourcesTab() {
        // Assigns the inherited poolNameCol field, so after initTabs that field holds this guest
        // name column.
        poolNameCol = new PTableColumn<PoolGuestInfo, String>(I18n.tr("Guest_name"));
        poolNameCol.setCellValueFactory(new PropertyValueFactory("guest_id"));
        poolNameCol.setPercentageWidth(0.5);

        // The vCPU column reads "vcpus" and shares the "CPUs" node id with the host table's
        // column.
        PTableColumn<PoolGuestInfo, Long> poolCpuInUseCol = new PTableColumn<PoolGuestInfo, Long>("CPUs");
        poolCpuInUseCol.setId("CPUs");
        poolCpuInUseCol.setCellValueFactory(new PropertyValueFactory("vcpus"));
        poolCpuInUseCol.setPercentageWidth(0.25);
        poolCpuInUseCol.setCellFactory((TableColumn<PoolGuestInfo, Long> column) -> {
            TableCell<PoolGuestInfo, Long> c = new TableCell<PoolGuestInfo, Long>() {

                @Override
                protected void updateItem(Long item, boolean empty) {
                    if (item != null) {
                        setText((item + ""));
                    } else {
                        setText("");
                    }
                }
            };
            c.setAlignment(Pos.CENTER_RIGHT);
            return c;
        });
        PTableColumn<PoolGuestInfo, Long> ramInUseCol1 = new PTableColumn<PoolGuestInfo, Long>(I18n.tr("ram"));
        ramInUseCol1.setCellValueFactory(new PropertyValueFactory("vram"));
        ramInUseCol1.setPercentageWidth(0.25);

        ramInUseCol1.setCellFactory((TableColumn<PoolGuestInfo, Long> column) -> {
            TableCell<PoolGuestInfo, Long> c = new TableCell<PoolGuestInfo, Long>() {

                @Override
                protected void updateItem(Long item, boolean empty) {
                    if (item != null) {
                        setText((item + " MB"));
                    } else {
                        setText("");
                    }
                }
            };
            c.setAlignment(Pos.CENTER_RIGHT);
            return c;
        });

        // Installs the columns with setColumns, the call also used for the host guest table,
        // rather than getColumns().setAll.
        poolResourcesGuestTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // The guest name column is the sole ascending sort key, compared with
        // StringCaseInsensitiveComparator.
        poolResourcesGuestTable.setColumns(poolNameCol, poolCpuInUseCol, ramInUseCol1);
        poolResourcesGuestTable.getSortOrder().clear();
        poolResourcesGuestTable.getSortOrder().add(poolNameCol);
        poolNameCol.setSortType(TableColumn.SortType.ASCENDING);
        poolNameCol.setComparator(new StringCaseInsensitiveComparator());
    }

    /**
     * Wires pool enable and disable in the same way as the host buttons, posting a TaskPoolAction
     * with the pool id from the selected tab.
     */
    private void initPoolButtons(final TabPane tabPane) {
        //pool buttons
        // when enabling pool
        btnPoolInfoEnable.setOnAction(new EventHandler<ActionEvent>() {
            // The selected tab's user data must be a Pool here; the cast fails for any other type.
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskPoolAction task = new TaskPoolAction();
                    // The pool id is read when the button fires, not when the handler is created.
                    task.setPool_id(((Pool) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    task.setAction("enable");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // The ENTER filter posts the same enable task as the action handler.
        btnPoolInfoEnable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        final TaskPoolAction task = new TaskPoolAction();
                        task.setPool_id(((Pool) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("enable");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        //When disabling pool
        btnPoolInfoDisable.setOnAction(new EventHandler<ActionEvent>() {
            // Disable sends "disable"; every other setting matches enable.
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskPoolAction task = new TaskPoolAction();
                    task.setPool_id(((Pool) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    task.setAction("disable");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        btnPoolInfoDisable.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        final TaskPoolAction task = new TaskPoolAction();
                        task.setPool_id(((Pool) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("disable");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });

        //images
        btnPoolInfoEnable.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getPoolIcon("enable").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));
        btnPoolInfoDisable.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getPoolIcon("disable").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));

        btnPoolInfoEnable.setCursor(Cursor.HAND);
        btnPoolInfoDisable.setCursor(Cursor.HAND);
    }

    /**
     * Sets the guest header image and wires the guest action buttons; the guest tab has no tables
     * or charts set up here.
     */
    private void initGuestTabs() {

        // The "guestInfo" icon is shared with the guest wizards.
        guestInfoImageView.setImage(IconManager.getInstance().getGuestIcon("guestInfo").getImage());
        // The tab pane is read once and passed on; the selected tab's user data must be a Guest
        // when a button fires.
        final TabPane tabPane = TabController.getInstance().getTabPane();
        initGuestButtons(tabPane);

    }

    /**
     * Wires eight guest actions. Start, shutdown, pause and resume have both action handlers and
     * ENTER filters; suspend, restore, start once and force shutdown have action handlers only.
     */
    private void initGuestButtons(final TabPane tabPane) {
        // Each handler builds a TaskGuestAction with the guest id from the selected tab and posts
        // it the same way as the host actions.
        btnGuestInfoStart.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    // A ClassCastException results if the selected tab's user data is not a Guest,
                    // and it is not caught here.
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    task.setAction("start");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // The ENTER filter for start repeats the start action handler.
        btnGuestInfoStart.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        final TaskGuestAction task = new TaskGuestAction();
                        task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("start");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // Shutdown posts "shutdown"; the force-shutdown button further down posts "stop" instead.
        btnGuestInfoShutDown.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    // Graceful shutdown action string.
                    task.setAction("shutdown");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        btnGuestInfoShutDown.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        final TaskGuestAction task = new TaskGuestAction();
                        task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("shutdown");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // Pause posts "pause" and has an ENTER filter like start and shutdown.
        btnGuestInfoPause.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    // The pause action string.
                    task.setAction("pause");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        btnGuestInfoPause.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        final TaskGuestAction task = new TaskGuestAction();
                        task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("pause");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // Resume posts "resume" and has a matching ENTER filter below.
        btnGuestInfoResume.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    task.setAction("resume");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        btnGuestInfoResume.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode().equals(KeyCode.ENTER)) {
                    try {
                        final TaskGuestAction task = new TaskGuestAction();
                        task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                        task.setAction("resume");
                        task.setRetries("0");
                        task.setRepeat(TaskRepeatPolicy.never);
                        result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                        TaskController.getInstance().addSessionTask(result.getMessage());
                    } catch (SeldenorException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    } catch (JsonProcessingException ex) {
                        log.error("Problem creating task", ex);
                        AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                    }
                }
            }
        });
        // Suspend posts "suspend"; it has no ENTER filter, so keyboard activation uses only the
        // button's default behavior.
        btnGuestInfoSuspend.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    task.setAction("suspend");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // Restore posts "restore", with no ENTER filter.
        btnGuestInfoRestore.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    task.setAction("restore");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // Start once posts "startonce" as a single word.
        btnGuestInfoStartOnce.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    // The action string is "startonce", not "start_once" as used in the icon name.
                    task.setAction("startonce");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        // The force-shutdown button posts "stop", not "shutdown".
        btnGuestInfoForceShutDown.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                try {
                    final TaskGuestAction task = new TaskGuestAction();
                    task.setGuest_id(((Guest) tabPane.getSelectionModel().getSelectedItem().getUserData()).getId());
                    // "stop" is the action sent by this button.
                    task.setAction("stop");
                    task.setRetries("0");
                    task.setRepeat(TaskRepeatPolicy.never);
                    result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", mapper.writeValueAsString(task), typeRefResult, LoginController.getInstance().getCookie());
                    TaskController.getInstance().addSessionTask(result.getMessage());
                } catch (SeldenorException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                } catch (JsonProcessingException ex) {
                    log.error("Problem creating task", ex);
                    AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
                }
            }
        });
        //images
        btnGuestInfoStart.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getGuestIcon("start").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));

        // Shutdown, pause and resume, like start, show their icons as background images.
        btnGuestInfoShutDown.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getGuestIcon("shutdown").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));

        btnGuestInfoPause.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getGuestIcon("pause").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));

        btnGuestInfoResume.setBackground(new Background(new BackgroundImage(IconManager.getInstance().getGuestIcon("resume").getImage(),
                BackgroundRepeat.SPACE, BackgroundRepeat.SPACE, BackgroundPosition.CENTER, BackgroundSize.DEFAULT)));


        // The other four buttons show their icons as graphic nodes instead of background images.
        btnGuestInfoSuspend.setGraphic(IconManager.getInstance().getGuestIcon("suspend"));
        btnGuestInfoRestore.setGraphic(IconManager.getInstance().getGuestIcon("restore"));
        btnGuestInfoStartOnce.setGraphic(IconManager.getInstance().getGuestIcon("start_once"));
        btnGuestInfoForceShutDown.setGraphic(IconManager.getInstance().getGuestIcon("stop"));

        // Clearing the text leaves only the icon graphic on these buttons.
        btnGuestInfoSuspend.setText("");
        btnGuestInfoRestore.setText("");
        btnGuestInfoStartOnce.setText("");
        btnGuestInfoForceShutDown.setText("");

        // Clearing the style classes removes the "button" class, so the default button CSS no
        // longer styles these four buttons.
        btnGuestInfoSuspend.getStyleClass().clear();
        btnGuestInfoRestore.getStyleClass().clear();
        btnGuestInfoStartOnce.getStyleClass().clear();
        btnGuestInfoForceShutDown.getStyleClass().clear();
        // Only the four background-image buttons get a hand cursor here.
        btnGuestInfoStart.setCursor(Cursor.HAND);
        btnGuestInfoShutDown.setCursor(Cursor.HAND);
        btnGuestInfoPause.setCursor(Cursor.HAND);
        btnGuestInfoResume.setCursor(Cursor.HAND);

    }

    /**
     * Sets up the image storage tab: a single-category bar chart with fixed y bounds, plus the
     * header image.
     */
    private void initImageStorageTabs() {
        // With auto-ranging off, the y range must be set on the axis explicitly.
        imageStoraInfoVolumeChart.getYAxis().setAutoRanging(false);
        ((CategoryAxis) imageStoraInfoVolumeChart.getXAxis()).setCategories(
                FXCollections.observableArrayList(Arrays.asList("volume")));

        // The header image uses the "image_storageInfo" icon, as the image storage wizards do.
        imageStorageInfoImageView.setImage(IconManager.getInstance().getImageStorageIcon("image_storageInfo").getImage());

    }

    /**
     * Sets up the media storage tab: the header image and a file table with path, size and
     * last-modified columns.
     */
    private void initMediaStorageTabs() {

        mediaStorageInfoImageView.setImage(IconManager.getInstance().getMediaStorageIcon("media_storageInfo").getImage());

        // The file path column takes half the width; size and last-modified take a quarter each.
        PTableColumn<FileInfo, String> filepath = new PTableColumn<FileInfo, String>(I18n.tr("File"));
        filepath.setCellValueFactory(new PropertyValueFactory("filepath"));
        // The three percentage widths 0.5, 0.25 and 0.25 add up to 1.
        filepath.setPercentageWidth(0.5);

        // Size holds a raw Long; the cell factory set below formats it as bytes, KB, MB or GB.
        PTableColumn<FileInfo, Long> size = new PTableColumn<FileInfo, Long>(I18n.tr("Size"));
        size.setCellValueFactory(new PropertyValueFactory("size"));
        size.setPercentageWidth(0.25);

        PTableColumn<FileInfo, String> ctime = new PTableColumn<FileInfo, String>(I18n.tr("storage.lastMod"));
        ctime.setCellValueFactory(new PropertyValueFactory("ctime"));
        ctime.setPercentageWidth(0.25);
        // This cell tests the empty flag rather than a null item, so a non-empty row with a null
        // ctime is passed to setText as null.
        ctime.setCellFactory((TableColumn<FileInfo, String> column) -> {
            TableCell<FileInfo, String> cell = new TableCell<FileInfo, String>() {

                @Override
                protected void updateItem(String t, boolean empty) {
                    // Empty rows get "" so a recycled cell does not keep a previous row's text.
                    if (!empty) {
                        setText(t);
                    } else {
                        setText("");
                    }
                }
            };

            // Right alignment is set through the inline CSS "-fx-alignment" rather than
            // setAlignment.
            cell.setStyle("-fx-alignment: top-right;");
            return cell;
        });
        // The size column uses the byte-based formatter; the volume tables use
        // getVolumeSizeCellFactory instead.
        size.setCellFactory(getMStorageSizeCellFactory());



        // Constrained resizing; setColumns installs path, size and last-modified in that order.
        mediaStorageFilesTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        mediaStorageFilesTableView.setColumns(filepath, size, ctime);
        // Here the sort type and comparator are set before the path column is added to the emptied
        // sort order.
        mediaStorageFilesTableView.getSortOrder().clear();
        // The file path sorts ascending with StringCaseInsensitiveComparator.
        filepath.setSortType(TableColumn.SortType.ASCENDING);
        filepath.setComparator(new StringCaseInsensitiveComparator());
        mediaStorageFilesTableView.getSortOrder().add(filepath);


    }

    /**
     * Sets up the direct storage tab: the header image and a single-selection disk table that uses
     * DiskRowFactory rows.
     */
    private void initDirectStorageTabs() {
        directStorageInfoImageView.setImage(IconManager.getInstance().getDirectStorageIcon("direct_storageInfo").getImage());

        // Three columns take a fifth of the width and the last two take 1/5.5 each: 0.6 + 0.364,
        // about 0.96 in total.
        PTableColumn<DiskInfo, String> volume = new PTableColumn<DiskInfo, String>(I18n.tr("Volume"));
        volume.setCellValueFactory(new PropertyValueFactory("volume_id"));
        volume.prefWidthProperty().bind(directStorageDisksTableView.widthProperty().divide(5));

        PTableColumn<DiskInfo, String> productNumber = new PTableColumn<DiskInfo, String>(I18n.tr("storage.productNo"));
        productNumber.setCellValueFactory(new PropertyValueFactory("product_number"));
        productNumber.prefWidthProperty().bind(directStorageDisksTableView.widthProperty().divide(5));

        PTableColumn<DiskInfo, String> physicalDisk = new PTableColumn<DiskInfo, String>(I18n.tr("storage.physDiskId"));
        physicalDisk.setCellValueFactory(new PropertyValueFactory("physical_disk_id"));
        physicalDisk.prefWidthProperty().bind(directStorageDisksTableView.widthProperty().divide(5));

        PTableColumn<DiskInfo, String> vendor = new PTableColumn<DiskInfo, String>(I18n.tr("storage.vendor"));
        vendor.setCellValueFactory(new PropertyValueFactory("vendor"));
        // Vendor and host device take 1/5.5 of the width.
        vendor.prefWidthProperty().bind(directStorageDisksTableView.widthProperty().divide(5.5));


        PTableColumn<DiskInfo, String> hostDevice = new PTableColumn<DiskInfo, String>(I18n.tr("storage.hostDev"));
        hostDevice.setCellValueFactory(new PropertyValueFactory("host_device"));
        hostDevice.prefWidthProperty().bind(directStorageDisksTableView.widthProperty().divide(5.5));

        // Constrained resizing, then the five columns in display order.
        directStorageDisksTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        directStorageDisksTableView.setColumns(volume, productNumber, physicalDisk, vendor, hostDevice);
        // DiskRowFactory receives this controller, so the rows it creates can call back into it.
        directStorageDisksTableView.setRowFactory(getDiskInfoTableRow());
        // Single selection allows at most one disk row to be selected at a time.
        directStorageDisksTableView.setSelectionMode(SelectionMode.SINGLE);

        // The volume column is the only sort key, ascending, with no comparator set, so the
        // column's default comparator is used.
        directStorageDisksTableView.getSortOrder().clear();
        directStorageDisksTableView.getSortOrder().add(volume);
        volume.setSortType(TableColumn.SortType.ASCENDING);

    }

    /**
     * Sets up the volume tab: a single-category space chart with fixed y bounds, the header image
     * and a single-selection disk image table.
     */
    private void initVolumeTabs() {
        // Auto-ranging is off, so the y range must be set explicitly; the single category is the
        // untranslated string "volume".
        volumeSpaceBarchart.getYAxis().setAutoRanging(false);
        ((CategoryAxis) volumeSpaceBarchart.getXAxis()).setCategories(
                FXCollections.observableArrayList(Arrays.asList("volume")));
        volumeInfoImageView.setImage(IconManager.getInstance().getVolumeIcon("volumeInfo").getImage());

        // volumeImagesNameCol is an inherited field assigned here; it takes half the width, and
        // size and guest take 1/4.5 each, about 0.94 in total.
        volumeImagesNameCol = new PTableColumn<DiskImageInfo, String>(I18n.tr("storage.imageName"));
        volumeImagesNameCol.setCellValueFactory(new PropertyValueFactory("image_id"));
        volumeImagesNameCol.prefWidthProperty().bind(volumeDiskImageTableView.widthProperty().divide(2));

        PTableColumn<DiskImageInfo, Long> size = new PTableColumn<DiskImageInfo, Long>(I18n.tr("Size"));
        size.setCellValueFactory(new PropertyValueFactory("size_mb"));
        // Size reads "size_mb" and is formatted by getVolumeSizeCellFactory, which treats the
        // value as megabytes.
        size.prefWidthProperty().bind(volumeDiskImageTableView.widthProperty().divide(4.5));

        PTableColumn<DiskImageInfo, String> guest = new PTableColumn<DiskImageInfo, String>(I18n.tr("Guest"));
        guest.setCellValueFactory(new PropertyValueFactory("guest_id"));
        guest.prefWidthProperty().bind(volumeDiskImageTableView.widthProperty().divide(4.5));


        // The cell factory converts megabytes into MB, GB, TB or PB using integer division.
        size.setCellFactory(getVolumeSizeCellFactory());

        volumeDiskImageTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        volumeDiskImageTableView.setColumns(volumeImagesNameCol, size, guest);
        // DiskImageRowFactory receives this controller; the external volume table uses the same
        // row factory type.
        volumeDiskImageTableView.setRowFactory(getVolumeDiskImageTableRow());

        // The image name is the sole sort key, ascending with StringCaseInsensitiveComparator, and
        // selection is single.
        volumeDiskImageTableView.getSortOrder().clear();
        volumeDiskImageTableView.setSelectionMode(SelectionMode.SINGLE);
        volumeDiskImageTableView.getSortOrder().add(volumeImagesNameCol);
        volumeImagesNameCol.setSortType(TableColumn.SortType.ASCENDING);
        volumeImagesNameCol.setComparator(new StringCaseInsensitiveComparator());
    }

    /**
     * Sets up the external volume tab; it matches initVolumeTabs except for its own chart, table,
     * header image and the inherited extVolumeImagesNameCol field.
     */
    private void initExternalVolumeTabs() {
        extVolumeSpaceBarchart.getYAxis().setAutoRanging(false);
        ((CategoryAxis) extVolumeSpaceBarchart.getXAxis()).setCategories(
                FXCollections.observableArrayList(Arrays.asList("volume")));
        externalVolumeInfoImageView.setImage(IconManager.getInstance().getVolumeIcon("volume_externalInfo").getImage());

        // Column widths match the volume tab: 1/2, 1/4.5 and 1/4.5 of the table width.
        extVolumeImagesNameCol = new PTableColumn<DiskImageInfo, String>(I18n.tr("storage.imageName"));
        extVolumeImagesNameCol.setCellValueFactory(new PropertyValueFactory("image_id"));
        extVolumeImagesNameCol.prefWidthProperty().bind(externalVolumeDiskImageTableView.widthProperty().divide(2));

        PTableColumn<DiskImageInfo, Long> size = new PTableColumn<DiskImageInfo, Long>(I18n.tr("Size"));
        size.setCellValueFactory(new PropertyValueFactory("size_mb"));
        size.prefWidthProperty().bind(externalVolumeDiskImageTableView.widthProperty().divide(4.5));

        PTableColumn<DiskImageInfo, String> guest = new PTableColumn<DiskImageInfo, String>(I18n.tr("Guest"));
        guest.setCellValueFactory(new PropertyValueFactory("guest_id"));
        guest.prefWidthProperty().bind(externalVolumeDiskImageTableView.widthProperty().divide(4.5));


        // Reuses getVolumeSizeCellFactory, so sizes display in the same units as on the volume
        // tab.
        size.setCellFactory(getVolumeSizeCellFactory());

        externalVolumeDiskImageTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        externalVolumeDiskImageTableView.setColumns(extVolumeImagesNameCol, size, guest);
        // Row factory, sort order and single selection are set as in the volume tab; here
        // selection mode is set after the sort key is added.
        externalVolumeDiskImageTableView.setRowFactory(getVolumeDiskImageTableRow());
        externalVolumeDiskImageTableView.getSortOrder().clear();
        externalVolumeDiskImageTableView.getSortOrder().add(extVolumeImagesNameCol);
        externalVolumeDiskImageTableView.setSelectionMode(SelectionMode.SINGLE);
        extVolumeImagesNameCol.setSortType(TableColumn.SortType.ASCENDING);
        extVolumeImagesNameCol.setComparator(new StringCaseInsensitiveComparator());
    }

    /**
     * Reloads the datacenter tree without blocking the UI: it shows a spinner, fetches on a worker
     * thread and updates the tree back on the FX thread.
     */
    @Override
    public void refreshDatacenterTree() {
        // A ProgressIndicator built with -1 is indeterminate, so it spins until the refresh icon
        // is put back.
        btnRefreshDatacenterTree.setGraphic(new ProgressIndicator(-1));
        ((ProgressIndicator) btnRefreshDatacenterTree.getGraphic()).setStyle("-fx-progress-color: #94ba3a;");

        // The manager fetch runs on a new thread each call, so the FX thread stays responsive
        // while it waits.
        Thread t = new Thread() {

            @Override
            public void run() {

                // getDataFromManager runs off the FX thread; anything it touches must not be
                // scene-graph state.
                DataWarehouse.getInstance().getDataFromManager(LoginController.getInstance().getCookie());

                // Platform.runLater moves the tree reload and icon swap back onto the FX thread,
                // as JavaFX requires for changes to live scene-graph nodes.
                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        // The tree is reloaded from the data the worker just fetched, and the
                        // refresh icon is then restored.
                        AccordionController.getInstance().reloadDatacenterTree();
                        btnRefreshDatacenterTree.setGraphic(IconManager.getInstance().getCommonVdiIcon("refresh"));
                    }
                });
            }
        };

        // The thread is started and not joined, so this method returns at once while the fetch
        // continues.
        t.start();
    }

    /**
     * Same flow as refreshDatacenterTree, but it fetches storage data and reloads the storage
     * tree.
     */
    @Override
    public void refreshStorageTree() {
        btnRefreshStorageTree.setGraphic(new ProgressIndicator(-1));
        ((ProgressIndicator) btnRefreshStorageTree.getGraphic()).setStyle("-fx-progress-color: #94ba3a;");


        Thread t = new Thread() {

            @Override
            public void run() {

                // The storage data fetch runs on the worker thread.
                DataWarehouse.getInstance().getStorageDataFromManager(LoginController.getInstance().getCookie());

                Platform.runLater(new Runnable() {

                    @Override
                    public void run() {
                        // Back on the FX thread, the storage tree is reloaded and the refresh icon
                        // restored.
                        AccordionController.getInstance().reloadStorageTree();
                        btnRefreshStorageTree.setGraphic(IconManager.getInstance().getCommonVdiIcon("refresh"));
                    }
                });
            }
        };

        t.start();
    }

    /**
     * Always throws UnsupportedOperationException; callers must not use this override.
     */
    @Override
    public void refreshVdiTree() {
        throw new UnsupportedOperationException("Not supported on seldenor client");
    }

    /**
     * Each call returns a new DiskRowFactory bound to this controller, for the direct storage disk
     * table.
     */
    private Callback<TableView<DiskInfo>, TableRow<DiskInfo>> getDiskInfoTableRow() {
        return new DiskRowFactory(this);
    }

    /**
     * Each call returns a new DiskImageRowFactory bound to this controller; the volume and
     * external volume tables each get their own instance.
     */
    private Callback<TableView<DiskImageInfo>, TableRow<DiskImageInfo>> getVolumeDiskImageTableRow() {
        return new DiskImageRowFactory(this);
    }

    /**
     * Builds cells that read a Long as kilobytes and scale it by powers of 1024 into KB, MB, GB or
     * TB.
     */
    private Callback<TableColumn<BaseVolumeInfo, Long>, TableCell<BaseVolumeInfo, Long>> getSizeCellFactory() {
        // DecimalFormat "#.##" shows at most two decimals and drops trailing zeros, so 2.50 prints
        // as "2.5" and 2.00 as "2"; one instance is shared by every cell this factory makes.
        final NumberFormat decimal = new DecimalFormat("#.##");
        return new Callback<TableColumn<BaseVolumeInfo, Long>, TableCell<BaseVolumeInfo, Long>>() {
            @Override
            public TableCell<BaseVolumeInfo, Long> call(TableColumn<BaseVolumeInfo, Long> param) {

                TableCell<BaseVolumeInfo, Long> cell = new TableCell<BaseVolumeInfo, Long>() {
                    @Override
                    public void updateItem(Long item, boolean empty) {
                        if (item != null) {
                            // Values below 1024 are printed unchanged with " KB".
                            if (item < 1024) {
                                setText(item + " KB");
                            } else if (item >= 1024 && item < 1048576) {
                                // Example: 1536 divided by 1024 is 1.5, shown as "1.5 MB".
                                setText(decimal.format(((double) item / 1024)) + " MB");
                            } else if (item >= 1048576 && item < 1073741824) {
                                setText(decimal.format(((double) item / 1048576)) + " GB");
                            } else {
                                // Values of 1073741824 or more are divided by 1073741824 and shown
                                // in TB.
                                setText(decimal.format(((double) item / 1073741824)) + " TB");
                            }
                        } else {
                            setText("");
                        }
                    }
                };
                // Alignment is applied through the inline CSS "-fx-alignment: top-right;".
                cell.setStyle("-fx-alignment: top-right;");
                return cell;
            }
        };
    }

    /**
     * Builds size cells for media files, reading the Long as bytes and scaling it into Bytes, KB,
     * MB or GB with at most two decimals.
     */
    private Callback<TableColumn<FileInfo, Long>, TableCell<FileInfo, Long>> getMStorageSizeCellFactory() {
        final NumberFormat decimal = new DecimalFormat("#.##");
        return new Callback<TableColumn<FileInfo, Long>, TableCell<FileInfo, Long>>() {
            @Override
            public TableCell<FileInfo, Long> call(TableColumn<FileInfo, Long> param) {

                TableCell<FileInfo, Long> cell = new TableCell<FileInfo, Long>() {
                    @Override
                    public void updateItem(Long item, boolean empty) {
                        if (item != null) {
                            // Below 1024 the raw count is shown with " Bytes", for example "512
                            // Bytes".
                            if (item < 1024) {
                                setText(item + " Bytes");
                            } else if (item >= 1024 && item < 1048576) {
                                // Example: 1536 bytes divided by 1024 gives 1.5, shown as "1.5
                                // KB".
                                setText(decimal.format(((double) item / 1024)) + " KB");
                            } else if (item >= 1048576 && item < 1073741824) {
                                // Example: 5000000 divided by 1048576 is about 4.768, which "#.##"
                                // rounds to "4.77 MB".
                                setText(decimal.format(((double) item / 1048576)) + " MB");
                            } else {
                                // Anything from 1073741824 bytes up is shown in GB; there is no TB
                                // step.
                                setText(decimal.format(((double) item / 1073741824)) + " GB");
                            }
                        } else {
                            setText("");
                        }
                    }
                };
                cell.setStyle("-fx-alignment: top-right;");
                return cell;
            }
        };
    }

    /**
     * Builds size cells for disk images, reading the Long as megabytes and scaling with integer
     * division, so fractions are dropped.
     */
    private Callback<TableColumn<DiskImageInfo, Long>, TableCell<DiskImageInfo, Long>> getVolumeSizeCellFactory() {
        return new Callback<TableColumn<DiskImageInfo, Long>, TableCell<DiskImageInfo, Long>>() {
            @Override
            public TableCell<DiskImageInfo, Long> call(TableColumn<DiskImageInfo, Long> param) {

                TableCell<DiskImageInfo, Long> cell = new TableCell<DiskImageInfo, Long>() {
                    @Override
                    public void updateItem(Long item, boolean empty) {
                        if (item != null) {
                            // The first test uses <=, so exactly 1024 shows as "1024 MB", and
                            // larger values fall to the next branch.
                            if (item <= 1024) {
                                setText(item + " MB");
                            } else if (item >= 1024 && item < 1048576) {
                                // Integer division truncates: 1536 MB gives 1536 / 1024 = 1 and
                                // shows "1 GB".
                                setText((item / 1024) + " GB");
                            } else if (item >= 1048576 && item < 1073741824) {
                                // Example: 2500000 MB divided by 1048576 truncates to 2, shown as
                                // "2 TB".
                                setText((item / 1048576) + " TB");
                            } else {
                                // Values of 1073741824 MB or more are shown as whole PB.
                                setText((item / 1073741824) + " PB");
                            }
                        } else {
                            setText("");
                        }
                    }
                };
                cell.setStyle("-fx-alignment: top-right;");
                return cell;
            }
        };
    }

    /**
     * The About window's FXML is loaded from this classpath resource path.
     */
    @Override
    protected String getAboutFxmlFile() {
        return "/fxml/About.fxml";
    }

    /**
     * Supplies the "manager" icon from the common icon set to the base controller.
     */
    @Override
    protected ImageView getManagerIcon() {
        return IconManager.getInstance().getCommonVdiIcon("manager");
    }

    /**
     * Binds the datacenter, storage and task auto-refresh flags to their checkboxes; each change
     * triggers a refresh when turned on and is saved to preferences, and the saved values are
     * applied last.
     */
    @Override
    public void initAutoRefresh() {
        //auto refresh
        setAutoRefreshDatacenter(true);
        // The bidirectional binding keeps the property and the checkbox in step, so ticking the
        // box fires the listener below.
        autoRefreshDatacenter.bindBidirectional(checkAutoRefreshDatacenter.selectedProperty());
        // The "g_tree" indicator image is shown only while datacenter auto-refresh is off, through
        // the visibility binding on the next line.
        datacenterAutoRefreshDisabled.setImage(IconManager.getInstance().getCommonIcon("g_tree").getImage());
        // Visibility follows the negated flag, so the indicator appears exactly when auto-refresh
        // is off.
        datacenterAutoRefreshDisabled.visibleProperty().bind(autoRefreshDatacenter.not());
        // The listener is added before the saved preference is applied, so a stored false passes
        // through it and is written back.
        autoRefreshDatacenter.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                // Turning the flag on triggers an immediate refreshDatacenterTree; turning it off
                // only saves the preference.
                if (t1) {
                    refreshDatacenterTree();
                }
                // The value is written under "autoRefreshDatacenter", flushed to the backing
                // store, and then the app preferences are stored; either failure is only logged.
                try {
                    prefs.put("autoRefreshDatacenter", t1.toString());
                    prefs.flush();
                    storeAppPreferences();
                } catch (SeldenorException ex) {
                    log.error("Could not store refresh preferences");
                } catch (BackingStoreException ex) {
                    log.error("Could not store refresh preferences");
                }
            }
        });

        // Storage auto-refresh uses the same pattern under the "autoRefreshStorage" key and calls
        // refreshStorageTree when enabled.
        setAutoRefreshStorage(true);
        autoRefreshStorage.bindBidirectional(checkAutoRefreshStorage.selectedProperty());
        storageAutoRefreshDisabled.setImage(IconManager.getInstance().getCommonIcon("storage_tree").getImage());
        storageAutoRefreshDisabled.visibleProperty().bind(autoRefreshStorage.not());
        autoRefreshStorage.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                if (t1) {
                    refreshStorageTree();
                }
                try {
                    prefs.put("autoRefreshStorage", t1.toString());
                    prefs.flush();
                    storeAppPreferences();

                } catch (SeldenorException ex) {
                    log.error("Could not store refresh preferences");

                } catch (BackingStoreException ex) {
                    log.error("Could not store refresh preferences");
                }
            }
        });
        // Task auto-refresh reloads both the task list and the scheduled task list when it is
        // turned on, and saves under "autoRefreshTasks".
        setAutoRefreshTasks(true);
        autoRefreshTasks.bindBidirectional(checkAutoRefreshTasks.selectedProperty());
        tasksAutoRefreshDisabled.setImage(IconManager.getInstance().getCommonIcon("task_tree").getImage());
        tasksAutoRefreshDisabled.visibleProperty().bind(autoRefreshTasks.not());
        // Written as a lambda, but it behaves like the two anonymous listeners above.
        autoRefreshTasks.addListener((ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) -> {
            if (t1) {
                // Regular tasks and scheduled tasks are reloaded one after the other on the
                // current thread.
                TaskController.getInstance().loadTasks();
                TaskController.getInstance().loadSchedTasks();
            }
            try {
                prefs.put("autoRefreshTasks", t1.toString());
                prefs.flush();
                storeAppPreferences();

            } catch (SeldenorException ex) {
                log.error("Could not store refresh preferences");
            } catch (BackingStoreException ex) {
                log.error("Could not store refresh preferences");
            }
        });

        // The label is visible whenever any of the three flags is off: datacenter on, storage off
        // and tasks on gives true AND false AND true = false, and its negation shows the label.
        labelAutoRefresh.visibleProperty().bind(autoRefreshStorage.and(autoRefreshDatacenter).and(autoRefreshTasks).not());

        // getBoolean returns the default true for a missing key; since each flag was just set to
        // true, a stored true fires no change and a stored false fires the listener with false.
        setAutoRefreshDatacenter(prefs.getBoolean("autoRefreshDatacenter", true));
        setAutoRefreshStorage(prefs.getBoolean("autoRefreshStorage", true));
        setAutoRefreshTasks(prefs.getBoolean("autoRefreshTasks", true));
    }

    /**
     * Binds the toolbar visibility flag to its checkbox, adds or removes the toolbar box from its
     * parent on each change, saves the choice, then applies the saved value.
     */
    @Override
    public void initToolbar() {

        // The flag starts as true, so the listener registered below sees a change only if the
        // saved value is false.
        setShowToolbar(true);
        showToolbar.bindBidirectional(checkShowToolbar.selectedProperty());
        // Showing re-adds toolBarBox at the end of the parent's children, and hiding removes it;
        // both persist the new value.
        showToolbar.addListener((ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) -> {
            if (t1) {
                // The contains check avoids adding the same node twice, which JavaFX rejects with
                // an IllegalArgumentException for duplicate children.
                if (!parentToolbarBox.getChildren().contains(toolBarBox)) {
                    parentToolbarBox.getChildren().add(toolBarBox);
                }
            } else {
                // Removal is also guarded, so hiding an already hidden toolbar changes nothing.
                if (parentToolbarBox.getChildren().contains(toolBarBox)) {
                    parentToolbarBox.getChildren().remove(toolBarBox);
                }
            }
            // Saves under "showToolbar" and flushes; the log text reused here is the same as for
            // the refresh preferences.
            try {
                prefs.put("showToolbar", t1.toString());
                prefs.flush();
                storeAppPreferences();

            } catch (SeldenorException ex) {
                log.error("Could not store refresh preferences");
            } catch (BackingStoreException ex) {
                log.error("Could not store refresh preferences");
            }
        });
        // A saved false fires the listener; a saved true does not, because the value was already
        // true.
        setShowToolbar(prefs.getBoolean("showToolbar", true));
        // Applies the same add or remove step directly, so the toolbar's presence matches the flag
        // even when no change event fired.
        if (isShowToolbar()) {
            if (!parentToolbarBox.getChildren().contains(toolBarBox)) {
                parentToolbarBox.getChildren().add(toolBarBox);
            }
        } else {
            if (parentToolbarBox.getChildren().contains(toolBarBox)) {
                parentToolbarBox.getChildren().remove(toolBarBox);
            }
        }

    }
}
