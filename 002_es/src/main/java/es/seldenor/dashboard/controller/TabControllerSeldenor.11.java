package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.beans.HostGuestInfo;
import es.seldenor.dashboard.beans.HostPoolInfo;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

public class TabControllerSeldenor extends TabController{

	Map<String,PieChart.Data> mapGuestsHostRamData = new HashMap<>();
	Map<String,PieChart.Data> mapGuestsHostCpuData = new HashMap<>();
	Map<String,String> mapGuestsHostColor = new HashMap<>();

	Map<String,PieChart.Data> mapGuestsPoolRamData = new HashMap<>();
	Map<String,PieChart.Data> mapGuestsPoolCpuData = new HashMap<>();
	Map<String,String> mapGuestsPoolColor = new HashMap<>();

	Map<String,PieChart.Data> mapCpuReservedData = new HashMap<>();
	Map<String,PieChart.Data> mapRamReservedData = new HashMap<>();
	
	Map<String,String> mapPoolHostColor = new HashMap<>();
	

	Map<String,String> mapVolumeImagesColor = new HashMap<>();
	final XYChart.Series <String,Float> volumeUsedSpaceSeries = new XYChart.Series<>();
	final XYChart.Series <String,Float> volumeFreeSpaceSeries = new XYChart.Series<>();



	private Callback<TableView<BaseVolumeInfo>, TableRow<BaseVolumeInfo>> getImageStorageVolumeRowFactory(){
		NumberFormat decimal = new DecimalFormat("#.##");
		return new Callback<TableView<BaseVolumeInfo>, TableRow<BaseVolumeInfo>>() {
			public TableRow<BaseVolumeInfo> call(TableView<BaseVolumeInfo> table) {

				final TableRow<BaseVolumeInfo> row = new TableRow<BaseVolumeInfo>();

				row.setOnMouseEntered(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						BaseVolumeInfo item = ((TableRow<BaseVolumeInfo>)mouseEvent.getSource()).getItem();
						if(item != null){
							loadPieChart(item);

						}
					}					

					private void loadPieChart(BaseVolumeInfo item) {

						CategoryAxis xAxis = (CategoryAxis) MainController.getInstance().getImageStoraInfoVolumeChart().getXAxis();
						String oldCategory = xAxis.getCategories().get(0);
						XYChart.Data<String, Float> usedData = volumeUsedSpaceSeries.getData().get(0);
						XYChart.Data<String, Float> freeData = volumeFreeSpaceSeries.getData().get(0);


						//Pick the display unit from the total size (given in KB)
						String unit = "KB";

						Long total = item.getTotal_space() ;
						if (total >= 1024 && total < (1024 * 1024)){
							unit = "MB";
						} else if (total >= (1024 * 1024) && total < (1024 * 1024 * 1024) ){
							unit = "GB";
						} else if (total >= (1024 * 1024 * 1024)){
							unit = "TB";
						}
						Float used = item.getTotal_space().longValue() - item.getFree_space().floatValue();
						try {
							if (unit.equals("MB")){
								used = decimal.parse(decimal.format(used.floatValue() / 1024.0)).floatValue();
							}else if (unit.equals("GB")){
								used = decimal.parse(decimal.format(used.floatValue() / (1024.0 * 1024))).floatValue();
							}else if (unit.equals("TB")){
								used = decimal.parse(decimal.format(used.floatValue() / (1024.0 * 1024 * 1024))).floatValue();
							}

							Float free = (item.getFree_space().floatValue());
							if (unit.equals("MB")){
								free = decimal.parse(decimal.format(free.floatValue() / 1024.0)).floatValue();
							}else if (unit.equals("GB")){
								free = decimal.parse(decimal.format(free.floatValue() / (1024.0 * 1024))).floatValue();
							}else if (unit.equals("TB")){
								free = decimal.parse(decimal.format(free.floatValue() / (1024.0 * 1024 * 1024))).floatValue();
							}

							if(!item.getVolume_id().equals(oldCategory) ){	
								usedData.setXValue(item.getVolume_id());
								usedData.setYValue(used);	

								freeData.setXValue(item.getVolume_id());
								freeData.setYValue(free);

								xAxis.getCategories().clear();
								xAxis.getCategories().add(item.getVolume_id());
							}

							MainController.getInstance().getImageStoraInfoVolumeChart().getData().setAll(volumeUsedSpaceSeries, volumeFreeSpaceSeries);
							MainController.getInstance().getImageStoraInfoVolumeChart().getYAxis().setAutoRanging(true);
							usedData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("red") + ";");
							freeData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("green") + ";");


							String rgbColor = "";
							for(Node n : MainController.getInstance().getImageStoraInfoVolumeChart().lookupAll(".chart-legend-item")){
								if (((Label) n).getText().equals(I18n.tr("free"))) {
									rgbColor = GraphicUtils.fixedColors.get("green");
								}else if (((Label) n).getText().equals(I18n.tr("inUse"))) {
									rgbColor = GraphicUtils.fixedColors.get("red");
								}
								Rectangle rec = new Rectangle(15,15);
								((Label)n).setGraphic(rec);
								rec.setStyle("-fx-fill: " + rgbColor + ";");
								n.getStyleClass().remove("chart-legend-item");
							}
							MainController.getInstance().getImageStoraInfoVolumeChart().setVisible(true);
						} catch (ParseException e) {
							log.debug("Could not parse float value", e);
						}

					}
				});

				row.setOnMouseExited(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						MainController.getInstance().getImageStoraInfoVolumeChart().setVisible(false);
					}
				});
				return row;
			}
		};

	}

	private Callback<TableView<HostGuestInfo>, TableRow<HostGuestInfo>> getHostGuestRowFactory(final ActionSearchTableView<HostGuestInfo> container){
		return new Callback<TableView<HostGuestInfo>, TableRow<HostGuestInfo>>() {
			public TableRow<HostGuestInfo> call(TableView<HostGuestInfo> table) {

				final TableRow<HostGuestInfo> row = new TableRow<HostGuestInfo>();

				// Forward the row hover to the matching pie chart slices
				row.setOnMouseEntered(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						HostGuestInfo item = ((TableRow<HostGuestInfo>)mouseEvent.getSource()).getItem();
						if(item != null){
							MouseEvent.fireEvent(mapGuestsHostRamData.get(item.getGuest_id()).getNode(), mouseEvent);
							MouseEvent.fireEvent(mapGuestsHostCpuData.get(item.getGuest_id()).getNode(), mouseEvent);
						}

					}
				});			
				row.setOnMouseExited(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						HostGuestInfo item = ((TableRow<HostGuestInfo>)mouseEvent.getSource()).getItem();
						if(item != null){
							MouseEvent.fireEvent(mapGuestsHostRamData.get(item.getGuest_id()).getNode(), mouseEvent);
							MouseEvent.fireEvent(mapGuestsHostCpuData.get(item.getGuest_id()).getNode(), mouseEvent);
						}
					}
				});	

				row.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, new EventHandler<ContextMenuEvent>() {
					public void handle(ContextMenuEvent event) {
						if (row.isEmpty()){
							event.consume();
						}else{
							row.setContextMenu(getGuestsContextMenu(container));
						}
					}
				});
				return row;
			}
		};
	}

	private Callback<TableView<PoolGuestInfo>, TableRow<PoolGuestInfo>> getPoolGuestRowFactory(final ActionSearchTableView<PoolGuestInfo> container){
		return new Callback<TableView<PoolGuestInfo>, TableRow<PoolGuestInfo>>() {
			public TableRow<PoolGuestInfo> call(TableView<PoolGuestInfo> table) {

				final TableRow<PoolGuestInfo> row = new TableRow<PoolGuestInfo>();

				row.setOnMouseEntered(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						PoolGuestInfo item = ((TableRow<PoolGuestInfo>)mouseEvent.getSource()).getItem();
						if(item != null){
							MouseEvent.fireEvent(mapGuestsPoolRamData.get(item.getGuest_id()).getNode(), mouseEvent);
							MouseEvent.fireEvent(mapGuestsPoolCpuData.get(item.getGuest_id()).getNode(), mouseEvent);
						}

					}
				});			
				row.setOnMouseExited(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						PoolGuestInfo item = ((TableRow<PoolGuestInfo>)mouseEvent.getSource()).getItem();
						if(item != null){
							MouseEvent.fireEvent(mapGuestsPoolRamData.get(item.getGuest_id()).getNode(), mouseEvent);
							MouseEvent.fireEvent(mapGuestsPoolCpuData.get(item.getGuest_id()).getNode(), mouseEvent);
						}
					}
				});	

				row.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, new EventHandler<ContextMenuEvent>() {
					public void handle(ContextMenuEvent event) {
						if (row.isEmpty()){
							event.consume();
						}else{
							row.setContextMenu(getGuestsContextMenu(container));
						}
					}
				});
				return row;
			}
		};
	}

	private Callback<TableView<HostPoolInfo>, TableRow<HostPoolInfo>> getHostPoolRowFactory(){
		return new Callback<TableView<HostPoolInfo>, TableRow<HostPoolInfo>>() {
			public TableRow<HostPoolInfo> call(TableView<HostPoolInfo> table) {

				final TableRow<HostPoolInfo> row = new TableRow<HostPoolInfo>();

				row.setOnMouseEntered(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						HostPoolInfo item = ((TableRow<HostPoolInfo>)mouseEvent.getSource()).getItem();
						if(item != null){
							if(mapCpuReservedData.get(item.getPool_id()) != null){
								MouseEvent.fireEvent(mapCpuReservedData.get(item.getPool_id()).getNode(), mouseEvent);
							}
							if(mapRamReservedData.get(item.getPool_id()) != null){
								MouseEvent.fireEvent(mapRamReservedData.get(item.getPool_id()).getNode(), mouseEvent);
							}
						}

					}
				});			
				row.setOnMouseExited(new EventHandler<MouseEvent>() {
					@Override public void handle(MouseEvent mouseEvent) {
						HostPoolInfo item = ((TableRow<HostPoolInfo>)mouseEvent.getSource()).getItem();
						if(item != null){
							if(mapCpuReservedData.get(item.getPool_id()) != null){
								MouseEvent.fireEvent(mapCpuReservedData.get(item.getPool_id()).getNode(), mouseEvent);
							}
							if(mapRamReservedData.get(item.getPool_id()) != null){
								MouseEvent.fireEvent(mapRamReservedData.get(item.getPool_id()).getNode(), mouseEvent);
							}
						}
					}
				});	

				return row;
			}
		};
	}


	private Callback<TableView<DiskImageInfo>, TableRow<DiskImageInfo>> getVolumeImagesRowFactory(){
		return new TabControllerSeldenorClosure15(this);
	}


	private Callback<TableColumn<HostPoolInfo, String>, TableCell<HostPoolInfo, String>> getHostPoolNameCellFactory(){
		return new Callback<TableColumn<HostPoolInfo, String>, TableCell<HostPoolInfo, String>>() {
			public TableCell<HostPoolInfo, String> call(TableColumn<HostPoolInfo, String> param) {
				TableCell<HostPoolInfo, String> cell = new TableCell<HostPoolInfo, String>(){

					@Override
					public void updateItem(String item, boolean empty) {
						if(item!= null && ! item.isEmpty()){

							setText(item);

							Rectangle rec= new Rectangle(10,10);
							setGraphic(rec);
							rec.setStyle("-fx-fill: " + mapPoolHostColor.get(item) + ";");
							if(item.equalsIgnoreCase(I18n.tr("reservedFree"))){
								getTableRow().setStyle("-fx-font-style: italic;-fx-font-weight:bold;");
							}else if(item.equalsIgnoreCase(I18n.tr("notReserved"))){
								getTableRow().setStyle("-fx-font-style: oblique;-fx-font-weight:lighter;");
							}else{
								getTableRow().setStyle("-fx-font-style: normal;-fx-font-weight:normal;");
							}
						}else{
							setText("");
							setGraphic(null);
						}
					}	           
				};
				return cell;
			}
		};
	}

	private Callback<TableColumn<HostGuestInfo, String>, TableCell<HostGuestInfo, String>> getHostGuestNameCellFactory(){
		return new Callback<TableColumn<HostGuestInfo, String>, TableCell<HostGuestInfo, String>>() {
			public TableCell<HostGuestInfo, String> call(TableColumn<HostGuestInfo, String> param) {
				TableCell<HostGuestInfo, String> cell = new TableCell<HostGuestInfo, String>(){

					@Override
					public void updateItem(String item, boolean empty) {
						if(item!= null && ! item.isEmpty()){

							setText(item);

							Rectangle rec= new Rectangle(10,10);
							setGraphic(rec);
							rec.setStyle("-fx-fill: " + mapGuestsHostColor.get(item) + ";");
							if(item.equalsIgnoreCase(I18n.tr("reservedFree"))){
								getTableRow().setStyle("-fx-font-style: italic;-fx-font-weight:bold;");
							}else if(item.equalsIgnoreCase(I18n.tr("notReserved"))){
								getTableRow().setStyle("-fx-font-style: oblique;-fx-font-weight:lighter;");
							}else{
								getTableRow().setStyle("-fx-font-style: normal;-fx-font-weight:normal;");
							}
						}else{
							setText("");
							setGraphic(null);
						}
					}	           
				};
				return cell;
			}
		};
	}

	private Callback<TableColumn<PoolGuestInfo, String>, TableCell<PoolGuestInfo, String>> getPoolGuestNameCellFactory(){
		return new Callback<TableColumn<PoolGuestInfo, String>, TableCell<PoolGuestInfo, String>>() {
			public TableCell<PoolGuestInfo, String> call(TableColumn<PoolGuestInfo, String> param) {
				TableCell<PoolGuestInfo, String> cell = new TableCell<PoolGuestInfo, String>(){

					@Override
					public void updateItem(String item, boolean empty) {
						if(item!= null && ! item.isEmpty()){

							setText(item);

							Rectangle rec= new Rectangle(10,10);
							setGraphic(rec);
							rec.setStyle("-fx-fill: " + mapGuestsPoolColor.get(item) + ";");
							if(item.equalsIgnoreCase(I18n.tr("free"))){
								getTableRow().setStyle("-fx-font-style: italic;-fx-font-weight:bold;");
							}else if(item.equalsIgnoreCase("not used")){
								getTableRow().setStyle("-fx-font-style: oblique;-fx-font-weight:lighter;");
							}else if(item.equalsIgnoreCase(I18n.tr("notPresent"))){
								getTableRow().setStyle("-fx-font-style: oblique;-fx-font-weight:lighter;");
							}else{
								getTableRow().setStyle("-fx-font-style: normal;-fx-font-weight:normal;");
							}
						}else{
							setText("");
							setGraphic(null);
						}
					}	           
				};
				return cell;
			}
		};
	}

	private Callback<TableColumn<DiskImageInfo, String>, TableCell<DiskImageInfo, String>> getVolumeImagesNameCellFactory(){
		return new Callback<TableColumn<DiskImageInfo, String>, TableCell<DiskImageInfo, String>>() {
			public TableCell<DiskImageInfo, String> call(TableColumn<DiskImageInfo, String> param) {
				TableCell<DiskImageInfo, String> cell = new TableCell<DiskImageInfo, String>(){

					@Override
					public void updateItem(String item, boolean empty) {
						if(item!= null && ! item.isEmpty()){

							setText(item);

							Rectangle rec= new Rectangle(10,10);
							setGraphic(rec);
							rec.setStyle("-fx-fill: " + mapVolumeImagesColor.get(item) + ";");
							if(item.equalsIgnoreCase(I18n.tr("free"))){
								getTableRow().setStyle("-fx-font-style: italic;-fx-font-weight:bold;");
							}else if(item.equalsIgnoreCase(I18n.tr("notAvailable"))){
								getTableRow().setStyle("-fx-font-style: oblique;-fx-font-weight:lighter;");
							}else{
								getTableRow().setStyle("-fx-font-style: normal;-fx-font-weight:normal;");
							}
						}else{
							setText("");
							setGraphic(null);
						}
					}	           
				};
				return cell;
			}
		};
	}

	/**
	 * Formats a size given in KB with the largest fitting unit.
	 */
	private String getSizeString(Long item) {
		NumberFormat decimal = new DecimalFormat("#.##");

		String itemString = "";
		if (item < 1024){
			itemString = item + " KB";
		} else if (item >= 1024 && item < (1024 * 1024)){
			itemString = decimal.format(item.longValue()/1024.0) + " MB";
		} else if (item >= (1024 * 1024) && item < (1024 * 1024 * 1024) ){
			itemString = decimal.format(item.longValue()/(1024.0 * 1024)) + " GB";
		} else{
			itemString = decimal.format(item.longValue()/(1024.0 * 1024 * 1024)) + " TB";
		}
		return itemString;
	}
}
