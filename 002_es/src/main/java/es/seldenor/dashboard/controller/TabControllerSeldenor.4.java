package es.seldenor.dashboard.controller;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.beans.HostPoolInfo;
import es.tallelio.javafx.components.VerticalSlider;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.ValueAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class TabControllerSeldenor extends TabController {

	ObservableList<PieChart.Data> pieChartRamReservedData=FXCollections.observableArrayList();
	ObservableList<PieChart.Data> pieChartCpuReservedData=FXCollections.observableArrayList();


	XYChart.Data<String, Long> cpuHostPoolDetailBusy;
	XYChart.Data<String, Long> cpuHostPoolDetailFree;
	XYChart.Data<String, Double> ramHostPoolDetailBusy;
	XYChart.Data<String, Double> ramHostPoolDetailFree;
	
	protected VerticalSlider hostPoolVerticalSlider;

	Map<String,PieChart.Data> mapCpuReservedData=new HashMap<String, PieChart.Data>();
	Map<String,PieChart.Data> mapRamReservedData=new HashMap<String, PieChart.Data>();
	Map<String,String> mapPoolHostColor=new HashMap<String, String>();
	
	private  void showHostPools(final HostInfo hostInfo) {
		
		final TableView<HostPoolInfo> table=MainController.getInstance().getHostPoolsTableView();
		TableColumn sortColumn=null;
		TableColumn.SortType sortTypeColumn=null;
		
		if (table.getSortOrder().size()>0) {
			//Obtener ordenacion previa
			sortColumn=table.getSortOrder().get(0);
			sortTypeColumn=sortColumn.getSortType();
		}

		table.getItems().clear();		
		
		Double totalCpu=hostInfo.getVcpus_total();
		Double reservedCpuEntirePools=0.0;
		Double usedCpuEntirePools=0.0;
		Double totalRam=hostInfo.getVram_total();
		Boolean found=false;

		//Dato auxiliar, se borra despues junto con los datos no existentes
		pieChartCpuReservedData.add(new PieChart.Data("aux",1));
		pieChartRamReservedData.add(new PieChart.Data("aux",1));
		
		
		//Construir un mapa con los datos del PieChart de cpu
		for (PieChart.Data pieData:pieChartCpuReservedData) {
			mapCpuReservedData.put(pieData.getName(), pieData);
		}
		
		//Construir un mapa con los datos del PieChart de ram
		for (PieChart.Data pieData:pieChartRamReservedData) {
			mapRamReservedData.put(pieData.getName(), pieData);
		}
		
		found=false;
		for (PieChart.Data pieData:pieChartCpuReservedData) {
			if (pieData.getName().equalsIgnoreCase(I18n.tr("notReserved"))) {
				found=true;
				mapCpuReservedData.remove(pieData.getName());
			}
		}
		if (!found) {
			pieChartCpuReservedData.add(new PieChart.Data(I18n.tr("notReserved"), totalCpu));
		}
		
		found=false;
		for (PieChart.Data pieData:pieChartRamReservedData) {
			if (pieData.getName().equalsIgnoreCase(I18n.tr("notReserved"))) {
				found=true;
				mapRamReservedData.remove(pieData.getName());
			}
		}
		if (!found) {
			pieChartRamReservedData.add(new PieChart.Data(I18n.tr("notReserved"), totalRam));
		}
		
		hostPoolVerticalSlider.setElementHeigth(70);
		hostPoolVerticalSlider.clearElements();
		hostPoolVerticalSlider.resetView();
		
		Map<String,BorderPane> orderMap =new TreeMap<String,BorderPane>();

		for (HostPoolInfo hostPoolInfo:hostInfo.getPools_info()) {
			table.getItems().add(hostPoolInfo);
			
			BorderPane hostPollBorderPane=new BorderPane();
			
			GridPane gridPaneHostPool=new GridPane();			
			hostPollBorderPane.setMaxHeight(70);
			hostPollBorderPane.setMinHeight(70);
			hostPollBorderPane.setPrefHeight(70);
			gridPaneHostPool.setHgap(10);
			gridPaneHostPool.setVgap(10);
			gridPaneHostPool.autosize();;
			
			Label lblName=new Label(hostPoolInfo.getPool_id()+"\n"+I18n.tr("inUse")+"/"+I18n.tr("reserved"));
			hostPollBorderPane.setTop(lblName);
			VBox vboxLeftLabels=new VBox();
			VBox vboxRightLabels=new VBox();
			Label lblReservedCpu=new Label(I18n.tr("cpus"));
			lblReservedCpu.getStyleClass().add("lblInfoTitle");
			Label lblReservedRam=new Label(I18n.tr("ram"));
			lblReservedRam.getStyleClass().add("lblInfoTitle");
			Label reservedCpu=new Label(hostPoolInfo.getVcpus_in_use().longValue()+" / "+hostPoolInfo.getVcpus_reserved().longValue());
			Label usedCpu=new Label(hostPoolInfo.getVcpus_in_use().longValue()+"");
			Label reservedRam=new Label(hostPoolInfo.getVram_in_use().longValue()+" / "+hostPoolInfo.getVram_reserved().longValue());
			Label usedRam=new Label(hostPoolInfo.getVram_in_use().longValue()+"");
			vboxLeftLabels.getChildren().addAll(lblReservedCpu,reservedCpu);
			vboxRightLabels.getChildren().addAll(lblReservedRam,reservedRam);
			
			gridPaneHostPool.addColumn(0, vboxLeftLabels);
			gridPaneHostPool.addColumn(1, vboxRightLabels);
			
			vboxLeftLabels.setAlignment(Pos.CENTER_RIGHT);
			vboxRightLabels.setAlignment(Pos.CENTER_RIGHT);
		
			vboxLeftLabels.prefWidthProperty().bind(gridPaneHostPool.widthProperty().divide(2));
			vboxRightLabels.prefWidthProperty().bind(gridPaneHostPool.widthProperty().divide(2));
			
			hostPollBorderPane.setCenter(gridPaneHostPool);
			hostPollBorderPane.setUserData(hostPoolInfo);
			orderMap.put(hostPoolInfo.getPool_id(), hostPollBorderPane);
			
			found=false;		
			for (PieChart.Data pieData:pieChartCpuReservedData) {
				if (pieData.getName().equalsIgnoreCase(hostPoolInfo.getPool_id())) {
					pieData.setPieValue(hostPoolInfo.getVcpus_reserved());
					found=true;
					mapCpuReservedData.remove(pieData.getName());
				}
			}			
			if (!found) {	
				pieChartCpuReservedData.add(new PieChart.Data(hostPoolInfo.getPool_id(), hostPoolInfo.getVcpus_reserved()));
			}
			
			totalCpu=totalCpu-hostPoolInfo.getVcpus_reserved();
			
			found=false;		
			for (PieChart.Data pieData:pieChartRamReservedData) {
				
				if (pieData.getName().equalsIgnoreCase(hostPoolInfo.getPool_id())) {
					pieData.setPieValue(hostPoolInfo.getVram_reserved());
					found=true;
					mapRamReservedData.remove(pieData.getName());
				}
			}
			if (!found) {	
				pieChartRamReservedData.add(new PieChart.Data(hostPoolInfo.getPool_id(),hostPoolInfo.getVram_reserved()));
			}
			
			totalRam=totalRam-hostPoolInfo.getVram_reserved();
					
		}
		
		//Informacion no reservada en ningun pool
		HostPoolInfo auxNotReserved=new HostPoolInfo();
		auxNotReserved.setPool_id(I18n.tr("notReserved"));
		for (PieChart.Data pieData:pieChartCpuReservedData) {
			if (pieData.getName().equalsIgnoreCase(I18n.tr("notReserved"))) {
				pieData.setPieValue(totalCpu);
				mapCpuReservedData.remove(pieData.getName());
			}				
		}
		
		//Borrar informacion no existente
		for (PieChart.Data pieData:mapCpuReservedData.values()) {
			pieChartCpuReservedData.remove(pieData);
		}
		auxNotReserved.setVcpus_reserved(hostInfo.getVcpus_total()-hostInfo.getVcpus_reserved());
		
		for (PieChart.Data pieData:pieChartRamReservedData) {
			
			if (pieData.getName().equalsIgnoreCase(I18n.tr("notReserved"))) {
				pieData.setPieValue(totalRam);
				mapRamReservedData.remove(pieData.getName());
			}
		}

		for (PieChart.Data pieData:mapRamReservedData.values()) {
			pieChartRamReservedData.remove(pieData);
		}
		auxNotReserved.setVram_reserved(hostInfo.getVram_total()-hostInfo.getVram_reserved());

		table.getItems().add(auxNotReserved);
		
		MainController.getInstance().getHostPoolsCpuReservedChart().setData(pieChartCpuReservedData);
		MainController.getInstance().getHostPoolsRamReservedChart().setData(pieChartRamReservedData);
		
		MainController.getInstance().getHostPoolsCpuReservedChart().setClockwise(false);
		MainController.getInstance().getHostPoolsRamReservedChart().setClockwise(false);
					
		for (PieChart.Data pieData:pieChartCpuReservedData) {
			pieData.getNode().setOnMouseEntered(new TabController.MouseHoverAnimation(pieData,MainController.getInstance().getHostPoolsCpuReservedChart()));
			pieData.getNode().setOnMouseExited(new TabController.MouseExitAnimation());
		}

		for (PieChart.Data pieData:pieChartRamReservedData) {
			pieData.getNode().setOnMouseEntered(new TabController.MouseHoverAnimation(pieData,MainController.getInstance().getHostPoolsRamReservedChart()));
			pieData.getNode().setOnMouseExited(new TabController.MouseExitAnimation());
		}	
					
		//Construir un mapa con los datos del PieChart de cpu
		for (PieChart.Data pieData:pieChartCpuReservedData) {
			mapCpuReservedData.put(pieData.getName(), pieData);
		}
		
		for (PieChart.Data pieData:mapCpuReservedData.values()) {
			if (pieData.getPieValue()==0) {
				pieChartCpuReservedData.remove(pieData);
			}
		}
				
		for (PieChart.Data pieData:pieChartRamReservedData) {
			mapRamReservedData.put(pieData.getName(), pieData);
		}
		
		for (PieChart.Data pieData:mapRamReservedData.values()) {
			if (pieData.getPieValue()==0) {
				pieChartRamReservedData.remove(pieData);
			}
		}
		
		
		MainController.getInstance().getHostPoolNameCol().setCellFactory(getHostPoolNameCellFactory());
		table.setRowFactory(getHostPoolRowFactory());
		
		Integer i=0;
		mapPoolHostColor.clear();
		
		for (BorderPane borderPaneHostPool:orderMap.values()) {
			borderPaneHostPool.getStyleClass().add("hostPoolListItem");
			hostPoolVerticalSlider.addElement(borderPaneHostPool);
		}
		
		ArrayList<HostPoolInfo> listNotReseved=new ArrayList<HostPoolInfo>();
		listNotReseved.add(auxNotReserved);
		
		
		for (HostPoolInfo hostPoolInfo:listNotReseved) {
			BorderPane hostPollBorderPane=new BorderPane();
			
			GridPane gridPaneHostPool=new GridPane();			
			hostPollBorderPane.setMaxHeight(70);
			hostPollBorderPane.setMinHeight(70);
			hostPollBorderPane.setPrefHeight(70);
			gridPaneHostPool.setHgap(10);
			gridPaneHostPool.setVgap(10);
			gridPaneHostPool.autosize();;
			
			Label lblName=new Label(hostPoolInfo.getPool_id());
			hostPollBorderPane.setTop(lblName);
			VBox vboxLeftLabels=new VBox();
			VBox vboxRightLabels=new VBox();
			Label lblReservedCpu=new Label(I18n.tr("cpus"));
			lblReservedCpu.getStyleClass().add("lblInfoTitle");
			Label lblReservedRam=new Label(I18n.tr("ram"));
			lblReservedRam.getStyleClass().add("lblInfoTitle");
			Label reservedCpu=new Label(hostPoolInfo.getVcpus_reserved().longValue()+"");
			Label reservedRam=new Label(hostPoolInfo.getVram_reserved().longValue()+"");
			vboxLeftLabels.getChildren().addAll(lblReservedCpu,reservedCpu);
			vboxRightLabels.getChildren().addAll(lblReservedRam,reservedRam);
			
			gridPaneHostPool.addColumn(0, vboxLeftLabels);
			gridPaneHostPool.addColumn(1, vboxRightLabels);
			
			vboxLeftLabels.setAlignment(Pos.CENTER_RIGHT);
			vboxRightLabels.setAlignment(Pos.CENTER_RIGHT);
		
			vboxLeftLabels.prefWidthProperty().bind(gridPaneHostPool.widthProperty().divide(2));
			vboxRightLabels.prefWidthProperty().bind(gridPaneHostPool.widthProperty().divide(2));
			
			hostPollBorderPane.setCenter(gridPaneHostPool);
			hostPollBorderPane.setUserData(hostPoolInfo);
			orderMap.put(hostPoolInfo.getPool_id(), hostPollBorderPane);
			hostPollBorderPane.getStyleClass().add("hostPoolListItem");
			hostPoolVerticalSlider.addElement(hostPollBorderPane);
		}
		
		
		for (BorderPane borderPaneHostPool:orderMap.values()) {
			
			HostPoolInfo hostPoolInfo=(HostPoolInfo)borderPaneHostPool.getUserData();
			
			String rgbColor;
			if (hostPoolInfo.getPool_id().equals(I18n.tr("notReserved"))) {
				rgbColor=GraphicUtils.fixedColors.get("gray");
			} else if (hostPoolInfo.getPool_id().equals(I18n.tr("reservedFree"))) {
				rgbColor=GraphicUtils.fixedColors.get("green");
			} else {
				rgbColor=GraphicUtils.colors.get(i%GraphicUtils.colors.size());
			}
			
			if (mapCpuReservedData.get(hostPoolInfo.getPool_id())!=null) {
				Node node = (Node)mapCpuReservedData.get(hostPoolInfo.getPool_id()).getNode();
				node.setStyle("-fx-pie-color: "+rgbColor+";");
			}

			if (mapRamReservedData.get(hostPoolInfo.getPool_id())!=null) {
				Node node =(Node)mapRamReservedData.get(hostPoolInfo.getPool_id()).getNode();
				node.setStyle("-fx-pie-color: "+rgbColor+";");
			}
			
			mapPoolHostColor.put(hostPoolInfo.getPool_id(), rgbColor);
			i++;		
			
			borderPaneHostPool.setCursor(Cursor.HAND);
			Rectangle rec=new Rectangle(25, 25);
			((Label)borderPaneHostPool.getTop()).setGraphic(rec);
			
			rec.setStyle("-fx-fill: "+mapPoolHostColor.get(hostPoolInfo.getPool_id())+";");
			if (hostPoolInfo.getPool_id().equalsIgnoreCase(I18n.tr("reservedFree"))) {
				((Label)borderPaneHostPool.getTop()).setStyle("-fx-font-style: italic;-fx-font-weight:bold;");
			} else if (hostPoolInfo.getPool_id().equalsIgnoreCase(I18n.tr("notReserved"))) {
				((Label)borderPaneHostPool.getTop()).setStyle("-fx-font-style: oblique;-fx-font-weight:lighter;");

			} else {
				((Label)borderPaneHostPool.getTop()).setStyle("-fx-font-style: normal;-fx-font-weight:normal;");				
			}
			
			borderPaneHostPool.setOnMouseEntered(new EventHandler<MouseEvent>() {
				
				@Override
				public void handle(MouseEvent event) {				
					HostPoolInfo userData=(HostPoolInfo) ((BorderPane)event.getSource()).getUserData();					
					if (userData!=null) {
						if (mapCpuReservedData.get(userData.getPool_id())!=null) {
							MouseEvent.fireEvent(mapCpuReservedData.get(userData.getPool_id()).getNode(), event);
						} 
						if (mapRamReservedData.get(userData.getPool_id())!=null) {
							MouseEvent.fireEvent(mapRamReservedData.get(userData.getPool_id()).getNode(), event);
						}					
						if (!userData.getPool_id().equals(I18n.tr("notReserved"))) {
							cpuHostPoolDetailBusy.setYValue(userData.getVcpus_in_use().longValue());							
							cpuHostPoolDetailFree.setYValue(userData.getVcpus_reserved().longValue()-userData.getVcpus_in_use().longValue());
							
							ramHostPoolDetailBusy.setYValue((double)userData.getVram_in_use()/(double)1024);
							ramHostPoolDetailFree.setYValue(((double)userData.getVram_reserved()-(double)userData.getVram_in_use())/(double)1024);
							MainController.getInstance().getHostPoolCpuDetailChart().getYAxis().setAutoRanging(false);
							((ValueAxis)MainController.getInstance().getHostPoolCpuDetailChart().getYAxis()).setUpperBound(userData.getVcpus_reserved());
							
							MainController.getInstance().getHostPoolRamDetailChart().getYAxis().setAutoRanging(false);
							((ValueAxis)MainController.getInstance().getHostPoolRamDetailChart().getYAxis()).setUpperBound(Math.round(userData.getVram_reserved()/(double)1024));
						}								
					}
				}
			});
			borderPaneHostPool.setOnMouseExited(new EventHandler<MouseEvent>() {
				
				@Override
				public void handle(MouseEvent event) {				
					HostPoolInfo userData=(HostPoolInfo) ((BorderPane)event.getSource()).getUserData();
					
					if (userData!=null) {
						if (mapCpuReservedData.get(userData.getPool_id())!=null) {
							MouseEvent.fireEvent(mapCpuReservedData.get(userData.getPool_id()).getNode(), event);
						} 
						if (mapRamReservedData.get(userData.getPool_id())!=null) {
							MouseEvent.fireEvent(mapRamReservedData.get(userData.getPool_id()).getNode(), event);
						}	
						
						if (!userData.getPool_id().equals(I18n.tr("notReserved"))) {
							cpuHostPoolDetailBusy.setYValue(0L);							
							cpuHostPoolDetailFree.setYValue(0L);
							
							ramHostPoolDetailBusy.setYValue(0.0);
							ramHostPoolDetailFree.setYValue(0.0);
							
							MainController.getInstance().getHostPoolCpuDetailChart().getYAxis().setAutoRanging(false);
							MainController.getInstance().getHostPoolRamDetailChart().getYAxis().setAutoRanging(false);
						}
					}
				}
			});
					
		}
		
		
		
		if (sortColumn!=null) {
			//Reestablecer ordenacion
			table.getSortOrder().clear();
			table.getSortOrder().add(sortColumn);
			sortColumn.setSortType(sortTypeColumn);
			sortColumn.setSortable(true);
		}
		
	}
}
