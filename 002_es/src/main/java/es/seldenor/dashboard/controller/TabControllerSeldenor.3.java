package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.enumType.HostStatus;
import es.sellenex.dashboard.enumType.TreeObjectType;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.util.RestartableTask;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.ExternalVolume;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.seldenor.dashboard.beans.Volume;
import es.seldenor.dashboard.data.SeldenorException;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.chart.ValueAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;

public class TabControllerSeldenor extends TabController {
    
    private RestartableTask showInfoTask = new RestartableTask();
    
    XYChart.Data<String, Long> cpuHostTotal;
    XYChart.Data<String, Long> cpuHostNotPresent;
    XYChart.Data<String, Long> cpuHostBusy;
    XYChart.Data<String, Long> cpuHostFree;
    XYChart.Data<String, Long> cpuHostTotal1;
    XYChart.Data<String, Long> cpuHostNotPresent1;
    XYChart.Data<String, Long> cpuHostBusy1;
    XYChart.Data<String, Long> cpuHostFree1;
    XYChart.Data<String, Double> ramHostTotal;
    XYChart.Data<String, Double> ramHostNotPresent;
    XYChart.Data<String, Double> ramHostBusy;
    XYChart.Data<String, Double> ramHostFree;
    XYChart.Data<String, Double> ramHostTotal1;
    XYChart.Data<String, Double> ramHostNotPresent1;
    XYChart.Data<String, Double> ramHostBusy1;
    XYChart.Data<String, Double> ramHostFree1;

    @Override
    public void showTabs(TreeBaseObject object) {
        
        TreeObjectType type = null;
        
        /* Find the type of the clicked object */
        if (object instanceof Guest) {
            if (((Guest) object).getGuest_type() == GuestType.manager) {
                type = TreeObjectType.MANAGER;
            } else {
                type = TreeObjectType.GUEST;
            }
        } else if (object instanceof Host) {
            type = TreeObjectType.HOST;
        } else if (object instanceof Pool) {
            type = TreeObjectType.POOL;
        } else if (object instanceof ImageStorage) {
            type = TreeObjectType.IMAGE_STORAGE;
        }
        else if (object instanceof MediaStorage) {
            type = TreeObjectType.MEDIA_STORAGE;
        } else if (object instanceof DirectStorage) {
            type = TreeObjectType.DIRECT_STORAGE;
        } else if (object instanceof Volume) {
            type = TreeObjectType.VOLUME;
        } else if (object instanceof ExternalVolume) {
            type = TreeObjectType.EXTERNAL_VOLUME;
        }
        
        /*
         * If the clicked object is of a different type than the
         * current one, replace the tabs.
         */
        if (type != null && !type.equals(activeTabs)) {
            hideTabs();
            activeTabs = type;
            showTabs(type);
        }
        else if (type == null) {
            hideTabs();
            activeTabs = null;
        }
        
        /* Show spinning Label to indicate loading data */
        MainController.getInstance().getLoadingPane().setVisible(true);
        
        /* Set TabPane opacity to 0.5 to relate it to spinning label */
        MainController.getInstance().getTabPane().setOpacity(0.5);
        
        /*
         * Show the data in a background task to not block the GUI.
         */
        if (type != null) {
            showInfoTask.restart(() -> {
                /*
                 * Show Tab info of the selected object
                 */
                if (object instanceof Guest) {
                    if (((Guest) object).getGuest_type() == GuestType.manager) {
                        showManagerInfo((Guest) object);
                    } else {
                        showGuestInfo((Guest) object);
                    }
                } else if (object instanceof Host) {
                    showHostInfo((Host) object);
                } else if (object instanceof Pool) {
                    showPoolInfo((Pool) object);
                } else if (object instanceof ImageStorage) {
                    showImageStorageInfo((ImageStorage) object);
                } else if (object instanceof MediaStorage) {
                    showMediaStorageInfo((MediaStorage) object);
                } else if (object instanceof DirectStorage) {
                    showDirectStorageInfo((DirectStorage) object);
                } else if (object instanceof Volume) {
                    showVolumeInfo((Volume) object);
                }  else if (object instanceof ExternalVolume) {
                    showExternalVolumeInfo((ExternalVolume) object);
                } 

                /* 
                 * Hide spinning Label indicating loading data 
                 */
                if (!Thread.interrupted()) {

                    MainController.getInstance().getLoadingPane().setVisible(false);

                    MainController.getInstance().getTabPane().setOpacity(1.0);
                }
            });
        } else {
            MainController.getInstance().getLoadingPane().setVisible(false);
        }
    }
    
    @Override
    protected void showTabs(TreeObjectType type) {
        switch (type) {
            case MANAGER:
                tabPane.getTabs().add(managerTabs.get("MANAGER_INFO"));
                break;
            case GUEST:
                tabPane.getTabs().add(guestTabs.get("GUEST_INFO"));
                tabPane.getTabs().add(guestTabs.get("GUEST_STORAGE"));
                break;
            case HOST:
                tabPane.getTabs().add(hostTabs.get("HOST_INFO"));
                tabPane.getTabs().add(hostTabs.get("HOST_POOLS"));
                tabPane.getTabs().add(hostTabs.get("HOST_GUESTS"));
                tabPane.getTabs().add(hostTabs.get("HOST_NETWORK"));
                break;
            case POOL:
                    tabPane.getTabs().add(poolTabs.get("POOL_INFO"));
                    tabPane.getTabs().add(poolTabs.get("POOL_RESOURCES"));
                    tabPane.getTabs().add(poolTabs.get("POOL_RESOURCES_HOST"));
                break;
            case IMAGE_STORAGE:
                tabPane.getTabs().add(imageStorageTabs.get("IMAGE_STORAGE_INFO"));
                break;
            case MEDIA_STORAGE:
                tabPane.getTabs().add(mediaStorageTabs.get("MEDIA_STORAGE_INFO"));
                break;
            case DIRECT_STORAGE:
                tabPane.getTabs().add(directStorageTabs.get("DIRECT_STORAGE_INFO"));
                break;
            case VOLUME:
                tabPane.getTabs().add(volumeTabs.get("VOLUME_INFO"));
                break;
            case EXTERNAL_VOLUME:
                tabPane.getTabs().add(externalVolumeTabs.get("EXTERNAL_VOLUME_INFO"));
                break;
        }
    }
    
    private void showHostInfo(Host host) {
        try {
            hostTabs.get("HOST_INFO").setUserData(host);
            
            HostInfo hostInfo = DataWarehouse.getInstance().getHostInfoFromManager(host, LoginController.getInstance().getCookie());
            
            if (Thread.interrupted()) { return; }
            
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    Map<String, Label> hostInfoLabels = MainController.getInstance().getHostInfoLabels();
                    
                    /* Data for Host CPU chart */
                    cpuHostTotal.setYValue(hostInfo.getVcpus_total().longValue());
                    cpuHostNotPresent.setYValue((long) 0);
                    cpuHostBusy.setYValue((long) 0);
                    cpuHostFree.setYValue((long) 0);

                    cpuHostTotal1.setYValue((long) 0);
                    cpuHostNotPresent1.setYValue(hostInfo.getVcpus_total().longValue()-hostInfo.getVcpus_reserved().longValue());
                    cpuHostBusy1.setYValue(hostInfo.getVcpus_in_use().longValue());
                    cpuHostFree1.setYValue(hostInfo.getVcpus_reserved().longValue()-hostInfo.getVcpus_in_use().longValue());
                    
                    MainController.getInstance().getHostCpuChart().getYAxis().setAutoRanging(false);
                    ((ValueAxis) MainController.getInstance().getHostCpuChart().getYAxis()).setUpperBound(hostInfo.getVcpus_total());
                    
                    /* Data for Host RAM chart */
                    ramHostTotal.setYValue(hostInfo.getVram_total()/1024.0);
                    ramHostNotPresent.setYValue(0.0d);
                    ramHostBusy.setYValue(0.0d);
                    ramHostFree.setYValue(0.0d);
                    
                    ramHostTotal1.setYValue(0.0d);
                    ramHostNotPresent1.setYValue((double) (hostInfo.getVram_total()-hostInfo.getVram_reserved())/1024);
                    ramHostBusy1.setYValue((double) hostInfo.getVram_in_use()/1024);
                    ramHostFree1.setYValue((double) (hostInfo.getVram_reserved()-hostInfo.getVram_in_use())/1024);
                    MainController.getInstance().getHostRamChart().getYAxis().setAutoRanging(false);
                    ((ValueAxis) MainController.getInstance().getHostRamChart().getYAxis()).setUpperBound(Math.round(hostInfo.getVram_total()/1024.0));
                    
                    /* Labels of Info tab */
                    String rgbColor = "";
                                       
                    hostInfoLabels.get("lblInfoName").setText(hostInfo.getHost_id().trim()+"  ["+hostInfo.getHost_address().trim()+"]");
                    hostInfoLabels.get("labelInfoHostName").setText(hostInfo.getHost_id().trim());
                    hostInfoLabels.get("lblInfoDescription").setText(hostInfo.getDescription().trim());
                    hostInfoLabels.get("lblInfoHostVdiAddress").setText(hostInfo.getHost_vdi_address().trim());	
                    hostInfoLabels.get("lblInfoState").setText("");
                    hostInfoLabels.get("lblInfoDesiredState").setText("");
                    hostInfoLabels.get("lblInfoState").setGraphic(IconManager.getInstance().getHostIcon(hostInfo.getCurrent_state().toString()));
                    hostInfoLabels.get("lblInfoDesiredState").setGraphic(IconManager.getInstance().getHostIcon(hostInfo.getDesired_state().toString()));
                    hostInfoLabels.get("lblInfoErrorMessage").setText(hostInfo.getError_msg().trim());
                    hostInfoLabels.get("lblInfoHypervisor").setText(hostInfo.getHypervisor().trim());	
                    hostInfoLabels.get("lblInfoCpuType").setText(hostInfo.getCpu_type().trim());
                    hostInfoLabels.get("lblInfoPhysicalCores").setText(String.valueOf(hostInfo.getPhysical_cores().longValue()));
                    hostInfoLabels.get("lblInfoPhysicalRam").setText(String.valueOf(Math.round(hostInfo.getPhysical_ram()/1024.0))+" GB");
                    hostInfoLabels.get("lblInfoCpuOvercommit").setText(String.valueOf(hostInfo.getCpu_overcommit()));
                    hostInfoLabels.get("lblInfoRamOvercommit").setText(String.valueOf(hostInfo.getRam_overcommit()));
                    hostInfoLabels.get("lblInfoTotalVcpus").setText(String.valueOf(hostInfo.getVcpus_total().longValue()));
                    hostInfoLabels.get("lblInfoReservedVcpus").setText(String.valueOf(hostInfo.getVcpus_in_use().longValue()+"/"+hostInfo.getVcpus_reserved().longValue()));
                    hostInfoLabels.get("lblInfoUsedVcpus").setText(String.valueOf(hostInfo.getVcpus_total().longValue()-hostInfo.getVcpus_reserved().longValue()));
                    hostInfoLabels.get("lblInfoTotalVram").setText(String.valueOf(Math.round(hostInfo.getVram_total()/1024.0))+" GB");
                    hostInfoLabels.get("lblInfoNameReservedVram").setText(String.valueOf(Math.round(hostInfo.getVram_in_use()/1024.0))+"/"+String.valueOf(Math.round(hostInfo.getVram_reserved()/1024.0))+" GB");
                    hostInfoLabels.get("lblInfoUsedVram").setText(String.valueOf(Math.round((hostInfo.getVram_total()-hostInfo.getVram_reserved())/1024.0))+" GB");
                    
                    if (host.getStatus().equals(HostStatus.maintenance) || host.getStatus().equals(HostStatus.stopped)) 
                        MainController.getInstance().getBtnHostInfoEnable().setDisable(false);
                    else
                        MainController.getInstance().getBtnHostInfoEnable().setDisable(true);
                    
                    if (host.getStatus().equals(HostStatus.running)) 
                        MainController.getInstance().getBtnHostInfoDisable().setDisable(false);
                    else
                        MainController.getInstance().getBtnHostInfoDisable().setDisable(true);
                    
                    if (host.getStatus().equals(HostStatus.maintenance) || host.getStatus().equals(HostStatus.stopped)) 
                        MainController.getInstance().getBtnHostInfoShutdown().setDisable(false);
                    else
                        MainController.getInstance().getBtnHostInfoShutdown().setDisable(true);
                    
                    /* Info of Pools tab */
                    showHostPools(hostInfo);
                    
                    /* Info of Guests tab */
                    showHostGuests(hostInfo);

                    /* Info of Network tab */
                    showHostNetwork(hostInfo);
                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting host info from manager ", ex);
        }          
	}
    
}
