package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.PoolStatus;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.ActionSearchTableView;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.ValueAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;

public class TabControllerSeldenor extends TabController {

    XYChart.Data<String, Long> cpuPoolRequired;
    XYChart.Data<String, Long> cpuPoolPresent;
    XYChart.Data<String, Long> cpuPoolBusy;
    XYChart.Data<String, Long> cpuPoolFree;

    XYChart.Data<String, Long> cpuPoolRequired1;
    XYChart.Data<String, Long> cpuPoolPresent1;
    XYChart.Data<String, Long> cpuPoolBusy1;
    XYChart.Data<String, Long> cpuPoolFree1;

    XYChart.Data<String, Long> cpuPoolRequired2;
    XYChart.Data<String, Long> cpuPoolPresent2;
    XYChart.Data<String, Long> cpuPoolBusy2;
    XYChart.Data<String, Long> cpuPoolFree2;

    XYChart.Data<String, Double> ramPoolRequired;
    XYChart.Data<String, Double> ramPoolPresent;
    XYChart.Data<String, Double> ramPoolBusy;
    XYChart.Data<String, Double> ramPoolFree;

    XYChart.Data<String, Double> ramPoolRequired1;
    XYChart.Data<String, Double> ramPoolPresent1;
    XYChart.Data<String, Double> ramPoolBusy1;
    XYChart.Data<String, Double> ramPoolFree1;

    XYChart.Data<String, Double> ramPoolRequired2;
    XYChart.Data<String, Double> ramPoolPresent2;
    XYChart.Data<String, Double> ramPoolBusy2;
    XYChart.Data<String, Double> ramPoolFree2;

    ObservableList<PieChart.Data> pieChartPoolGuestsRamData = FXCollections
            .observableArrayList();
    ObservableList<PieChart.Data> pieChartPoolGuestsCpuData = FXCollections
            .observableArrayList();

    Map<String, PieChart.Data> mapGuestsPoolRamData = new HashMap<String, PieChart.Data>();
    Map<String, PieChart.Data> mapGuestsPoolCpuData = new HashMap<String, PieChart.Data>();
    Map<String, String> mapGuestsPoolColor = new HashMap<String, String>();

    private void showPoolInfo(final Pool pool) {
        try {
            final PoolInfo poolInfo = DataWarehouse.getInstance()
                    .getPoolInfoFromManager(pool,
                            LoginController.getInstance().getCookie());
            if (Thread.interrupted()) {
                return;
            }

            poolTabs.get("POOL_INFO").setUserData(pool);

            Platform.runLater(new Runnable() {

                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    cpuPoolRequired.setYValue(poolInfo.getRequired_vcpus());
                    cpuPoolPresent.setYValue(0L);
                    cpuPoolBusy.setYValue(0L);
                    cpuPoolFree.setYValue(0L);

                    cpuPoolRequired1.setYValue(0L);
                    cpuPoolPresent1.setYValue(poolInfo.getVcpus_present());
                    cpuPoolBusy1.setYValue(0L);
                    cpuPoolFree1.setYValue(0L);

                    cpuPoolRequired2.setYValue(0L);
                    cpuPoolPresent2.setYValue(0L);
                    cpuPoolBusy2.setYValue(poolInfo.getVcpus_present()
                            - poolInfo.getVcpus_free());
                    cpuPoolFree2.setYValue(poolInfo.getVcpus_free());

                    ramPoolRequired.setYValue(poolInfo.getRequired_vram()
                            .doubleValue() / 1024d);
                    ramPoolPresent.setYValue(0d);
                    ramPoolBusy.setYValue(0d);
                    ramPoolFree.setYValue(0d);

                    ramPoolRequired1.setYValue(0d);
                    ramPoolPresent1.setYValue(poolInfo.getVram_present()
                            .doubleValue() / 1024d);
                    ramPoolBusy1.setYValue(0d);
                    ramPoolFree1.setYValue(0d);

                    ramPoolRequired2.setYValue(0d);
                    ramPoolPresent2.setYValue(0d);
                    ramPoolBusy2.setYValue((poolInfo.getVram_present()
                            .doubleValue() - poolInfo.getVram_free()
                            .doubleValue()) / 1024d);
                    ramPoolFree2.setYValue(poolInfo.getVram_free()
                            .doubleValue() / 1024d);

                    MainController.getInstance().getPoolInfoCpuChart().getYAxis()
                            .setAutoRanging(false);
                    ((ValueAxis) MainController.getInstance().getPoolInfoCpuChart()
                            .getYAxis()).setUpperBound(poolInfo
                            .getRequired_vcpus().longValue());

                    MainController.getInstance().getPoolInfoRamChart().getYAxis()
                            .setAutoRanging(false);
                    ((ValueAxis) MainController.getInstance().getPoolInfoRamChart()
                            .getYAxis()).setUpperBound(Math.round(poolInfo
                            .getRequired_vram().doubleValue() / 1024d));

                    Map<String, Label> poolInfoLabels = MainController
                            .getInstance().getPoolInfoLabels();

                    poolInfoLabels.get("lblPoolInfoName").setText(poolInfo
                            .getPool_id().trim());
                    poolInfoLabels.get("labelInfoPoolName").setText(poolInfo
                            .getPool_id().trim());
                    poolInfoLabels.get("lblPoolInfoState").setText(poolInfo
                            .getState().toString());

                    poolInfoLabels.get("lblPoolInfoRequiredVcpus").setText(
                            poolInfo.getRequired_vcpus().toString().trim());
                    poolInfoLabels.get("lblPoolInfoPresentVcpus").setText(
                            poolInfo.getVcpus_present().toString().trim());
                    poolInfoLabels.get("lblPoolInfoFreeVcpus").setText(
                            poolInfo.getVcpus_free().toString().trim());

                    // Mostrar Vrams en GB.
                    poolInfoLabels.get("lblPoolInfoRequiredVram").setText(
                            String.valueOf(poolInfo.getRequired_vram()
                                    .longValue() / 1024L) + " GB");
                    poolInfoLabels.get("lblPoolInfoPresentVram").setText(
                            String.valueOf(poolInfo.getVram_present()
                                    .longValue() / 1024L) + " GB");
                    poolInfoLabels.get("lblPoolInfoFreeVram").setText(
                            String.valueOf(poolInfo.getVram_free().longValue()
                                    / 1024L) + " GB");
                    poolInfoLabels.get("lblPoolInfoHostList").setText(
                            poolInfo.getHost_list().toString());
                    poolInfoLabels.get("lblPoolInfoPriority").setText(
                            poolInfo.getPriority().toString());
                    poolInfoLabels.get("lblPoolInfoRamGranularity").setText(
                            poolInfo.getGranularity_vram().toString());
                    poolInfoLabels.get("lblPoolInfoCpuGranularity").setText(
                            poolInfo.getGranularity_vcpus().toString());

                    if (!pool.getStatus().equals(PoolStatus.inactive)) {
                        MainController.getInstance().getBtnPoolInfoEnable()
                                .setDisable(true);
                    } else {
                        MainController.getInstance().getBtnPoolInfoEnable()
                                .setDisable(false);
                    }

                    if (!pool.getStatus().equals(PoolStatus.active)
                            && !pool.getStatus().equals(PoolStatus.warning)) {
                        MainController.getInstance().getBtnPoolInfoDisable()
                                .setDisable(true);
                    } else {
                        MainController.getInstance().getBtnPoolInfoDisable()
                                .setDisable(false);
                    }
                    showPoolResources(poolInfo);
                }
            });

        } catch (SeldenorException ex) {
            log.error("Error getting pool info from manager ", ex);
        }
    }

    private void showPoolResources(PoolInfo poolInfo) {
        ActionSearchTableView<PoolGuestInfo> table = MainController
                .getInstance().getPoolResourcesGuestTable();

        TableColumn<PoolGuestInfo, ?> sortColumn = null;
        TableColumn.SortType sortTypeColumn = null;
        if (table.getSortOrder().size() > 0) {
            sortColumn = table.getSortOrder().get(0);
            sortTypeColumn = sortColumn.getSortType();
        }

        // Tabla de recursos
        table.clearItems();
        Boolean found = false;
        for (PieChart.Data data : pieChartPoolGuestsCpuData) {
            mapGuestsPoolCpuData.put(data.getName(), data);
        }
        for (PieChart.Data data : pieChartPoolGuestsRamData) {
            mapGuestsPoolRamData.put(data.getName(), data);
        }

        // /////////////////////////////////////////////////////////////////////////////
        // Datos para las graficas
        // /////////////////////////////////////////////////////////////////////////////
        found = false;
        for (PieChart.Data data : pieChartPoolGuestsCpuData) {
            if (data.getName().equalsIgnoreCase(I18n.tr("free"))) {
                data.setPieValue((double) poolInfo.getVcpus_free());
                found = true;
                mapGuestsPoolCpuData.remove(data.getName());
            }
        }
        if (!found) {
            pieChartPoolGuestsCpuData.add(new PieChart.Data(I18n
                    .tr("free"), poolInfo.getVcpus_free()));
        }

        found = false;
        for (PieChart.Data data : pieChartPoolGuestsCpuData) {
            if (data.getName().equalsIgnoreCase(I18n.tr("notPresent"))) {
                data.setPieValue((double) (poolInfo.getRequired_vcpus() - poolInfo
                        .getVcpus_present()));
                found = true;
                mapGuestsPoolCpuData.remove(data.getName());
            }
        }
        if (!found) {
            pieChartPoolGuestsCpuData.add(new PieChart.Data(I18n
                    .tr("notPresent"), poolInfo.getRequired_vcpus()
                    - poolInfo.getVcpus_present()));
        }

        found = false;
        for (PieChart.Data data : pieChartPoolGuestsRamData) {
            if (data.getName().equalsIgnoreCase(I18n.tr("free"))) {
                data.setPieValue(poolInfo.getVram_free().longValue());
                found = true;
                mapGuestsPoolRamData.remove(data.getName());
            }
        }
        if (!found) {
            pieChartPoolGuestsRamData.add(new PieChart.Data(I18n
                    .tr("free"), poolInfo.getVram_free().longValue()));
        }

        found = false;
        found = false;
        for (PieChart.Data data : pieChartPoolGuestsRamData) {
            if (data.getName().equalsIgnoreCase(I18n.tr("notPresent"))) {
                data.setPieValue(poolInfo.getRequired_vram()
                        - poolInfo.getVram_present());
                found = true;
                mapGuestsPoolRamData.remove(data.getName());
            }
        }
        if (!found) {
            pieChartPoolGuestsRamData.add(new PieChart.Data(
                    I18n.tr("notPresent"), poolInfo.getRequired_vram()
                    .longValue()
                    - poolInfo.getVram_present().longValue()));
        }

        // /////////////////////////////////////////////////////////////////////////////
        // Datos para la tabla
        // /////////////////////////////////////////////////////////////////////////////

        table.addALLItems(poolInfo.getResources_guests());
        for (PoolGuestInfo poolGuestInfo : poolInfo.getResources_guests()) {
            found = false;
            for (PieChart.Data data : pieChartPoolGuestsCpuData) {
                if (data.getName().equalsIgnoreCase(
                        poolGuestInfo.getGuest_id())) {
                    data.setPieValue((double) poolGuestInfo.getVcpus());
                    found = true;
                    mapGuestsPoolCpuData.remove(data.getName());
                }
            }
            if (!found) {
                pieChartPoolGuestsCpuData.add(new PieChart.Data(poolGuestInfo
                        .getGuest_id(), poolGuestInfo.getVcpus()));
            }

            found = false;
            for (PieChart.Data data : pieChartPoolGuestsRamData) {
                if (data.getName().equalsIgnoreCase(
                        poolGuestInfo.getGuest_id())) {
                    data.setPieValue((double) poolGuestInfo.getVram());
                    found = true;
                    mapGuestsPoolRamData.remove(data.getName());
                }
            }
            if (!found) {
                pieChartPoolGuestsRamData.add(new PieChart.Data(poolGuestInfo
                        .getGuest_id(), poolGuestInfo.getVram()));
            }

        }

        // Si se libera algún recurso, lo mostramos
        PoolGuestInfo aux = new PoolGuestInfo();
        aux.setGuest_id(I18n.tr("free"));
        aux.setVcpus(poolInfo.getVcpus_free());
        aux.setVram(poolInfo.getVram_free());
        table.addItem(aux);

        // Cuando hay recursos que deberían estar presentes pero no lo están,
        // lo mostramos también
        if (poolInfo.getRequired_vcpus() - poolInfo.getVcpus_present() > 0
                || poolInfo.getRequired_vram() - poolInfo.getVram_present() > 0) {
            aux = new PoolGuestInfo();
            aux.setGuest_id(I18n.tr("notPresent"));
            aux.setVcpus(poolInfo.getRequired_vcpus()
                    - poolInfo.getVcpus_present());
            aux.setVram(poolInfo.getRequired_vram()
                    - poolInfo.getVram_present());
            table.addItem(aux);
        }

        // Quitar los que ya no estan presentes
        for (PieChart.Data data : mapGuestsPoolCpuData.values()) {
            pieChartPoolGuestsCpuData.remove(data);
        }

        for (PieChart.Data data : mapGuestsPoolRamData.values()) {
            pieChartPoolGuestsRamData.remove(data);
        }

        MainController.getInstance().getPoolResourcesCpuPieChart()
                .setData(pieChartPoolGuestsCpuData);
        MainController.getInstance().getPoolResourcesRamPieChart()
                .setData(pieChartPoolGuestsRamData);
        MainController.getInstance().getPoolResourcesRamPieChart()
                .setClockwise(false);
        MainController.getInstance().getPoolResourcesCpuPieChart()
                .setClockwise(false);

        for (final PieChart.Data data : pieChartPoolGuestsCpuData) {
            data.getNode().setOnMouseEntered(
                    new MouseHoverAnimation(data,
                            MainController.getInstance()
                                    .getPoolResourcesCpuPieChart()));
            data.getNode().setOnMouseExited(new MouseExitAnimation());
        }

        for (final PieChart.Data data : pieChartPoolGuestsRamData) {
            data.getNode().setOnMouseEntered(
                    new MouseHoverAnimation(data,
                            MainController.getInstance()
                                    .getPoolResourcesRamPieChart()));
            data.getNode().setOnMouseExited(new MouseExitAnimation());
        }

        for (PieChart.Data data : pieChartPoolGuestsCpuData) {
            mapGuestsPoolCpuData.put(data.getName(), data);
        }

        for (PieChart.Data data : mapGuestsPoolCpuData.values()) {
            if (data.getPieValue() == 0) {
                pieChartPoolGuestsCpuData.remove(data);
            }
        }

        for (PieChart.Data data : pieChartPoolGuestsRamData) {
            mapGuestsPoolRamData.put(data.getName(), data);
        }

        for (PieChart.Data data : mapGuestsPoolRamData.values()) {
            if (data.getPieValue() == 0) {
                pieChartPoolGuestsRamData.remove(data);
            }
        }

        table.setRowFactory(this.getPoolGuestRowFactory(table));

        int i = 0;
        Node node;
        mapGuestsPoolColor.clear();
        for (PoolGuestInfo item : table.getItems()) {
            String rgbColor;
            if (item.getGuest_id().equals(I18n.tr("free"))) {
                rgbColor = GraphicUtils.fixedColors.get("green");
            } else if (item.getGuest_id().equals(I18n.tr("notPresent"))) {
                rgbColor = GraphicUtils.fixedColors.get("gray");
            } else {
                rgbColor = GraphicUtils.colors.get(i
                        % GraphicUtils.colors.size());
            }

            if (mapGuestsPoolCpuData.get(item.getGuest_id()) != null) {
                node = mapGuestsPoolCpuData.get(item.getGuest_id()).getNode();
                node.setStyle("-fx-pie-color: " + rgbColor + ";");
            }

            if (mapGuestsPoolRamData.get(item.getGuest_id()) != null) {
                node = mapGuestsPoolRamData.get(item.getGuest_id()).getNode();
                node.setStyle("-fx-pie-color: " + rgbColor + ";");
            }

            mapGuestsPoolColor.put(item.getGuest_id(), rgbColor);
            i++;
        }

        MainController.getInstance().getPoolNameCol()
                .setCellFactory(getPoolGuestNameCellFactory());

        if (sortColumn != null) {
            table.getSortOrder().clear();
            table.getSortOrder().add(sortColumn);
            sortColumn.setSortType(sortTypeColumn);
            sortColumn.setSortable(true);
        }
        table.updateFilteredData();

        // Resources of Pool individual servers.
        loadPoolHostVerticalSlider(poolInfo);
        loadPoolHostCharts(poolInfo);
    }
}
