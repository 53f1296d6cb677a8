package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.Host;

/**
 * Carries the guest ids to migrate and the destination host between the migrate wizard's pages and
 * finish.
 */
public class MigrateGuestData extends WizardData {
	String[] guestList;
	Host host;

	public String[] getGuestList() {
		return guestList;
	}

	public void setGuestList(String[] guestList) {
		this.guestList = guestList;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

}
