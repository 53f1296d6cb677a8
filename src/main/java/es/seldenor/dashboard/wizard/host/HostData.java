/*
 * Holds the values entered for one host while the modify-host wizard runs. HostResourcesPage
 * writes each field from its listeners and check methods, and ModifyHostWizard.finish copies them
 * into a TaskModifyHost. A null address or overcommit means the field is empty or was rejected
 * below 1.0. CPU or RAM values above their maximum, or with a disallowed fraction, are still
 * stored, so later checks fail on them again.
 */
package es.seldenor.dashboard.wizard.host;

import es.sellenex.dashboard.wizard.WizardData;

public class HostData extends WizardData {

    /**
     * HostResourcesPage never writes this; finish sends it as the host id of the task.
     */
    private String id;
    private String description;
    private String host_address;
    private String host_vdi_address;
    private Double cpu_overcommit;
    private Double ram_overcommit;

    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHost_address() {
        return host_address;
    }

    public void setHost_address(String host_address) {
        this.host_address = host_address;
    }

    public String getHost_vdi_address() {
        return host_vdi_address;
    }

    public void setHost_vdi_address(String host_vdi_address) {
        this.host_vdi_address = host_vdi_address;
    }

    public Double getCpu_overcommit() {
        return cpu_overcommit;
    }

    public void setCpu_overcommit(Double cpu_overcommit) {
        this.cpu_overcommit = cpu_overcommit;
    }

    public Double getRam_overcommit() {
        return ram_overcommit;
    }

    public void setRam_overcommit(Double ram_overcommit) {
        this.ram_overcommit = ram_overcommit;
    }
        
}
