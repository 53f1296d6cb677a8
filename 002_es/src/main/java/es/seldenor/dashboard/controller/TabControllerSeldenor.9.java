package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DiskInfo;
import es.seldenor.dashboard.beans.ExternalVolumeInfo;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.beans.VolumeInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.ActionSearchTableView;
import es.tallelio.javafx.components.VerticalSlider;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

@SuppressWarnings("unchecked")
public class TabControllerSeldenor extends TabController {

    //This objects hold information about a volume used and free space
    final XYChart.Series<String, Float> volumeUsedSpaceSeries = new XYChart.Series<String, Float>();
    final XYChart.Series<String, Float> volumeFreeSpaceSeries = new XYChart.Series<String, Float>();

    /*
     * Shows image storage information from the manager
     */
    private void showImageStorageInfo(ImageStorage imageStorage) {

        ImageStorageInfo imageStorageInfo;

        try {
            imageStorageInfo = DataWarehouse.getInstance().getImageStorageInfoFromManager(imageStorage, LoginController.getInstance().getCookie());

            if (Thread.interrupted()) return;

            final NumberFormat decimal = new DecimalFormat("#.##");

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    MainController.getInstance().getImageStoraInfoVolumeChart().setVisible(false);

                    // Hosts list
                    MainController.getInstance().getLblImageStorageInfoHostList().setText(imageStorageInfo.getHosts().toString().trim());

                    // Volumes list
                    final VerticalSlider imageStorageVolumeSlider = MainController.getInstance().getImageStorageVolumeSlider();
                    final Map<String, GridPane> orderMap = new TreeMap<String, GridPane>();
                    imageStorageVolumeSlider.setElementHeigth(55);
                    imageStorageVolumeSlider.clearElements();
                    imageStorageVolumeSlider.resetView();
                    GridPane grid;

                    for (VolumeInfo volumeInfo: imageStorageInfo.getVolumes()) {

                        grid = new GridPane();
                        grid.setMaxHeight(55);
                        grid.setMinHeight(55);
                        grid.setPrefHeight(55);
                        grid.setHgap(10);
                        grid.setVgap(10);
                        grid.autosize();

                        grid.setUserData(volumeInfo);

                        VBox leftBox = new VBox();
                        VBox centerBox = new VBox();
                        VBox rightBox = new VBox();

                        Label lblVolume = new Label(I18n.tr("Volume"));
                        lblVolume.getStyleClass().add("lblInfoTitle");
                        Label lblTotalSpace = new Label(I18n.tr("storage.totalSpace"));
                        lblTotalSpace.getStyleClass().add("lblInfoTitle");
                        Label lblFreeSpace = new Label(I18n.tr("Free_space"));
                        lblFreeSpace.getStyleClass().add("lblInfoTitle");

                        Label volume = new Label();
                        Label totalSpace = new Label();
                        Label freeSpace = new Label();

                        volume.setText(volumeInfo.getVolume_id());
                        totalSpace.setText(getSizeString(volumeInfo.getTotal_space()));
                        freeSpace.setText(getSizeString(volumeInfo.getFree_space()));

                        leftBox.getChildren().addAll(lblVolume, volume);
                        centerBox.getChildren().addAll(lblTotalSpace, totalSpace);
                        rightBox.getChildren().addAll(lblFreeSpace, freeSpace);

                        grid.addColumn(0, leftBox);
                        grid.addColumn(1, centerBox);
                        grid.addColumn(2, rightBox);

                        leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                        centerBox.prefWidthProperty().bind(grid.widthProperty().divide(4));
                        rightBox.prefWidthProperty().bind(grid.widthProperty().divide(4));

                        orderMap.put(volumeInfo.getVolume_id(), grid);
                    }

                    for (ExternalVolumeInfo volumeInfo : imageStorageInfo.getExternal_volumes()) {
                        grid = new GridPane();
                        grid.setMaxHeight(50);
                        grid.setMinHeight(50);
                        grid.setPrefHeight(50);
                        grid.setHgap(10);
                        grid.setVgap(10);
                        grid.autosize();

                        grid.setUserData(volumeInfo);

                        VBox leftBox = new VBox();
                        VBox centerBox = new VBox();
                        VBox rightBox = new VBox();

                        Label lblVolume = new Label(I18n.tr("Volume"));
                        lblVolume.getStyleClass().add("lblInfoTitle");
                        Label lblTotalSpace = new Label(I18n.tr("storage.totalSpace"));
                        lblTotalSpace.getStyleClass().add("lblInfoTitle");
                        Label lblFreeSpace = new Label(I18n.tr("Free_space"));
                        lblFreeSpace.getStyleClass().add("lblInfoTitle");

                        Label volume = new Label();
                        Label totalSpace = new Label();
                        Label freeSpace = new Label();

                        volume.setText(volumeInfo.getVolume_id());
                        totalSpace.setText(getSizeString(volumeInfo.getTotal_space()));
                        freeSpace.setText(getSizeString(volumeInfo.getFree_space()));

                        leftBox.getChildren().addAll(lblVolume, volume);
                        centerBox.getChildren().addAll(lblTotalSpace, totalSpace);
                        rightBox.getChildren().addAll(lblFreeSpace, freeSpace);

                        grid.addColumn(0, leftBox);
                        grid.addColumn(1, centerBox);
                        grid.addColumn(2, rightBox);

                        leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                        centerBox.prefWidthProperty().bind(grid.widthProperty().divide(4));
                        rightBox.prefWidthProperty().bind(grid.widthProperty().divide(4));

                        orderMap.put(volumeInfo.getVolume_id(), grid);
                    }

                    for (GridPane box: orderMap.values()) {
                        box.setOnMouseEntered(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent mouseEvent) {
                                BaseVolumeInfo item = (BaseVolumeInfo) ((GridPane) mouseEvent.getSource()).getUserData();
                                if (item != null) {
                                    loadPieChart(item);
                                }
                            }

                            private void loadPieChart(BaseVolumeInfo item) {

                                CategoryAxis xAxis = (CategoryAxis) MainController.getInstance().getImageStoraInfoVolumeChart().getXAxis();
                                String oldCategory = xAxis.getCategories().get(0);

                                XYChart.Data<String, Float> usedData = volumeUsedSpaceSeries.getData().get(0);
                                XYChart.Data<String, Float> freeData = volumeFreeSpaceSeries.getData().get(0);

                                String unit = "KB";

                                Long total = item.getTotal_space();
                                if (total >= 1024 && total < 1048576) {
                                    unit = "MB";
                                } else if (total >= 1048576 && total < 1073741824) {
                                    unit = "GB";
                                } else if (total >= 1073741824) {
                                    unit = "TB";
                                }

                                Float used = item.getTotal_space() - item.getFree_space().floatValue();
                                try {
                                    if (unit.equals("MB")) {
                                        used = decimal.parse(decimal.format(used / 1024)).floatValue();
                                    } else if (unit.equals("GB")) {
                                        used = decimal.parse(decimal.format(used / 1048576)).floatValue();
                                    } else if (unit.equals("TB")) {
                                        used = decimal.parse(decimal.format(used / 1073741824)).floatValue();
                                    }

                                    Float free = item.getFree_space().floatValue();
                                    if (unit.equals("MB")) {
                                        free = decimal.parse(decimal.format(free / 1024)).floatValue();
                                    } else if (unit.equals("GB")) {
                                        free = decimal.parse(decimal.format(free / 1048576)).floatValue();
                                    } else if (unit.equals("TB")) {
                                        free = decimal.parse(decimal.format(free / 1073741824)).floatValue();
                                    }

                                    if (!item.getVolume_id().equals(oldCategory)) {
                                        usedData.setXValue(item.getVolume_id());
                                        usedData.setYValue(used);
                                        freeData.setXValue(item.getVolume_id());
                                        freeData.setYValue(free);

                                        xAxis.getCategories().clear();
                                        xAxis.getCategories().add(item.getVolume_id());
                                    }

                                    MainController.getInstance().getImageStoraInfoVolumeChart().getData().setAll(volumeUsedSpaceSeries, volumeFreeSpaceSeries);
                                    MainController.getInstance().getImageStoraInfoVolumeChart().getYAxis().setAutoRanging(true);

                                    //Colours will always follow in order
                                    String rgbColor;
                                    usedData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("red") + ";");
                                    freeData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("green") + ";");

                                    //we need to change colour of legend items to, use node rectangles added on the imageStoraInfoVolumeChart
                                    rgbColor = "";
                                    for (Node node : MainController.getInstance().getImageStoraInfoVolumeChart().lookupAll(".chart-legend-item")) {
                                        if (((Label) node).getText().equals(I18n.tr("free"))) {
                                            rgbColor = GraphicUtils.fixedColors.get("green");
                                        } else if (((Label) node).getText().equals(I18n.tr("inUse"))) {
                                            rgbColor = GraphicUtils.fixedColors.get("red");
                                        }
                                        Rectangle rec = new Rectangle(15, 15);
                                        ((Label) node).setGraphic(rec);
                                        rec.setStyle("-fx-fill: " + rgbColor + ";");
                                        node.getStyleClass().remove("chart-legend-item");
                                    }
                                    MainController.getInstance().getImageStoraInfoVolumeChart().setVisible(true);
                                }catch (ParseException e){
                                    log.debug("Could not parse float value", e);
                                }
                            }
                        });

                        box.setOnMouseExited(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent mouseEvent) {
                                    MainController.getInstance().getImageStoraInfoVolumeChart().setVisible(false);
                            }
                        });

                        box.setCursor(Cursor.HAND);
                        box.getStyleClass().add("iStorageVolumeListItem");
                        imageStorageVolumeSlider.addElement(box);
                    }

                    final VerticalSlider imageStorageDiskSlider = MainController.getInstance().getImageStorageDisksSlider();
                    final Map<String, GridPane> disksMap = new TreeMap<String, GridPane>();
                    imageStorageDiskSlider.setElementHeigth(50);
                    imageStorageDiskSlider.clearElements();
                    imageStorageDiskSlider.resetView();

                    disksMap.clear();
                    Label label;
                    VBox vbox;
                    for (DiskInfo diskInfo: imageStorageInfo.getDisks()) {
                        grid = new GridPane();
                        grid.setMaxHeight(50);
                        grid.setMinHeight(50);
                        grid.setPrefHeight(50);
                        grid.setHgap(10);
                        grid.setVgap(10);
                        grid.autosize();

                        vbox = new VBox();
                        label = new Label(I18n.tr("Volume"));
                        vbox.getChildren().add(label);
                        label.getStyleClass().add("lblInfoTitle");
                        vbox.getChildren().add(new Label(diskInfo.getVolume_id()));
                        ((Label) vbox.getChildren().get(1)).setTooltip(new Tooltip(((Label) vbox.getChildren().get(1)).getText()));
                        vbox.prefWidthProperty().bind(grid.widthProperty().divide(8));
                        grid.addColumn(0, vbox);

                        vbox = new VBox();
                        label = new Label(I18n.tr("storage.hostDev"));
                        vbox.getChildren().add(label);
                        label.getStyleClass().add("lblInfoTitle");
                        vbox.getChildren().add(new Label(diskInfo.getHost_device()));
                        ((Label) vbox.getChildren().get(1)).setTooltip(new Tooltip(((Label) vbox.getChildren().get(1)).getText()));
                        vbox.prefWidthProperty().bind(grid.widthProperty().divide(8));
                        grid.addColumn(1, vbox);

                        vbox = new VBox();
                        label = new Label(I18n.tr("storage.vendor"));
                        vbox.getChildren().add(label);
                        label.getStyleClass().add("lblInfoTitle");
                        vbox.getChildren().add(new Label(diskInfo.getVendor()));
                        ((Label) vbox.getChildren().get(1)).setTooltip(new Tooltip(((Label) vbox.getChildren().get(1)).getText()));
                        vbox.prefWidthProperty().bind(grid.widthProperty().divide(8));
                        grid.addColumn(2, vbox);

                        vbox = new VBox();
                        label = new Label(I18n.tr("storage.productNo"));
                        vbox.getChildren().add(label);
                        label.getStyleClass().add("lblInfoTitle");
                        vbox.getChildren().add(new Label(diskInfo.getProduct_number()));
                        ((Label) vbox.getChildren().get(1)).setTooltip(new Tooltip(((Label) vbox.getChildren().get(1)).getText()));
                        grid.addColumn(3, vbox);

                        vbox = new VBox();
                        label = new Label(I18n.tr("storage.physDiskId"));
                        vbox.getChildren().add(label);
                        label.getStyleClass().add("lblInfoTitle");
                        vbox.getChildren().add(new Label(diskInfo.getPhysical_disk_id()));
                        ((Label) vbox.getChildren().get(1)).setTooltip(new Tooltip(((Label) vbox.getChildren().get(1)).getText()));
                        vbox.prefWidthProperty().bind(grid.widthProperty().divide(3));
                        grid.addColumn(4, vbox);

                        disksMap.put(diskInfo.getHost_device(), grid);
                    }

                    for (GridPane box: disksMap.values()) {
                        box.setCursor(Cursor.HAND);
                        box.getStyleClass().add("iStorageDiskListItem");
                        imageStorageDiskSlider.addElement(box);
                    }
                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting Image Storage info from manager ", ex);
        }

        Platform.runLater(() -> {
            // Hide loading pane
            MainController.getInstance().getLoadingPane().setVisible(false);
            MainController.getInstance().getTabPane().setOpacity(1);
        });
    }

    /*
     * Shows media storage information from the manager
     */
    private void showMediaStorageInfo(MediaStorage mediaStorage) {

        MediaStorageInfo mediaStorageInfo;

        try {
            mediaStorageInfo = DataWarehouse.getInstance().getMediaStorageInfoFromManager(mediaStorage, LoginController.getInstance().getCookie());

            if (Thread.interrupted()) return;

            Platform.runLater(new Runnable() {
                private TableColumn sortColumn;
                private TableColumn.SortType sortTypeColumn;

                @Override
                public void run() {
                    @SuppressWarnings("rawtypes")
                    ActionSearchTableView<FileInfo> tableView = MainController.getInstance().getMediaStorageFilesTableView();
                    Map<String, Label> infoLabels = MainController.getInstance().getMediaStorageInfoLabels();

                    infoLabels.get("lblmediaStorageInfoName").setText(mediaStorageInfo.getMedia_storage_id().trim());
                    infoLabels.get("lblmediaStoragetInfoState").setText(mediaStorageInfo.getStatus().toString().trim());
                    infoLabels.get("lblmediaStorageInfoStateMessage").setText(mediaStorageInfo.getStatus_msg().trim());
                    infoLabels.get("lblmediaStorageInfoIpAddress").setText(mediaStorageInfo.getIp_address().trim());
                    infoLabels.get("lblmediaStorageInfoPath").setText(mediaStorageInfo.getPath().trim());
                    infoLabels.get("lblmediaStorageInfoUsername").setText(mediaStorageInfo.getUsername().trim());
                    infoLabels.get("lblmediaStorageInfoHostList").setText(mediaStorageInfo.getHost_list().toString().trim());

                    if (tableView.getSortOrder().size()>0) {
                        sortColumn = (TableColumn) tableView.getSortOrder().get(0);
                        sortTypeColumn = sortColumn.getSortType();
                    }

                    tableView.clearItems();

                    if (mediaStorageInfo.getFile_list() != null) {
                        tableView.addALLItems(mediaStorageInfo.getFile_list());
                    }

                    if (sortColumn != null) {
                        tableView.getSortOrder().clear();
                        tableView.getSortOrder().add(sortColumn);
                        sortColumn.setSortType(sortTypeColumn);
                        sortColumn.setSortable(true);
                    }

                    tableView.updateFilteredData();
                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting Media Storage info from manager ", ex);
        } finally {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    // Hide loading pane
                    MainController.getInstance().getLoadingPane().setVisible(false);
                    MainController.getInstance().getTabPane().setOpacity(1.0);
                }
            });
        }
    }
}
