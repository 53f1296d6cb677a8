package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.util.GraphicUtils;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.PoolHostInfo;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.VerticalSlider;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.ValueAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class TabControllerSeldenor extends TabController {
	// POOL HOSTS VARIABLES
	XYChart.Series<Long, String> poolHostUsedCpuSeries = new XYChart.Series<Long, String>();
	XYChart.Series<Long, String> poolHostFreeCpuSeries = new XYChart.Series<Long, String>();
	XYChart.Series<Long, String> poolHostNotPresentCpuSeries = new XYChart.Series<Long, String>();
	XYChart.Series<Double, String> poolHostUsedRamSeries = new XYChart.Series<Double, String>();
	XYChart.Series<Double, String> poolHostFreeRamSeries = new XYChart.Series<Double, String>();
	XYChart.Series<Double, String> poolHostNotPresentRamSeries = new XYChart.Series<Double, String>();
	Map<String, XYChart.Data<Long, String>> poolHostUsedCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String, XYChart.Data<Long, String>> poolHostFreeCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String, XYChart.Data<Long, String>> poolHostNotPresentCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String, XYChart.Data<Double, String>> poolHostUsedRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
	Map<String, XYChart.Data<Double, String>> poolHostFreeRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
	Map<String, XYChart.Data<Double, String>> poolHostNotPresentRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
	/** Vertical slider conteniendo las etiquetas con la info de hosts del pool*/
	protected VerticalSlider poolHostVerticalSlider;
	
	/**
	 * Rellena el vertical slider de los hosts del pool, con una etiqueta
	 * por cada host, mostrando las CPUs y RAM usadas/totales del mismo
	 * @param poolInfo
	 */
	private void loadPoolHostVerticalSlider(final PoolInfo poolInfo) {
		poolHostVerticalSlider.setElementHeigth(70);
		poolHostVerticalSlider.clearElements();
		poolHostVerticalSlider.resetView();
		
		Map<String, BorderPane> orderMap = new TreeMap<String, BorderPane>();
		
		// rellenamos con la info por host
		for (PoolHostInfo poolHostInfo : poolInfo.getResources_hosts()) {
			if (poolHostInfo.getVcpus_total() <= 0 && poolHostInfo.getVram_total() <= 0)
				continue;
			
			BorderPane pane = new BorderPane();
			GridPane grid = new GridPane();
			
			pane.setMaxHeight(70);
			pane.setMinHeight(70);
			pane.setPrefHeight(70);
			
			grid.setHgap(10);
			grid.setVgap(10);
			grid.autosize();
			
			Label lblName = new Label(poolHostInfo.getHost_id() + "\n" + I18n.tr("inUse") + "/" + I18n.tr("reserved"));
			pane.setTop(lblName);
			
			// CPUs y RAM used/reserved
			VBox leftBox = new VBox();
			VBox rightBox = new VBox();
			
			Label lblReservedCpu = new Label(I18n.tr("cpus"));
			lblReservedCpu.getStyleClass().add("lblInfoTitle");
			Label lblReservedRam = new Label(I18n.tr("ram"));
			lblReservedRam.getStyleClass().add("lblInfoTitle");
			
			Label reservedCpu = new Label((poolHostInfo.getVcpus_total() - poolHostInfo.getVcpus_free()) + " / " + poolHostInfo.getVcpus_total());
			Label reservedRam = new Label((poolHostInfo.getVram_total() - poolHostInfo.getVram_free()) + " / " + poolHostInfo.getVram_total());
			
			leftBox.getChildren().addAll(lblReservedCpu, reservedCpu);
			rightBox.getChildren().addAll(lblReservedRam, reservedRam);
			
			grid.addColumn(0, leftBox);
			grid.addColumn(1, rightBox);
			
			leftBox.setAlignment(Pos.CENTER_RIGHT);
			rightBox.setAlignment(Pos.CENTER_RIGHT);
			leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
			rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
			pane.setCenter(grid);
			
			// añadir esta info extra al pane como propiedad
			pane.setUserData(poolHostInfo);
                        
			// los añadimos ordenados
			orderMap.put(poolHostInfo.getHost_id(), pane);
		}
		
		// los insertamos en el slider
		for (BorderPane box : orderMap.values()) {
			box.getStyleClass().add("poolHostListItem");
			poolHostVerticalSlider.addElement(box);
		}
		
		// insertamos una etiqueta con la info de las cpus/ram no ready (de hosts que faltan)
		if ((poolInfo.getRequired_vcpus() - poolInfo.getVcpus_present()) > 0 || (poolInfo.getRequired_vram() - poolInfo.getVram_present()) > 0) {
			BorderPane pane = new BorderPane();
			GridPane grid = new GridPane();
			
			pane.setMaxHeight(70);
			pane.setMinHeight(70);
			pane.setPrefHeight(70);
			
			grid.setHgap(10);
			grid.setVgap(10);
			grid.autosize();
			
			
			Label lblName = new Label(I18n.tr("notPresent"));
			pane.setTop(lblName);
			
			// CPUs y RAM used/reserved
			VBox leftBox = new VBox();
			VBox rightBox = new VBox();
			
			Label lblReservedCpu = new Label(I18n.tr("cpus"));
			lblReservedCpu.getStyleClass().add("lblInfoTitle");
			Label lblReservedRam = new Label(I18n.tr("ram"));
			lblReservedRam.getStyleClass().add("lblInfoTitle");
			
			Label reservedCpu = new Label((poolInfo.getRequired_vcpus() - poolInfo.getVcpus_present()) + "");
			Label reservedRam = new Label((poolInfo.getRequired_vram() - poolInfo.getVram_present()) + "");
			
			leftBox.getChildren().addAll(lblReservedCpu, reservedCpu);
			rightBox.getChildren().addAll(lblReservedRam, reservedRam);
			
			grid.addColumn(0, leftBox);
			grid.addColumn(1, rightBox);
			
			leftBox.setAlignment(Pos.CENTER_RIGHT);
			rightBox.setAlignment(Pos.CENTER_RIGHT);
			leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
			rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
			pane.setCenter(grid);
			
			// marcamos con los datos del pool
			pane.setUserData(poolInfo);
			pane.getStyleClass().add("poolHostListItem");
			
			// lo insertamos en el slider
			poolHostVerticalSlider.addElement(pane);
		}
	}
	
	/**
	 * Rellena y muestra los gráficos de recursos de los hosts del pool,
	 * uno con las cpus y otro con la ram
	 * @param poolInfo
	 */
	@SuppressWarnings("unchecked")
	private void loadPoolHostCharts(PoolInfo poolInfo) {
		// borramos categorias y series
		((CategoryAxis) MainController.getInstance().getPoolHostCpuChart().getYAxis()).getCategories().clear();
		((CategoryAxis) MainController.getInstance().getPoolHostRamChart().getYAxis()).getCategories().clear();
		
		poolHostUsedCpuSeries = new XYChart.Series<Long, String>();
		poolHostFreeCpuSeries = new XYChart.Series<Long, String>();
		poolHostNotPresentCpuSeries = new XYChart.Series<Long, String>();
		
		poolHostUsedRamSeries = new XYChart.Series<Double, String>();
		poolHostFreeRamSeries = new XYChart.Series<Double, String>();
		poolHostNotPresentRamSeries = new XYChart.Series<Double, String>();
		
		poolHostUsedCpuSeries.setName(I18n.tr("inUse"));
		poolHostFreeCpuSeries.setName(I18n.tr("free"));
		poolHostNotPresentCpuSeries.setName(I18n.tr("notPresent"));
		
		poolHostUsedRamSeries.setName(I18n.tr("inUse"));
		poolHostFreeRamSeries.setName(I18n.tr("free"));
		poolHostNotPresentRamSeries.setName(I18n.tr("notPresent"));
		
		// rellenamos con la info por host
		for (PoolHostInfo poolHostInfo : poolInfo.getResources_hosts()) {
			String host = poolHostInfo.getHost_id();
			
			// cpus
			if (poolHostInfo.getVcpus_total() > 0) {
				// este host tiene cpus todavía...
				((CategoryAxis) MainController.getInstance().getPoolHostCpuChart().getYAxis()).getCategories().add(host);
				XYChart.Data<Long, String> data = new XYChart.Data<Long, String>(poolHostInfo.getVcpus_total() - poolHostInfo.getVcpus_free(), host);
				poolHostUsedCpuMap.put(host, data);
				poolHostUsedCpuSeries.getData().add(data);
				data = new XYChart.Data<Long, String>(poolHostInfo.getVcpus_free(), host);
				poolHostFreeCpuMap.put(host, data);
				poolHostFreeCpuSeries.getData().add(data);
			}
			
			// ram
			if (poolHostInfo.getVram_total() > 0) {
				// este host tiene ram todavía...
				((CategoryAxis) MainController.getInstance().getPoolHostRamChart().getYAxis()).getCategories().add(host);
				XYChart.Data<Double, String> data = new XYChart.Data<Double, String>((poolHostInfo.getVram_total().doubleValue() - poolHostInfo.getVram_free().doubleValue()) / 1024, host);
				poolHostUsedRamMap.put(host, data);
				poolHostUsedRamSeries.getData().add(data);
				data = new XYChart.Data<Double, String>((poolHostInfo.getVram_free().doubleValue() / 1024), host);
				poolHostFreeRamMap.put(host, data);
				poolHostFreeRamSeries.getData().add(data);
			}
		}
		
		// cpus/ram not ready, de hosts no presentes
		if (poolInfo.getRequired_vcpus() - poolInfo.getVcpus_present() > 0) {
			((CategoryAxis) MainController.getInstance().getPoolHostCpuChart().getYAxis()).getCategories().add(I18n.tr("notPresent"));
			XYChart.Data<Long, String> data = new XYChart.Data<Long, String>(poolInfo.getRequired_vcpus() - poolInfo.getVcpus_present(), I18n.tr("notPresent"));
			poolHostNotPresentCpuMap.put(I18n.tr("notPresent"), data);
			poolHostNotPresentCpuSeries.getData().add(data);
		}
		if (poolInfo.getRequired_vram() - poolInfo.getVram_present() > 0) {
			((CategoryAxis) MainController.getInstance().getPoolHostRamChart().getYAxis()).getCategories().add(I18n.tr("notPresent"));
			XYChart.Data<Double, String> data = new XYChart.Data<Double, String>((poolInfo.getRequired_vram().doubleValue() - poolInfo.getVram_present().doubleValue()) / 1024, I18n.tr("notPresent"));
			poolHostNotPresentRamMap.put(I18n.tr("notPresent"), data);
			poolHostNotPresentRamSeries.getData().add(data);
		}
		
		// bounds de los gráficos (definidos por el total requerido)
		((ValueAxis<?>) MainController.getInstance().getPoolHostCpuChart().getXAxis()).setUpperBound(poolInfo.getRequired_vcpus());
		((ValueAxis<?>) MainController.getInstance().getPoolHostRamChart().getXAxis()).setUpperBound(Math.round(poolInfo.getRequired_vram() / 1024));
		
		// chart de las cpus
		MainController.getInstance().getPoolHostCpuChart().getData().clear();
		MainController.getInstance().getPoolHostCpuChart().getData().setAll(poolHostUsedCpuSeries, poolHostFreeCpuSeries, poolHostNotPresentCpuSeries);
		
		// cambios de color
		for (XYChart.Data<Long, String> aux : poolHostUsedCpuSeries.getData())
			aux.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("red") + ";");
		for (XYChart.Data<Long, String> aux : poolHostFreeCpuSeries.getData())
			aux.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("green") + ";");
		for (XYChart.Data<Long, String> aux : poolHostNotPresentCpuSeries.getData())
			aux.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("gray") + ";");
		
		// cambio colores de las leyendas
		String rgbColor = "";
		for (Node node : MainController.getInstance().getPoolHostCpuChart().lookupAll(".chart-legend-item")) {
			if (((Label) node).getText().equals(I18n.tr("free")))
				rgbColor = GraphicUtils.fixedColors.get("green");
			else if (((Label) node).getText().equals(I18n.tr("inUse")))
				rgbColor = GraphicUtils.fixedColors.get("red");
			else if (((Label) node).getText().equals(I18n.tr("notPresent")))
				rgbColor = GraphicUtils.fixedColors.get("gray");

			// cambiamos el color del cuadrado de la leyenda
			Rectangle rec = new Rectangle(15, 15);
			((Label) node).setGraphic(rec);
			rec.setStyle("-fx-fill: " + rgbColor + ";");
			node.getStyleClass().remove("chart-legend-item");
		}
		
		// chart de la ram
		MainController.getInstance().getPoolHostRamChart().getData().clear();
		MainController.getInstance().getPoolHostRamChart().getData().setAll(poolHostUsedRamSeries, poolHostFreeRamSeries, poolHostNotPresentRamSeries);
		
		// cambios de color
		for (XYChart.Data<Double, String> aux : poolHostUsedRamSeries.getData())
			aux.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("red") + ";");
		for (XYChart.Data<Double, String> aux : poolHostFreeRamSeries.getData())
			aux.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("green") + ";");
		for (XYChart.Data<Double, String> aux : poolHostNotPresentRamSeries.getData())
			aux.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("gray") + ";");
		
		// cambio colores de las leyendas
		for (Node node : MainController.getInstance().getPoolHostRamChart().lookupAll(".chart-legend-item")) {
			if (((Label) node).getText().equals(I18n.tr("free")))
				rgbColor = GraphicUtils.fixedColors.get("green");
			else if (((Label) node).getText().equals(I18n.tr("inUse")))
				rgbColor = GraphicUtils.fixedColors.get("red");
			else if (((Label) node).getText().equals(I18n.tr("notPresent")))
				rgbColor = GraphicUtils.fixedColors.get("gray");

			// cambiamos el color del cuadrado de la leyenda
			Rectangle rec = new Rectangle(15, 15);
			((Label) node).setGraphic(rec);
			rec.setStyle("-fx-fill: " + rgbColor + ";");
			node.getStyleClass().remove("chart-legend-item");
		}
	}
	
	/**
	 * Muestra la información del manager
	 * @param guest
	 */
	private void showManagerInfo(Guest guest) {
		try {
			// pedimos al manager los datos del manager
			final String managerVersion = DataWarehouse.getInstance().getManagerInfoFromManager(guest, LoginController.getInstance().getCookie());
			// comprobar si se ha cancelado la carga de datos
			if (Thread.interrupted())
				return;
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// pintamos la etiqueta con la versión del manager
					Label managerVersionLabel = MainController.getInstance().getManagerInfoVersionLabel();
					managerVersionLabel.setText(managerVersion);
				}
			});
		} catch (SeldenorException ex) {
			log.error("Error getting manager info from manager ", ex);
		}
		// ocultamos la pantalla de carga
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				MainController.getInstance().getLoadingPane().setVisible(false);
				MainController.getInstance().getTabPane().setOpacity(1);
			}
		});
	}
}
