/*
 * Volume detail that adds a mount point to the base fields.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalVolumeInfo extends BaseVolumeInfo{
    /**
     * Mount point, stored as text.
     */
    private String mount_point;

    public String getMount_point() {
        return mount_point;
    }
}
