/*
 * Holds one VDI session as read from JSON: the user, the guest, the guest's state and its last
 * access and exit times as raw strings.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.GuestStatus;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VdiSessionInfo 
{
	private String username;
	private String guest_id;
	private String last_exit;
	private GuestStatus guest_state;
	private String last_access;
	
	public String getUsername() {
		return username;
	}
	
	public String getGuest_id() {
		return guest_id;
	}
	
	public String getLast_exit() {
		return last_exit;
	}

	public GuestStatus getGuest_state() {
		return guest_state;
	}

	public String getLast_access() {
		return last_access;
	}

	/**
	 * Renders as username(guest_id), for example user1(g7); a missing value prints as null.
	 */
	@Override
	public String toString() 
	{
		return username+"("+guest_id+")";
	}
}
