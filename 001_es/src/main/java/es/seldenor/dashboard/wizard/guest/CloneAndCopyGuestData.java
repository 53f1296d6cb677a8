/*
 * Holds what the clone and copy wizards gather across their pages: source and destination guest
 * ids, description, parent UUID, target pool, destination volume and a copy-UUID flag.
 * getCloneId/setCloneId and getDstGuestId/setDstGuestId read and write the same field, so a value
 * set through either pair is visible through the other.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.Pool;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class CloneAndCopyGuestData  extends WizardData {
    String srcGuestId;
    String dstGuestId;
    /**
     * Description, parent UUID and destination volume start as empty strings. The guest ids and
     * pool start null until a page or caller sets them.
     */
    String description = "";
    String parent_uuid = "";
    Pool pool;
    /**
     * Left null until copy_uuidProperty() first runs; nothing else assigns it.
     */
    BooleanProperty copy_uuid;
    String dstVolumeId = "";
    
    public String getSrcGuestId() {
        return srcGuestId;
    }

    public void setSrcGuestId(String id) {
        this.srcGuestId = id;
    }

    public String getCloneId() {
        return dstGuestId;
    }

    public void setCloneId(String id) {
        this.dstGuestId = id;
    }

    public String getDescription(){return description;}

    public void setDescription(String description){this.description = description;}

    public String getParent_uuid() {
        return parent_uuid;
    }

    public void setParent_uuid(String parent_uuid) {
        this.parent_uuid = parent_uuid;
    }

    public String getDstGuestId() {
        return dstGuestId;
    }

    public void setDstGuestId(String dstGuestId) {
        this.dstGuestId = dstGuestId;
    }

    public Pool getPool() {
        return pool;
    }

    public void setPool(Pool poolList) {
        this.pool = poolList;
    }

    public Boolean isCopy_uuid() {
        return copy_uuidProperty().getValue();
    }

    /**
     * The first call creates the property with value false, and later calls return that same
     * instance. This lets the page's bidirectional binding and isCopy_uuid() share one value.
     */
    public BooleanProperty copy_uuidProperty() {
        if (copy_uuid == null) {
            copy_uuid = new SimpleBooleanProperty(false);
        }
        return copy_uuid;
    }

    public String getDstVolumeId(){return dstVolumeId;}

    public void setDstVolumeId(String volumeId){this.dstVolumeId = volumeId;}
}
