/*
 * Holds the state shared by the export and import guest wizard pages: the guest ids, the chosen
 * media storage, the file name and the import target fields. Pages write it through the setters,
 * and the wizard reads it back in finish.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.Pool;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class ExportImportGuestData extends WizardData {
	/**
	 * Defaults to a one-element array, so a loop over it runs once until setGuestList replaces it.
	 */
	String[] guestList = new String[1];
	MediaStorage media_storage;

	String fvm_name;

	Pool pool;
	String image_storage_id;
	String volume_id;
	BooleanProperty preserve_uuid;

	public String[] getGuestList() {
		return guestList;
	}

	public void setGuestList(String[] guestList) {
		this.guestList = guestList;
	}

	public MediaStorage getMedia_storage() {
		return media_storage;
	}

	public void setMedia_storage(MediaStorage media_storage) {
		this.media_storage = media_storage;
	}

	public String getFvm_name() {
		return fvm_name;
	}

	public void setFvm_name(String fvm_name) {
		this.fvm_name = fvm_name;
	}

	public Pool getPool() {
		return pool;
	}

	public void setPool(Pool pool) {
		this.pool = pool;
	}

	
	public String getImage_storage_id() {
		return image_storage_id;
	}

	public void setImage_storage_id(String image_storage_id) {
		this.image_storage_id = image_storage_id;
	}

	public String getVolume_id() {
		return volume_id;
	}

	public void setVolume_id(String volume_id) {
		this.volume_id = volume_id;
	}

	public Boolean isPreserve_uuid() {
		return preserve_uuidProperty().getValue();
	}

	/**
	 * Created lazily with a false default, so isPreserve_uuid returns false before anything binds
	 * or sets the property.
	 */
	public BooleanProperty preserve_uuidProperty() {
		if (preserve_uuid == null) {
			preserve_uuid = new SimpleBooleanProperty(false);
		}
		return preserve_uuid;
	}

}
