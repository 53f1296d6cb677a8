package es.seldenor.dashboard.wizard.mediastorage;

import es.sellenex.dashboard.wizard.WizardData;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Wizard state for one media storage. The host list starts as an empty list, so a wizard that
 * never sets it still iterates without a null check.
 */
public class MSData extends WizardData {

    private String id;

    private List<String> hostList = new ArrayList<>();

    /**
     * Must be set before ModifyMSWizard.finish runs, which calls getHostAddress on it without a
     * null check.
     */
    private InetAddress ipAddress;

    private String path;

    private String userName;

    private String password;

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

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(InetAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
