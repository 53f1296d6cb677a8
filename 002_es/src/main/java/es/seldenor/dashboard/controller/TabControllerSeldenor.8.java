package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.view.GuestInfoView;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.tallelio.javafx.components.HorizontalSlider;
import es.tallelio.javafx.components.VerticalSlider;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class TabControllerSeldenor extends TabController {

    /**
     * Disk slider
     */
    protected VerticalSlider guestDiskSlider;
    /**
     * Direct disk slider
     */
    protected VerticalSlider guestDirectDiskSlider;
    /**
     * Media slider
     */
    protected VerticalSlider guestMediaSlider;
    /**
     * Guest information view holder
     */
    GuestInfoView guestInfoView;

    private void showGuestInfo(Guest guest) {

        GuestInfo guestInfo;
        try {
            guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());

            if (Thread.interrupted()) {
                return;
            }
            guestTabs.get("GUEST_INFO").setUserData(guest);
            Platform.runLater(() -> {
                String guestTypePrefix = "g";
                guestInfoView.update(guestInfo);
                /**
                 * Show network info
                 */
                HorizontalSlider networkSlider = MainController.getInstance().getGuestInfoNetworkPane();
                networkSlider.setElementWidth(200D);
                networkSlider.clearElements();
                networkSlider.resetView();
                Map<String, VBox> networkMap = new TreeMap<>();
                for (TaskCreateGuest.GuestNetwork network : guestInfo.getNet_list()) {
                    VBox vbox = new VBox();
                    GridPane grid = new GridPane();
                    VBox leftBox = new VBox();
                    VBox rightBox = new VBox();
                    Label label = new Label(I18n.tr("net.DEVICE"));
                    label.getStyleClass().add("lblInfoTitle");
                    leftBox.getChildren().add(label);
                    leftBox.getChildren().add(new Label(network.getDevice()));
                    label = new Label(I18n.tr("net.DRIVER"));
                    label.getStyleClass().add("lblInfoTitle");
                    rightBox.getChildren().add(label);
                    rightBox.getChildren().add(new Label(network.getDriver().toString()));
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    vbox.getChildren().add(grid);
                    grid = new GridPane();
                    leftBox = new VBox();
                    rightBox = new VBox();
                    label = new Label(I18n.tr("net.BRIDGE"));
                    label.getStyleClass().add("lblInfoTitle");
                    leftBox.getChildren().add(label);
                    leftBox.getChildren().add(new Label(network.getBridge()));
                    label = new Label(I18n.tr("net.VLANMODE"));
                    label.getStyleClass().add("lblInfoTitle");
                    rightBox.getChildren().add(label);
                    rightBox.getChildren().add(new Label(network.getVlan_mode().toString()));
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    vbox.getChildren().add(grid);
                    label = new Label(I18n.tr("net.VLANLIST"));
                    label.getStyleClass().add("lblInfoTitle");
                    vbox.getChildren().add(label);
                    vbox.getChildren().add(new Label(network.getVlan_list()));
                    label = new Label(I18n.tr("net.HWADDR"));
                    label.getStyleClass().add("lblInfoTitle");
                    vbox.getChildren().add(label);
                    vbox.getChildren().add(new Label(network.getHwaddr()));
                    vbox.setMaxWidth(200D);
                    vbox.setMinWidth(200D);
                    vbox.setPadding(new Insets(5d));
                    networkMap.put(network.getDevice(), vbox);
                }
                for (VBox box : networkMap.values()) {
                    box.getStyleClass().add("guestNetworkListItem");
                    networkSlider.addElement(box);
                }
                Map<String, GridPane> orderMap = new TreeMap<>();
                guestDiskSlider.setElementHeigth(110);
                guestDiskSlider.clearElements();
                guestDiskSlider.resetView();
                for (TaskCreateGuest.Disk disk : guestInfo.getDisk_list()) {
                    GridPane grid = new GridPane();
                    grid.setMaxHeight(110D);
                    grid.setMinHeight(110D);
                    grid.setPrefHeight(110D);
                    grid.setHgap(10D);
                    grid.setVgap(10D);
                    grid.autosize();
                    VBox leftBox = new VBox();
                    VBox rightBox = new VBox();
                    Label lblDevice = new Label(I18n.tr("Device"));
                    lblDevice.getStyleClass().add("lblInfoTitle");
                    Label lblImage = new Label(I18n.tr("Image"));
                    lblImage.getStyleClass().add("lblInfoTitle");
                    Label lblIStorage = new Label(I18n.tr("image_storage"));
                    lblIStorage.getStyleClass().add("lblInfoTitle");
                    Label lblVolume = new Label(I18n.tr("Volume"));
                    lblVolume.getStyleClass().add("lblInfoTitle");
                    Label lblController = new Label(I18n.tr("Disk_controller"));
                    lblController.getStyleClass().add("lblInfoTitle");
                    Label device = new Label(disk.getDevnum());
                    Label image = new Label(disk.getImage_id());
                    Label iStorage = new Label(disk.getImage_storage_id());
                    Label volume = new Label(disk.getVolume_id());
                    Label controller = new Label(disk.getBus().toString());
                    leftBox.getChildren()
                            .addAll(lblImage, image, lblIStorage, iStorage, lblVolume, volume);
                    rightBox.getChildren()
                            .addAll(lblDevice, device, lblController, controller);
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    orderMap.put(disk.getDevnum(), grid);
                }
                for (GridPane box : orderMap.values()) {
                    box.getStyleClass().add("guestDiskListItem");
                    guestDiskSlider.addElement(box);
                }
                guestDirectDiskSlider.setElementHeigth(110);
                guestDirectDiskSlider.clearElements();
                guestDirectDiskSlider.resetView();
                orderMap.clear();
                for (TaskCreateGuest.DirectDisk directDisk : guestInfo.getDirect_disk_list()) {
                    GridPane grid = new GridPane();
                    grid.setMaxHeight(110D);
                    grid.setMinHeight(110D);
                    grid.setPrefHeight(110D);
                    grid.setHgap(10D);
                    grid.setVgap(10D);
                    grid.autosize();
                    VBox leftBox = new VBox();
                    VBox rightBox = new VBox();
                    Label lblDevice = new Label(I18n.tr("Device"));
                    lblDevice.getStyleClass().add("lblInfoTitle");
                    Label lblPhysicalDiskId = new Label(I18n.tr("storage.physDiskId"));
                    lblPhysicalDiskId.getStyleClass().add("lblInfoTitle");
                    Label lblDStorage = new Label(I18n.tr("Direct_storage"));
                    lblDStorage.getStyleClass().add("lblInfoTitle");
                    Label lblController = new Label(I18n.tr("Disk_controller"));
                    lblController.getStyleClass().add("lblInfoTitle");
                    Label device = new Label(directDisk.getDevnum());
                    Label image = new Label(directDisk.getPhysical_disk_id());
                    Label dStorage = new Label(directDisk.getDirect_storage_id());

                    Label controller = new Label(directDisk.getBus().toString());
                    leftBox.getChildren()
                            .addAll(lblPhysicalDiskId, image, lblDStorage, dStorage);
                    rightBox.getChildren()
                            .addAll(lblDevice, device, lblController, controller);
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    orderMap.put(directDisk.getDevnum(), grid);
                }
                for (GridPane box : orderMap.values()) {
                    box.getStyleClass().add("guestDirectDiskListItem");
                    guestDirectDiskSlider.addElement(box);
                }
                guestMediaSlider.setElementHeigth(110D);
                guestMediaSlider.clearElements();
                guestMediaSlider.resetView();
                orderMap.clear();
                for (TaskCreateGuest.Iso iso : guestInfo.getIso_list()) {
                    if (!iso.getMedia_storage_id().equalsIgnoreCase("ms-empty")) {
                        GridPane grid = new GridPane();
                        grid.setMaxHeight(110D);
                        grid.setMinHeight(110D);
                        grid.setPrefHeight(110D);
                        grid.setPrefWidth(200D);
                        grid.setHgap(10D);
                        grid.setVgap(10D);
                        VBox leftBox = new VBox();
                        VBox rightBox = new VBox();
                        Label lblDevice = new Label(I18n.tr("Device"));
                        lblDevice.getStyleClass().add("lblInfoTitle");
                        Label lblFilename = new Label(I18n.tr("File_name"));
                        lblFilename.getStyleClass().add("lblInfoTitle");
                        Label lblMStorage = new Label(I18n.tr("Media_storage"));
                        lblMStorage.getStyleClass().add("lblInfoTitle");
                        Label lblController = new Label("Disk controller");
                        lblController.getStyleClass().add("lblInfoTitle");
                        Label device = new Label(iso.getDevnum());
                        Label fileName = new Label(iso.getFilename());
                        Label MStorage = new Label(iso.getMedia_storage_id());
                        Label controller = new Label(iso.getBus().toString());
                        leftBox.getChildren()
                                .addAll(lblFilename, fileName, lblMStorage, MStorage);
                        rightBox.getChildren()
                                .addAll(lblDevice, device, lblController, controller);
                        grid.addColumn(0, leftBox);
                        grid.addColumn(1, rightBox);
                        leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                        rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                        orderMap.put(iso.getDevnum(), grid);
                    }
                }
                for (GridPane box : orderMap.values()) {
                    box.getStyleClass().add("guestMediaListItem");
                    guestMediaSlider.addElement(box);
                }
                switch (guest.getGuest_type()) {
                    case normal:
                        MainController.getInstance().getGuestInfoImageView().setImage(IconManager.getInstance().getGuestIcon("guestInfo").getImage());
                        showGuestButtons(true, guest);
                        guestTypePrefix = "g_";
                        MainController.getInstance().getGuestInfloCloneList().setVisible(false);
                        break;
                    case template:
                        MainController.getInstance().getGuestInfoImageView().setImage(IconManager.getInstance().getGuestIcon("guest_templateInfo").getImage());
                        MainController.getInstance().getGuestInfloCloneList().setVisible(true);
                        showGuestButtons(false, guest);
                        VerticalSlider cloneListSlider = MainController.getInstance().getCloneListSlider();
                        cloneListSlider.setElementHeigth(50);
                        cloneListSlider.clearElements();
                        cloneListSlider.resetView();
                        FlowPane flowPane = new FlowPane();
                        for (String clone : guestInfo.getClone_list()) {
                            HBox hBox = new HBox();
                            hBox.setMaxHeight(50D);
                            hBox.setMinHeight(50D);
                            hBox.setPadding(new Insets(5D));
                            hBox.setMinWidth(200D);
                            hBox.getChildren().add(IconManager.getInstance().getGuestIcon("clone"));
                            Label label = new Label(clone);
                            label.setStyle("-fx-font-size:20;");
                            hBox.getChildren().add(label);
                            hBox.getStyleClass().add("guestCloneListItem");
                            flowPane.getChildren().add(hBox);
                        }
                        flowPane.setStyle("-fx-vgap:5;-fx-hgap:5;");
                        cloneListSlider.addElement(flowPane);
                        break;
                    case clone:
                        MainController.getInstance().getGuestInfoImageView().setImage(IconManager.getInstance().getGuestIcon("guest_cloneInfo").getImage());
                        guestTypePrefix = "gc_";
                        MainController.getInstance().getGuestInfloCloneList().setVisible(false);
                        showGuestButtons(true, guest);
                        break;
                }
                Map<String, Label> guestInfoLabels = MainController.getInstance().getGuestInfoLabels();
                guestInfoLabels.get("lblguestInfoState").setText("");
                guestInfoLabels.get("lblguestInfoDesiredState").setText("");
                if (!guest.getGuest_type().equals(GuestType.template)) {
                    guestInfoLabels.get("lblguestInfoState").setGraphic(IconManager.getInstance().getGuestIcon(guestTypePrefix + guestInfo.getCurrent_state().toString()));
                    guestInfoLabels.get("lblguestInfoDesiredState").setGraphic(IconManager.getInstance().getGuestIcon(guestTypePrefix + guestInfo.getDesired_state().toString()));

                } else {
                    guestInfoLabels.get("lblguestInfoState").setGraphic(IconManager.getInstance().getGuestIcon("guest_template"));
                    guestInfoLabels.get("lblguestInfoDesiredState").setGraphic(IconManager.getInstance().getGuestIcon("guest_template"));
                }

            });

        } catch (SeldenorException ex) {
            log.error("Error getting guest info from manager ", ex);
        }
        Platform.runLater(() -> {
            MainController.getInstance().getLoadingPane().setVisible(false);
            MainController.getInstance().getTabPane().setOpacity(1);
        });

    }

    /**
     * Show the button actions for guest control based on guest type and the
     * current status.
     * <p>
     * Buttons shown or hidden by the show flag
     * <p>
     * btnStart <br>
     * btnShutDown <br>
     * btnPause <br>
     * btnResume <br>
     * btnMenu <br>
     * Buttons enabled depending on current state
     * <p>
     * btnStart (pool not null and stopped) <br>
     * btnStartOnce (pool not null and stopped) <br>
     * btnResume (paused) <br>
     * btnRestore (suspended) <br>
     * btnPause (running or running_once) <br>
     * btnSuspend (running or running_once) <br>
     * btnShutDown (running or running_once) <br>
     * btnForceShutDown (always) <br>
     *
     * @param show true to show the buttons, false to hide them
     * @param guest the guest of the tab
     */
    private void showGuestButtons(Boolean show, Guest guest) {
        MainController.getInstance().getBtnGuestInfoStart().setVisible(show);
        MainController.getInstance().getBtnGuestInfoShutDown().setVisible(show);
        MainController.getInstance().getBtnGuestInfoPause().setVisible(show);
        MainController.getInstance().getBtnGuestInfoResume().setVisible(show);
        MainController.getInstance().getBtnGuestInfoMenu().setVisible(show);
        if (guest.getCurrentStatus().equals(GuestStatus.stopped) && guest.getPool() != null) {
            MainController.getInstance().getBtnGuestInfoStart().setDisable(false);
            MainController.getInstance().getBtnGuestInfoStartOnce().setDisable(false);
        } else {
            MainController.getInstance().getBtnGuestInfoStart().setDisable(true);
            MainController.getInstance().getBtnGuestInfoStartOnce().setDisable(true);
        }
        if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
            MainController.getInstance().getBtnGuestInfoShutDown().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoShutDown().setDisable(false);
        }

        if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
            MainController.getInstance().getBtnGuestInfoPause().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoPause().setDisable(false);
        }
        if (!guest.getCurrentStatus().equals(GuestStatus.paused)) {
            MainController.getInstance().getBtnGuestInfoResume().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoResume().setDisable(false);
        }
        if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
            MainController.getInstance().getBtnGuestInfoSuspend().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoSuspend().setDisable(false);
        }
        if (!guest.getCurrentStatus().equals(GuestStatus.suspended)) {
            MainController.getInstance().getBtnGuestInfoRestore().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoRestore().setDisable(false);
        }
        MainController.getInstance().getBtnGuestInfoForceShutDown().setDisable(false);
    }

}
