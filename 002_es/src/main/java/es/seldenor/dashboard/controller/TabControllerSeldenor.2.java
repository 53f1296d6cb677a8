package es.seldenor.dashboard.controller;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.enumType.TreeObjectType;
import es.sellenex.dashboard.util.I18n;
import java.util.Map;
import javafx.beans.value.ObservableValue;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class TabControllerSeldenor extends TabController {

    final XYChart.Series<String, Long> cpuHostTotalSeries = new XYChart.Series<String, Long>();
    final XYChart.Series<String, Long> cpuHostNotPresentSeries = new XYChart.Series<String, Long>();
    final XYChart.Series<String, Long> cpuHostBusySeries = new XYChart.Series<String, Long>();
    final XYChart.Series<String, Long> cpuHostFreeSeries = new XYChart.Series<String, Long>();
    XYChart.Data<String, Long> cpuHostTotal;
    XYChart.Data<String, Long> cpuHostNotPresent;
    XYChart.Data<String, Long> cpuHostBusy;
    XYChart.Data<String, Long> cpuHostFree;
    XYChart.Data<String, Long> cpuHostTotal1;
    XYChart.Data<String, Long> cpuHostNotPresent1;
    XYChart.Data<String, Long> cpuHostBusy1;
    XYChart.Data<String, Long> cpuHostFree1;
    final XYChart.Series<String, Double> ramHostTotalSeries = new XYChart.Series<String, Double>();
    final XYChart.Series<String, Double> ramHostNotPresentSeries = new XYChart.Series<String, Double>();
    final XYChart.Series<String, Double> ramHostBusySeries = new XYChart.Series<String, Double>();
    final XYChart.Series<String, Double> ramHostFreeSeries = new XYChart.Series<String, Double>();
    XYChart.Data<String, Double> ramHostTotal;
    XYChart.Data<String, Double> ramHostNotPresent;
    XYChart.Data<String, Double> ramHostBusy;
    XYChart.Data<String, Double> ramHostFree;
    XYChart.Data<String, Double> ramHostTotal1;
    XYChart.Data<String, Double> ramHostNotPresent1;
    XYChart.Data<String, Double> ramHostBusy1;
    XYChart.Data<String, Double> ramHostFree1;

    final XYChart.Series<String, Long> cpuHostPoolDetailBusySeries = new XYChart.Series<String, Long>();
    final XYChart.Series<String, Long> cpuHostPoolDetailFreeSeries = new XYChart.Series<String, Long>();
    XYChart.Data<String, Long> cpuHostPoolDetailBusy;
    XYChart.Data<String, Long> cpuHostPoolDetailFree;
    final XYChart.Series<String, Double> ramHostPoolDetailBusySeries = new XYChart.Series<String, Double>();
    final XYChart.Series<String, Double> ramHostPoolDetailFreeSeries = new XYChart.Series<String, Double>();
    XYChart.Data<String, Double> ramHostPoolDetailBusy;
    XYChart.Data<String, Double> ramHostPoolDetailFree;

    final XYChart.Series<String, Long> cpuPoolRequiredSeries = new XYChart.Series<String, Long>();
    final XYChart.Series<String, Long> cpuPoolPresentSeries = new XYChart.Series<String, Long>();
    final XYChart.Series<String, Long> cpuPoolBusySeries = new XYChart.Series<String, Long>();
    final XYChart.Series<String, Long> cpuPoolFreeSeries = new XYChart.Series<String, Long>();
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
    final XYChart.Series<String, Double> ramPoolRequiredSeries = new XYChart.Series<String, Double>();
    final XYChart.Series<String, Double> ramPoolPresentSeries = new XYChart.Series<String, Double>();
    final XYChart.Series<String, Double> ramPoolBusySeries = new XYChart.Series<String, Double>();
    final XYChart.Series<String, Double> ramPoolFreeSeries = new XYChart.Series<String, Double>();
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

    XYChart.Series<Long, String> poolHostUsedCpuSeries       = new XYChart.Series<Long, String>();
    XYChart.Series<Long, String> poolHostFreeCpuSeries       = new XYChart.Series<Long, String>();
    XYChart.Series<Long, String> poolHostNotPresentCpuSeries = new XYChart.Series<Long, String>();

    @Override
    public void init(TabPane tabPane_) {
        tabPane = tabPane_;
        for(Tab tab : tabPane.getTabs()){
            if(tab.getId().startsWith(TreeObjectType.MANAGER.name() + "_"))
                managerTabs.put(tab.getId(), tab);
            if(tab.getId().startsWith(TreeObjectType.GUEST.name() + "_"))
                guestTabs.put(tab.getId(), tab);
            else if(tab.getId().startsWith(TreeObjectType.HOST.name() + "_"))
                hostTabs.put(tab.getId(), tab);
            else if(tab.getId().startsWith(TreeObjectType.POOL.name() + "_"))
                poolTabs.put(tab.getId(), tab);
            else if(tab.getId().startsWith(TreeObjectType.IMAGE_STORAGE.name() + "_"))
                imageStorageTabs.put(tab.getId(), tab);
            else if(tab.getId().startsWith(TreeObjectType.MEDIA_STORAGE.name() + "_"))
                mediaStorageTabs.put(tab.getId(), tab);
            else if(tab.getId().startsWith(TreeObjectType.DIRECT_STORAGE.name() + "_"))
                directStorageTabs.put(tab.getId(), tab);
            else if(tab.getId().startsWith(TreeObjectType.VOLUME.name() + "_"))
                volumeTabs.put(tab.getId(), tab);
            else if(tab.getId().startsWith(TreeObjectType.EXTERNAL_VOLUME.name() + "_"))
                externalVolumeTabs.put(tab.getId(), tab);
        }
        ////////////////////////////////////////////////////
        // CPU RAM Chart Info
        ////////////////////////////////////////////////////
        // CPU
         cpuHostTotal = new XYChart.Data<>(I18n
                .tr("total"), 0L);
         cpuHostNotPresent = new XYChart.Data<>(I18n
                .tr("total"), 0L);
         cpuHostBusy = new XYChart.Data<>(I18n
                .tr("total"), 0L);
         cpuHostFree = new XYChart.Data<>(I18n
                .tr("total"), 0L);

         cpuHostTotal1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);
         cpuHostNotPresent1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);
         cpuHostBusy1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);
         cpuHostFree1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);

        cpuHostTotalSeries.getData().add(cpuHostTotal);
        cpuHostNotPresentSeries.getData().add(cpuHostNotPresent);
        cpuHostBusySeries.getData().add(cpuHostBusy);
        cpuHostFreeSeries.getData().add(cpuHostFree);

        cpuHostTotalSeries.getData().add(cpuHostTotal1);
        cpuHostNotPresentSeries.getData().add(cpuHostNotPresent1);
        cpuHostBusySeries.getData().add(cpuHostBusy1);
        cpuHostFreeSeries.getData().add(cpuHostFree1);


        // RAM
         ramHostTotal = new XYChart.Data<>(I18n
                .tr("total"), 0D);
         ramHostNotPresent = new XYChart.Data<>(I18n
                .tr("total"), 0D);
         ramHostBusy = new XYChart.Data<>(I18n
                .tr("total"), 0D);
         ramHostFree = new XYChart.Data<>(I18n
                .tr("total"), 0D);

         ramHostTotal1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0D);
         ramHostNotPresent1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0D);
         ramHostBusy1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0D);
         ramHostFree1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0D);

        ramHostTotalSeries.getData().add(ramHostTotal);
        ramHostNotPresentSeries.getData().add(ramHostNotPresent);
        ramHostBusySeries.getData().add(ramHostBusy);
        ramHostFreeSeries.getData().add(ramHostFree);
        
        ramHostTotalSeries.getData().add(ramHostTotal1);
        ramHostNotPresentSeries.getData().add(ramHostNotPresent1);
        ramHostBusySeries.getData().add(ramHostBusy1);
        ramHostFreeSeries.getData().add(ramHostFree1);

       MainController.getInstance().getHostCpuChart().getData().setAll(cpuHostBusySeries, cpuHostFreeSeries, cpuHostNotPresentSeries);

        MainController.getInstance().getHostRamChart().getData().setAll(ramHostBusySeries, ramHostFreeSeries, ramHostNotPresentSeries);
        
        ////////////////////////////////////////////////////
        // CPU RAM Chart Host Pool Detail
        ////////////////////////////////////////////////////
        cpuHostPoolDetailBusy = new XYChart.Data<>(I18n
                .tr("host.used_free"), 0L);
        cpuHostPoolDetailFree = new XYChart.Data<>(I18n
                .tr("host.used_free"), 0L);

        ramHostPoolDetailBusy = new XYChart.Data<>(I18n
                .tr("host.used_free"), 0D);
        ramHostPoolDetailFree = new XYChart.Data<>(I18n
                .tr("host.used_free"), 0D);

        cpuHostPoolDetailBusySeries.getData().add(cpuHostPoolDetailBusy);
        cpuHostPoolDetailFreeSeries.getData().add(cpuHostPoolDetailFree);
        ramHostPoolDetailBusySeries.getData().add(ramHostPoolDetailBusy);
        ramHostPoolDetailFreeSeries.getData().add(ramHostPoolDetailFree);

        MainController.getInstance().getHostPoolCpuDetailChart().getData().setAll(cpuHostPoolDetailBusySeries, cpuHostPoolDetailFreeSeries);
        MainController.getInstance().getHostPoolRamDetailChart().getData().setAll(ramHostPoolDetailBusySeries, ramHostPoolDetailFreeSeries);


        ////////////////////////////////////////////////////
        // POOL INFO CPU RAM CHART
        ////////////////////////////////////////////////////
        // CPU
        cpuPoolRequired = new XYChart.Data<String, Long>(I18n
                .tr("pool.required"), 0L);
        cpuPoolPresent = new XYChart.Data<String, Long>(I18n
                .tr("pool.required"), 0L);
        cpuPoolBusy = new XYChart.Data<String, Long>(I18n
                .tr("pool.required"), 0L);
        cpuPoolFree = new XYChart.Data<String, Long>(I18n
                .tr("pool.required"), 0L);

        cpuPoolRequired1 = new XYChart.Data<String, Long>(I18n
                .tr("pool.present"), 0L);
        cpuPoolPresent1 = new XYChart.Data<String, Long>(I18n
                .tr("pool.present"), 0L);
        cpuPoolBusy1 = new XYChart.Data<String, Long>(I18n
                .tr("pool.present"), 0L);
        cpuPoolFree1 = new XYChart.Data<String, Long>(I18n
                .tr("pool.present"), 0L);

        cpuPoolRequired2 = new XYChart.Data<String, Long>(I18n
                .tr("host.used_free"), 0L);
        cpuPoolPresent2 = new XYChart.Data<String, Long>(I18n
                .tr("host.used_free"), 0L);
        cpuPoolBusy2 = new XYChart.Data<String, Long>(I18n
                .tr("host.used_free"), 0L);
        cpuPoolFree2 = new XYChart.Data<String, Long>(I18n
                .tr("host.used_free"), 0L);


        cpuPoolRequiredSeries.getData().add(cpuPoolRequired);
        cpuPoolPresentSeries.getData().add(cpuPoolPresent);
        cpuPoolBusySeries.getData().add(cpuPoolBusy);
        cpuPoolFreeSeries.getData().add(cpuPoolFree);

        cpuPoolRequiredSeries.getData().add(cpuPoolRequired1);
        cpuPoolPresentSeries.getData().add(cpuPoolPresent1);
        cpuPoolBusySeries.getData().add(cpuPoolBusy1);
        cpuPoolFreeSeries.getData().add(cpuPoolFree1);

        cpuPoolRequiredSeries.getData().add(cpuPoolRequired2);
        cpuPoolPresentSeries.getData().add(cpuPoolPresent2);
        cpuPoolBusySeries.getData().add(cpuPoolBusy2);
        cpuPoolFreeSeries.getData().add(cpuPoolFree2);

        // RAM
        ramPoolRequired = new XYChart.Data<String, Double>(I18n
                .tr("pool.required"), 0D);
        ramPoolPresent = new XYChart.Data<String, Double>(I18n
                .tr("pool.required"), 0D);
        ramPoolBusy = new XYChart.Data<String, Double>(I18n
                .tr("pool.required"), 0D);
        ramPoolFree = new XYChart.Data<String, Double>(I18n
                .tr("pool.required"), 0D);

        ramPoolRequired1 = new XYChart.Data<String, Double>(I18n
                .tr("pool.present"), 0D);
        ramPoolPresent1 = new XYChart.Data<String, Double>(I18n
                .tr("pool.present"), 0D);
        ramPoolBusy1 = new XYChart.Data<String, Double>(I18n
                .tr("pool.present"), 0D);
        ramPoolFree1 = new XYChart.Data<String, Double>(I18n
                .tr("pool.present"), 0D);

        ramPoolRequired2 = new XYChart.Data<String, Double>(I18n
                .tr("host.used_free"), 0D);
        ramPoolPresent2 = new XYChart.Data<String, Double>(I18n
                .tr("host.used_free"), 0D);
        ramPoolBusy2 = new XYChart.Data<String, Double>(I18n
                .tr("host.used_free"), 0D);
        ramPoolFree2 = new XYChart.Data<String, Double>(I18n
                .tr("host.used_free"), 0D);

        ramPoolRequiredSeries.getData().clear();
        ramPoolPresentSeries.getData().clear();
        ramPoolBusySeries.getData().clear();
        ramPoolFreeSeries.getData().clear();

        ramPoolPresentSeries.getData().add(ramPoolPresent);
        ramPoolRequiredSeries.getData().add(ramPoolRequired);
        ramPoolBusySeries.getData().add(ramPoolBusy);
        ramPoolFreeSeries.getData().add(ramPoolFree);

        ramPoolPresentSeries.getData().add(ramPoolPresent1);
        ramPoolRequiredSeries.getData().add(ramPoolRequired1);
        ramPoolBusySeries.getData().add(ramPoolBusy1);
        ramPoolFreeSeries.getData().add(ramPoolFree1);

        ramPoolPresentSeries.getData().add(ramPoolPresent2);
        ramPoolRequiredSeries.getData().add(ramPoolRequired2);
        ramPoolBusySeries.getData().add(ramPoolBusy2);
        ramPoolFreeSeries.getData().add(ramPoolFree2);

        MainController.getInstance().getPoolInfoCpuChart().getYAxis().setAutoRanging(false);
        MainController.getInstance().getPoolInfoRamChart().getYAxis().setAutoRanging(false);

        MainController.getInstance().getPoolInfoCpuChart().getData().setAll(cpuPoolRequiredSeries, cpuPoolPresentSeries, cpuPoolBusySeries, cpuPoolFreeSeries);
        MainController.getInstance().getPoolInfoRamChart().getData().setAll(ramPoolRequiredSeries, ramPoolPresentSeries, ramPoolBusySeries, ramPoolFreeSeries);

        ////////////////////////////////////////////////////
        // CPU RAM Chart
        ////////////////////////////////////////////////////
        MainController.getInstance().getPoolHostCpuChart().getData().setAll(poolHostUsedCpuSeries, poolHostFreeCpuSeries, poolHostNotPresentCpuSeries);
        MainController.getInstance().getPoolHostRamChart().getData().setAll(poolHostUsedRamSeries, poolHostFreeRamSeries, poolHostNotPresentRamSeries);

        MainController.getInstance().getPoolHostCpuChart().getYAxis().setAutoRanging(false);
        MainController.getInstance().getPoolHostRamChart().getYAxis().setAutoRanging(false);

        ////////////////////////////////////////////////////
        // IMAGE STORAGE VOLUME INFO
        ////////////////////////////////////////////////////
        volumeUsedSpaceSeries.getData().clear();
        volumeFreeSpaceSeries.getData().clear();
        volumeUsedSpaceSeries.getData().add(new XYChart.Data<String, Float>("volume", 0F));
        volumeFreeSpaceSeries.getData().add(new XYChart.Data<String, Float>("volume", 0F));
        MainController.getInstance().getImageStoraInfoVolumeChart().getData().setAll(volumeUsedSpaceSeries, volumeFreeSpaceSeries);
        
        guestDiskSlider = MainController.getInstance().getGuestDiskSlider();
        guestDirectDiskSlider = MainController.getInstance().getGuestDirectDiskSlider();
        guestMediaSlider = MainController.getInstance().getGuestMediaSlider();
        hostPoolVerticalSlider = MainController.getInstance().getHostPoolVerticalSlider();
        
        Map<String, Label> guestInfoLabels = MainController.getInstance().getGuestInfoLabels();
        guestInfoLabels.get("labelInfoGuestName").textProperty().bind((ObservableValue) guestInfoView.guest_idProperty());
        guestInfoLabels.get("lblguestInfoDescription").textProperty().bind((ObservableValue) guestInfoView.description_Property());
        guestInfoView.current_stateProperty();
        guestInfoView.desired_stateProperty();
        guestInfoView.socketsProperty();
        guestInfoView.coresProperty();
        
        guestInfoLabels.get("lblguestInfoCurrentHost").textProperty().bind((ObservableValue) guestInfoView.current_hostProperty());
        guestInfoLabels.get("lblguestInfoAssignedPool").textProperty().bind((ObservableValue) guestInfoView.assigned_poolProperty());
        guestInfoLabels.get("lblguestInfoSockets").textProperty().bind((ObservableValue) guestInfoView.socketsProperty().asString());
        guestInfoLabels.get("lblguestInfoCores").textProperty().bind((ObservableValue) guestInfoView.coresProperty().asString());
        guestInfoLabels.get("lblguestInfoVram").textProperty().bind((ObservableValue) guestInfoView.vramProperty().asString().concat(" MB"));
        guestInfoLabels.get("lblguestInfoBootFrom").textProperty().bind((ObservableValue) guestInfoView.boot_fromProperty());
        guestInfoLabels.get("lblguestInfoAudioDriver").textProperty().bind((ObservableValue) guestInfoView.audio_drvProperty());
        guestInfoLabels.get("lblguestInfoRtc").textProperty().bind((ObservableValue) guestInfoView.rtc_typeProperty());
        guestInfoLabels.get("lblguestInfoParentTemplate").textProperty().bind((ObservableValue) guestInfoView.parent_templateProperty());
        guestInfoLabels.get("lblguestInfoUUID").textProperty().bind((ObservableValue) guestInfoView.uuidProperty());
        guestInfoLabels.get("lblguestInfoPreferredHost").textProperty().bind((ObservableValue) guestInfoView.preferred_hostProperty());
        
        poolHostVerticalSlider = MainController.getInstance().getPoolHostsVerticalSlider();
        guestDiskSlider.setElementHeigth(110);
        guestDirectDiskSlider.setElementHeigth(110);
        guestMediaSlider.setElementHeigth(110);
        hostPoolVerticalSlider.setElementHeigth(110);
        poolHostVerticalSlider.setElementHeigth(110);
        
    }
}
