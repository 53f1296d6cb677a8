package es.seldenor.dashboard.controller;
import es.sellenex.dashboard.controller.TabController;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.RestartableTask;
import es.seldenor.dashboard.beans.view.GuestInfoView;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.tallelio.javafx.components.VerticalSlider;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TableView;

public class TabControllerSeldenor extends TabController {
	private RestartableTask showInfoTask= new RestartableTask();
	ObservableList<PieChart.Data> pieChartRamReservedData = FXCollections.observableArrayList();
	ObservableList<PieChart.Data> pieChartCpuReservedData = FXCollections.observableArrayList();
	ObservableList<PieChart.Data> pieChartGuestsRamData = FXCollections.observableArrayList();
	ObservableList<PieChart.Data> pieChartGuestsCpuData = FXCollections.observableArrayList();
	public TabControllerSeldenor() {
		cpuHostTotalSeries	.setName(I18n.tr("total")); 			
		cpuHostNotPresentSeries.setName(I18n.tr("notReserved")); 	
		cpuHostBusySeries	.setName(I18n.tr("reservedInUse")); 	
		cpuHostFreeSeries.setName(I18n.tr("reservedFree")); 		
		// memory Host data series
		ramHostTotalSeries.setName(I18n.tr("total")); 				
		ramHostNotPresentSeries.setName(I18n.tr("notReserved")); 	
		ramHostBusySeries	.setName(I18n.tr("reservedInUse")); 	
		ramHostFreeSeries.setName(I18n.tr("reservedFree")); 		
		// Pool CPU Host data
		cpuHostPoolDetailBusySeries.setName(I18n.tr("inUse")); 						
		cpuHostPoolDetailFreeSeries.setName(I18n.tr("free")); 						
		// Pool RAM Host data series
		ramHostPoolDetailBusySeries.setName(I18n.tr("inUse")); 						
		ramHostPoolDetailFreeSeries.setName(I18n.tr("free")); 							
		cpuPoolRequiredSeries.setName(I18n.tr("pool.required"));	
		cpuPoolPresentSeries.setName(I18n.tr("pool.present"));		
		cpuPoolBusySeries.setName(I18n.tr("inUse")); 	
		cpuPoolFreeSeries.setName(I18n.tr("free")); 			
		ramPoolRequiredSeries.setName(I18n.tr("pool.required"));	
		ramPoolPresentSeries.setName(I18n.tr("pool.present"));		
		ramPoolBusySeries.setName(I18n.tr("inUse")); 		
		ramPoolFreeSeries.setName(I18n.tr("free")); 			

		poolHostUsedCpuSeries.setName(I18n.tr("inUse"));
		poolHostFreeCpuSeries.setName(I18n.tr("free")); 
		poolHostNotPresentCpuSeries.setName(I18n.tr("notPresent")); 
		poolHostUsedRamSeries.setName(I18n.tr("inUse")); 	
		poolHostFreeRamSeries.setName(I18n.tr("free")); 				
		poolHostNotPresentRamSeries.setName(I18n.tr("notPresent")); 	
		// Volume data series
		volumeUsedSpaceSeries.setName(I18n.tr("inUse")); 			
		volumeFreeSpaceSeries.setName(I18n.tr("free")); 			

		guestInfoView = new GuestInfoView();
		}
	final XYChart.Series<String, Long> cpuHostTotalSeries = new XYChart.Series(); 			
	final XYChart.Series<String, Long> cpuHostNotPresentSeries = new XYChart.Series(); 	
	final XYChart.Series<String, Long> cpuHostBusySeries = new XYChart.Series(); 	
	final XYChart.Series<String, Long> cpuHostFreeSeries = new XYChart.Series(); 		
	XYChart.Data<String, Long> cpuHostTotal; 						
	XYChart.Data<String, Long> cpuHostNotPresent; 			
	XYChart.Data<String, Long> cpuHostBusy; 				
	XYChart.Data<String, Long> cpuHostFree; 
	XYChart.Data<String, Long>  cpuHostTotal1;
	XYChart.Data<String, Long>  cpuHostNotPresent1;
	XYChart.Data<String, Long>  cpuHostBusy1;
	XYChart.Data<String, Long>  cpuHostFree1;
	// memory Host data series
	final XYChart.Series<String, Double> ramHostTotalSeries = new XYChart.Series(); 		
	final XYChart.Series<String, Double> ramHostNotPresentSeries = new XYChart.Series(); 	
	final XYChart.Series<String, Double> ramHostBusySeries = new XYChart.Series(); 	
	final XYChart.Series<String, Double> ramHostFreeSeries = new XYChart.Series(); 		
	XYChart.Data<String, Double> ramHostTotal; 					
	XYChart.Data<String, Double> ramHostNotPresent; 		
	XYChart.Data<String, Double> ramHostBusy; 			
	XYChart.Data<String, Double> ramHostFree;
	XYChart.Data<String, Double> ramHostTotal1;
	XYChart.Data<String, Double> ramHostNotPresent1;
	XYChart.Data<String, Double> ramHostBusy1;
	XYChart.Data<String, Double> ramHostFree1;
	// Pool CPU Host Detail data series
	final XYChart.Series<String, Long> cpuHostPoolDetailBusySeries = new XYChart.Series(); 	
	final XYChart.Series<String, Long> cpuHostPoolDetailFreeSeries = new XYChart.Series(); 	
	XYChart.Data<String, Long> cpuHostPoolDetailBusy; 			
	XYChart.Data<String, Long> cpuHostPoolDetailFree; 		
	// Pool RAM Host Detail data series
	final XYChart.Series<String, Double> ramHostPoolDetailBusySeries = new XYChart.Series(); 	
	final XYChart.Series<String, Double> ramHostPoolDetailFreeSeries = new XYChart.Series(); 	
	XYChart.Data<String, Double> ramHostPoolDetailBusy; 		
	XYChart.Data<String, Double> ramHostPoolDetailFree;
	// CPU Pool data series
	final XYChart.Series<String, Long> cpuPoolRequiredSeries = new XYChart.Series(); 		
	final XYChart.Series<String, Long> cpuPoolPresentSeries = new XYChart.Series(); 		
	final XYChart.Series<String, Long> cpuPoolBusySeries = new XYChart.Series(); 			
	final XYChart.Series<String, Long> cpuPoolFreeSeries = new XYChart.Series(); 			
	XYChart.Data<String, Long > cpuPoolRequired; 				
	XYChart.Data<String, Long > cpuPoolPresent; 					
	XYChart.Data<String, Long> cpuPoolBusy; 						
	XYChart.Data<String, Long> cpuPoolFree;
	XYChart.Data<String, Long>  cpuPoolRequired1; 				
	XYChart.Data<String, Long> cpuPoolPresent1; 					
	XYChart.Data<String, Long> cpuPoolBusy1; 						
	XYChart.Data<String, Long> cpuPoolFree1;
	XYChart.Data<String, Long>  cpuPoolRequired2; 				
	XYChart.Data<String, Long> cpuPoolPresent2; 					
	XYChart.Data<String, Long> cpuPoolBusy2; 						
	XYChart.Data<String, Long> cpuPoolFree2;
	XYChart.Data<String, Long> cpuPoolAux;
	// RAM Pool data series
	final XYChart.Series<String, Double> ramPoolRequiredSeries = new XYChart.Series(); 		
	final XYChart.Series<String, Double> ramPoolPresentSeries = new XYChart.Series(); 		
	final XYChart.Series<String, Double> ramPoolBusySeries = new XYChart.Series(); 			
	final XYChart.Series<String, Double> ramPoolFreeSeries = new XYChart.Series(); 			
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
		XYChart.Data<String, Double> ramPoolAux;
		XYChart.Series<Long,String> poolHostUsedCpuSeries = new XYChart.Series(); 
	XYChart.Series<Long,String> poolHostFreeCpuSeries = new XYChart.Series(); 
	XYChart.Series<Long,String> poolHostNotPresentCpuSeries = new XYChart.Series(); 
	XYChart.Series<Double,String> poolHostUsedRamSeries = new XYChart.Series(); 
	XYChart.Series<Double,String> poolHostFreeRamSeries = new XYChart.Series(); 
	XYChart.Series<Double,String> poolHostNotPresentRamSeries = new XYChart.Series(); 
	Map<String,XYChart.Data<Long , String>> poolHostUsedCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String,XYChart.Data<Long , String>> poolHostFreeCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String,XYChart.Data<Long , String>> poolHostNotPresentCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String,XYChart.Data<Double, String>> poolHostUsedRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
		Map<String,XYChart.Data<Double, String>> poolHostFreeRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
		Map<String,XYChart.Data<Double, String>> poolHostNotPresentRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
		ObservableList<PieChart.Data>  pieChartPoolGuestsRamData = FXCollections.observableArrayList();
	ObservableList<PieChart.Data>  pieChartPoolGuestsCpuData = FXCollections.observableArrayList();
	protected TableView<TaskCreateGuest.Disk> disksTableView;
	protected TableView<TaskCreateGuest.DirectDisk> directDisksTableView;
	protected TableView<TaskCreateGuest.Iso> isosTableView;
	protected VerticalSlider guestDiskSlider;
	protected VerticalSlider guestDirectDiskSlider;
	protected VerticalSlider guestMediaSlider;
	protected VerticalSlider hostPoolVerticalSlider;
	protected VerticalSlider poolHostVerticalSlider;
	GuestInfoView guestInfoView; 
	Map<String, PieChart.Data> mapGuestsHostRamData=new HashMap<String, PieChart.Data>();
	Map<String, PieChart.Data> mapGuestsHostCpuData=new HashMap<String, PieChart.Data>();
	Map<String, String> mapGuestsHostColor=new HashMap<String, String>();
	Map<String, PieChart.Data> mapGuestsPoolRamData=new HashMap<String, PieChart.Data>();
	Map<String, PieChart.Data> mapGuestsPoolCpuData=new HashMap<String, PieChart.Data>();
	Map<String, String> mapGuestsPoolColor=new HashMap<String, String>();
	Map<String, PieChart.Data> mapCpuReservedData=new HashMap<String, PieChart.Data>();
	Map<String, PieChart.Data> mapRamReservedData=new HashMap<String, PieChart.Data>();
	Map<String, String> mapPoolHostColor=new HashMap<String, String>();
	Map<String, PieChart.Data> mapVolumeImagesData=new HashMap<String, PieChart.Data>();
	Map<String, String> mapVolumeImagesColor=new HashMap<String, String>();
	final XYChart.Series<String, Float> volumeUsedSpaceSeries = new XYChart.Series(); 			
	final XYChart.Series<String, Float> volumeFreeSpaceSeries = new XYChart.Series(); 			
	ObservableList<PieChart.Data>  pieChartVolumeSpaceData = FXCollections.observableArrayList();
	}
