/*
 * Describes a guest import task: which pool, storage areas, volume and name it uses. It also
 * exposes the inherited id under the JSON key guest_id.
 */
package es.seldenor.dashboard.tasks.guest;

import com.fasterxml.jackson.annotation.JsonProperty;

import es.sellenex.dashboard.tasks.TaskBase;
import lombok.Getter;

public class TaskImportGuestInfo extends TaskBase {
    private String guest_id;
    @Getter
    private String pool_id;
    @Getter
    private String fvm_name="";
    @Getter
    private String image_storage_id;
    @Getter
    private String volume_id;
    @Getter
    private String media_storage_id;
    @Getter
    private Boolean preserve_uuid=false;

    @JsonProperty("guest_id")
    public String getId() {
        return id;
    }
}
