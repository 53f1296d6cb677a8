/*
 * Guest entry holding its pool, its current and desired status, its type and the host it is on.
 * update copies these from a fresh instance and keeps the guest's id.
 */
package es.seldenor.dashboard.beans;

import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;

public class Guest extends TreeBaseObject {
    /**
     * Reference to the pool object, which the guest shares rather than copies.
     */
    private Pool pool;
    /**
     * The status the guest is in now; desiredStatus holds the status it should reach, and the two
     * can differ while a change is under way.
     */
    private GuestStatus currentStatus;
    private GuestStatus desiredStatus;
    private GuestType guest_type;
    private String current_host;

    public Guest() {
        super();
    }

    public Guest(String id) {
        super(id);
    }

    public Pool getPool() {
        return pool;
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }


    public GuestStatus getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(GuestStatus currentStatus) {
        this.currentStatus = currentStatus;
    }

    public GuestStatus getDesiredStatus() {
        return desiredStatus;
    }

    public void setDesiredStatus(GuestStatus desiredStatus) {
        this.desiredStatus = desiredStatus;
    }

    /**
     * Copies all five fields, including nulls, and replaces the pool reference with the other
     * guest's pool object; the id is not changed.
     */
    public void update(Guest guest) {
        this.currentStatus = guest.getCurrentStatus();
        this.desiredStatus = guest.getDesiredStatus();
        this.pool = guest.getPool();
        this.guest_type = guest.getGuest_type();
        this.current_host = guest.getCurrent_host();
    }

    public GuestType getGuest_type() {
        return guest_type;
    }

    public void setGuest_type(GuestType guest_type) {
        this.guest_type = guest_type;
    }

    public String getCurrent_host() {
        return current_host;
    }

    /**
     * Host name stored as given; it may be null.
     */
    public void setCurrent_host(String current_host) {
        this.current_host = current_host;
    }
}
