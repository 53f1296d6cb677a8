/*
 * Wizard state shared by the pool-selection page and the finishing dialog: the guest whose pool is
 * changed, and the chosen pool, which stays null until a Pool is selected.
 */
package es.seldenor.dashboard.wizard.assignpool;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.Pool;

public class AssignPoolData extends WizardData {
    Guest guest;
    Pool pool;

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    public Pool getPool() {
        return pool;
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }
}
