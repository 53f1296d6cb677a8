/*
 * Builds the wizard page where a guest network interface is set up: a table of bridges that the
 * pool's hosts share, a NIC driver choice, and a VLAN mode with a list of VLAN IDs. getContent
 * loads the FXML view and takes the controls from its controller. It wires listeners that write
 * each choice straight into the shared WizardGuestNetworkData and then re-check whether Finish may
 * be enabled. nextLoadAction runs when the page is entered: it asks the owning GuestNetworkWizard
 * to load the pool's bridges, fills the table and restores earlier selections from that data.
 * checkValues is the single validation path, and its result drives the Finish button.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.NetworkDriverType;
import es.sellenex.dashboard.enumType.VlanModeType;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.BridgeIfaceInfo;
import es.tallelio.javafx.components.LongListTextField;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

public class GuestNetworkPage extends WizardPage
{

	String id = "";

	/**
	 * Each row is one bridge, given as a map from host id to that host's interface info for the
	 * bridge.
	 */
	private TableView<Map<String, BridgeIfaceInfo>> tableView;

	private RadioButton networkVirtioRb;
	private RadioButton networkRtl8139Rb;
	private RadioButton networkE1000Rb;


	private ToggleGroup networkGroup;

	private RadioButton vLanNoneRb;
	private RadioButton vLanAccessRb;
	private RadioButton vLanTrunkRb;

	private ToggleGroup vLanGroup;
	private LongListTextField vLanList;

	private Label checkLabel;
	
	/**
	 * Assigned in getContent; every listener and nextLoadAction reads or writes it, so getContent
	 * must run first.
	 */
	private WizardGuestNetworkData data;

	public GuestNetworkPage(WizardDialog wizardDialog)
	{
		super(wizardDialog, I18n.tr("Network_interfaces"));

	}


	@Override
	protected Parent getContent()
	{
		String fxmlFile = "/fxml/GuestNetwork.fxml";
		FXMLLoader loader = new FXMLLoader();
		loader.setResources(I18n.getBundle());
		loader.setLocation(getClass().getResource(fxmlFile));

		Parent content = new Group();
		try
		{
			// If loading fails, the IOException is only logged and the empty Group set above stays
			// as the returned content.
			content = (Parent) loader.load(getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex)
		{
			log.error("Error", ex);
		}

		// The cast requires the dialog to have been built with a WizardGuestNetworkData.
		data = ((WizardGuestNetworkData) wizardDialog.getWizardData());

		fxmlData = ((WizardFxmlData) loader.getController());
		// The controller declared in GuestNetwork.fxml must be a GuestNetworkFxmlData, or this
		// unchecked cast fails.
		GuestNetworkFxmlData<Map<String, BridgeIfaceInfo>> guestNetworkFxmlData = (GuestNetworkFxmlData<Map<String, BridgeIfaceInfo>>) fxmlData;
		tableView = guestNetworkFxmlData.getTableView();

		networkVirtioRb = guestNetworkFxmlData.getNetworkVirtioRb();
		networkRtl8139Rb = guestNetworkFxmlData.getNetworkRtl8139Rb();
		networkE1000Rb = guestNetworkFxmlData.getNetworkE1000Rb();
		networkGroup = guestNetworkFxmlData.getNetworkGroup();

		vLanNoneRb = guestNetworkFxmlData.getvLanNoneRb();
		vLanAccessRb = guestNetworkFxmlData.getvLanAccessRb();
		vLanTrunkRb = guestNetworkFxmlData.getvLanTrunkRb();
		vLanGroup = guestNetworkFxmlData.getvLanGroup();
		vLanList = guestNetworkFxmlData.getvLanList();

		checkLabel = guestNetworkFxmlData.getCheckLabel();

		// Any toggle that is neither the virtio nor the rtl8139 button is stored as e1000.
		networkGroup.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) ->
		{
			if (newValue.equals(networkVirtioRb))
			{
				data.setDriver(NetworkDriverType.virtio);
			} else if (newValue.equals(networkRtl8139Rb))
			{
				data.setDriver(NetworkDriverType.rtl8139);
			} else
			{
				data.setDriver(NetworkDriverType.e1000);
			}
		});

		// Choosing none clears the stored list and the field and disables the field; access and
		// trunk re-enable the field but keep its text. Finish is re-checked afterwards because the
		// same list can be valid in one mode and invalid in another.
		vLanGroup.selectedToggleProperty().addListener((ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) ->
		{
			if (newValue.equals(vLanNoneRb))
			{
				data.setVlan_mode(VlanModeType.none);
				data.setVlan_list("");
				vLanList.textProperty().setValue("");
				vLanList.setDisable(true);

			} else if (newValue.equals(vLanAccessRb))
			{
				data.setVlan_mode(VlanModeType.access);
				vLanList.setDisable(false);

			} else
			{
				data.setVlan_mode(VlanModeType.trunk);
				vLanList.setDisable(false);
			}
			wizardDialog.getFinishButton().setDisable(!checkValues());

		});

		// The accepted range of 1 to 4096 is handed to the field itself; checkValues only looks at
		// commas and emptiness.
		vLanList.setMinValue(1L);
		vLanList.setMaxValue(4096L);
		// Every edit is copied unchanged into the wizard data, so the data always matches the
		// field, and validity is recomputed at once.
		vLanList.textProperty().addListener((ObservableValue<? extends String> observable, String oldValue, String newValue) ->
		{
			data.setVlan_list(newValue);
			wizardDialog.getFinishButton().setDisable(!checkValues());
		});

		initTableView();

		return content;
	}

	/**
	 * The bridges are reloaded from the manager on every entry, but rows are added only while the
	 * table is empty. A later reload therefore replaces the data's bridge list without changing
	 * the rows shown.
	 */
	@Override
	public void nextLoadAction()
	{
		((GuestNetworkWizard)wizardDialog).loadPoolBridges(data.getPoolId());
		
		if(tableView.getItems().isEmpty())
			tableView.getItems().addAll(data.getBridgeList().values());

		// The stored bridge name is looked up in the bridge list and that row map is selected; the
		// selection listener then writes the same name back. An unknown name yields a null lookup.
		if(data.getBridge() != null && !data.getBridge().isEmpty())
			tableView.getSelectionModel().select(data.getBridgeList().get(data.getBridge()));
		
		// A missing or unmatched driver falls back to virtio.
		if(data.getDriver() != null)
		{
			switch (data.getDriver())
			{
				case e1000:
					networkE1000Rb.setSelected(true);
					break;
				case rtl8139:
					networkRtl8139Rb.setSelected(true);
					break;
				case virtio:
					networkVirtioRb.setSelected(true);
					break;
				default:
					networkVirtioRb.setSelected(true);
					break;
			}
		} else
		{
			networkVirtioRb.setSelected(true);
		}
		
		// A missing or unmatched mode falls back to none. Selecting none fires the listener, which
		// clears the stored list before the next step copies it into the field.
		if(data.getVlan_mode() != null)
		{
			switch (data.getVlan_mode())
			{
				case none:
					vLanNoneRb.setSelected(true);
					break;
				case access:
					vLanAccessRb.setSelected(true);
					break;
				case trunk:
					vLanTrunkRb.setSelected(true);
					break;
				default:
					vLanNoneRb.setSelected(true);
					break;
			}
		} else
		{
			vLanNoneRb.setSelected(true);
		}
		vLanList.textProperty().setValue(data.getVlan_list());
		
		// This final check is needed because setSelected fires the toggle listeners only when the
		// selection actually changes.
		wizardDialog.getFinishButton().setDisable(!checkValues());
		
	}

	/**
	 * Sets up the bridge-name and per-host-info columns, sorting by bridge name, and the listener
	 * that records the chosen bridge.
	 */
	private void initTableView()
	{
		PTableColumn<Map<String, BridgeIfaceInfo>, String> bridgeCol = new PTableColumn<>(I18n.tr("Bridge"));
		bridgeCol.setPercentageWidth(0.15);

		PTableColumn<Map<String, BridgeIfaceInfo>, String> bridgeInfoHostCol = new PTableColumn<>(I18n.tr("Bridge_info"));
		bridgeInfoHostCol.setPercentageWidth(0.85);

		bridgeCol.setCellValueFactory((TableColumn.CellDataFeatures<Map<String, BridgeIfaceInfo>, String> cellData)
				-> 
				{
					String bridgeStr = "";

					// The bridge name is taken from the first host entry
					Map<String, BridgeIfaceInfo> map = cellData.getValue();
					// Only the first entry is read; all entries in a row describe the same bridge.
					// An empty map leaves the cell blank.
					for(BridgeIfaceInfo bridge: map.values())
					{
						bridgeStr = bridge.getIface();
						break;
					}

					return new SimpleObjectProperty<>(bridgeStr);
				});

		bridgeInfoHostCol.setCellValueFactory((TableColumn.CellDataFeatures<Map<String, BridgeIfaceInfo>, String> cellData)
				-> {
					String bridgeStr = "";

					// i only marks the first entry, so a newline goes between entries. Example:
					// hosts h1 and h2 give "h1:\nIp:…, Netmask:…, Gw:…\nh2:\nIp:…".
					int i = 0;
					Map<String, BridgeIfaceInfo> map = cellData.getValue();
					for(Map.Entry<String, BridgeIfaceInfo> e: map.entrySet())
					{
						if(i != 0)
							bridgeStr += "\n";
						else
							i++;
						bridgeStr += e.getKey() + ":\n" + "Ip:" + e.getValue().getAddress() + ", Netmask:" + e.getValue().getNetmask() + ", Gw:" + e.getValue().getGateway();
					}


					return new SimpleObjectProperty<>(bridgeStr);
				});

		tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		tableView.getColumns().setAll(bridgeCol, bridgeInfoHostCol);

		// The table sorts ascending by bridge name, and the comparator set below ignores case.
		tableView.getSortOrder().clear();
		tableView.getSortOrder().add(bridgeCol);
		bridgeCol.setSortType(TableColumn.SortType.ASCENDING);

		bridgeCol.setComparator(new StringCaseInsensitiveComparator());

		// On a new selection, the bridge name is taken from the first host entry of the selected
		// row, the same value the bridge column shows, and Finish is re-checked.
		tableView.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends Object> observable, Object oldValue, Object newValue) ->
		{
			if (oldValue == null || !newValue.equals(oldValue))
			{
				for(Map.Entry<String, BridgeIfaceInfo> e: tableView.getSelectionModel().getSelectedItem().entrySet())
				{
					data.setBridge(e.getValue().getIface());
					break;
				}

				wizardDialog.getFinishButton().setDisable(!checkValues());
			}
		});
	}

	/**
	 * The checks run in order and return false at the first failure, leaving that failure's
	 * message visible. Each passing branch clears the label so no stale message remains. Examples:
	 * access with "10,20" fails on the comma, trunk with "10,20," fails on the trailing comma, and
	 * trunk with "10,20" passes.
	 */
	private Boolean checkValues()
	{

		if (data.getBridge() == null || data.getBridge().isEmpty())
		{
			checkLabel.setText(I18n.tr("You_must_select_one_bridge"));
			checkLabel.setVisible(true);
			return false;
		} else
		{
			checkLabel.setText("");
			checkLabel.setVisible(false);
		}

		switch (data.getVlan_mode())
		{
			case none:
				checkLabel.setText("");
				checkLabel.setVisible(false);
				break;
			case access:
				if (data.getVlan_list().contains(","))
				{
					checkLabel.setText(I18n.tr("Only_one_VLan_is_supported_for_access_mode"));
					checkLabel.setVisible(true);
					return false;
				} else
				{
					if (data.getVlan_list().isEmpty())
					{
						checkLabel.setText(I18n.tr("Enter_Vlan_ID") + " (1 <= VLAN ID >= 4096)");
						checkLabel.setVisible(true);
						return false;
					} else
					{
						checkLabel.setText("");
						checkLabel.setVisible(false);
					}
				}
				break;
			case trunk:
				if (data.getVlan_list().endsWith(","))
				{
					checkLabel.setText(I18n.tr("VLan_list_must_end_with_a_number"));
					checkLabel.setVisible(true);
					return false;
				} else
				{
					if (data.getVlan_list().isEmpty())
					{
						checkLabel.setText(I18n.tr("Enter_Vlan_ID_values_separated_by_','") + " (1 <= VLAN ID >= 4096)");
						checkLabel.setVisible(true);
						return false;
					} else
					{
						checkLabel.setText("");
						checkLabel.setVisible(false);
					}
				}
				break;
			default:
				checkLabel.setText("");
				checkLabel.setVisible(false);
				break;
		}

		return true;

	}

}
