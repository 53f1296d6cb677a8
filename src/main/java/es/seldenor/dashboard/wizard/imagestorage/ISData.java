package es.seldenor.dashboard.wizard.imagestorage;

import es.sellenex.dashboard.wizard.WizardData;

import java.util.ArrayList;
import java.util.List;

public class ISData extends WizardData {

    private String id;

    /**
     * Starts as an empty list so callers can iterate it without a null check.
     */
    private List<String> hostList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getHostList() {
        return hostList;
    }

    public void setHostList(List<String> hostList) {
        this.hostList = hostList;
    }
}
