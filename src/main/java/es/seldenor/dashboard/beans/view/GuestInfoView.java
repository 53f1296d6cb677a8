/*
 * Wraps a guest in JavaFX properties so controls can bind to it, and refreshes them from a
 * GuestInfo through update. Each scalar property is created by its accessor on first use and then
 * reused, so bindings made before or after an update point at the same object. The disk, ISO and
 * direct disk lists are never touched by update and arrive only through their setters, while the
 * clone list is refilled in place.
 */
package es.seldenor.dashboard.beans.view;

import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

public class GuestInfoView
{
	/**
	 * Property fields start null and are created by their accessors; code that read a field
	 * directly before its accessor ran would see null.
	 */
	private StringProperty guest_id;
	private StringProperty current_state;
	private StringProperty desired_state;
	private StringProperty guest_type;
	private StringProperty assigned_pool;
	private StringProperty current_host;
	private LongProperty current_port;
	private StringProperty current_host_address;
	private LongProperty vram;
	private LongProperty sockets;
	private LongProperty cores;
	private StringProperty boot_from;
	private ObservableList<TaskCreateGuest.Disk> disks;
	private ObservableList<TaskCreateGuest.Iso>  iso;
	private ObservableList<TaskCreateGuest.DirectDisk> directDisks;
	private StringProperty audio_drv;
	private StringProperty rtc_type;
	private StringProperty disk_drv;
	private StringProperty description;
	private StringProperty parent_template;
	private StringProperty preferred_host;
	/**
	 * Created eagerly, unlike the properties, so getClone_list returns a list unless setClone_list
	 * was given null.
	 */
	private List<String> clone_list = new ArrayList<String>();
	private StringProperty uuid;
	
	/**
	 * Copies the GuestInfo values into their properties, creating properties on demand;
	 * guest_type, current_port, current_host_address and disk_drv are not written here and keep
	 * whatever value they already had.
	 */
	public void update(GuestInfo guestInfo)
	{
		guest_idProperty().setValue(guestInfo.getGuest_id());
		// State values are turned into text, and a null state is mapped to an empty string rather
		// than passed through.
		current_stateProperty().setValue(guestInfo.getCurrent_state() != null ? guestInfo.getCurrent_state().toString() : "");
		desired_stateProperty().setValue(guestInfo.getDesired_state() != null ? guestInfo.getDesired_state().toString() : "");
		// The pool id lands in the assigned_pool property; plain string values like this one are
		// passed through even when null.
		assigned_poolProperty().setValue(guestInfo.getPool_id());
		current_hostProperty().setValue(guestInfo.getCurrent_host());
		vramProperty().setValue(guestInfo.getVram());
		socketsProperty().setValue(guestInfo.getSockets());
		coresProperty().setValue(guestInfo.getCores());
		boot_fromProperty().setValue(guestInfo.getBoot_from());
		audio_drvProperty().setValue(guestInfo.getAudio_drv() != null ? guestInfo.getAudio_drv().toString() : "");
		rtc_typeProperty().setValue(guestInfo.getRtc_type() != null ? guestInfo.getRtc_type().toString() : "");
		description_Property().setValue(guestInfo.getDescription());
		uuidProperty().setValue(guestInfo.getUuid());
		parent_templateProperty().setValue(guestInfo.getParent_template());
		preferred_hostProperty().setValue(guestInfo.getPreferred_host());
		// Clearing and refilling keeps the same list instance, so anyone holding the result of
		// getClone_list sees the new clones; after setClone_list, the caller's own list is the one
		// emptied.
		clone_list.clear();
		clone_list.addAll(guestInfo.getClone_list());
		
	}

	public ObservableList<TaskCreateGuest.Disk> getDisks() {
	 	return disks;
	}
	
	public ObservableList<TaskCreateGuest.Iso> getIso() {
		return iso;
	}
	
	public ObservableList<TaskCreateGuest.DirectDisk> getDirectDisks() {
		return directDisks;
	}

	public void setDisks(ObservableList<TaskCreateGuest.Disk> disks) {
		this.disks = disks;
	}

	public void setIso(ObservableList<TaskCreateGuest.Iso> iso) {
		this.iso = iso;
	}

	public void setDirectDisks(ObservableList<TaskCreateGuest.DirectDisk> directDisks) {
		this.directDisks = directDisks;
	}

	/**
	 * Lazily builds the property with this object as bean and the field name as property name,
	 * which listeners can read back; every later call returns the same instance. The accessors
	 * below follow the same pattern.
	 */
	public StringProperty guest_idProperty() 
	{
		if(guest_id==null)
		{
			guest_id = new SimpleStringProperty(this,"guest_id");
		}
		return guest_id;
	}
	
	public StringProperty current_stateProperty() 
	{
		if(current_state==null)
		{
			current_state = new SimpleStringProperty(this,"current_state");
		}
		return current_state;
	}
	
	public StringProperty desired_stateProperty() 
	{
		if(desired_state==null)
		{
			desired_state = new SimpleStringProperty(this,"desired_state");
		}
		return desired_state;
	}
	
	public StringProperty guest_typeProperty() 
	{
		if(guest_type==null)
		{
			guest_type = new SimpleStringProperty(this,"guest_type");
		}
		return guest_type;
	}
	
	public StringProperty assigned_poolProperty() 
	{
		if(assigned_pool==null)
		{
			assigned_pool = new SimpleStringProperty(this,"assigned_pool");
		}
		return assigned_pool;
	}
	
	public StringProperty current_hostProperty() 
	{
		if(current_host==null)
		{
			current_host = new SimpleStringProperty(this,"current_host");
		}
		return current_host;
	}
	
	/**
	 * A new long property starts at 0, and update never sets this one.
	 */
	public LongProperty current_portProperty() 
	{
		if(current_port==null)
		{
			current_port = new SimpleLongProperty(this,"current_port");
		}
		return current_port;
	}
	
	public StringProperty current_host_addressProperty() 
	{
		if(current_host_address==null)
		{
			current_host_address = new SimpleStringProperty(this,"current_host_address");
		}
		return current_host_address;
	}
	
	public LongProperty vramProperty() 
	{
		if(vram==null)
		{
			vram = new SimpleLongProperty(this,"vram");
		}
		return vram;
	}
	
	public LongProperty socketsProperty() 
	{
		if(sockets==null)
		{
			sockets = new SimpleLongProperty(this,"sockets");
		}
		return sockets;
	}
	
	public LongProperty coresProperty() 
	{
		if(cores==null)
		{
			cores = new SimpleLongProperty(this,"cores");
		}
		return cores;
	}
	
	public StringProperty boot_fromProperty() {
		if(boot_from==null)
		{
			boot_from = new SimpleStringProperty(this,"boot_from");
		}
		return boot_from;
	}

	public StringProperty audio_drvProperty() 
	{
		if(audio_drv==null)
		{
			audio_drv = new SimpleStringProperty(this,"audio_drv");
		}
		return audio_drv;
	}
	
	public StringProperty rtc_typeProperty() 
	{
		if(rtc_type==null)
		{
			rtc_type = new SimpleStringProperty(this,"rtc_type");
		}
		return rtc_type;
	}
	
	public StringProperty disk_drvProperty() 
	{
		if(disk_drv==null)
		{
			disk_drv = new SimpleStringProperty(this,"disk_drv");
		}
		return disk_drv;
	}
	
	public StringProperty description_Property() 
	{
		if(description==null)
		{
			description = new SimpleStringProperty(this,"description");
		}
		return description;
	}
	
	public StringProperty uuidProperty() {
		if(uuid==null)
		{
			uuid = new SimpleStringProperty(this,"uuid");
		}
		return uuid;
	}
	
	public StringProperty parent_templateProperty() 
	{
		if(parent_template==null)
		{
			parent_template = new SimpleStringProperty(this,"parent_template");
		}
		return parent_template;
	}
	
	public StringProperty preferred_hostProperty() 
	{
		if(preferred_host==null)
		{
			preferred_host = new SimpleStringProperty(this,"preferred_host");
		}
		return preferred_host;
	}

	public List<String> getClone_list() {
		return clone_list;
	}

	/**
	 * Replaces the list object itself, so a later update clears and refills the list passed in
	 * here.
	 */
	public void setClone_list(List<String> clone_list) {
		this.clone_list = clone_list;
	}

}
