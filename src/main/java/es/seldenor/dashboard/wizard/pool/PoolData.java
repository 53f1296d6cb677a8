/*
 * Holds the values that the pool wizard pages collect and that CreatePoolWizard.finish reads to
 * build the create-pool task.
 */
package es.seldenor.dashboard.wizard.pool;

import es.sellenex.dashboard.wizard.WizardData;

import java.util.ArrayList;
import java.util.List;

public class PoolData extends WizardData {

    private String id;

    /**
     * Starts as an empty mutable list because PoolHostPage clears and refills it in place rather
     * than replacing it.
     */
    private List<String> hostList = new ArrayList<>();

    /**
     * This field and the other resource amounts and priority stay null until a page sets them.
     */
    private Long requiredVcpus;

    private Long requiredVram;

    private Long granularityVcpus;

    private Long granularityVram;

    private Long priority;

    /**
     * Defaults to 1 when nothing sets it.
     */
    private Long factor = 1L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getHostList() {
        return hostList;
    }

    /**
     * Stores the given list itself, so PoolHostPage's later clearing and refilling acts on that
     * list.
     */
    public void setHostList(List<String> hostList) {
        this.hostList = hostList;
    }

    public Long getRequiredVcpus() {
        return requiredVcpus;
    }

    public void setRequiredVcpus(Long requiredVcpus) {
        this.requiredVcpus = requiredVcpus;
    }

    public Long getRequiredVram() {
        return requiredVram;
    }

    public void setRequiredVram(Long requiredVram) {
        this.requiredVram = requiredVram;
    }

    public Long getGranularityVcpus() {
        return granularityVcpus;
    }

    public void setGranularityVcpus(Long granularityVcpus) {
        this.granularityVcpus = granularityVcpus;
    }

    public Long getGranularityVram() {
        return granularityVram;
    }

    public void setGranularityVram(Long granularityVram) {
        this.granularityVram = granularityVram;
    }

    public Long getPriority() {
        return priority;
    }

    public void setPriority(Long priority) {
        this.priority = priority;
    }

    public Long getFactor() {
        return factor;
    }

    public void setFactor(Long factor) {
        this.factor = factor;
    }
}
