/*
 * Details of one media storage as read from JSON: its path, user name, IP address, the hosts that
 * use it, the files it holds, and its status with a message. It has getters only, and unknown keys
 * are dropped.
 */
package es.seldenor.dashboard.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import es.sellenex.dashboard.enumType.MediaStorageStatus;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaStorageInfo {

    private String path;
    private String username;
    private List<String> host_list;
    private List<FileInfo> file_list;
    private String media_storage_id;
    private String ip_address;
    private MediaStorageStatus status;
    /**
     * Defaults to empty so a status without a message reads as empty; the other fields stay null
     * when absent.
     */
    private String status_msg = "";

    public String getPath() {
        return path;
    }

    public String getUsername() {
        return username;
    }

    public List<String> getHost_list() {
        return host_list;
    }

    public List<FileInfo> getFile_list() {
        return file_list;
    }

    public String getMedia_storage_id() {
        return media_storage_id;
    }

    public String getIp_address() {
        return ip_address;
    }

    public MediaStorageStatus getStatus() {
        return status;
    }

    public String getStatus_msg() {
        return status_msg;
    }
}
