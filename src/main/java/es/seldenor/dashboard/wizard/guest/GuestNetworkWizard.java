/*
 * Dialog that runs the guest network wizard with its single GuestNetworkPage and supplies that
 * page with the pool's bridge data. loadPoolBridges asks the manager for the pool and for each of
 * its hosts. It keeps only the bridges found on every host and stores them in
 * WizardGuestNetworkData as bridge name → (host id → interface info). finish accepts what the page
 * listeners already wrote into the data; cancel clears the chosen bridge.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.beans.BridgeIfaceInfo;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.PoolHostInfo;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.scene.Node;
import javafx.stage.Stage;

public class GuestNetworkWizard extends WizardDialog

{
	public GuestNetworkWizard(Stage owner, Node visualNode, WizardData wizardData)
	{
		super(owner, visualNode, wizardData, I18n.tr("wizard.createGuestNetwork.helpText"));
	}

	@Override
	public boolean finish()
	{

		// Nothing is gathered here; the page listeners have already stored every choice in the
		// wizard data.
		return true;
	}

	/**
	 * An empty bridge is the same state that checkValues reports as no bridge selected.
	 */
	@Override
	public boolean cancel()
	{
		((WizardGuestNetworkData) wizardData).setBridge("");
		
		return true;
	}

	@Override
	public Wizard createWizard()
	{
		return new Wizard(this, new GuestNetworkPage(this));
	}

	/**
	 * Makes one manager request for the pool, one per host, and then one more per host for each
	 * bridge all hosts share. Each request passes the login cookie.
	 */
	public void loadPoolBridges(String poolId)
	{
		PoolInfo poolInfo;
		try
		{
			Pool pool = new Pool(poolId);
			poolInfo = DataWarehouse.getInstance().getPoolInfoFromManager(pool, LoginController.getInstance().getCookie());

			// TreeMaps keep bridge names and host ids in sorted order, which fixes which host
			// entry a table row shows first.
			Map<String, Map<String, BridgeIfaceInfo>> hostBridgeMap = new TreeMap<>();
			Map<String, List<String>> bridgeHostList = new TreeMap<>();
			List<String> hosts = new ArrayList<>();
			// The first pass builds bridge name → ids of the hosts that report it, plus the full
			// list of pool hosts.
			for(PoolHostInfo poolHostInfo: poolInfo.getResources_hosts())
			{
				HostInfo hostInfo = DataWarehouse.getInstance().getHostInfoFromManager(new Host(poolHostInfo.getHost_id()), LoginController.getInstance().getCookie());
				hosts.add(hostInfo.getHost_id());

				// Compute a list with all the bridges in the pool
				for(BridgeIfaceInfo ifaceInfo: hostInfo.getBridge_iface_list())
				{
					if(!bridgeHostList.containsKey(ifaceInfo.getIface()))
					{
						List<String> hostList = new ArrayList<>();
						hostList.add(hostInfo.getHost_id());
						bridgeHostList.put(ifaceInfo.getIface(), hostList);

					} else
					{
						bridgeHostList.get(ifaceInfo.getIface()).add(hostInfo.getHost_id());
					}

				}

			}

			// Compute a list with all the bridges present in each host of the pool
			for(String bridge: bridgeHostList.keySet())
			{
				// Check whether all the hosts of the pool has this bridge
				List<String> hostBridgelist = bridgeHostList.get(bridge);
				TreeMap<String, BridgeIfaceInfo> auxMap = null;
				// A bridge is kept only if every pool host has it. Example: with hosts A and B,
				// where br0 is on both and br1 only on A, only br0 is kept.
				if(hostBridgelist.containsAll(hosts))
				{
					for(String hostId: hostBridgelist)
					{
						// Compute the info of the bridge in this host
						HostInfo hostInfo = DataWarehouse.getInstance().getHostInfoFromManager(new Host(hostId), LoginController.getInstance().getCookie());
					
						// Iterate the info of this host
						for(BridgeIfaceInfo ifaceInfo: hostInfo.getBridge_iface_list())
						{
							// The names are compared ignoring case here, while the first pass
							// grouped them by exact name.
							if(ifaceInfo.getIface().equalsIgnoreCase(bridge))
							{
								if(!hostBridgeMap.containsKey(bridge))
								{
									auxMap = new TreeMap<>();
									auxMap.put(hostId, ifaceInfo);
									hostBridgeMap.put(bridge, auxMap);
									
								} else
								{
									hostBridgeMap.get(bridge).put(hostId, ifaceInfo);
									
								}
							}
						}
					}

				}
			}
			((WizardGuestNetworkData)wizardData).setBridgeList(hostBridgeMap);
			log.debug("Host bridge Map " + hostBridgeMap);

		} catch (SeldenorException ex)
		{
			log.error("Could not get host bridge info");
			AlertController.getInstance().showInfoDialog(I18n.tr("There_was_a_problem_getting_host_net_info,_data_could_be_not_updated"));

		}
	}
}
