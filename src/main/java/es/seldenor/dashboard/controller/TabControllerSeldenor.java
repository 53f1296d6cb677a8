/*
 * Drives the per-object detail tabs of a JavaFX dashboard. Selecting a tree object swaps in the
 * tab set for that object's kind. A background task then fetches the object's details through
 * DataWarehouse and fills labels, tables, sliders and charts on the FX thread via
 * Platform.runLater. init must run once first: it files the FXML tabs by id prefix, creates the
 * fixed chart points, puts the long-lived series on their charts and binds the guest labels to a
 * view model. Host, pool and volume views tie a table to pie charts through name-keyed maps of
 * slices and colours, so hovering a row, card or slice highlights the matching pieces. Each loader
 * checks Thread.interrupted() after its fetch, so an interrupted load skips its UI update.
 */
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
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.enumType.TreeObjectType;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.enumType.HostStatus;
import es.sellenex.dashboard.util.IconManager;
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
import javafx.application.Platform;
import javafx.scene.chart.ValueAxis;
import es.sellenex.dashboard.util.GraphicUtils;
import es.seldenor.dashboard.beans.HostPoolInfo;
import java.util.ArrayList;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import es.seldenor.dashboard.beans.BondingIfaceInfo;
import es.seldenor.dashboard.beans.BridgeIfaceInfo;
import es.seldenor.dashboard.beans.HostGuestInfo;
import es.seldenor.dashboard.beans.PhysicalIfaceInfo;
import es.seldenor.dashboard.beans.VlanIfaceInfo;
import es.tallelio.javafx.components.ActionSearchTableView;
import es.tallelio.javafx.components.HorizontalSlider;
import javafx.geometry.Insets;
import javafx.scene.chart.PieChart.Data;
import es.sellenex.dashboard.enumType.PoolStatus;
import es.seldenor.dashboard.beans.PoolGuestInfo;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.beans.PoolHostInfo;
import javafx.scene.chart.CategoryAxis;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.seldenor.dashboard.beans.GuestInfo;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import es.seldenor.dashboard.beans.BaseVolumeInfo;
import es.seldenor.dashboard.beans.DiskInfo;
import es.seldenor.dashboard.beans.ExternalVolumeInfo;
import es.seldenor.dashboard.beans.FileInfo;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.beans.VolumeInfo;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import javafx.scene.control.Tooltip;
import es.seldenor.dashboard.beans.DirectStorageInfo;
import es.seldenor.dashboard.beans.DiskImageInfo;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.input.ContextMenuEvent;
import javafx.util.Callback;

/**
 * Builds on TabController for the tab maps, activeTabs, hideTabs, log and the hover animation
 * classes, none of which are declared here. The class-wide unchecked suppression covers the raw
 * XYChart.Series constructors in the field initializers and the raw ObservableValue casts used
 * when binding labels.
 */
@SuppressWarnings("unchecked")
public class TabControllerSeldenor extends TabController {
	/**
	 * Single background runner reused for every selection. showTabs(TreeBaseObject) hands it the
	 * loader for the newly selected object, and each loader polls Thread.interrupted() after its
	 * blocking fetch, so an interrupted run posts no UI work.
	 */
	private RestartableTask showInfoTask= new RestartableTask();
	/**
	 * Slice lists for the host Pools tab pies: one slice per pool holding its reserved RAM or
	 * vCPUs, plus a not-reserved slice. They live across calls so that showHostPools can update
	 * existing slices by name rather than rebuild the list each time.
	 */
	ObservableList<PieChart.Data> pieChartRamReservedData = FXCollections.observableArrayList();
	ObservableList<PieChart.Data> pieChartCpuReservedData = FXCollections.observableArrayList();
	/**
	 * Slice lists for the host Guests tab pies: one slice per guest plus reserved-free and
	 * not-reserved slices. showHostGuests reconciles them in place by name.
	 */
	ObservableList<PieChart.Data> pieChartGuestsRamData = FXCollections.observableArrayList();
	ObservableList<PieChart.Data> pieChartGuestsCpuData = FXCollections.observableArrayList();
	/**
	 * Java runs all field initializers, including the series declared further down, before this
	 * body, so every series already exists when it is named here. The names become legend text.
	 * Legend recolouring loops elsewhere in this class pick colours by matching legend labels
	 * against these same I18n strings, so renaming a series means changing both places.
	 */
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
		// Pool info series. Each one carries a value in only one of three categories, so on the
		// stacked chart they form separate required, present and used/free columns.
		cpuPoolRequiredSeries.setName(I18n.tr("pool.required"));	
		cpuPoolPresentSeries.setName(I18n.tr("pool.present"));		
		cpuPoolBusySeries.setName(I18n.tr("inUse")); 	
		cpuPoolFreeSeries.setName(I18n.tr("free")); 			
		ramPoolRequiredSeries.setName(I18n.tr("pool.required"));	
		ramPoolPresentSeries.setName(I18n.tr("pool.present"));		
		ramPoolBusySeries.setName(I18n.tr("inUse")); 		
		ramPoolFreeSeries.setName(I18n.tr("free")); 			

		// loadPoolHostCharts replaces these series with new instances and names them again, so
		// these names only apply until the first pool is shown.
		poolHostUsedCpuSeries.setName(I18n.tr("inUse"));
		poolHostFreeCpuSeries.setName(I18n.tr("free")); 
		poolHostNotPresentCpuSeries.setName(I18n.tr("notPresent")); 
		poolHostUsedRamSeries.setName(I18n.tr("inUse")); 	
		poolHostFreeRamSeries.setName(I18n.tr("free")); 				
		poolHostNotPresentRamSeries.setName(I18n.tr("notPresent")); 	
		// Volume data series
		volumeUsedSpaceSeries.setName(I18n.tr("inUse")); 			
		volumeFreeSpaceSeries.setName(I18n.tr("free")); 			

		// Created once. init binds the guest Info labels to its properties, and showGuestInfo
		// pushes new data into it with update, so those labels follow without being set one by
		// one.
		guestInfoView = new GuestInfoView();
		}
	/**
	 * Host Info CPU stacked chart. Each series holds two points: one in the total category and one
	 * in the host.used_free category. The unsuffixed Data fields are the total-category points and
	 * the fields ending in 1 are the used/free points; init creates all of them.
	 */
	final XYChart.Series<String, Long> cpuHostTotalSeries = new XYChart.Series(); 			
	final XYChart.Series<String, Long> cpuHostNotPresentSeries = new XYChart.Series(); 	
	final XYChart.Series<String, Long> cpuHostBusySeries = new XYChart.Series(); 	
	final XYChart.Series<String, Long> cpuHostFreeSeries = new XYChart.Series(); 		
	/**
	 * Total-category points. showHostInfo gives a value only to cpuHostTotal and sets the other
	 * three to zero.
	 */
	XYChart.Data<String, Long> cpuHostTotal; 						
	XYChart.Data<String, Long> cpuHostNotPresent; 			
	XYChart.Data<String, Long> cpuHostBusy; 				
	XYChart.Data<String, Long> cpuHostFree; 
	/**
	 * Used/free-category points. showHostInfo splits the host's vCPUs among the not-present, busy
	 * and free points and zeroes cpuHostTotal1.
	 */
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
		/**
		 * Horizontal stacked bars for the Pool Resources per Host tab, with the value on the X
		 * axis and the host id as the category. loadPoolHostCharts swaps in fresh instances on
		 * every refresh, which is why these fields are not final.
		 */
		XYChart.Series<Long,String> poolHostUsedCpuSeries = new XYChart.Series(); 
	XYChart.Series<Long,String> poolHostFreeCpuSeries = new XYChart.Series(); 
	XYChart.Series<Long,String> poolHostNotPresentCpuSeries = new XYChart.Series(); 
	XYChart.Series<Double,String> poolHostUsedRamSeries = new XYChart.Series(); 
	XYChart.Series<Double,String> poolHostFreeRamSeries = new XYChart.Series(); 
	XYChart.Series<Double,String> poolHostNotPresentRamSeries = new XYChart.Series(); 
	/**
	 * Host id to the bar point most recently created for that host in loadPoolHostCharts. Being
	 * TreeMaps, they keep keys sorted, and a later put for the same host replaces its earlier
	 * point.
	 */
	Map<String,XYChart.Data<Long , String>> poolHostUsedCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String,XYChart.Data<Long , String>> poolHostFreeCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String,XYChart.Data<Long , String>> poolHostNotPresentCpuMap = new TreeMap<String, XYChart.Data<Long, String>>();
	Map<String,XYChart.Data<Double, String>> poolHostUsedRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
		Map<String,XYChart.Data<Double, String>> poolHostFreeRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
		Map<String,XYChart.Data<Double, String>> poolHostNotPresentRamMap = new TreeMap<String, XYChart.Data<Double, String>>();
		/**
		 * Slices of the Pool Resources CPU and RAM pies, reconciled in place by showPoolResources.
		 */
		ObservableList<PieChart.Data>  pieChartPoolGuestsRamData = FXCollections.observableArrayList();
	ObservableList<PieChart.Data>  pieChartPoolGuestsCpuData = FXCollections.observableArrayList();
	protected TableView<TaskCreateGuest.Disk> disksTableView;
	protected TableView<TaskCreateGuest.DirectDisk> directDisksTableView;
	protected TableView<TaskCreateGuest.Iso> isosTableView;
	/**
	 * Sliders fetched from MainController in init. The show methods clear, reset and refill them
	 * on every refresh.
	 */
	protected VerticalSlider guestDiskSlider;
	protected VerticalSlider guestDirectDiskSlider;
	protected VerticalSlider guestMediaSlider;
	protected VerticalSlider hostPoolVerticalSlider;
	protected VerticalSlider poolHostVerticalSlider;
	GuestInfoView guestInfoView; 
	/**
	 * Name-keyed views of the host Guests pie slices. The host guest row factory looks each row's
	 * guest id up here to replay hover events on the matching slices.
	 */
	Map<String, PieChart.Data> mapGuestsHostRamData=new HashMap<String, PieChart.Data>();
	Map<String, PieChart.Data> mapGuestsHostCpuData=new HashMap<String, PieChart.Data>();
	/**
	 * Guest id, or the translated reservedFree or notReserved label, to the CSS colour given to
	 * its slices. The host guest name cell factory reads it to paint each row's swatch.
	 */
	Map<String, String> mapGuestsHostColor=new HashMap<String, String>();
	/**
	 * Pool Resources counterparts of the host guest maps: slice lookups used by the pool guest
	 * rows, and colours used by the pool guest name cells.
	 */
	Map<String, PieChart.Data> mapGuestsPoolRamData=new HashMap<String, PieChart.Data>();
	Map<String, PieChart.Data> mapGuestsPoolCpuData=new HashMap<String, PieChart.Data>();
	Map<String, String> mapGuestsPoolColor=new HashMap<String, String>();
	/**
	 * Pool id to slice for the host Pools tab pies. showHostPools rebuilds them from the slice
	 * lists, and both the pool cards and the table rows read them on hover.
	 */
	Map<String, PieChart.Data> mapCpuReservedData=new HashMap<String, PieChart.Data>();
	Map<String, PieChart.Data> mapRamReservedData=new HashMap<String, PieChart.Data>();
	/**
	 * Pool id to the colour shared by that pool's pie slices, its card swatch and its table name
	 * cell.
	 */
	Map<String, String> mapPoolHostColor=new HashMap<String, String>();
	/**
	 * Slice name to slice of the volume space pie, rebuilt by loadVolumeSpacePieChart. The volume
	 * views read its notAvailable entry to size the matching table row.
	 */
	Map<String, PieChart.Data> mapVolumeImagesData=new HashMap<String, PieChart.Data>();
	Map<String, String> mapVolumeImagesColor=new HashMap<String, String>();
	/**
	 * Single-point series for the image storage volume chart. The hover handlers move their one
	 * point to whichever volume is under the pointer.
	 */
	final XYChart.Series<String, Float> volumeUsedSpaceSeries = new XYChart.Series(); 			
	final XYChart.Series<String, Float> volumeFreeSpaceSeries = new XYChart.Series(); 			
	/**
	 * Slices of the volume space pie, shared by the volume and external volume views. Whichever
	 * view is loaded points its own pie at this list.
	 */
	ObservableList<PieChart.Data>  pieChartVolumeSpaceData = FXCollections.observableArrayList();


    /**
     * Must run once with the FXML tab pane before any showTabs call. It files every tab by id
     * prefix, creates the fixed chart points, puts the long-lived series on their charts, binds
     * the guest labels and fetches the sliders from MainController. Every tab's id is
     * dereferenced, so each tab in the pane needs an id.
     */
    @Override
    public void init(TabPane tabPane_) {
        tabPane = tabPane_;
        // An id of the form KIND_NAME goes into that kind's map, and showTabs(TreeObjectType)
        // later fetches tabs by full id such as HOST_INFO. The MANAGER test sits outside the
        // else-if chain. A MANAGER_ id matches none of the other prefixes, though, so it lands
        // only in managerTabs. Ids with no known prefix are not stored.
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
         // These four points share the total category label.
         cpuHostNotPresent = new XYChart.Data<>(I18n
                .tr("total"), 0L);
         cpuHostBusy = new XYChart.Data<>(I18n
                .tr("total"), 0L);
         cpuHostFree = new XYChart.Data<>(I18n
                .tr("total"), 0L);

         // Points in the host.used_free category. Here showHostInfo splits the host's vCPUs into
         // not reserved, reserved in use and reserved free.
         cpuHostTotal1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);
         cpuHostNotPresent1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);
         cpuHostBusy1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);
         cpuHostFree1 = new XYChart.Data<>(I18n.tr("host.used_free"), 0L);

        // Each series receives its total point first and its used/free point second.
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

         // RAM points start at Double zero so the same two-category layout can hold GB values.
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

       // Only the busy, free and not-present series go on the stacked chart, in that series order.
       // The total series keeps its points but is not among them.
       MainController.getInstance().getHostCpuChart().getData().setAll(cpuHostBusySeries, cpuHostFreeSeries, cpuHostNotPresentSeries);

        MainController.getInstance().getHostRamChart().getData().setAll(ramHostBusySeries, ramHostFreeSeries, ramHostNotPresentSeries);
        
        ////////////////////////////////////////////////////
        // CPU RAM Chart Host Pool Detail
        ////////////////////////////////////////////////////
        cpuHostPoolDetailBusy = new XYChart.Data<>(I18n
                .tr("host.used_free"), 0L);
        // Each detail series gets one point in the host.used_free category. The pool card hover
        // handlers in showHostPools only change these values and never replace the points.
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
        // Four points per pool category: one per series. showPoolInfo later gives a value only to
        // the point whose series matches the category and zeroes the rest.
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


        // Every CPU pool series gets its required, present and used/free points in that order,
        // giving the chart three category columns.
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

        // Clearing first makes a repeated init start the RAM series from empty.
        ramPoolRequiredSeries.getData().clear();
        ramPoolPresentSeries.getData().clear();
        ramPoolBusySeries.getData().clear();
        ramPoolFreeSeries.getData().clear();

        // The present series is filled before the required one here, but each series still gets
        // its three points in required, present, used/free category order, which is what decides
        // the columns.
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

        // Manual Y ranges: showPoolInfo sets the upper bound from the required amounts, so all
        // three columns share that scale.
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
        
        // From here on the slider fields refer to the widgets owned by MainController, so the show
        // methods act on the on-screen sliders.
        guestDiskSlider = MainController.getInstance().getGuestDiskSlider();
        guestDirectDiskSlider = MainController.getInstance().getGuestDirectDiskSlider();
        guestMediaSlider = MainController.getInstance().getGuestMediaSlider();
        hostPoolVerticalSlider = MainController.getInstance().getHostPoolVerticalSlider();
        
        // Labels are found by FXML id. A key missing from the map gives null, and the bind call on
        // it throws.
        Map<String, Label> guestInfoLabels = MainController.getInstance().getGuestInfoLabels();
        guestInfoLabels.get("labelInfoGuestName").textProperty().bind((ObservableValue) guestInfoView.guest_idProperty());
        guestInfoLabels.get("lblguestInfoDescription").textProperty().bind((ObservableValue) guestInfoView.description_Property());
        guestInfoView.current_stateProperty();
        guestInfoView.desired_stateProperty();
        guestInfoView.socketsProperty();
        guestInfoView.coresProperty();
        
        // The number properties are bound through asString, so these labels track numeric changes
        // as text without any extra listener.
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
        // Default card height for these sliders. showHostPools and loadPoolHostVerticalSlider
        // switch their sliders to 70, and the guest view sets 110 again on every refresh.
        guestDiskSlider.setElementHeigth(110);
        guestDirectDiskSlider.setElementHeigth(110);
        guestMediaSlider.setElementHeigth(110);
        hostPoolVerticalSlider.setElementHeigth(110);
        poolHostVerticalSlider.setElementHeigth(110);
        
    }


    /**
     * Entry point for a tree selection. It resolves the object's kind, swaps the visible tab set
     * only when the kind changes, dims the tab pane behind the loading indicator and restarts the
     * background loader for that object. Selecting another object of the same kind keeps the tabs
     * and only reloads their contents.
     */
    @Override
    public void showTabs(TreeBaseObject object) {
        
        TreeObjectType type = null;
        
        /* Find the type of the clicked object */
        if (object instanceof Guest) {
            // Guests of type manager get the MANAGER tab set; any other guest type uses the GUEST
            // tabs.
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
            // The loader runs on showInfoTask, off the FX thread. Each show method does its own
            // blocking fetch and posts UI work with Platform.runLater. This dispatch must cover
            // the same classes as the type resolution above.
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
            // Nothing is loaded without a known type, so the loading pane is hidden at once.
            MainController.getInstance().getLoadingPane().setVisible(false);
        }
    }

    
    /**
     * Adds one kind's tabs to the pane by full id, in display order. showTabs(TreeBaseObject)
     * removes the previous set with hideTabs first, so two kinds are not shown side by side.
     */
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

    
    /**
     * Runs on the background task. It fetches HostInfo with the login cookie, then on the FX
     * thread fills the CPU and RAM stacked charts, the info labels and the action buttons, and
     * refreshes the Pools, Guests and Network tabs from the same HostInfo. A failed fetch is only
     * logged, leaving the previously shown data on screen.
     */
    private void showHostInfo(Host host) {
        try {
            // Set before the fetch, so the tab's user data names the selected host even if the
            // fetch fails.
            hostTabs.get("HOST_INFO").setUserData(host);
            
            HostInfo hostInfo = DataWarehouse.getInstance().getHostInfoFromManager(host, LoginController.getInstance().getCookie());
            
            // Abandons the run if it was interrupted during the fetch, so this run posts no UI
            // update.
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
                    
                    // Auto ranging is off so the stacks read against the host's total vCPUs rather
                    // than the tallest bar.
                    MainController.getInstance().getHostCpuChart().getYAxis().setAutoRanging(false);
                    ((ValueAxis) MainController.getInstance().getHostCpuChart().getYAxis()).setUpperBound(hostInfo.getVcpus_total());
                    
                    /* Data for Host RAM chart */
                    ramHostTotal.setYValue(hostInfo.getVram_total()/1024.0);
                    ramHostNotPresent.setYValue(0.0d);
                    ramHostBusy.setYValue(0.0d);
                    ramHostFree.setYValue(0.0d);
                    
                    ramHostTotal1.setYValue(0.0d);
                    ramHostNotPresent1.setYValue((hostInfo.getVram_total()-hostInfo.getVram_reserved())/1024);
                    ramHostBusy1.setYValue((double) hostInfo.getVram_in_use()/1024);
                    ramHostFree1.setYValue((hostInfo.getVram_reserved()-hostInfo.getVram_in_use())/1024);
                    MainController.getInstance().getHostRamChart().getYAxis().setAutoRanging(false);
                    ((ValueAxis) MainController.getInstance().getHostRamChart().getYAxis()).setUpperBound(Math.round(hostInfo.getVram_total()/1024.0));
                    
                    /* Labels of Info tab */
                    String rgbColor = "";
                                       
                    hostInfoLabels.get("lblInfoName").setText(hostInfo.getHost_id().trim()+"  ["+hostInfo.getHost_address().trim()+"]");
                    hostInfoLabels.get("labelInfoHostName").setText(hostInfo.getHost_id().trim());
                    hostInfoLabels.get("lblInfoDescription").setText(hostInfo.getDescription().trim());
                    hostInfoLabels.get("lblInfoHostVdiAddress").setText(hostInfo.getHost_vdi_address().trim());	
                    // State labels show only an icon: the text is blanked, and IconManager
                    // supplies a graphic keyed by the state's string form.
                    hostInfoLabels.get("lblInfoState").setText("");
                    hostInfoLabels.get("lblInfoDesiredState").setText("");
                    hostInfoLabels.get("lblInfoState").setGraphic(IconManager.getInstance().getHostIcon(hostInfo.getCurrent_state().toString()));
                    hostInfoLabels.get("lblInfoDesiredState").setGraphic(IconManager.getInstance().getHostIcon(hostInfo.getDesired_state().toString()));
                    hostInfoLabels.get("lblInfoErrorMessage").setText(hostInfo.getError_msg().trim());
                    hostInfoLabels.get("lblInfoHypervisor").setText(hostInfo.getHypervisor().trim());	
                    hostInfoLabels.get("lblInfoCpuType").setText(hostInfo.getCpu_type().trim());
                    hostInfoLabels.get("lblInfoPhysicalCores").setText(String.valueOf(hostInfo.getPhysical_cores().longValue()));
                    // Whole-GB figures come from Math.round of MB divided by 1024.0: 65536 shows
                    // as 64 GB and 1536 as 2 GB.
                    hostInfoLabels.get("lblInfoPhysicalRam").setText(String.valueOf(Math.round(hostInfo.getPhysical_ram()/1024.0))+" GB");
                    hostInfoLabels.get("lblInfoCpuOvercommit").setText(String.valueOf(hostInfo.getCpu_overcommit()));
                    hostInfoLabels.get("lblInfoRamOvercommit").setText(String.valueOf(hostInfo.getRam_overcommit()));
                    hostInfoLabels.get("lblInfoTotalVcpus").setText(String.valueOf(hostInfo.getVcpus_total().longValue()));
                    // Reserved vCPUs are shown as in use over reserved, e.g. 10/24.
                    hostInfoLabels.get("lblInfoReservedVcpus").setText(String.valueOf(hostInfo.getVcpus_in_use().longValue()+"/"+hostInfo.getVcpus_reserved().longValue()));
                    hostInfoLabels.get("lblInfoUsedVcpus").setText(String.valueOf(hostInfo.getVcpus_total().longValue()-hostInfo.getVcpus_reserved().longValue()));
                    hostInfoLabels.get("lblInfoTotalVram").setText(String.valueOf(Math.round(hostInfo.getVram_total()/1024.0))+" GB");
                    hostInfoLabels.get("lblInfoNameReservedVram").setText(String.valueOf(Math.round(hostInfo.getVram_in_use()/1024.0))+"/"+String.valueOf(Math.round(hostInfo.getVram_reserved()/1024.0))+" GB");
                    hostInfoLabels.get("lblInfoUsedVram").setText(String.valueOf(Math.round((hostInfo.getVram_total()-hostInfo.getVram_reserved())/1024.0))+" GB");
                    
                    // Enable and Shutdown are offered only for a host in maintenance or stopped;
                    // Disable only for a running host. The status comes from the tree's Host
                    // object, not from the freshly fetched HostInfo.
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
            // The fetch's checked exception ends the run with a log entry; the loading pane is
            // then handled by the task body in showTabs.
            log.error("Error getting host info from manager ", ex);
        }          
	}

	
	/**
	 * Runs on the FX thread and rebuilds the host Pools tab. The table gets a row per pool plus a
	 * not-reserved row, the CPU and RAM pies get a slice per pool plus a not-reserved slice, and
	 * the slider gets a card per pool in id order followed by a not-reserved card. Cards, rows and
	 * slices share one colour per pool id and forward hover events to one another. The first sort
	 * column is remembered and restored after the refill.
	 */
	private  void showHostPools(final HostInfo hostInfo) {
		
		final TableView<HostPoolInfo> table=MainController.getInstance().getHostPoolsTableView();
		TableColumn sortColumn=null;
		TableColumn.SortType sortTypeColumn=null;
		
		// Only the first sort column and its direction are kept; any secondary sort columns are
		// dropped when the order is reset at the end.
		if (table.getSortOrder().size()>0) {
			//Obtener ordenacion previa
			sortColumn=table.getSortOrder().get(0);
			sortTypeColumn=sortColumn.getSortType();
		}

		table.getItems().clear();		
		
		// Running remainders: each pool's reserved amount is subtracted in the pool loop, leaving
		// what no pool reserved for the not-reserved slice.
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
		
		// The not-reserved slice is created once with the host total. Its value is corrected after
		// the pool loop, once the remainder is known.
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
		
		// The slider is emptied and scrolled back before refilling. Cards here are 70 high,
		// overriding the 110 set in init.
		hostPoolVerticalSlider.setElementHeigth(70);
		hostPoolVerticalSlider.clearElements();
		hostPoolVerticalSlider.resetView();
		
		// A TreeMap keyed by pool id, so cards reach the slider in alphabetical id order whatever
		// order HostInfo lists the pools in.
		Map<String,BorderPane> orderMap =new TreeMap<String,BorderPane>();

		for (HostPoolInfo hostPoolInfo:hostInfo.getPools_info()) {
			// Each pool becomes a table row directly. The not-reserved row is appended after the
			// loop.
			table.getItems().add(hostPoolInfo);
			
			BorderPane hostPollBorderPane=new BorderPane();
			
			GridPane gridPaneHostPool=new GridPane();			
			hostPollBorderPane.setMaxHeight(70);
			hostPollBorderPane.setMinHeight(70);
			hostPollBorderPane.setPrefHeight(70);
			gridPaneHostPool.setHgap(10);
			gridPaneHostPool.setVgap(10);
			gridPaneHostPool.autosize();;
			
			// The card shows the pool id above in-use over reserved figures for CPU and RAM, e.g.
			// 3 / 8 for a pool using 3 of its 8 reserved vCPUs.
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
		
			// Each column is bound to half the grid width, so the two columns stay equal as the
			// card resizes.
			vboxLeftLabels.prefWidthProperty().bind(gridPaneHostPool.widthProperty().divide(2));
			vboxRightLabels.prefWidthProperty().bind(gridPaneHostPool.widthProperty().divide(2));
			
			hostPollBorderPane.setCenter(gridPaneHostPool);
			// The pool info travels on the card as user data. The hover handlers read it back to
			// find the pool's slices and to fill the detail charts.
			hostPollBorderPane.setUserData(hostPoolInfo);
			orderMap.put(hostPoolInfo.getPool_id(), hostPollBorderPane);
			
			found=false;		
			// Case-insensitive name match against the existing slices. A match is updated in place
			// and struck from the stale map; otherwise a new slice is appended.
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
			
			// Example: a 32-vCPU host with pools reserving 8 and 16 leaves totalCpu at 8 for the
			// not-reserved slice.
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
		// Gives the not-reserved slice the remainder computed in the loop, e.g. 8 in the example
		// above.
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

		// The not-reserved row is added last, after every pool row.
		table.getItems().add(auxNotReserved);
		
		// The lists are handed to the charts before any handlers are attached, since each slice's
		// node is used right after.
		MainController.getInstance().getHostPoolsCpuReservedChart().setData(pieChartCpuReservedData);
		MainController.getInstance().getHostPoolsRamReservedChart().setData(pieChartRamReservedData);
		
		MainController.getInstance().getHostPoolsCpuReservedChart().setClockwise(false);
		MainController.getInstance().getHostPoolsRamReservedChart().setClockwise(false);
					
		// Each slice gets the inherited hover and exit animations. The table rows and pool cards
		// trigger them by firing their own mouse events at these nodes.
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
		
		
		// Name cells draw a swatch from mapPoolHostColor. That map is filled further down and read
		// only when a cell renders.
		MainController.getInstance().getHostPoolNameCol().setCellFactory(getHostPoolNameCellFactory());
		table.setRowFactory(getHostPoolRowFactory());
		
		// The colour index counts every entry in id order and wraps with the palette size. With a
		// five-colour palette, the sixth entry reuses the first colour.
		Integer i=0;
		mapPoolHostColor.clear();
		
		// Pool cards go in first, in id order. The not-reserved card is appended after them below,
		// so it ends up last in the slider.
		for (BorderPane borderPaneHostPool:orderMap.values()) {
			borderPaneHostPool.getStyleClass().add("hostPoolListItem");
			hostPoolVerticalSlider.addElement(borderPaneHostPool);
		}
		
		ArrayList<HostPoolInfo> listNotReseved=new ArrayList<HostPoolInfo>();
		listNotReseved.add(auxNotReserved);
		
		
		// The not-reserved card uses the same recipe as a pool card but shows only reserved
		// amounts. This method never sets in-use values on auxNotReserved.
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
			// Also entered in orderMap so the colouring loop treats it like a pool. A pool whose
			// id equals the translated not-reserved text would have its entry replaced by this
			// one.
			orderMap.put(hostPoolInfo.getPool_id(), hostPollBorderPane);
			hostPollBorderPane.getStyleClass().add("hostPoolListItem");
			hostPoolVerticalSlider.addElement(hostPollBorderPane);
		}
		
		
		// Colours each entry in id order: gray for not reserved, green for reservedFree, and a
		// palette colour otherwise. The same colour goes to both pie slices, to the map the name
		// cells read and to the card's swatch.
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
			
			// A pool whose slice was never created has no map entry; it still gets a colour and a
			// card swatch.
			if (mapCpuReservedData.get(hostPoolInfo.getPool_id())!=null) {
				Node node = mapCpuReservedData.get(hostPoolInfo.getPool_id()).getNode();
				node.setStyle("-fx-pie-color: "+rgbColor+";");
			}

			if (mapRamReservedData.get(hostPoolInfo.getPool_id())!=null) {
				Node node = mapRamReservedData.get(hostPoolInfo.getPool_id()).getNode();
				node.setStyle("-fx-pie-color: "+rgbColor+";");
			}
			
			mapPoolHostColor.put(hostPoolInfo.getPool_id(), rgbColor);
			i++;		
			
			// The hand cursor and the swatch in the title label mark the card as hoverable and tie
			// it to its slices.
			borderPaneHostPool.setCursor(Cursor.HAND);
			Rectangle rec=new Rectangle(25, 25);
			((Label)borderPaneHostPool.getTop()).setGraphic(rec);
			
			rec.setStyle("-fx-fill: "+mapPoolHostColor.get(hostPoolInfo.getPool_id())+";");
			// The title's font style marks the synthetic entries the same way the name cell
			// factory styles their table rows.
			if (hostPoolInfo.getPool_id().equalsIgnoreCase(I18n.tr("reservedFree"))) {
				((Label)borderPaneHostPool.getTop()).setStyle("-fx-font-style: italic;-fx-font-weight:bold;");
			} else if (hostPoolInfo.getPool_id().equalsIgnoreCase(I18n.tr("notReserved"))) {
				((Label)borderPaneHostPool.getTop()).setStyle("-fx-font-style: oblique;-fx-font-weight:lighter;");

			} else {
				((Label)borderPaneHostPool.getTop()).setStyle("-fx-font-style: normal;-fx-font-weight:normal;");				
			}
			
			// Entering a card replays the event on the pool's CPU and RAM slices, running their
			// hover animation. For real pools it also loads the detail bars as in use against
			// reserved but free. Example: 8 vCPUs reserved with 3 in use gives bars of 3 and 5 on
			// an axis up to 8; 16384 MB reserved with 4096 in use gives 4 and 12 GB up to 16.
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
						// The not-reserved entry is skipped here, since its in-use values are
						// never set.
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
			// Leaving a card replays the exit on the slices and zeroes the detail bars; the axis
			// bounds keep the last pool's values.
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
		
		
		
		// Restores the remembered column as the only sort key, with its old direction.
		if (sortColumn!=null) {
			//Reestablecer ordenacion
			table.getSortOrder().clear();
			table.getSortOrder().add(sortColumn);
			sortColumn.setSortType(sortTypeColumn);
			sortColumn.setSortable(true);
		}
		
	}


	/**
	 * Runs on the FX thread and fills the host Guests tab from HostInfo. The table lists the
	 * guests plus reserved-free and not-reserved rows, and the CPU and RAM pies get a slice per
	 * guest plus the same two synthetic slices. Slices are reconciled in place as in
	 * showHostPools, and each row's swatch matches its slices. Example: 32 vCPUs with 24 reserved
	 * and 10 in use gives a not-reserved slice of 8 and a reserved-free slice of 14.
	 */
	private void showHostGuests(HostInfo hostInfo) {
		
        ActionSearchTableView<HostGuestInfo> table = MainController.getInstance().getHostGuestTableView();

        Boolean found = false;
        
        // Seeds the stale maps with every current slice by name. Each name matched in this refresh
        // is removed again, leaving only guests that disappeared.
        for (Data data : pieChartGuestsCpuData) {
        	this.mapGuestsHostCpuData.put(data.getName(), data);
        }
        for (Data data : pieChartGuestsRamData) {
        	this.mapGuestsHostRamData.put(data.getName(), data);
        }
        
        // Not-reserved capacity is total minus reserved; the slice is updated if it exists and
        // appended otherwise.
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
        
   		// Reserved-free capacity is reserved minus in use, handled the same way as the
   		// not-reserved slice.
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
        
		// The table takes the guest list, and the two synthetic rows are appended after it. Each
		// guest's vcpus and vram become its slice sizes, matched by case-insensitive id.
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

		// Synthetic rows use the translated labels as guest ids. That is how the colouring loop
		// and the name cell factory recognise them.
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
		
		// Names left in the maps belong to guests no longer on this host and are dropped from the
		// pies.
		for (Data data : this.mapGuestsHostCpuData.values()) {
			this.pieChartGuestsCpuData.remove(data);
		}
		for (Data data : this.mapGuestsHostRamData.values()) {
			this.pieChartGuestsRamData.remove(data);
		}


        // The lists are handed to the charts before the slice handlers below are attached.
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
        
        // Rebuilds the maps from the live slices, then hides zero-valued ones, e.g. a
        // reserved-free slice on a host whose reservation is fully used. They remain in the maps
        // for the colouring and hover lookups.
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
        
        // The row factory forwards hover to the slices and builds the guests context menu for
        // non-empty rows.
        table.setRowFactory(getHostGuestRowFactory(table));
        MainController.getInstance().getHostGuestNameCol().setCellFactory(getHostGuestNameCellFactory());

        // Colours follow table order, synthetic rows included: reserved free is green, not
        // reserved is gray, and guests take palette colours by position modulo the palette size.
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

    
    /**
     * Fills the host Network tab's four sliders (physical, bridge, bonding and VLAN) from
     * HostInfo. Each section clears its slider and builds a 200-wide card per interface from
     * title/value label pairs. Cards are added in interface-name order through a TreeMap, so a
     * repeated interface name keeps only its last card.
     */
    private void showHostNetwork(HostInfo hostInfo) {
        HorizontalSlider hostNetworkPhysicalSlider = MainController.getInstance().getHostNetworkPhysicalSlider();
        HorizontalSlider hostNetworkVlanSlider = MainController.getInstance().getHostNetworkVlanSlider();
        HorizontalSlider hostNetworkBondingSlider = MainController.getInstance().getHostNetworkBondingSlider();
        HorizontalSlider hostNetworkBridgeSlider = MainController.getInstance().getHostNetworkBridgeSlider();
        Map<String,VBox> networkMap = new TreeMap<>();
        
        hostNetworkPhysicalSlider.setElementWidth(200);
        hostNetworkPhysicalSlider.clearElements();
        hostNetworkPhysicalSlider.resetView();
        // The same map is reused for all four sections, so it is cleared before each one.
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
            // The fixed 200 width matches the slider's element width set above, so cards line up
            // as equal steps.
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
            // Bridge and bonding cards list their member interfaces in the list's toString form.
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
            // The VLAN card's last field is the VLAN id instead of a hardware address or member
            // list.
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


    /**
     * Runs on the background task. It fetches PoolInfo, then on the FX thread fills the pool Info
     * chart and labels, sets the Enable and Disable buttons from the tree's Pool status and hands
     * off to showPoolResources. A failed fetch is only logged.
     */
    private void showPoolInfo(final Pool pool) {
        try {
            final PoolInfo poolInfo = DataWarehouse.getInstance()
                    .getPoolInfoFromManager(pool,
                            LoginController.getInstance().getCookie());
            if (Thread.interrupted()) {
                return;
            }

            // Unlike the host view, the tab's user data is set only after a successful,
            // uninterrupted fetch.
            poolTabs.get("POOL_INFO").setUserData(pool);

            Platform.runLater(new Runnable() {

                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    // Three stacked columns on one scale: required, present, and present split
                    // into used and free. Example: 16 required, 12 present and 4 free gives
                    // columns of 16, 12 and 8 + 4, with the axis capped at 16.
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

                    // RAM uses the same layout in GB, each MB figure divided by 1024: 8192
                    // required MB becomes 8.0.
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

                    // Auto ranging is off so present and used/free read against the required
                    // total, which is the axis maximum.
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
                    // Pool state is shown as the plain string form of the status, not as an icon.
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
                    // These GB labels use whole-number long division, so 1536 MB shows as 1 GB.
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

                    // Enable is offered only for an inactive pool; Disable only for an active or
                    // warning pool.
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
                    // The Resources tabs are refreshed in the same FX task, so they use this same
                    // PoolInfo snapshot.
                    showPoolResources(poolInfo);
                }
            });

        } catch (SeldenorException ex) {
            log.error("Error getting pool info from manager ", ex);
        }
    }


    /**
     * Runs on the FX thread and rebuilds the Pool Resources tab. The guests table and the CPU and
     * RAM pies list each guest plus a free entry and, when the pool lacks required resources, a
     * not-present entry. Pie slices are reconciled in place and share their colours with the
     * table. It ends by refreshing the per-host slider and bar charts.
     */
    private void showPoolResources(PoolInfo poolInfo) {
        ActionSearchTableView<PoolGuestInfo> table = MainController
                .getInstance().getPoolResourcesGuestTable();

        TableColumn<PoolGuestInfo, ?> sortColumn = null;
        TableColumn.SortType sortTypeColumn = null;
        // Only the first sort column and its direction are kept across the refill.
        if (table.getSortOrder().size() > 0) {
            sortColumn = table.getSortOrder().get(0);
            sortTypeColumn = sortColumn.getSortType();
        }

        // Tabla de recursos
        table.clearItems();
        Boolean found = false;
        for (PieChart.Data data : pieChartPoolGuestsCpuData) {
            // Seeds the stale maps with every current slice; names matched in this refresh are
            // struck out again.
            mapGuestsPoolCpuData.put(data.getName(), data);
        }
        for (PieChart.Data data : pieChartPoolGuestsRamData) {
            mapGuestsPoolRamData.put(data.getName(), data);
        }

        // /////////////////////////////////////////////////////////////////////////////
        // Datos para las graficas
        // /////////////////////////////////////////////////////////////////////////////
        found = false;
        // The free slice holds the pool's free amount and the not-present slice the shortfall,
        // required minus present. Example: 16 required, 12 present and 4 free gives slices of 4
        // and 4 beside the guest slices.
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
            // The not-present slice is always created, even when the shortfall is zero;
            // zero-valued slices are pruned after the handlers are attached.
            pieChartPoolGuestsCpuData.add(new PieChart.Data(I18n
                    .tr("notPresent"), poolInfo.getRequired_vcpus()
                    - poolInfo.getVcpus_present()));
        }

        found = false;
        // RAM slices use the raw RAM figures, without the GB conversion applied on the Info chart.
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
        // Guest rows go into the table first. Each guest's vcpus and vram become its slice sizes,
        // matched by case-insensitive id.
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
        // The free row is always added. The not-present row is added only when the vCPU or RAM
        // shortfall is positive. Example: 16 required and 16 present vCPUs with 32768 required and
        // 24576 present RAM adds a row of 0 vCPUs and 8192 RAM.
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
            // Names still in the maps belong to guests no longer in the pool and are removed from
            // the pies.
            pieChartPoolGuestsCpuData.remove(data);
        }

        for (PieChart.Data data : mapGuestsPoolRamData.values()) {
            pieChartPoolGuestsRamData.remove(data);
        }

        // The charts get the lists before the slice handlers below are attached.
        MainController.getInstance().getPoolResourcesCpuPieChart()
                .setData(pieChartPoolGuestsCpuData);
        MainController.getInstance().getPoolResourcesRamPieChart()
                .setData(pieChartPoolGuestsRamData);
        MainController.getInstance().getPoolResourcesRamPieChart()
                .setClockwise(false);
        MainController.getInstance().getPoolResourcesCpuPieChart()
                .setClockwise(false);

        // Each slice gets the inherited hover animations; the table rows trigger them by firing
        // their events at these nodes.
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

        // Rebuilds the maps from the live slices and prunes zero values, e.g. the free slice of a
        // fully used pool. Pruned slices stay in the maps for hover and colour lookups.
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

        // The row factory replays hover on the guest's slices and builds the context menu.
        table.setRowFactory(this.getPoolGuestRowFactory(table));

        int i = 0;
        Node node;
        mapGuestsPoolColor.clear();
        // Colours follow table position: free is green, not present is gray, and guests take
        // palette colours modulo the palette size; each colour also goes to the same-named slices.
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

        // Name cells read mapGuestsPoolColor when they render, which is now filled.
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
        // The per-host views come last and read the same PoolInfo.
        loadPoolHostCharts(poolInfo);
    }

	
	/**
	 * Rellena el vertical slider de los hosts del pool, con una etiqueta
	 * por cada host, mostrando las CPUs y RAM usadas/totales del mismo
	 * @param poolInfo
	 */
	private void loadPoolHostVerticalSlider(final PoolInfo poolInfo) {
		// Cards are 70 high, and the slider is cleared and reset before refilling. Hosts reporting
		// neither vCPUs nor RAM are skipped, the rest go in by host id through a TreeMap, and a
		// not-present card is appended when the pool lacks required resources.
		poolHostVerticalSlider.setElementHeigth(70);
		poolHostVerticalSlider.clearElements();
		poolHostVerticalSlider.resetView();
		
		Map<String, BorderPane> orderMap = new TreeMap<String, BorderPane>();
		
		// rellenamos con la info por host
		for (PoolHostInfo poolHostInfo : poolInfo.getResources_hosts()) {
			// A host is left out only when both totals are zero or less; a host with RAM but no
			// vCPUs still gets a card.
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
			
			// Used is total minus free: a host with 16 vCPUs and 6 free shows 10 / 16.
			Label reservedCpu = new Label((poolHostInfo.getVcpus_total() - poolHostInfo.getVcpus_free()) + " / " + poolHostInfo.getVcpus_total());
			Label reservedRam = new Label((poolHostInfo.getVram_total() - poolHostInfo.getVram_free()) + " / " + poolHostInfo.getVram_total());
			
			leftBox.getChildren().addAll(lblReservedCpu, reservedCpu);
			rightBox.getChildren().addAll(lblReservedRam, reservedRam);
			
			grid.addColumn(0, leftBox);
			grid.addColumn(1, rightBox);
			
			leftBox.setAlignment(Pos.CENTER_RIGHT);
			rightBox.setAlignment(Pos.CENTER_RIGHT);
			// Both columns are bound to half the grid width so they stay equal as the card
			// resizes.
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
			// Hosts go in by id order; the not-present card, if any, follows them.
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
			
			
			// The not-present card shows the raw shortfalls, e.g. 4 vCPUs when 16 are required and
			// 12 present. If only one resource is short, the other's difference is shown as is,
			// even when zero or negative.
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
			// This card carries the PoolInfo rather than a PoolHostInfo as its user data.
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
		
		// Rebuilds the per-host bar charts. Categories are cleared and fresh series created and
		// named. Each host with a positive vCPU or RAM total gets used and free bars, a
		// not-present bar is added for a positive shortfall, and the value axis is capped at the
		// pool's required amount. Once the series are on the chart, bar and legend colours are
		// forced: red for used, green for free, gray for not present.
		poolHostUsedCpuSeries = new XYChart.Series<Long, String>();
		poolHostFreeCpuSeries = new XYChart.Series<Long, String>();
		poolHostNotPresentCpuSeries = new XYChart.Series<Long, String>();
		
		poolHostUsedRamSeries = new XYChart.Series<Double, String>();
		poolHostFreeRamSeries = new XYChart.Series<Double, String>();
		poolHostNotPresentRamSeries = new XYChart.Series<Double, String>();
		
		// New series need their names again; the legend texts matched further down come from these
		// names.
		poolHostUsedCpuSeries.setName(I18n.tr("inUse"));
		poolHostFreeCpuSeries.setName(I18n.tr("free"));
		poolHostNotPresentCpuSeries.setName(I18n.tr("notPresent"));
		
		poolHostUsedRamSeries.setName(I18n.tr("inUse"));
		poolHostFreeRamSeries.setName(I18n.tr("free"));
		poolHostNotPresentRamSeries.setName(I18n.tr("notPresent"));
		
		// rellenamos con la info por host
		for (PoolHostInfo poolHostInfo : poolInfo.getResources_hosts()) {
			// The host id is both the category label and the key into the point maps.
			String host = poolHostInfo.getHost_id();
			
			// cpus
			if (poolHostInfo.getVcpus_total() > 0) {
				// este host tiene cpus todavía...
				((CategoryAxis) MainController.getInstance().getPoolHostCpuChart().getYAxis()).getCategories().add(host);
				// Used is total minus free: 16 total with 6 free gives a used bar of 10 and a free
				// bar of 6 in the same host row.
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
				// RAM bars are converted from MB to GB: 32768 total with 8192 free gives bars of
				// 24 and 8.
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
			// The shortfall bar sits in its own notPresent category, so it stacks alone; 16
			// required and 12 present gives a bar of 4.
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
		// The chart is cleared and given the new series before the bar nodes are styled. Inline
		// fills then override the default series colours: used red, free green, not present gray.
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
		// Legend labels are matched by their text against the series names. A label matching none
		// keeps the colour chosen for the previous label, starting from an empty string. Each
		// label gets a 15x15 rectangle as its graphic, and dropping the chart-legend-item class
		// keeps the chart's own legend styling off it.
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
		// The RAM chart gets the same bar and legend recolouring. rgbColor carries over from the
		// CPU loop, so an unmatched RAM legend label takes the last CPU colour.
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
		// Fetches the manager's version string on the background task and shows it in the manager
		// Info label. The loading pane is hidden even when the fetch fails, but an interrupted run
		// returns before queuing that.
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
					// The version text is whatever string the fetch returned, shown unchanged.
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
				// Queued after the label update, and runLater keeps posting order, so the pane
				// clears once the version is shown.
				MainController.getInstance().getLoadingPane().setVisible(false);
				MainController.getInstance().getTabPane().setOpacity(1);
			}
		});
	}


    /**
     * Fetches GuestInfo on the background task. On the FX thread it then pushes the data into
     * guestInfoView for the bound labels and rebuilds the network, disk, direct disk and media
     * sliders, the guest image, the action buttons, the clone list for templates and the state
     * icons. The loading pane is hidden after that work is queued, also when the fetch fails; an
     * interrupted run returns first and leaves it shown.
     */
    private void showGuestInfo(Guest guest) {

        GuestInfo guestInfo;
        try {
            guestInfo = DataWarehouse.getInstance().getGuestInfoFromManager(guest, LoginController.getInstance().getCookie());

            if (Thread.interrupted()) {
                return;
            }
            // The guest is recorded on the Info tab only after a successful, uninterrupted fetch.
            guestTabs.get("GUEST_INFO").setUserData(guest);
            Platform.runLater(() -> {
                // Icon key prefix for the state icons. Normal guests switch it to g_ and clones to
                // gc_, while templates use a fixed template icon instead.
                String guestTypePrefix = "g";
                // Updating the view model refreshes every label bound to it in init in one step.
                guestInfoView.update(guestInfo);
                /**
                 * Show network info
                 */
                HorizontalSlider networkSlider = MainController.getInstance().getGuestInfoNetworkPane();
                networkSlider.setElementWidth(200D);
                networkSlider.clearElements();
                networkSlider.resetView();
                // Network cards are keyed by device name, so they appear in device order. Each
                // 200-wide card shows device and driver, then bridge and VLAN mode, in two
                // half-width columns, followed by the VLAN list and hardware address.
                Map<String, VBox> networkMap = new TreeMap<>();
                for (TaskCreateGuest.GuestNetwork network : guestInfo.getNet_list()) {
                    VBox vbox = new VBox();
                    GridPane grid = new GridPane();
                    VBox leftBox = new VBox();
                    VBox rightBox = new VBox();
                    Label label = new Label(I18n.tr("net.DEVICE"));
                    label.getStyleClass().add("lblInfoTitle");
                    leftBox.getChildren().add(label);
                    leftBox.getChildren().add(new Label(network.getDevice()));
                    label = new Label(I18n.tr("net.DRIVER"));
                    label.getStyleClass().add("lblInfoTitle");
                    rightBox.getChildren().add(label);
                    rightBox.getChildren().add(new Label(network.getDriver().toString()));
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    vbox.getChildren().add(grid);
                    grid = new GridPane();
                    leftBox = new VBox();
                    rightBox = new VBox();
                    label = new Label(I18n.tr("net.BRIDGE"));
                    label.getStyleClass().add("lblInfoTitle");
                    leftBox.getChildren().add(label);
                    leftBox.getChildren().add(new Label(network.getBridge()));
                    label = new Label(I18n.tr("net.VLANMODE"));
                    label.getStyleClass().add("lblInfoTitle");
                    rightBox.getChildren().add(label);
                    rightBox.getChildren().add(new Label(network.getVlan_mode().toString()));
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    vbox.getChildren().add(grid);
                    label = new Label(I18n.tr("net.VLANLIST"));
                    label.getStyleClass().add("lblInfoTitle");
                    vbox.getChildren().add(label);
                    vbox.getChildren().add(new Label(network.getVlan_list()));
                    label = new Label(I18n.tr("net.HWADDR"));
                    label.getStyleClass().add("lblInfoTitle");
                    vbox.getChildren().add(label);
                    vbox.getChildren().add(new Label(network.getHwaddr()));
                    vbox.setMaxWidth(200D);
                    vbox.setMinWidth(200D);
                    vbox.setPadding(new Insets(5d));
                    networkMap.put(network.getDevice(), vbox);
                }
                for (VBox box : networkMap.values()) {
                    box.getStyleClass().add("guestNetworkListItem");
                    networkSlider.addElement(box);
                }
                // Disk cards are keyed by device number in a TreeMap, which orders the strings
                // character by character: 10 sorts before 2. A repeated device number keeps only
                // its last card.
                Map<String, GridPane> orderMap = new TreeMap<>();
                guestDiskSlider.setElementHeigth(110);
                guestDiskSlider.clearElements();
                guestDiskSlider.resetView();
                // Each disk card shows image, image storage and volume on the left and device and
                // controller bus on the right.
                for (TaskCreateGuest.Disk disk : guestInfo.getDisk_list()) {
                    GridPane grid = new GridPane();
                    grid.setMaxHeight(110D);
                    grid.setMinHeight(110D);
                    grid.setPrefHeight(110D);
                    grid.setHgap(10D);
                    grid.setVgap(10D);
                    grid.autosize();
                    VBox leftBox = new VBox();
                    VBox rightBox = new VBox();
                    Label lblDevice = new Label(I18n.tr("Device"));
                    lblDevice.getStyleClass().add("lblInfoTitle");
                    Label lblImage = new Label(I18n.tr("Image"));
                    lblImage.getStyleClass().add("lblInfoTitle");
                    Label lblIStorage = new Label(I18n.tr("image_storage"));
                    lblIStorage.getStyleClass().add("lblInfoTitle");
                    Label lblVolume = new Label(I18n.tr("Volume"));
                    lblVolume.getStyleClass().add("lblInfoTitle");
                    Label lblController = new Label(I18n.tr("Disk_controller"));
                    lblController.getStyleClass().add("lblInfoTitle");
                    Label device = new Label(disk.getDevnum());
                    Label image = new Label(disk.getImage_id());
                    Label iStorage = new Label(disk.getImage_storage_id());
                    Label volume = new Label(disk.getVolume_id());
                    Label controller = new Label(disk.getBus().toString());
                    leftBox.getChildren()
                            .addAll(lblImage, image, lblIStorage, iStorage, lblVolume, volume);
                    rightBox.getChildren()
                            .addAll(lblDevice, device, lblController, controller);
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    orderMap.put(disk.getDevnum(), grid);
                }
                for (GridPane box : orderMap.values()) {
                    box.getStyleClass().add("guestDiskListItem");
                    guestDiskSlider.addElement(box);
                }
                guestDirectDiskSlider.setElementHeigth(110);
                guestDirectDiskSlider.clearElements();
                guestDirectDiskSlider.resetView();
                // The map is shared by the disk, direct disk and media sections, so it is emptied
                // before each one.
                orderMap.clear();
                for (TaskCreateGuest.DirectDisk directDisk : guestInfo.getDirect_disk_list()) {
                    GridPane grid = new GridPane();
                    grid.setMaxHeight(110D);
                    grid.setMinHeight(110D);
                    grid.setPrefHeight(110D);
                    grid.setHgap(10D);
                    grid.setVgap(10D);
                    grid.autosize();
                    VBox leftBox = new VBox();
                    VBox rightBox = new VBox();
                    Label lblDevice = new Label(I18n.tr("Device"));
                    lblDevice.getStyleClass().add("lblInfoTitle");
                    Label lblPhysicalDiskId = new Label(I18n.tr("storage.physDiskId"));
                    lblPhysicalDiskId.getStyleClass().add("lblInfoTitle");
                    Label lblDStorage = new Label(I18n.tr("Direct_storage"));
                    lblDStorage.getStyleClass().add("lblInfoTitle");
                    Label lblController = new Label(I18n.tr("Disk_controller"));
                    lblController.getStyleClass().add("lblInfoTitle");
                    Label device = new Label(directDisk.getDevnum());
                    Label image = new Label(directDisk.getPhysical_disk_id());
                    Label dStorage = new Label(directDisk.getDirect_storage_id());

                    Label controller = new Label(directDisk.getBus().toString());
                    leftBox.getChildren()
                            .addAll(lblPhysicalDiskId, image, lblDStorage, dStorage);
                    rightBox.getChildren()
                            .addAll(lblDevice, device, lblController, controller);
                    grid.addColumn(0, leftBox);
                    grid.addColumn(1, rightBox);
                    leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                    orderMap.put(directDisk.getDevnum(), grid);
                }
                for (GridPane box : orderMap.values()) {
                    box.getStyleClass().add("guestDirectDiskListItem");
                    guestDirectDiskSlider.addElement(box);
                }
                guestMediaSlider.setElementHeigth(110D);
                guestMediaSlider.clearElements();
                guestMediaSlider.resetView();
                orderMap.clear();
                // Media cards are also keyed by device number, so a repeated one keeps only its
                // last ISO.
                for (TaskCreateGuest.Iso iso : guestInfo.getIso_list()) {
                    // ISO entries whose media storage id is ms-empty, in any letter case, get no
                    // card.
                    if (!iso.getMedia_storage_id().equalsIgnoreCase("ms-empty")) {
                        GridPane grid = new GridPane();
                        grid.setMaxHeight(110D);
                        grid.setMinHeight(110D);
                        grid.setPrefHeight(110D);
                        grid.setPrefWidth(200D);
                        grid.setHgap(10D);
                        grid.setVgap(10D);
                        VBox leftBox = new VBox();
                        VBox rightBox = new VBox();
                        Label lblDevice = new Label(I18n.tr("Device"));
                        lblDevice.getStyleClass().add("lblInfoTitle");
                        Label lblFilename = new Label(I18n.tr("File_name"));
                        lblFilename.getStyleClass().add("lblInfoTitle");
                        Label lblMStorage = new Label(I18n.tr("Media_storage"));
                        lblMStorage.getStyleClass().add("lblInfoTitle");
                        Label lblController = new Label("Disk controller");
                        lblController.getStyleClass().add("lblInfoTitle");
                        Label device = new Label(iso.getDevnum());
                        Label fileName = new Label(iso.getFilename());
                        Label MStorage = new Label(iso.getMedia_storage_id());
                        Label controller = new Label(iso.getBus().toString());
                        leftBox.getChildren()
                                .addAll(lblFilename, fileName, lblMStorage, MStorage);
                        rightBox.getChildren()
                                .addAll(lblDevice, device, lblController, controller);
                        grid.addColumn(0, leftBox);
                        grid.addColumn(1, rightBox);
                        leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                        rightBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                        orderMap.put(iso.getDevnum(), grid);
                    }
                }
                for (GridPane box : orderMap.values()) {
                    box.getStyleClass().add("guestMediaListItem");
                    guestMediaSlider.addElement(box);
                }
                // The guest type picks the header image, whether the action buttons show, the
                // clone list and the state icon prefix. Templates hide the buttons and list their
                // clones instead.
                switch (guest.getGuest_type()) {
                    case normal:
                        MainController.getInstance().getGuestInfoImageView().setImage(IconManager.getInstance().getGuestIcon("guestInfo").getImage());
                        showGuestButtons(true, guest);
                        guestTypePrefix = "g_";
                        MainController.getInstance().getGuestInfloCloneList().setVisible(false);
                        break;
                    case template:
                        MainController.getInstance().getGuestInfoImageView().setImage(IconManager.getInstance().getGuestIcon("guest_templateInfo").getImage());
                        MainController.getInstance().getGuestInfloCloneList().setVisible(true);
                        showGuestButtons(false, guest);
                        VerticalSlider cloneListSlider = MainController.getInstance().getCloneListSlider();
                        cloneListSlider.setElementHeigth(50);
                        cloneListSlider.clearElements();
                        cloneListSlider.resetView();
                        // All clone entries sit in one FlowPane added as a single slider element,
                        // so they wrap inside it rather than each becoming its own slider row.
                        FlowPane flowPane = new FlowPane();
                        for (String clone : guestInfo.getClone_list()) {
                            HBox hBox = new HBox();
                            hBox.setMaxHeight(50D);
                            hBox.setMinHeight(50D);
                            hBox.setPadding(new Insets(5D));
                            hBox.setMinWidth(200D);
                            hBox.getChildren().add(IconManager.getInstance().getGuestIcon("clone"));
                            Label label = new Label(clone);
                            label.setStyle("-fx-font-size:20;");
                            hBox.getChildren().add(label);
                            hBox.getStyleClass().add("guestCloneListItem");
                            flowPane.getChildren().add(hBox);
                        }
                        flowPane.setStyle("-fx-vgap:5;-fx-hgap:5;");
                        cloneListSlider.addElement(flowPane);
                        break;
                    case clone:
                        MainController.getInstance().getGuestInfoImageView().setImage(IconManager.getInstance().getGuestIcon("guest_cloneInfo").getImage());
                        guestTypePrefix = "gc_";
                        MainController.getInstance().getGuestInfloCloneList().setVisible(false);
                        showGuestButtons(true, guest);
                        break;
                }
                Map<String, Label> guestInfoLabels = MainController.getInstance().getGuestInfoLabels();
                // Text is blanked because these labels show only a state icon.
                guestInfoLabels.get("lblguestInfoState").setText("");
                guestInfoLabels.get("lblguestInfoDesiredState").setText("");
                // State icons are keyed by prefix plus the state's string form; if the current
                // state of a clone reads running, the key is gc_running. A template shows the
                // template icon for both current and desired state.
                if (!guest.getGuest_type().equals(GuestType.template)) {
                    guestInfoLabels.get("lblguestInfoState").setGraphic(IconManager.getInstance().getGuestIcon(guestTypePrefix + guestInfo.getCurrent_state().toString()));
                    guestInfoLabels.get("lblguestInfoDesiredState").setGraphic(IconManager.getInstance().getGuestIcon(guestTypePrefix + guestInfo.getDesired_state().toString()));

                } else {
                    guestInfoLabels.get("lblguestInfoState").setGraphic(IconManager.getInstance().getGuestIcon("guest_template"));
                    guestInfoLabels.get("lblguestInfoDesiredState").setGraphic(IconManager.getInstance().getGuestIcon("guest_template"));
                }

            });

        } catch (SeldenorException ex) {
            log.error("Error getting guest info from manager ", ex);
        }
        // Queued after the UI task above, so the loading pane clears once the guest view is built;
        // it also runs after a failed fetch.
        Platform.runLater(() -> {
            MainController.getInstance().getLoadingPane().setVisible(false);
            MainController.getInstance().getTabPane().setOpacity(1);
        });

    }


    /**
     * Show the button actions for guest control based on guest type and the
     * current status.
     * <p>
     * Buttons shown or hidden by the show flag
     * <p>
     * btnStart <br>
     * btnShutDown <br>
     * btnPause <br>
     * btnResume <br>
     * btnMenu <br>
     * Buttons enabled depending on current state
     * <p>
     * btnStart (pool not null and stopped) <br>
     * btnStartOnce (pool not null and stopped) <br>
     * btnResume (paused) <br>
     * btnRestore (suspended) <br>
     * btnPause (running or running_once) <br>
     * btnSuspend (running or running_once) <br>
     * btnShutDown (running or running_once) <br>
     * btnForceShutDown (always) <br>
     *
     * @param show true to show the buttons, false to hide them
     * @param guest the guest of the tab
     */
    private void showGuestButtons(Boolean show, Guest guest) {
        // Only these five buttons follow the show flag. StartOnce, Suspend, Restore and
        // ForceShutDown keep their visibility whatever show is, while their enabled state is still
        // set from the guest's current status.
        MainController.getInstance().getBtnGuestInfoStart().setVisible(show);
        MainController.getInstance().getBtnGuestInfoShutDown().setVisible(show);
        MainController.getInstance().getBtnGuestInfoPause().setVisible(show);
        MainController.getInstance().getBtnGuestInfoResume().setVisible(show);
        MainController.getInstance().getBtnGuestInfoMenu().setVisible(show);
        // Start needs both a stopped guest and an assigned pool; a stopped guest with no pool gets
        // both start buttons disabled.
        if (guest.getCurrentStatus().equals(GuestStatus.stopped) && guest.getPool() != null) {
            MainController.getInstance().getBtnGuestInfoStart().setDisable(false);
            MainController.getInstance().getBtnGuestInfoStartOnce().setDisable(false);
        } else {
            MainController.getInstance().getBtnGuestInfoStart().setDisable(true);
            MainController.getInstance().getBtnGuestInfoStartOnce().setDisable(true);
        }
        // Shutdown, Pause and Suspend share one rule: enabled only for running or running_once.
        if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
            MainController.getInstance().getBtnGuestInfoShutDown().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoShutDown().setDisable(false);
        }

        if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
            MainController.getInstance().getBtnGuestInfoPause().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoPause().setDisable(false);
        }
        if (!guest.getCurrentStatus().equals(GuestStatus.paused)) {
            MainController.getInstance().getBtnGuestInfoResume().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoResume().setDisable(false);
        }
        if (!guest.getCurrentStatus().equals(GuestStatus.running) && !guest.getCurrentStatus().equals(GuestStatus.running_once)) {
            MainController.getInstance().getBtnGuestInfoSuspend().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoSuspend().setDisable(false);
        }
        if (!guest.getCurrentStatus().equals(GuestStatus.suspended)) {
            MainController.getInstance().getBtnGuestInfoRestore().setDisable(true);
        } else {
            MainController.getInstance().getBtnGuestInfoRestore().setDisable(false);
        }
        MainController.getInstance().getBtnGuestInfoForceShutDown().setDisable(false);
    }


    /*
     * Shows image storage information from the manager
     */
    private void showImageStorageInfo(ImageStorage imageStorage) {

        // Fetches image storage details on the background task. On the FX thread it lists the
        // hosts, builds a card per volume and external volume whose hover charts that volume's
        // space, and a card per physical disk. The loading pane is hidden after that work is
        // queued, also after a failed fetch, but not after an interrupted one.
        ImageStorageInfo imageStorageInfo;

        try {
            imageStorageInfo = DataWarehouse.getInstance().getImageStorageInfoFromManager(imageStorage, LoginController.getInstance().getCookie());

            if (Thread.interrupted()) return;

            // One two-decimal formatter shared by all hover handlers. Its format and parse use the
            // same default locale, so the round trip that trims values to two decimals works with
            // either decimal separator.
            final NumberFormat decimal = new DecimalFormat("#.##");

            Platform.runLater(new Runnable() {

                @Override
                public void run() {

                    // The space chart stays hidden until a volume card is hovered.
                    MainController.getInstance().getImageStoraInfoVolumeChart().setVisible(false);

                    // Hosts list
                    MainController.getInstance().getLblImageStorageInfoHostList().setText(imageStorageInfo.getHosts().toString().trim());

                    // Volumes list
                    final VerticalSlider imageStorageVolumeSlider = MainController.getInstance().getImageStorageVolumeSlider();
                    // Volumes and external volumes share one TreeMap keyed by volume id. Both
                    // kinds interleave in id order, and an external volume with the same id as a
                    // volume replaces that volume's card.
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

                        // The card carries its info object; the hover handler reads it back as
                        // BaseVolumeInfo to chart it.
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
                        // Sizes arrive in KB and are formatted by getSizeString, e.g. 1536 shows
                        // as 1.5 MB.
                        totalSpace.setText(getSizeString(volumeInfo.getTotal_space()));
                        freeSpace.setText(getSizeString(volumeInfo.getFree_space()));

                        leftBox.getChildren().addAll(lblVolume, volume);
                        centerBox.getChildren().addAll(lblTotalSpace, totalSpace);
                        rightBox.getChildren().addAll(lblFreeSpace, freeSpace);

                        grid.addColumn(0, leftBox);
                        grid.addColumn(1, centerBox);
                        grid.addColumn(2, rightBox);

                        // Column widths: the name gets half the card, total and free a quarter
                        // each.
                        leftBox.prefWidthProperty().bind(grid.widthProperty().divide(2));
                        centerBox.prefWidthProperty().bind(grid.widthProperty().divide(4));
                        rightBox.prefWidthProperty().bind(grid.widthProperty().divide(4));

                        orderMap.put(volumeInfo.getVolume_id(), grid);
                    }

                    for (ExternalVolumeInfo volumeInfo : imageStorageInfo.getExternal_volumes()) {
                        grid = new GridPane();
                        // External volume cards are 50 high while regular volume cards are 55; the
                        // slider's element height stays 55.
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

                    // Cards reach the slider in map order, so the list stays sorted by volume id.
                    for (GridPane box: orderMap.values()) {
                        // Hovering a card loads that volume's space into the chart's single used
                        // and free points and shows the chart; leaving any card hides it again.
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
                                // Reads index zero of the categories and of each series. That
                                // relies on init having put one placeholder point in each series
                                // and on this handler keeping exactly one category.
                                String oldCategory = xAxis.getCategories().get(0);

                                XYChart.Data<String, Float> usedData = volumeUsedSpaceSeries.getData().get(0);
                                XYChart.Data<String, Float> freeData = volumeFreeSpaceSeries.getData().get(0);

                                // The unit is chosen from the total in KB: 1024 or more is MB,
                                // 1048576 or more GB, 1073741824 or more TB. Example: 5242880
                                // total with 1048576 free picks GB, giving used 4.0 and free 1.0.
                                String unit = "KB";

                                Long total = item.getTotal_space();
                                if (total >= 1024 && total < 1048576) {
                                    unit = "MB";
                                } else if (total >= 1048576 && total < 1073741824) {
                                    unit = "GB";
                                } else if (total >= 1073741824) {
                                    unit = "TB";
                                }

                                // Used is total minus free, computed in float before scaling.
                                Float used = item.getTotal_space() - item.getFree_space().floatValue();
                                try {
                                    if (unit.equals("MB")) {
                                        // Format then parse rounds the scaled value to at most two
                                        // decimals: 1.23456 becomes 1.23.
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

                                    // Points and category move only for a different volume;
                                    // hovering the same volume again keeps the values from its
                                    // earlier hover.
                                    if (!item.getVolume_id().equals(oldCategory)) {
                                        usedData.setXValue(item.getVolume_id());
                                        usedData.setYValue(used);
                                        freeData.setXValue(item.getVolume_id());
                                        freeData.setYValue(free);

                                        xAxis.getCategories().clear();
                                        xAxis.getCategories().add(item.getVolume_id());
                                    }

                                    // Series are set again and the Y axis auto-ranges, so the
                                    // column height follows the hovered volume's total.
                                    MainController.getInstance().getImageStoraInfoVolumeChart().getData().setAll(volumeUsedSpaceSeries, volumeFreeSpaceSeries);
                                    MainController.getInstance().getImageStoraInfoVolumeChart().getYAxis().setAutoRanging(true);

                                    //Colours will always follow in order
                                    String rgbColor;
                                    // Bar colours are forced per point: used red, free green.
                                    usedData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("red") + ";");
                                    freeData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("green") + ";");

                                    //we need to change colour of legend items to, use node rectangles added on the imageStoraInfoVolumeChart
                                    rgbColor = "";
                                    // Legend labels are matched by text, and an unmatched label
                                    // keeps the previous colour. Each label gets a 15x15 swatch in
                                    // place of its symbol.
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

                        // Leaving a card always hides the chart, whichever card it was.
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

                    // Disk cards are keyed by host device, so they list in device-name order and a
                    // repeated device keeps only its last card.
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
                        // The value label gets a tooltip with its own text, so a value cut short
                        // by the narrow column can still be read.
                        vbox.getChildren().add(new Label(diskInfo.getVolume_id()));
                        ((Label) vbox.getChildren().get(1)).setTooltip(new Tooltip(((Label) vbox.getChildren().get(1)).getText()));
                        // Volume, host device and vendor each take an eighth of the width, the
                        // physical disk id a third, and the product number is left to size itself.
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
            // The fetch's checked exception is only logged; the loading pane is still hidden by
            // the runLater below.
            log.error("Error getting Image Storage info from manager ", ex);
        }

        // Queued after the UI update, and runLater keeps posting order, so the loading pane
        // disappears once the cards are built.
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

        // Fetches media storage details on the background task and, on the FX thread, fills the
        // info labels and the files table, keeping its sort column. The finally block queues the
        // loading-pane hide on every exit path, including an interrupted return and a failed
        // fetch.
        MediaStorageInfo mediaStorageInfo;

        try {
            mediaStorageInfo = DataWarehouse.getInstance().getMediaStorageInfoFromManager(mediaStorage, LoginController.getInstance().getCookie());

            if (Thread.interrupted()) return;

            Platform.runLater(new Runnable() {
                // Fields of a one-shot Runnable, so they start null on each refresh and stay null
                // unless the table had a sort column.
                private TableColumn sortColumn;
                private TableColumn.SortType sortTypeColumn;

                @Override
                public void run() {
                    @SuppressWarnings("rawtypes")
                    ActionSearchTableView<FileInfo> tableView = MainController.getInstance().getMediaStorageFilesTableView();
                    Map<String, Label> infoLabels = MainController.getInstance().getMediaStorageInfoLabels();

                    // Text fields are trimmed, so a null string in the fetched info would throw
                    // before the table is refreshed.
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

                    // A missing file list leaves the table empty rather than failing.
                    if (mediaStorageInfo.getFile_list() != null) {
                        tableView.addALLItems(mediaStorageInfo.getFile_list());
                    }

                    // Restores the remembered column as the only sort key, with its old direction.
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


    /**
     * Fetches direct storage details on the background task. On the FX thread it shows the storage
     * name and host list and refills the disks table, preserving the first sort column. It queues
     * no loading-pane hide itself; the task body in showTabs hides the pane when the run was not
     * interrupted.
     */
    private void showDirectStorageInfo(final DirectStorage directStorage) {
        //Collect data
        try {
            final DirectStorageInfo directStorageInfo = DataWarehouse.getInstance().getDirectStorageInfoFromManager(directStorage, LoginController.getInstance().getCookie());
            if (Thread.interrupted()) {
                return;
            }
            // Process collected data
            Platform.runLater(new Runnable() {

                // Per-refresh copy of the table's first sort column and direction, null when the
                // table was unsorted.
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


    /**
     * The volume's details come from fetching its whole image storage, built from the volume's
     * image storage id; the matching VolumeInfo is picked out on the FX thread. That info feeds
     * the bar and pie charts, the labels and the images table, which gets extra free and
     * not-available rows coloured like their slices.
     */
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
                        // Case-insensitive id match; the first match wins.
                        if (info.getVolume_id().equalsIgnoreCase(volume.getId())) {
                            volumeInfo = info;
                            break;
                        }
                    }

                    // We clear the external volume charts
                    MainController.getInstance().getExtVolumeSpaceBarchart().getData().clear();
                    // The external volume pie gets a fresh empty list, because both pies are
                    // loaded from the same pieChartVolumeSpaceData list.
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
                        // Only the first sort column and its direction survive the refill.
                        sortColumn = (TableColumn) tableView.getSortOrder().get(0);
                        sortTypeColumn = sortColumn.getSortType();
                    }

                    // Clear Table View
                    tableView.clearItems();
                    // Add data
                    if (volumeInfo.getImages() != null) {
                        // Image rows go in first; the free and not-available rows are appended
                        // after them.
                        tableView.addALLItems(volumeInfo.getImages());
                    }

                    // We add new entries for free and not available space in the table
                    DiskImageInfo aux = new DiskImageInfo();
                    // The free row is in MB by long division: 40000 KB free gives 39.
                    aux.setImage_id(I18n.tr("free"));
                    aux.setSize_mb((volumeInfo.getFree_space()) / 1024L);
                    tableView.addItem(aux);

                    aux = new DiskImageInfo();
                    aux.setImage_id(I18n.tr("notAvailable"));
                    // The not-available size comes from the pie slice just built by
                    // loadVolumeSpacePieChart, in KB, so that call must come first. Example:
                    // 100000 total, 40000 free and images of 20 and 30 MB leave 8800 KB, shown as
                    // 8 MB.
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
                    // Colours follow table position: free green, not available gray, images from
                    // the palette modulo its size. The pie slice of the same name gets the same
                    // colour.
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

                    // Name cells read mapVolumeImagesColor when they render, which is filled by
                    // now.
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
                        // Slices get their hover animation last. pieChartVolumeSpaceData now holds
                        // this volume's slices.
                        data.getNode().setOnMouseEntered(new MouseHoverAnimation(data, MainController.getInstance().getVolumeSpacePiechart()));
                        data.getNode().setOnMouseExited(new MouseExitAnimation());
                    }
                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting Media Storage info from manager ", ex);
        }
    }


    /**
     * Mirror of showVolumeInfo for an external volume. It fetches the owning image storage, finds
     * the external volume by id, clears the regular volume charts and fills the external ones, the
     * labels (mount point instead of primary disk) and the images table.
     */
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
                        // There is no break, so when several ids match case-insensitively the last
                        // one is used.
                        if (info.getVolume_id().equalsIgnoreCase(volume.getId())) {
                            volumeInfo = info;
                        }
                    }

                    // We clear the volume charts
                    MainController.getInstance().getVolumeSpaceBarchart().getData().clear();
                    // The regular volume pie gets an empty list of its own before the shared slice
                    // list is given to the external pie.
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
                    // The free row is converted from KB to MB by long division, as in the volume
                    // view.
                    aux.setSize_mb((volumeInfo.getFree_space()) / 1024L);
                    tableView.addItem(aux);

                    aux = new DiskImageInfo();
                    aux.setImage_id(I18n.tr("notAvailable"));
                    // Read from the not-available slice that loadVolumeSpacePieChart has just
                    // rebuilt, so the pie must be loaded before this.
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

                    // The external table has its own name column, given the same swatch cell
                    // factory.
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
                        // Hover animations point at the external pie, which now shows the shared
                        // slice list.
                        data.getNode().setOnMouseEntered(new MouseHoverAnimation(data, MainController.getInstance().getExtVolumeSpacePiechart()));
                        data.getNode().setOnMouseExited(new MouseExitAnimation());
                    }
                }
            });
        } catch (SeldenorException ex) {
            log.error("Error getting Media Storage info from manager ", ex);
        }
    }


    /**
     * Draws one volume as a single stacked used/free column. The chart is hidden, new named series
     * are built, and sizes in KB are scaled to the unit picked from the total and trimmed to two
     * decimals. The category and Y bound are set to this volume, bar and legend colours are
     * forced, and the chart is shown. A parse failure is logged at debug level and leaves the
     * chart hidden.
     */
    private void loadVolumeSpaceBarChart(StackedBarChart chart, BaseVolumeInfo item) {
        // The X axis must be a CategoryAxis that already holds at least one category, since index
        // zero is read before the categories are replaced.
        CategoryAxis xAxis = (CategoryAxis) chart.getXAxis();
        chart.setVisible(false);

        // Format and parse share the default locale, so the round trip that trims to two decimals
        // works with either decimal separator.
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
        // Units by total KB: 1024 or more is MB, 1048576 or more GB, 1073741824 or more TB. The
        // int products stay within int range, 1073741824 being 2 to the 30th.
        if (total >= 1024 && total < 1024 * 1024) {
            unit = "MB";
        } else if (total >= 1024 * 1024 && total < 1024 * 1024 * 1024) {
            unit = "GB";
        } else if (total >= 1024 * 1024 * 1024) {
            unit = "TB";
        }

        // Example: total 3145728 KB with 1048576 free picks GB, giving used 2.0, free 1.0 and a Y
        // bound of 3.0.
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

            // Both points take the volume id as their category, so they stack into one column.
            usedData = new XYChart.Data<String, Float>(item.getVolume_id(), used);
            freeData = new XYChart.Data<String, Float>(item.getVolume_id(), free);
            // We add the item to the axis
            xAxis.getCategories().clear();
            xAxis.getCategories().add(item.getVolume_id());

            // We add the series to the chart
            chart.getData().clear();
            // Series go on the chart before their points are added; the point nodes are styled
            // right afterwards.
            chart.getData().setAll(volumeSpaceUsedSpaceSeries, volumeSpaceFreeSpaceSeries);
            volumeSpaceUsedSpaceSeries.getData().add(usedData);
            volumeSpaceFreeSpaceSeries.getData().add(freeData);
            ValueAxis yAxis = ((ValueAxis) chart.getYAxis());
            // The Y bound is exactly used plus free, so the column fills the axis.
            yAxis.setUpperBound(free + used);

            // We set the color to the series
            usedData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("red") + ";");
            freeData.getNode().setStyle("-fx-bar-fill: " + GraphicUtils.fixedColors.get("green") + ";");

            // We update the legend colors to match the series
            String rgbColor = "";
            // An unmatched legend label keeps the previous colour, starting from an empty string.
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

            // Reached only when both parses succeeded; otherwise the chart stays hidden from the
            // start of this method.
            chart.setVisible(true);
        } catch (ParseException e) {
            log.debug("Could not parse float value", e);
        }
    }


    /**
     * Rebuilds the volume space pie from scratch, all in KB: a free slice, a slice per disk image,
     * and a not-available slice for space neither free nor used by images. It then rebuilds
     * mapVolumeImagesData from those slices. Callers read that map right after, so this must run
     * before their table code.
     */
    private void loadVolumeSpacePieChart(PieChart chart, BaseVolumeInfo item) {
        chart.setVisible(false);
        chart.setClockwise(false);

        // Cleared rather than reconciled, so every refresh creates new slice objects.
        pieChartVolumeSpaceData.clear();
        // We add the free space to the chart
        PieChart.Data data = new PieChart.Data(I18n.tr("free"), item.getFree_space());
        pieChartVolumeSpaceData.add(data);

        // We get the vm's images on the current volume
        Long totalImages = 0L;
        for (DiskImageInfo imageInfo : item.getImages()) {
            // Image sizes come in MB and are multiplied by 1024 to match the KB total and free
            // figures.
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
        // The not-available slice is always added, even at zero, so the volume views can always
        // read it from the map.
        pieChartVolumeSpaceData.add(data);

        // We add the data to the chart
        chart.setData(pieChartVolumeSpaceData);

        // we store the data in a map
        mapVolumeImagesData.clear();
        // The map is cleared first because the names come from the current volume only; a repeated
        // image id keeps its last slice.
        for (PieChart.Data dataAux : pieChartVolumeSpaceData) {
            mapVolumeImagesData.put(dataAux.getName(), dataAux);
        }

        // show visible
        chart.setVisible(true);
    }




	/**
	 * Row factory for a BaseVolumeInfo table. Hovering a row charts that volume's used and free
	 * space on the image storage volume chart, as the volume card hover in showImageStorageInfo
	 * does, and leaving the row hides the chart.
	 */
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

					// Same unit choice and two-decimal trimming as the card hover, here dividing
					// by double constants.
					private void loadPieChart(BaseVolumeInfo item) {

						CategoryAxis xAxis = (CategoryAxis) MainController.getInstance().getImageStoraInfoVolumeChart().getXAxis();
						// Index zero must exist, which the placeholder category from init
						// guarantees until a hover replaces it with another single category.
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

							// Only a different volume moves the single used/free points and the
							// category.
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
						// Leaving any row hides the chart.
						MainController.getInstance().getImageStoraInfoVolumeChart().setVisible(false);
					}
				});
				return row;
			}
		};

	}


	/**
	 * Rows of the host guests table replay mouse enter and exit on the slices named by the row's
	 * guest id in both host pies, so hovering a row animates its slices. The lookups go to
	 * mapGuestsHostRamData and mapGuestsHostCpuData, where showHostGuests puts a slice for every
	 * row id, synthetic rows included.
	 */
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

				// Context-menu requests on empty rows are consumed. On a filled row, a fresh
				// guests menu for this table is set on the row as the request passes.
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


	/**
	 * Same hover forwarding and context menu as the host guest rows, but against the pool
	 * resources pies. showPoolResources creates a slice in mapGuestsPoolRamData and
	 * mapGuestsPoolCpuData for each row id it adds.
	 */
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


	/**
	 * Hovering a pool row replays enter and exit on that pool's CPU and RAM slices. Each lookup is
	 * checked first, so a row whose pool has no slice does nothing.
	 */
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



	/**
	 * Delegates to VolumeImagesRowFactory, handing it this controller.
	 */
	private Callback<TableView<DiskImageInfo>, TableRow<DiskImageInfo>> getVolumeImagesRowFactory(){
		return new VolumeImagesRowFactory(this);
	}



	/**
	 * Name cells draw a 10x10 swatch in the colour stored for that name and style the whole row:
	 * reserved free is bold italic, not reserved light oblique, everything else normal. The colour
	 * map is read when a cell updates, so it must be filled before the table renders. Empty cells
	 * clear their text and graphic but keep whatever row style was set before.
	 */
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


	/**
	 * Same swatch and row styling as the pool name cells, with colours from mapGuestsHostColor.
	 */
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


	/**
	 * Swatch colours come from mapGuestsPoolColor. Free rows are bold italic; rows named
	 * notPresent or the literal text not used are light oblique.
	 */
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


	/**
	 * Swatch colours come from mapVolumeImagesColor. Free rows are bold italic and not-available
	 * rows light oblique.
	 */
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
		// Picks the largest unit the KB value reaches and formats with up to two decimals: 512
		// shows as 512 KB, 1536 as 1.5 MB, 3145728 as 3 GB. Values below 1024, negatives included,
		// print as plain KB, and a null argument fails on unboxing.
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
