package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.BondingIfaceInfo;
import es.seldenor.dashboard.beans.BridgeIfaceInfo;
import es.seldenor.dashboard.beans.HostGuestInfo;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.beans.PhysicalIfaceInfo;
import es.seldenor.dashboard.beans.VlanIfaceInfo;
import es.tallelio.javafx.components.ActionSearchTableView;
import es.tallelio.javafx.components.HorizontalSlider;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.chart.PieChart.Data;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class TabControllerSeldenor extends TabController {
    ObservableList<Data> pieChartGuestsRamData = FXCollections.observableArrayList();
    ObservableList<Data> pieChartGuestsCpuData = FXCollections.observableArrayList();
    Map<String, Data> mapGuestsHostRamData = new HashMap<>();
    Map<String, Data> mapGuestsHostCpuData = new HashMap<>();
    Map<String, String> mapGuestsHostColor = new HashMap<>();

	private void showHostGuests(HostInfo hostInfo) {
		
        ActionSearchTableView<HostGuestInfo> table = MainController.getInstance().getHostGuestTableView();

        Boolean found = false;
        
        for (Data data : pieChartGuestsCpuData) {
        	this.mapGuestsHostCpuData.put(data.getName(), data);
        }
        for (Data data : pieChartGuestsRamData) {
        	this.mapGuestsHostRamData.put(data.getName(), data);
        }
        
        found = false;
    	for(Data data : this.pieChartGuestsCpuData) {
    		if (data.getName().equalsIgnoreCase(I18n.tr("notReserved"))) {
    			data.setPieValue(hostInfo.getVcpus_total()-hostInfo.getVcpus_reserved());
    			found = true;
    			this.mapGuestsHostCpuData.remove(data.getName());
    		}        		
    	}
    	if (!found) {
    		this.pieChartGuestsCpuData.add(new Data(I18n.tr("notReserved"), hostInfo.getVcpus_total()-hostInfo.getVcpus_reserved()));
    	}
        
        found = false;
   		for(Data data : this.pieChartGuestsRamData) {
   			if (data.getName().equalsIgnoreCase(I18n.tr("notReserved"))) {
   				data.setPieValue(hostInfo.getVram_total()-hostInfo.getVram_reserved());
   				found = true;
   				this.mapGuestsHostRamData.remove(data.getName());
    		}
   		}
   		if (!found) {
   			this.pieChartGuestsRamData.add(new Data(I18n.tr("notReserved"), hostInfo.getVram_total()-hostInfo.getVram_reserved()));
   		}
        
   		found = false;
        for (Data data : this.pieChartGuestsCpuData) {
        	if (data.getName().equalsIgnoreCase(I18n.tr("reservedFree"))) {
        		data.setPieValue(hostInfo.getVcpus_reserved() - hostInfo.getVcpus_in_use());
        		found = true;
        		this.mapGuestsHostCpuData.remove(data.getName());
        	}
        }
        if (!found) {
        	this.pieChartGuestsCpuData.add(new Data(I18n.tr("reservedFree"), hostInfo.getVcpus_reserved() - hostInfo.getVcpus_in_use()));
        }
         
        found = false;
   		for (Data data : this.pieChartGuestsRamData) {
   			if (data.getName().equalsIgnoreCase(I18n.tr("reservedFree"))) {
   				data.setPieValue(hostInfo.getVram_reserved() -hostInfo.getVram_in_use());
   				found = true;
   				this.mapGuestsHostRamData.remove(data.getName());
    		}
   		}
   		if (!found) {
   			this.pieChartGuestsRamData.add(new Data(I18n.tr("reservedFree"), hostInfo.getVram_reserved() -hostInfo.getVram_in_use()));
   		}
        
		table.setItems(hostInfo.getGuests_info());
		for(HostGuestInfo hostGuestInfo : hostInfo.getGuests_info()) {
			found = false;
			for(Data data : this.pieChartGuestsCpuData) {
				if (data.getName().equalsIgnoreCase(hostGuestInfo.getGuest_id())) {
					data.setPieValue(hostGuestInfo.getVcpus());
					found = true;
					this.mapGuestsHostCpuData.remove(data.getName());
				}
			}
			if (!found) {
				this.pieChartGuestsCpuData.add(new Data(hostGuestInfo.getGuest_id(), hostGuestInfo.getVcpus()));
			}
				
			found = false;
			for(Data data : this.pieChartGuestsRamData) {
				if (data.getName().equalsIgnoreCase(hostGuestInfo.getGuest_id())) {
					data.setPieValue(hostGuestInfo.getVram());
					found = true;
					this.mapGuestsHostRamData.remove(data.getName());
				}
			}
			if (!found) {
				this.pieChartGuestsRamData.add(new Data(hostGuestInfo.getGuest_id(), hostGuestInfo.getVram()));
			}
		}

		HostGuestInfo aux = new HostGuestInfo();
		aux.setGuest_id(I18n.tr("reservedFree"));
		aux.setVcpus(hostInfo.getVcpus_reserved() - hostInfo.getVcpus_in_use());
		aux.setVram(hostInfo.getVram_reserved() -hostInfo.getVram_in_use() );
		table.addItem(aux);

		aux = new HostGuestInfo();
		aux.setGuest_id(I18n.tr("notReserved"));
		aux.setVcpus(hostInfo.getVcpus_total()-hostInfo.getVcpus_reserved());
		aux.setVram(hostInfo.getVram_total()-hostInfo.getVram_reserved());
		table.addItem(aux);
		
		for (Data data : this.mapGuestsHostCpuData.values()) {
			this.pieChartGuestsCpuData.remove(data);
		}
		for (Data data : this.mapGuestsHostRamData.values()) {
			this.pieChartGuestsRamData.remove(data);
		}


        MainController.getInstance().getHostGuestsCpuChart().setData(this.pieChartGuestsCpuData);
        MainController.getInstance().getHostGuestsRamChart().setData(this.pieChartGuestsRamData);
        MainController.getInstance().getHostGuestsRamChart().setClockwise(false);
        MainController.getInstance().getHostGuestsCpuChart().setClockwise(false);
		for (Data data : pieChartGuestsCpuData) {
            data.getNode().setOnMouseEntered(
                new MouseHoverAnimation(data, MainController.getInstance().getHostGuestsCpuChart()));
            data.getNode().setOnMouseExited(new MouseExitAnimation());
        }
        for (Data data : pieChartGuestsRamData) {
            data.getNode().setOnMouseEntered(
                    new MouseHoverAnimation(data, MainController.getInstance().getHostGuestsRamChart()));
            data.getNode().setOnMouseExited(new MouseExitAnimation());
        }
        
        for (Data data : this.pieChartGuestsCpuData) {
        	this.mapGuestsHostCpuData.put(data.getName(), data);
        }
 		
        for (Data data : this.mapGuestsHostCpuData.values()) {
        	if (data.getPieValue() == 0)
        		this.pieChartGuestsCpuData.remove(data);
        }
        
        for (Data data : this.pieChartGuestsRamData) {
        	this.mapGuestsHostRamData.put(data.getName(), data);
        }
 		
        for (Data data : this.mapGuestsHostRamData.values()) {
        	if (data.getPieValue() == 0)
        		this.pieChartGuestsRamData.remove(data);
        }
        
        table.setRowFactory(getHostGuestRowFactory(table));
        MainController.getInstance().getHostGuestNameCol().setCellFactory(getHostGuestNameCellFactory());

        int i = 0;
        this.mapGuestsHostColor.clear();
        
		for(HostGuestInfo item : table.getItems()) {
			String rgbColor;
			if (item.getGuest_id().equals(I18n.tr("reservedFree")))
				rgbColor = GraphicUtils.fixedColors.get("green");
			else if (item.getGuest_id().equals(I18n.tr("notReserved")))
				rgbColor = GraphicUtils.fixedColors.get("gray");
			else
				rgbColor = GraphicUtils.colors.get(i % GraphicUtils.colors.size());
			if (this.mapGuestsHostCpuData.get(item.getGuest_id()) != null) {
                Node node = this.mapGuestsHostCpuData.get(item.getGuest_id()).getNode();
                node.setStyle("-fx-pie-color: "+rgbColor+";");
			}
			if (this.mapGuestsHostRamData.get(item.getGuest_id()) != null) {
            Node node = this.mapGuestsHostRamData.get(item.getGuest_id()).getNode();
            node.setStyle("-fx-pie-color: " + rgbColor+";");
			}
			this.mapGuestsHostColor.put(item.getGuest_id(), rgbColor);
			i++;
		}
        table.updateFilteredData();
	}
    
    private void showHostNetwork(HostInfo hostInfo) {
        HorizontalSlider hostNetworkPhysicalSlider = MainController.getInstance().getHostNetworkPhysicalSlider();
        HorizontalSlider hostNetworkVlanSlider = MainController.getInstance().getHostNetworkVlanSlider();
        HorizontalSlider hostNetworkBondingSlider = MainController.getInstance().getHostNetworkBondingSlider();
        HorizontalSlider hostNetworkBridgeSlider = MainController.getInstance().getHostNetworkBridgeSlider();
        Map<String,VBox> networkMap = new TreeMap<>();
        
        hostNetworkPhysicalSlider.setElementWidth(200);
        hostNetworkPhysicalSlider.clearElements();
        hostNetworkPhysicalSlider.resetView();
        networkMap.clear();
        for(PhysicalIfaceInfo network : hostInfo.getPhys_iface_list()) {
            VBox vbox = new VBox();
            Label label = new Label(I18n.tr("net.iface"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getIface()));
            label = new Label(I18n.tr("IP_address"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getAddress()));
            label = new Label(I18n.tr("net.netmask"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getNetmask()));
            label = new Label(I18n.tr("net.gateway"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getGateway()));
            label = new Label(I18n.tr("HW_address"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getHwaddr()));
            vbox.setMaxWidth(200);
            vbox.setMinWidth(200);
            vbox.setPadding(new Insets(5));
            networkMap.put(network.getIface(),vbox);
        }
        for(VBox box : networkMap.values()) {
            box.getStyleClass().add("hostNetworkListItem");
            hostNetworkPhysicalSlider.addElement(box);
        }
        
        hostNetworkBridgeSlider.setElementWidth(200);
        hostNetworkBridgeSlider.clearElements();
        hostNetworkBridgeSlider.resetView();
        networkMap.clear();
        for(BridgeIfaceInfo network : hostInfo.getBridge_iface_list()) {
            VBox vbox = new VBox();
            Label label = new Label(I18n.tr("net.iface"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getIface()));
            label = new Label(I18n.tr("IP_address"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getAddress()));
            label = new Label(I18n.tr("net.netmask"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getNetmask()));
            label = new Label(I18n.tr("net.gateway"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getGateway()));
            label = new Label(I18n.tr("net.slaveList"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getSlave_list().toString()));
            vbox.setMaxWidth(200);
            vbox.setMinWidth(200);
            vbox.setPadding(new Insets(5));
            networkMap.put(network.getIface(),vbox);
        }
        for(VBox box : networkMap.values()) {
            box.getStyleClass().add("hostNetworkListItem");
            hostNetworkBridgeSlider.addElement(box);
        }
        
        hostNetworkBondingSlider.setElementWidth(200);
        hostNetworkBondingSlider.clearElements();
        hostNetworkBondingSlider.resetView();
        networkMap.clear();
        for(BondingIfaceInfo network : hostInfo.getBonding_iface_list()) {
            VBox vbox = new VBox();
            Label label = new Label(I18n.tr("net.iface"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getIface()));
            label = new Label(I18n.tr("IP_address"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getAddress()));
            label = new Label(I18n.tr("net.netmask"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getNetmask()));
            label = new Label(I18n.tr("net.gateway"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getGateway()));
            label = new Label(I18n.tr("net.slaveList"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getSlave_list().toString()));
            vbox.setMaxWidth(200);
            vbox.setMinWidth(200);
            vbox.setPadding(new Insets(5));
            networkMap.put(network.getIface(),vbox);
        }
        for(VBox box : networkMap.values()) {
            box.getStyleClass().add("hostNetworkListItem");
            hostNetworkBondingSlider.addElement(box);
        }
        
        hostNetworkVlanSlider.setElementWidth(200);
        hostNetworkVlanSlider.clearElements();
        hostNetworkVlanSlider.resetView();
        networkMap.clear();
        for(VlanIfaceInfo network : hostInfo.getVlan_iface_list()) {
            VBox vbox = new VBox();
            Label label = new Label(I18n.tr("net.iface"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getIface()));
            label = new Label(I18n.tr("IP_address"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getAddress()));
            label = new Label(I18n.tr("net.netmask"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getNetmask()));
            label = new Label(I18n.tr("net.gateway"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getGateway()));
            label = new Label(I18n.tr("net.vlan"));
            label.getStyleClass().add("lblInfoTitle");
            vbox.getChildren().add(label);
            vbox.getChildren().add(new Label(network.getVlan()));
            vbox.setMaxWidth(200);
            vbox.setMinWidth(200);
            vbox.setPadding(new Insets(5));
            networkMap.put(network.getIface(),vbox);
        }
        for(VBox box : networkMap.values()) {
            box.getStyleClass().add("hostNetworkListItem");
            hostNetworkVlanSlider.addElement(box);
        }
    }
    
}
