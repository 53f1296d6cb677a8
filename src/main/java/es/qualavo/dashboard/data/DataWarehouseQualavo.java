/*
 * Keeps an in-memory copy of the terminal and desktop policies known to the manager and refreshes
 * it on demand. getVdiDataFromManager takes the fair single-permit lock, merges the terminal list
 * and then the desktop list into the two maps by id, and sets the change flag only when both loads
 * succeed. Each merge adds new ids, updates known ids in place and drops ids the manager no longer
 * returns. Readers get copies of the maps, and code that must see a consistent state can hold the
 * same lock through acquireVdiLock and releaseVdiLock. Per-policy details are fetched on request
 * and never cached.
 */
package es.qualavo.dashboard.data;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.seldenor.dashboard.beans.DesktopPolicy;
import es.seldenor.dashboard.beans.DesktopPolicyInfo;
import es.seldenor.dashboard.beans.TerminalPolicy;
import es.seldenor.dashboard.beans.TerminalPolicyInfo;
import es.seldenor.dashboard.data.DataWarehouseSeldenor;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

public class DataWarehouseQualavo extends DataWarehouseSeldenor {
    /**
     * One permit means one holder at a time; fairness hands the permit to waiting threads in the
     * order they asked for it.
     */
    private final Semaphore vdiAvailable = new Semaphore(1, true);
    /**
     * Set to true after a complete refresh and only cleared through setVdiChanges, so a consumer
     * can poll it and reset it once it has taken the new data.
     */
    private boolean vdiChanges = false;
    private Map<String, TerminalPolicy> terminalPolicyObjects;
    private Map<String, DesktopPolicy> desktopPolicyObjects;

    public DataWarehouseQualavo() {
        terminalPolicyObjects = new TreeMap<>();
        desktopPolicyObjects = new TreeMap<>();
    }

    public void getVdiDataFromManager(String cookie) {
        // Shallow copies taken before the refresh so that the entries can be put back if a load
        // fails; the policy objects themselves are shared with the live maps.
        Map<String, TerminalPolicy> terminalPolicyObjectsBck = new TreeMap<>(terminalPolicyObjects);
        Map<String, DesktopPolicy> desktopPolicyObjectsBck = new TreeMap<>(desktopPolicyObjects);

        boolean locked = false;
        try {
            //Block the data warehouse while new values are loaded
            acquireVdiLock();
            // Set only once the permit is held, so the finally block never releases a permit it
            // did not take; an extra release would raise the semaphore above one permit.
            locked = true;

            // Terminal policies load first; if the desktop load then throws, the terminal map
            // already holds the new data when the backup is applied.
            getTerminalPoliciesFromManager(cookie);
            getDesktopPoliciesFromManager(cookie);

            // Reached only when neither load threw.
            vdiChanges = true;

        } catch (SeldenorException ex) {
            //Something has ocurred
            log.error("Error getting data from manager", ex);

            //We leave the original data
            terminalPolicyObjects.putAll(terminalPolicyObjectsBck);
            // putAll puts back every backed-up key, so ids that a partial merge removed come back,
            // while ids it added stay in the map.
            desktopPolicyObjects.putAll(desktopPolicyObjectsBck);
        } catch (InterruptedException ex) {
            //Thread has been interrupted.
            log.error("Thread interrupted", ex);
        } finally {
            // False when the wait for the permit was interrupted, since acquireVdiLock threw
            // before locked was set.
            if (locked) {
                releaseVdiLock();
            }
        }
    }

    /**
     * Merges the manager's terminal list into terminalPolicyObjects: unknown ids are inserted, and
     * known ids keep their existing object, which takes the new values through update so
     * references held elsewhere stay current. For example, stored ids {A, B} and a reply of [B, C]
     * update B, add C and remove A, leaving {B, C}. A SeldenorException from the request
     * propagates before the map is touched.
     */
    private void getTerminalPoliciesFromManager(String cookie) throws SeldenorException {
        List<String> objects = new ArrayList<>();
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<TerminalPolicy>> typeRef = new TypeReference<List<TerminalPolicy>>() { };

        //Obtenemos lista de objetos
        List<TerminalPolicy> terminalPolicyList = NetClientGet.getJsonData(connection,
                "vdi/terminalpolicies", typeRef, cookie);

        //Storing retrieved values
        for (TerminalPolicy terminalPolicy: terminalPolicyList) {
            objects.add(terminalPolicy.getId());

            if (!terminalPolicyObjects.containsKey(terminalPolicy.getId())) {
                terminalPolicyObjects.put(terminalPolicy.getId(), terminalPolicy);
            } else {
                terminalPolicyObjects.get(terminalPolicy.getId()).update(terminalPolicy);
            }
        }

        //Deleting not returned values
        Set<String> set = new HashSet<>();
        // The keys are copied first because removing from the map while iterating its own key set
        // would break the iteration.
        set.addAll(terminalPolicyObjects.keySet());

        for(String key: set) {
            if (!objects.contains(key)) {
                terminalPolicyObjects.remove(key);
            }
        }
    }

    /**
     * Same merge as the terminal version, against the desktop policy list; DesktopPolicy.update
     * copies nothing, so a known id keeps its stored object unchanged.
     */
    private void getDesktopPoliciesFromManager(String cookie) throws SeldenorException {
        List<String> objects = new ArrayList<>();
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<DesktopPolicy>> typeRef = new TypeReference<List<DesktopPolicy>>() { };

        //Obtenemos lista de objetos
        List<DesktopPolicy> desktopPolicyList = NetClientGet.getJsonData(connection,
                "vdi/desktoppolicies", typeRef, cookie);

        //Storing retrieved values
        for (DesktopPolicy desktopPolicy: desktopPolicyList) {
            objects.add(desktopPolicy.getId());

            if (!desktopPolicyObjects.containsKey(desktopPolicy.getId())) {
                desktopPolicyObjects.put(desktopPolicy.getId(), desktopPolicy);
            } else {
                desktopPolicyObjects.get(desktopPolicy.getId()).update(desktopPolicy);
            }
        }

        //Deleting not returned values
        Set<String> set = new HashSet<>();
        set.addAll(desktopPolicyObjects.keySet());

        for(String key: set) {
            if (!objects.contains(key)) {
                desktopPolicyObjects.remove(key);
            }
        }
    }

    /**
     * Requests the detail of one policy by appending its id to the list path; the result is
     * returned as is, not stored, and the call does not take the lock.
     */
    public TerminalPolicyInfo getTerminalPolicyInfoFromManager(TerminalPolicy terminalPolicy, String cookie)
            throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<TerminalPolicyInfo> typeRef = new TypeReference<TerminalPolicyInfo>() { };

        TerminalPolicyInfo terminalPolicyInfo = NetClientGet.getJsonData(connection,
                "vdi/terminalpolicies/" + terminalPolicy.getId(), typeRef, cookie);

        return terminalPolicyInfo;
    }

    /**
     * Desktop counterpart of the terminal detail request, with the same path scheme and the same
     * lack of caching or locking.
     */
    public DesktopPolicyInfo getDesktopPolicyInfoFromManager(DesktopPolicy desktopPolicy, String cookie)
            throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<DesktopPolicyInfo> typeRef = new TypeReference<DesktopPolicyInfo>() { };

        DesktopPolicyInfo desktopPolicyInfo = NetClientGet.getJsonData(connection,
                "vdi/desktoppolicies/" + desktopPolicy.getId(), typeRef, cookie);

        return desktopPolicyInfo;
    }

    /**
     * A new TreeMap, so callers can add or remove entries without changing the warehouse's map,
     * though the policy objects are shared.
     */
    public Map<String, TerminalPolicy> getTerminalPolicyObjects() {
        return new TreeMap<>(terminalPolicyObjects);
    }

    public Map<String, DesktopPolicy> getDesktopPolicyObjects() {
        return new TreeMap<>(desktopPolicyObjects);
    }

    public boolean isVdiChanges() {
        return vdiChanges;
    }

    public void setVdiChanges(boolean vdiChanges) {
        this.vdiChanges = vdiChanges;
    }

    /**
     * Blocks until the permit is free; each successful call must be paired with one
     * releaseVdiLock.
     */
    public void acquireVdiLock() throws InterruptedException {
        vdiAvailable.acquire();
    }

    public void releaseVdiLock() {
        vdiAvailable.release();
    }
}
