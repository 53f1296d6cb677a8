/*
 * Adds the ids of a volume's primary and secondary disks to what BaseVolumeInfo holds.
 */
package es.seldenor.dashboard.beans;

public class VolumeInfo extends BaseVolumeInfo
{
	private String secondary_disk_id;
	private String primary_disk_id;

	public String getSecondary_disk_id() {
		return secondary_disk_id;
	}

	public String getPrimary_disk_id() {
		return primary_disk_id;
	}
	
}
