package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DirectStorageInfo;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.beans.DiskInfo;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.ExternalVolumeInfo;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.Volume;
import es.seldenor.dashboard.beans.VolumeInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.ValueAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.shape.Rectangle;

public class TabControllerSeldenor extends TabController {

    Map<String, PieChart.Data> mapVolumeImagesData = new HashMap<String, PieChart.Data>();
    Map<String, String> mapVolumeImagesColor = new HashMap<String, String>();
    ObservableList<PieChart.Data> pieChartVolumeSpaceData = FXCollections.observableArrayList();

    private void showDirectStorageInfo(final DirectStorage directStorage) {
        //Collect data
        try {
            final DirectStorageInfo directStorageInfo = DataWarehouse.getInstance().getDirectStorageInfoFromManager(directStorage, LoginController.getInstance().getCookie());
            if (Thread.interrupted()) {
                return;
            }
            // Process collected data
            Platform.runLater(new Runnable() {

                private TableColumn sortColumn;
                private TableColumn.SortType sortTypeColumn;

                @Override
                public void run() {
                    Map<String, Label> infoLabels = MainController.getInstance().getDirectStorageInfoLabels();
                    ActionSearchTableView<DiskInfo> tableView = MainController.getInstance().getDirectStorageDisksTableView();

                    // We add the directStorage name in the proper label
                    infoLabels.get("lblDirectStorageInfoName").setText(directStorageInfo.getDirect_storage_id());

                    // We add the directStorage host list
                    infoLabels.get("lblDirectStorageInfoHostList").setText(directStorageInfo.getHosts().toString());


                    //Update the table view

                    //Save sorting column and sort type
                    if (tableView.getSortOrder().size() > 0) {
                        sortColumn = (TableColumn) tableView.getSortOrder().get(0);
                        sortTypeColumn = sortColumn.getSortType();
                    }

                    // Clear Table View
                    tableView.clearItems();
                    // Add data
                    if (directStorageInfo.getDisks() != null) {
                        tableView.addALLItems(directStorageInfo.getDisks());
                    }

                    // if there is a sorted column, I order the column
                    if (sortColumn != null) {
                        tableView.getSortOrder().clear();
                        tableView.getSortOrder().add(sortColumn);
                        sortColumn.setSortType(sortTypeColumn);
                        sortColumn.setSortable(true);
                    }

                    //Update the table view
                    tableView.updateFilteredData();


                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting direct Storage info from manager ", ex);
        }
    }

    private void showVolumeInfo(final Volume volume) {
        //Collect data
        try {
            final ImageStorageInfo imageStorageInfo = DataWarehouse.getInstance().getImageStorageInfoFromManager(new ImageStorage(volume.getImage_storage_id()), LoginController.getInstance().getCookie());
            if (Thread.interrupted()) {
                return;
            }
            // Process collected data
            Platform.runLater(new Runnable() {

                private TableColumn sortColumn;
                private TableColumn.SortType sortTypeColumn;

                @Override
                public void run() {
                    ActionSearchTableView<DiskImageInfo> tableView = MainController.getInstance().getVolumeDiskImageTableView();
                    Map<String, Label> infoLabels = MainController.getInstance().getVolumeInfoLabels();

                    VolumeInfo volumeInfo = null;

                    // We search for volume info in the image storage answer
                    for (VolumeInfo info : imageStorageInfo.getVolumes()) {
                        if (info.getVolume_id().equalsIgnoreCase(volume.getId())) {
                            volumeInfo = info;
                            break;
                        }
                    }

                    // We clear the external volume charts
                    MainController.getInstance().getExtVolumeSpaceBarchart().getData().clear();
                    MainController.getInstance().getExtVolumeSpacePiechart().setData(FXCollections.observableArrayList());
                    // We load the bar chart
                    loadVolumeSpaceBarChart(MainController.getInstance().getVolumeSpaceBarchart(), volumeInfo);
                    // We load the pie chart
                    loadVolumeSpacePieChart(MainController.getInstance().getVolumeSpacePiechart(), volumeInfo);


                    // We add the VolumeInfo name to the label
                    infoLabels.get("lblVolumeInfoName").setText(volumeInfo.getVolume_id().trim());

                    // We add the VolumeInfo state to the label
                    infoLabels.get("lblVolumeInfoState").setText(volumeInfo.getStatus().toString().trim());

                    // We add the VolumeInfo state message to the label
                    infoLabels.get("lblVolumeInfoStateMessage").setText(volumeInfo.getStatus_msg().trim());

                    // We add the VolumeInfo primary disk to the label
                    infoLabels.get("lblVolumeInfoPrimaryDisk").setText(volumeInfo.getPrimary_disk_id().trim());

                    // We add the VolumeInfo total space to the label
                    infoLabels.get("lblVolumeInfoTotalSpace").setText(numKBytesToString(volumeInfo.getTotal_space()));

                    // We add the VolumeInfo free space to the label
                    infoLabels.get("lblVolumeInfoFreeSpace").setText(numKBytesToString(volumeInfo.getFree_space()));


                    //Update the table view

                    //Save sorting column and sort type
                    if (tableView.getSortOrder().size() > 0) {
                        sortColumn = (TableColumn) tableView.getSortOrder().get(0);
                        sortTypeColumn = sortColumn.getSortType();
                    }

                    // Clear Table View
                    tableView.clearItems();
                    // Add data
                    if (volumeInfo.getImages() != null) {
                        tableView.addALLItems(volumeInfo.getImages());
                    }

                    // We add new entries for free and not available space in the table
                    DiskImageInfo aux = new DiskImageInfo();
                    aux.setImage_id(I18n.tr("free"));
                    aux.setSize_mb((volumeInfo.getFree_space()) / 1024L);
                    tableView.addItem(aux);

                    aux = new DiskImageInfo();
                    aux.setImage_id(I18n.tr("notAvailable"));
                    Double value = mapVolumeImagesData.get(I18n.tr("notAvailable")).getPieValue() / 1024;
                    if (value < 0) {
                        value = 0d;
                    }
                    aux.setSize_mb(value.longValue());
                    tableView.addItem(aux);

                    // We apply the style to the table
                    tableView.setRowFactory(getVolumeImagesRowFactory());

                    // We set the background color that is going to be used along the table,
                    // main table and images in chart pie
                    int i = 0;
                    mapVolumeImagesColor.clear();
                    for (DiskImageInfo item : tableView.getItems()) {
                        String rgbColor;
                        if (item.getImage_id().equals(I18n.tr("free"))) {
                            rgbColor = GraphicUtils.fixedColors.get("green");
                        } else if (item.getImage_id().equals(I18n.tr("notAvailable"))) {
                            rgbColor = GraphicUtils.fixedColors.get("gray");
                        } else {
                            rgbColor = GraphicUtils.colors.get(i % GraphicUtils.colors.size());
                        }
                        if (mapVolumeImagesData.get(item.getImage_id()) != null) {
                            Node node = mapVolumeImagesData.get(item.getImage_id()).getNode();
                            // We apply the style to the pie chart
                            node.setStyle("-fx-pie-color: " + rgbColor + ";");
                        }
                        // we store the color used by the table rows
                        mapVolumeImagesColor.put(item.getImage_id(), rgbColor);
                        i++;
                    }

                    MainController.getInstance().getVolumeImagesNameCol().setCellFactory(getVolumeImagesNameCellFactory());

                    // if there is a sorted column, I order the column
                    if (sortColumn != null) {
                        tableView.getSortOrder().clear();
                        tableView.getSortOrder().add(sortColumn);
                        sortColumn.setSortType(sortTypeColumn);
                        sortColumn.setSortable(true);
                    }

                    //Update the table view
                    tableView.updateFilteredData();

                    // We add the MOUSE ENTER and EXIT events to the pieChart nodes for the animation
                    for (final PieChart.Data data : pieChartVolumeSpaceData) {
                        data.getNode().setOnMouseEntered(new MouseHoverAnimation(data, MainController.getInstance().getVolumeSpacePiechart()));
                        data.getNode().setOnMouseExited(new MouseExitAnimation());
                    }
                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting Media Storage info from manager ", ex);
        }
    }

    private void showExternalVolumeInfo(final ExternalVolume volume) {
        //Collect data
        try {
            final ImageStorageInfo imageStorageInfo = DataWarehouse.getInstance().getImageStorageInfoFromManager(new ImageStorage(volume.getImage_storage_id()), LoginController.getInstance().getCookie());
            if (Thread.interrupted()) {
                return;
            }
            // Process collected data
            Platform.runLater(new Runnable() {

                private TableColumn sortColumn;
                private TableColumn.SortType sortTypeColumn;

                @Override
                public void run() {
                    ActionSearchTableView<DiskImageInfo> tableView = MainController.getInstance().getExternalVolumeDiskImageTableView();
                    Map<String, Label> infoLabels = MainController.getInstance().getExternalVolumeInfoLabels();

                    ExternalVolumeInfo volumeInfo = null;

                    // We search for volume info in the image storage answer
                    for (ExternalVolumeInfo info : imageStorageInfo.getExternal_volumes()) {
                        if (info.getVolume_id().equalsIgnoreCase(volume.getId())) {
                            volumeInfo = info;
                        }
                    }

                    // We clear the volume charts
                    MainController.getInstance().getVolumeSpaceBarchart().getData().clear();
                    MainController.getInstance().getVolumeSpacePiechart().setData(FXCollections.observableArrayList());
                    // We load the bar chart
                    loadVolumeSpaceBarChart(MainController.getInstance().getExtVolumeSpaceBarchart(), volumeInfo);
                    // We load the pie chart
                    loadVolumeSpacePieChart(MainController.getInstance().getExtVolumeSpacePiechart(), volumeInfo);


                    // We add the VolumeInfo name to the label
                    infoLabels.get("lblExtVolumeInfoName").setText(volumeInfo.getVolume_id().trim());

                    // We add the VolumeInfo state to the label
                    infoLabels.get("lblExtVolumeInfoState").setText(volumeInfo.getStatus().toString().trim());

                    // We add the VolumeInfo state message to the label
                    infoLabels.get("lblExtVolumeInfoStateMessage").setText(volumeInfo.getStatus_msg().trim());

                    // We add the ExternalVolumeInfo mountpoint
                    infoLabels.get("lblExtVolumeInfoMountPoint").setText(volumeInfo.getMount_point().trim());

                    // We add the VolumeInfo total space to the label
                    infoLabels.get("lblExtVolumeInfoTotalSpace").setText(numKBytesToString(volumeInfo.getTotal_space()));

                    // We add the VolumeInfo free space to the label
                    infoLabels.get("lblExtVolumeInfoFreeSpace").setText(numKBytesToString(volumeInfo.getFree_space()));


                    //Update the table view

                    //Save sorting column and sort type
                    if (tableView.getSortOrder().size() > 0) {
                        sortColumn = (TableColumn) tableView.getSortOrder().get(0);
                        sortTypeColumn = sortColumn.getSortType();
                    }

                    // Clear Table View
                    tableView.clearItems();
                    // Add data
                    if (volumeInfo.getImages() != null) {
                        tableView.addALLItems(volumeInfo.getImages());
                    }

                    // We add new entries for free and not available space in the table
                    DiskImageInfo aux = new DiskImageInfo();
                    aux.setImage_id(I18n.tr("free"));
                    aux.setSize_mb((volumeInfo.getFree_space()) / 1024L);
                    tableView.addItem(aux);

                    aux = new DiskImageInfo();
                    aux.setImage_id(I18n.tr("notAvailable"));
                    Double value = mapVolumeImagesData.get(I18n.tr("notAvailable")).getPieValue() / 1024;
                    if (value < 0) {
                        value = 0d;
                    }
                    aux.setSize_mb(value.longValue());
                    tableView.addItem(aux);

                    // We apply the style to the table
                    tableView.setRowFactory(getVolumeImagesRowFactory());

                    // We set the background color that is going to be used along the table,
                    // main table and images in chart pie
                    int i = 0;
                    mapVolumeImagesColor.clear();
                    for (DiskImageInfo item : tableView.getItems()) {
                        String rgbColor;
                        if (item.getImage_id().equals(I18n.tr("free"))) {
                            rgbColor = GraphicUtils.fixedColors.get("green");
                        } else if (item.getImage_id().equals(I18n.tr("notAvailable"))) {
                            rgbColor = GraphicUtils.fixedColors.get("gray");
                        } else {
                            rgbColor = GraphicUtils.colors.get(i % GraphicUtils.colors.size());
                        }
                        if (mapVolumeImagesData.get(item.getImage_id()) != null) {
                            Node node = mapVolumeImagesData.get(item.getImage_id()).getNode();
                            // We apply the style to the pie chart
                            node.setStyle("-fx-pie-color: " + rgbColor + ";");
                        }
                        // we store the color used by the table rows
                        mapVolumeImagesColor.put(item.getImage_id(), rgbColor);
                        i++;
                    }

                    MainController.getInstance().getExtVolumeImagesNameCol().setCellFactory(getVolumeImagesNameCellFactory());

                    // if there is a sorted column, I order the column
                    if (sortColumn != null) {
                        tableView.getSortOrder().clear();
                        tableView.getSortOrder().add(sortColumn);
                        sortColumn.setSortType(sortTypeColumn);
                        sortColumn.setSortable(true);
                    }

                    //Update the table view
                    tableView.updateFilteredData();

                    // We add the MOUSE ENTER and EXIT events to the pieChart nodes for the animation
                    for (final PieChart.Data data : pieChartVolumeSpaceData) {
                        data.getNode().setOnMouseEntered(new MouseHoverAnimation(data, MainController.getInstance().getExtVolumeSpacePiechart()));
                        data.getNode().setOnMouseExited(new MouseExitAnimation());
                    }
                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting Media Storage info from manager ", ex);
        }
    }

    private void loadVolumeSpaceBarChart(StackedBarChart chart, BaseVolumeInfo item) {
        CategoryAxis xAxis = (CategoryAxis) chart.getXAxis();
        chart.setVisible(false);

        NumberFormat decimal = new DecimalFormat("#.##");

        XYChart.Series<String, Float> volumeSpaceUsedSpaceSeries;
        XYChart.Series<String, Float> volumeSpaceFreeSpaceSeries;
        Float used, free;
        XYChart.Data<String, Float> usedData, freeData;

        // We read the current category of the xAxis
        String oldCategory = xAxis.getCategories().get(0);
        // We create the series containing the data
        volumeSpaceUsedSpaceSeries = new XYChart.Series<String, Float>();
        volumeSpaceFreeSpaceSeries = new XYChart.Series<String, Float>();
        volumeSpaceUsedSpaceSeries.setName(I18n.tr("inUse"));
        volumeSpaceFreeSpaceSeries.setName(I18n.tr("free"));

        // Decide scale units
        String unit = "KB";
        Long total = item.getTotal_space();
        if (total >= 1024 && total < 1024 * 1024) {
            unit = "MB";
        } else if (total >= 1024 * 1024 && total < 1024 * 1024 * 1024) {
            unit = "GB";
        } else if (total >= 1024 * 1024 * 1024) {
            unit = "TB";
        }

        used = item.getTotal_space() - item.getFree_space().floatValue();

        try {
            if (unit.equals("MB")) {
                used = decimal.parse(decimal.format(used / 1024)).floatValue();
            } else if (unit.equals("GB")) {
                used = decimal.parse(decimal.format(used / (1024*1024))).floatValue();
            } else if (unit.equals("TB")) {
                used = decimal.parse(decimal.format(used / (1024*1024*1024))).floatValue();
            }

            free = item.getFree_space().floatValue();
            if (unit.equals("MB")) {
                free = decimal.parse(decimal.format(free / 1024)).floatValue();
            } else if (unit.equals("GB")) {
                free = decimal.parse(decimal.format(free / (1024*1024))).floatValue();
            } else if (unit.equals("TB")) {
                free = decimal.parse(decimal.format(free / (1024*1024*1024))).floatValue();
            }

            usedData = new XYChart.Data<String, Float>(item.getVolume_id(), used);
            freeData = new XYChart.Data<String, Float>(item.getVolume_id(), free);
            // We add the item to the axis
            xAxis.getCategories().clear();
            xAxis.getCategories().add(item.getVolume_id());

            // We add the series to the chart
            chart.getData().clear();
            chart.getData().setAll(volumeSpaceUsedSpaceSeries, volumeSpaceFreeSpaceSeries);
            volumeSpaceUsedSpaceSeries.getData().add(usedData);
            volumeSpaceFreeSpaceSeries.getData().add(freeData);
            ValueAxis yAxis = ((ValueAxis) chart.getYAxis());
            yAxis.setUpperBound(free + used);

            // We set the color to the series
            usedData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("red") + ";");
            freeData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("green") + ";");

            // We update the legend colors to match the series
            String rgbColor = "";
            for (Node node : chart.lookupAll(".chart-legend-item")) {
                // We take the text of the chart-legend-item to change the color of the square associated
                if (((Label) node).getText().equals(I18n.tr("free"))) {
                    rgbColor = GraphicUtils.fixedColors.get("green");
                } else if (((Label) node).getText().equals(I18n.tr("inUse"))) {
                    rgbColor = GraphicUtils.fixedColors.get("red");
                }
                final Rectangle rec = new Rectangle(15, 15);
                ((Label) node).setGraphic(rec);
                rec.setStyle("-fx-fill: " + rgbColor + ";");

                //We remove the style of chart-legend-item given by the chart, if not it would try to change the rectangle instead (applied later)
                node.getStyleClass().remove("chart-legend-item");
            }

            chart.setVisible(true);
        } catch (ParseException e) {
            log.debug("Could not parse float value", e);
        }
    }

    private void loadVolumeSpacePieChart(PieChart chart, BaseVolumeInfo item) {
        chart.setVisible(false);
        chart.setClockwise(false);

        pieChartVolumeSpaceData.clear();
        // We add the free space to the chart
        PieChart.Data data = new PieChart.Data(I18n.tr("free"), item.getFree_space());
        pieChartVolumeSpaceData.add(data);

        // We get the vm's images on the current volume
        Long totalImages = 0L;
        for (DiskImageInfo imageInfo : item.getImages()) {
            data = new PieChart.Data(imageInfo.getImage_id(), imageInfo.getSize_mb() * 1024);
            pieChartVolumeSpaceData.add(data);
            totalImages = totalImages + imageInfo.getSize_mb();
        }
        totalImages = totalImages * 1024;

        // we get the space that it is not accesible to us or it is beeing used for something that is not a vm
        Long value = item.getTotal_space() - totalImages - item.getFree_space();
        if (value < 0L) {
            value = 0L;
        }

        // We add the not available space to the chart
        data = new PieChart.Data(I18n.tr("notAvailable"), value);
        pieChartVolumeSpaceData.add(data);

        // We add the data to the chart
        chart.setData(pieChartVolumeSpaceData);

        // we store the data in a map
        mapVolumeImagesData.clear();
        for (PieChart.Data dataAux : pieChartVolumeSpaceData) {
            mapVolumeImagesData.put(dataAux.getName(), dataAux);
        }

        // show visible
        chart.setVisible(true);
    }
}
