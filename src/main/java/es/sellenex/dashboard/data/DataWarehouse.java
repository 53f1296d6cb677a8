package es.sellenex.dashboard.data;

import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DirectStorageInfo;
import es.seldenor.dashboard.beans.DiskImage;
import es.seldenor.dashboard.beans.Guest;
import es.seldenor.dashboard.beans.GuestInfo;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.HostInfo;
import es.seldenor.dashboard.beans.ImageStorage;
import es.seldenor.dashboard.beans.ImageStorageInfo;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.beans.Pool;
import es.seldenor.dashboard.beans.PoolInfo;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to manage SeldeNor data.
 */
public abstract class DataWarehouse {

    protected static final Logger log = LoggerFactory.getLogger(DataWarehouse.class);

    /**
     * Stays null when loading fails, so every later getInstance call tries the reflective load
     * again.
     */
    private static DataWarehouse instance = null;

    /**
     * Returns the one implementation, loaded by class name on first use. Returns null, with no
     * exception, if that class is missing or cannot be built.
     */
    public static DataWarehouse getInstance() {
        if (instance == null) {
            try {
                // The named class must extend DataWarehouse, or the cast fails. It also needs an
                // accessible no-argument constructor.
                instance = (DataWarehouse) Class.forName("es.qualavo.dashboard.data.DataWarehouseQualavo").newInstance();
            } catch (ClassNotFoundException ex) {
                log.error("Could not load vdi DataWarehouseQualavo class");
            } catch (InstantiationException ex) {
                log.error("Could not load vdi DataWarehouseQualavo class");
            } catch (IllegalAccessException ex) {
                log.error("Could not load vdi DataWarehouseQualavo class");
            }
        }
        return instance;
    }

    public abstract void getDataFromManager(String url);

    public abstract void getStorageDataFromManager(String url);

    public abstract HostInfo getHostInfoFromManager(Host host, String url) throws SeldenorException;

    public abstract PoolInfo getPoolInfoFromManager(Pool pool, String url) throws SeldenorException;

    public abstract GuestInfo getGuestInfoFromManager(Guest guest, String url) throws SeldenorException;

    public abstract String getManagerInfoFromManager(Guest guest, String url) throws SeldenorException;

    public abstract ImageStorageInfo getImageStorageInfoFromManager(ImageStorage imgStor, String url) throws SeldenorException;

    public abstract MediaStorageInfo getMediaStorageInfoFromManager(MediaStorage medStor, String url) throws SeldenorException;

    public abstract DirectStorageInfo getDirectStorageInfoFromManager(DirectStorage dirStor, String url) throws SeldenorException;

    public abstract Map<String, Guest> getGuestObjects();

    public abstract Map<String, Host> getHostObjects();

    public abstract Map<String, Pool> getPoolObjects();

    public abstract Map<String, ImageStorage> getImageStorageObjects();

    public abstract Map<String, MediaStorage> getMediaStorageObjects();

    public abstract Map<String, DirectStorage> getDirectStorageObjects();

    public abstract Map<String, DiskImage> getDiskImageObjects();

    public abstract boolean isDataCenterChanges();

    public abstract void setDataCenterChanges(boolean dataCenterChanges);

    public abstract boolean isStorageChanges();

    public abstract void setStorageChanges(boolean storageChanges);

    /**
     * Blocks until the data lock is held. Each successful acquire should be matched by one
     * releaseDataLock call.
     */
    public abstract void acquireDataLock() throws InterruptedException;

    public abstract void releaseDataLock();

    /**
     * Blocks until the storage lock is held. It pairs with releaseStorageLock the same way the
     * data lock does.
     */
    public abstract void acquireStorageLock() throws InterruptedException;

    public abstract void releaseStorageLock();

}
