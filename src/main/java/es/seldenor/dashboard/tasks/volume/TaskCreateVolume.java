/*
 * Mutable holder for a volume-creation task: a type tag that starts as volume_create, plus four
 * string identifiers for the volume, two disks and the image storage. Each has a plain getter and
 * setter with no checks, so any identifier stays null until it is set.
 */
package es.seldenor.dashboard.tasks.volume;

import es.sellenex.dashboard.tasks.TaskCreate;

public class TaskCreateVolume extends TaskCreate {

    /**
     * Unlike TaskDeleteVolume, this type tag can be overwritten through setType.
     */
    private String type = "volume_create";
    private String volume_id;
    private String secondary_disk_id;
    private String image_storage_id;
    private String primary_disk_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolume_id() {
        return volume_id;
    }

    public void setVolume_id(String volume_id) {
        this.volume_id = volume_id;
    }

    public String getSecondary_disk_id() {
        return secondary_disk_id;
    }

    public void setSecondary_disk_id(String secondary_disk_id) {
        this.secondary_disk_id = secondary_disk_id;
    }

    public String getImage_storage_id() {
        return image_storage_id;
    }

    public void setImage_storage_id(String image_storage_id) {
        this.image_storage_id = image_storage_id;
    }

    public String getPrimary_disk_id() {
        return primary_disk_id;
    }

    public void setPrimary_disk_id(String primary_disk_id) {
        this.primary_disk_id = primary_disk_id;
    }
}
