package es.seldenor.dashboard.data;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.GuestStatus;
import es.sellenex.dashboard.enumType.GuestType;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.seldenor.dashboard.beans.DirectStorage;
import es.seldenor.dashboard.beans.DirectStorageInfo;
import es.seldenor.dashboard.beans.DiskImage;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.beans.ExternalVolumeInfo;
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
import es.seldenor.dashboard.beans.VolumeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

/**
 * Clase para el almacen de datos global
 *
 */
public class DataWarehouseSeldenor extends DataWarehouse {

    /*Semaforos para proteger el acceso a los datos y al almacenamiento*/
    private final Semaphore dataAvailable = new Semaphore(1, true);
    /**
     * Each semaphore has one permit and is fair, so waiting threads get it in arrival order.
     * Neither is reentrant: a thread that acquires the same one twice without releasing blocks
     * itself.
     */
    private final Semaphore storageAvailable = new Semaphore(1, true);

    /* Estas banderas indican cambios en los datos del modelo. Para verificar estas
     * banderas basta con invocar las funciones isDataCenterChanges(), isStorageChanges() y si
     * una vez evaluadas procede, se pueden poner a false utilizando las funciones
     * setDataCenterChanges() y setStorageChanges()
     */
    private boolean dataCenterChanges = false;
    /**
     * Both flags are set to true only here, at the end of a refresh that did not throw
     * SeldenorException. Clearing them is left to callers through the setters.
     */
    private boolean storageChanges = false;

    // Diccionarios para las diversas entidades
    private Map<String, Guest> guestObjects = new TreeMap<>();
    private Map<String, Host> hostObjects = new TreeMap<>();
    private Map<String, Pool> poolObjects = new TreeMap<>();
    private Map<String, ImageStorage> imageStorageObjects = new TreeMap<>();
    private Map<String, MediaStorage> mediaStorageObjects = new TreeMap<>();
    private Map<String, DirectStorage> directStorageObjects = new TreeMap<>();
    /**
     * Disk images are keyed by storage id, volume id and image id joined with "&". All other maps
     * use the entity id. TreeMap keeps the keys sorted.
     */
    private Map<String, DiskImage> diskImageObjects = new TreeMap<>();

    /**
     * Refresca los datos desde el servidor.
     *
     * @param cookie Cookie que se utilizará para obtener los datos
     */
    @Override
    public void getDataFromManager(final String cookie) {
        // These copies are replaced by fresh ones once the lock is held, and only those fresh
        // copies feed the restore.
        Map<String, Guest> guestObjectsBck = new TreeMap<>(guestObjects);
        Map<String, Host> hostObjectsBck = new TreeMap<>(hostObjects);
        Map<String, Pool> poolObjectsBck = new TreeMap<>(poolObjects);

        // locked is set only after acquire returns, so release follows only a real acquire. A
        // Semaphore accepts an unmatched release and would then hold two permits.
        boolean locked = false;
        try {
            acquireDataLock();
            locked = true;
            guestObjectsBck = new TreeMap<>(guestObjects);
            hostObjectsBck = new TreeMap<>(hostObjects);
            poolObjectsBck = new TreeMap<>(poolObjects);
            // Pools are fetched before guests because getGuestList looks up each guest's pool in
            // the new pool map.
            hostObjects = getHostList(cookie);
            poolObjects = getPoolList(cookie);
            guestObjects = getGuestList(poolObjects, cookie);
            dataCenterChanges = true;
        } catch (SeldenorException ex) {
            log.error("Error getting data from manager", ex);
            // The saved entries are put back into whichever maps are current when the failure
            // happens. A map already replaced before the error keeps its newly fetched entries as
            // well.
            hostObjects.putAll(hostObjectsBck);
            poolObjects.putAll(poolObjectsBck);
            guestObjects.putAll(guestObjectsBck);
        } catch (InterruptedException ex) {
            log.error("Thread interrupted", ex);
            // This restores the interrupt flag. acquire failed, so the lock was never taken and no
            // map was changed.
            Thread.currentThread().interrupt();
        } finally {
            if (locked) {
                releaseDataLock();
            }
        }
    }

    /**
     * Refresca los datos sobre almacenamiento desde el servidor.
     *
     * @param cookie Cookie que se usará para obtener los datos.
     */
    @Override
    public void getStorageDataFromManager(final String cookie) {
        // Unlike the data refresh, these saved copies are made only before the lock is taken.
        Map<String, ImageStorage> imageStorageObjectsBck = new TreeMap<>(imageStorageObjects);
        Map<String, MediaStorage> mediaStorageObjectsBck = new TreeMap<>(mediaStorageObjects);
        Map<String, DirectStorage> directStorageObjectsBck = new TreeMap<>(directStorageObjects);
        Map<String, DiskImage> diskImageObjectsBck = new TreeMap<>(diskImageObjects);

        boolean locked = false;
        try {
            acquireStorageLock();
            locked = true;
            // Order matters: the disk image pass walks imageStorageObjects, so image storages must
            // be refreshed first.
            getImageStorageObjectsFromManager(cookie);
            getMediaStorageObjectsFromManager(cookie);
            getDirectStorageObjectsFromManager(cookie);
            // This step logs its own SeldenorException and does not rethrow it. A failure there
            // still lets storageChanges be set to true.
            getImageStorageVolumeDiskImages(cookie);
            storageChanges = true;
        } catch (SeldenorException ex) {
            log.error("Error getting data from manager", ex);
            // putAll brings the saved entries back but leaves in place any entries added by the
            // partial refresh.
            imageStorageObjects.putAll(imageStorageObjectsBck);
            mediaStorageObjects.putAll(mediaStorageObjectsBck);
            directStorageObjects.putAll(directStorageObjectsBck);
            diskImageObjects.putAll(diskImageObjectsBck);
        } catch (InterruptedException ex) {
            log.error("Thread interrupted", ex);
            Thread.currentThread().interrupt();
        } finally {
            if (locked) {
                releaseStorageLock();
            }
        }
    }

    /**
     * Obtiene las imágenes de disco de los volúmenes asociados con cada ImageStorage
     *
     * @param cookie Cookie que se utilizará para obtener los datos.
     */
    private void getImageStorageVolumeDiskImages(final String cookie) {
        //Carga de datos de server
        TypeReference<ImageStorageInfo> typeRef
                = new TypeReference<ImageStorageInfo>() {
                };
        // This list holds every key seen in this pass, and any map key not in it is removed at the
        // end. contains is a linear scan on a List, so that pass grows with the square of the
        // image count.
        List<String> objects = new ArrayList<>();
        try {
            String connection = ManagerServerList.getInstance().getConnectionUrl();
            for (ImageStorage imageStorage : imageStorageObjects.values()) {
                ImageStorageInfo imageStorageInfo = NetClientGet.getJsonData(connection, "imagestorages/" + imageStorage.getId(), typeRef, cookie);
                for (VolumeInfo volume : imageStorageInfo.getVolumes()) {
                    for (DiskImageInfo diskImageInfo : volume.getImages()) {
                        // For storage "is1", volume "v2" and image "d3" the key is "is1&v2&d3".
                        // Internal and external volumes share this key space.
                        objects.add(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id());
                        if (!diskImageObjects.containsKey(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id())) {
                            DiskImage diskImage = new DiskImage(diskImageInfo.getImage_id());
                            diskImage.setGuest_id(diskImageInfo.getGuest_id());
                            diskImageObjects.put(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id(), diskImage);
                        } else {
                            // An existing entry is updated in place rather than replaced, so
                            // references held elsewhere stay valid. Only the image id and guest id
                            // go into the update.
                            DiskImage diskImage = new DiskImage(diskImageInfo.getImage_id());
                            diskImage.setGuest_id(diskImageInfo.getGuest_id());
                            diskImageObjects.get(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id()).update(diskImage);
                        }
                    }
                }
                // External volumes are merged with the same keys and rules as the internal ones.
                for (ExternalVolumeInfo volume : imageStorageInfo.getExternal_volumes()) {
                    for (DiskImageInfo diskImageInfo : volume.getImages()) {
                        objects.add(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id());
                        if (!diskImageObjects.containsKey(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id())) {
                            DiskImage diskImage = new DiskImage(diskImageInfo.getImage_id());
                            diskImage.setGuest_id(diskImageInfo.getGuest_id());
                            diskImageObjects.put(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id(), diskImage);
                        } else {
                            DiskImage diskImage = new DiskImage(diskImageInfo.getImage_id());
                            diskImage.setGuest_id(diskImageInfo.getGuest_id());
                            diskImageObjects.get(imageStorage.getId() + "&" + volume.getVolume_id() + "&" + diskImageInfo.getImage_id()).update(diskImage);
                        }
                    }
                }
            }

            // Elimina las imágenes que ya no existen en ningún ImageStorage
            Set<String> set1 = new HashSet<>();
            // The keys are copied first because removing from the map while iterating its own key
            // set would throw ConcurrentModificationException.
            set1.addAll(diskImageObjects.keySet());
            for (String key : set1) {
                if (!objects.contains(key)) {
                    diskImageObjects.remove(key);
                }
            }
        } catch (SeldenorException ex) {
            // An error on one storage stops the loop and skips the removal pass. Entries from
            // storages not yet read stay, and so do entries that should have been removed.
            log.error("Could not load volumeId list ", ex);
        }

    }

    /**
     * Obtiene la lista de máquinas virtuales desde el servidor.
     *
     * @param pools Lista de Pool's de la cual se cargarán los datos a cada
     * Guest.
     * @param cookie Cookie que se usará para la petición.
     * @return Map<String, Guest> Diccionario con las entidades Guest cargadas.
     * @throws SeldenorException
     */
    private Map<String, Guest> getGuestList(Map<String, Pool> pools, String cookie) throws SeldenorException {
        Map<String, Guest> guestList = new TreeMap<>();

        //Carga de datos
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List> typeRef
                = new TypeReference<List>() {
                };
        // The guest list arrives as raw maps, so fields are read by their JSON names and cast to
        // String.
        Object jsonObject = NetClientGet.getJsonData(connection, "guests", typeRef, cookie);
        ArrayList<LinkedHashMap> jsonList = (ArrayList<LinkedHashMap>) jsonObject;
        for (LinkedHashMap object : jsonList) {
            Guest guest = new Guest((String) object.get("guest_id"));
            // valueOf throws IllegalArgumentException for a name not in the enum and
            // NullPointerException when the field is missing. Neither is a SeldenorException, so
            // both pass through getDataFromManager uncaught, though its finally block still
            // releases the lock.
            guest.setCurrentStatus(GuestStatus.valueOf((String) object.get("current_state")));
            guest.setDesiredStatus(GuestStatus.valueOf((String) object.get("desired_state")));
            guest.setGuest_type(GuestType.valueOf((String) object.get("guest_type")));
            // A pool_id that is not in the map leaves the guest with a null pool.
            guest.setPool(pools.get((String) object.get("pool_id")));
            guest.setCurrent_host((String) object.get("current_host"));
            // When ids repeat, the last guest read wins.
            guestList.put(guest.getId(), guest);
        }
        jsonList.clear();
        return guestList;
    }

    /**
     * Obtiene la lista de Hosts desde el servidor.
     *
     * @param cookie Cookie que se usará para la petición.
     * @return Map<String, Host> Diccionario con las entidades de Host cargadas.
     * @throws SeldenorException
     */
    private Map<String, Host> getHostList(String cookie) throws SeldenorException {
        Map<String, Host> hostList = new TreeMap<>();
        //Carga de datos de server
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<Host>> typeRef
                = new TypeReference<List<Host>>() {
                };
        List<Host> jsonObject = (List) NetClientGet.getJsonData(connection, "hosts", typeRef, cookie);
        for (Host host : jsonObject) {
            // When ids repeat, a later host replaces an earlier one.
            hostList.put(host.getId(), host);
        }
        return hostList;
    }

    /**
     * Obtiene la lista de Pool's desde el servidor.
     *
     * @param cookie Cookie que se usará para la petición.
     * @return Map<String, Pool> Diccionario con las entidades de Pool cargadas.
     * @throws SeldenorException
     */
    private Map<String, Pool> getPoolList(String cookie) throws SeldenorException {
        Map<String, Pool> poolList = new TreeMap<>();
        //Carga de datos de server
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<Pool>> typeRef
                = new TypeReference<List<Pool>>() {
                };
        List<Pool> jsonObject = (List) NetClientGet.getJsonData(connection, "pools", typeRef, cookie);
        for (Pool pool : jsonObject) {
            poolList.put(pool.getId(), pool);
        }
        return poolList;
    }

    /**
     * Obtiene la lista de ImageStorage desde el servidor.
     *
     * @param cookie Cookie que se usará para la petición.
     * @throws SeldenorException
     */
    private void getImageStorageObjectsFromManager(String cookie) throws SeldenorException {
        List<String> objects = new ArrayList<>();
        //Carga de datos de server
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<ImageStorage>> typeRef
                = new TypeReference<List<ImageStorage>>() {
                };
        List<ImageStorage> imageStorageList = (List) NetClientGet.getJsonData(connection, "imagestorages", typeRef, cookie);
        for (ImageStorage imageStorage : imageStorageList) {
            objects.add(imageStorage.getId());
            // Known ids are updated in place so object identity survives refreshes, and new ids
            // are inserted as received.
            if (!imageStorageObjects.containsKey(imageStorage.getId())) {
                imageStorageObjects.put(imageStorage.getId(), imageStorage);
            } else {
                imageStorageObjects.get(imageStorage.getId()).update(imageStorage);
            }
            log.debug("IMAGE STORAGE VOLUMES FROM MANAGER " + imageStorage.getExternal_volumes());
        }
        // Ids the server no longer reports are dropped, so an empty server list empties the map.
        // Iterating a copy of the keys avoids ConcurrentModificationException.
        Set<String> set1 = new HashSet<>();
        set1.addAll(imageStorageObjects.keySet());
        for (String key : set1) {
            if (!objects.contains(key)) {
                imageStorageObjects.remove(key);
            }
        }
    }

    /**
     * Obtiene la lista de MediaStorage desde el servidor.
     *
     * @param cookie Cookie que se usará para la petición.
     * @throws SeldenorException
     */
    private void getMediaStorageObjectsFromManager(String cookie) throws SeldenorException {
        List<String> objects = new ArrayList<>();
        //Carga de datos de server
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<MediaStorage>> typeRef
                = new TypeReference<List<MediaStorage>>() {
                };
        List<MediaStorage> mediaStorageList = (List) NetClientGet.getJsonData(connection, "mediastorages", typeRef, cookie);
        for (MediaStorage mediaStorage : mediaStorageList) {
            objects.add(mediaStorage.getId());
            if (!mediaStorageObjects.containsKey(mediaStorage.getId())) {
                mediaStorageObjects.put(mediaStorage.getId(), mediaStorage);
            } else {
                mediaStorageObjects.get(mediaStorage.getId()).update(mediaStorage);
            }
        }
        // Media storages are pruned by the same rule as image storages.
        Set<String> set1 = new HashSet<>();
        set1.addAll(mediaStorageObjects.keySet());
        for (String key : set1) {
            if (!objects.contains(key)) {
                mediaStorageObjects.remove(key);
            }
        }
    }

    /**
     * Obtiene la lista de DirectStorage desde el servidor.
     *
     * @param cookie Cookie que se usará para la petición.
     * @throws SeldenorException
     */
    private void getDirectStorageObjectsFromManager(String cookie) throws SeldenorException {
        List<String> objects = new ArrayList<>();
        //Carga de datos de server
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<DirectStorage>> typeRef
                = new TypeReference<List<DirectStorage>>() {
                };
        List<DirectStorage> directStorageList = (List) NetClientGet.getJsonData(connection, "directstorages", typeRef, cookie);
        for (DirectStorage directStorage : directStorageList) {
            objects.add(directStorage.getId());
            if (!directStorageObjects.containsKey(directStorage.getId())) {
                directStorageObjects.put(directStorage.getId(), directStorage);
            } else {
                directStorageObjects.get(directStorage.getId()).update(directStorage);
            }
        }
        Set<String> set1 = new HashSet<>();
        set1.addAll(directStorageObjects.keySet());
        for (String key : set1) {
            if (!objects.contains(key)) {
                // Direct storages are pruned by the same rule as image storages.
                directStorageObjects.remove(key);
            }
        }
    }

    /**
     * Realiza una petición para obtener las características de un Host
     * concreto.
     *
     * @param host Host para el cual se desean cargar las características.
     * @param cookie Cookie que se utilizará para la petición.
     * @return HostInfo con las características del Host.
     * @throws SeldenorException
     */
    @Override
    public HostInfo getHostInfoFromManager(Host host, String cookie) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<HostInfo> typeRef
                = new TypeReference<HostInfo>() {
                };
        return NetClientGet.getJsonData(connection, "hosts/" + host.getId(), typeRef, cookie);
    }

    /**
     * Realiza una petición para obtener las características de un Pool
     * concreto.
     *
     * @param pool Pool para la cual se desean cargar las características.
     * @param cookie Cookie que se utilizará para la petición.
     * @return PoolInfo con las características del Pool.
     * @throws SeldenorException
     */
    @Override
    public PoolInfo getPoolInfoFromManager(Pool pool, String cookie) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<PoolInfo> typeRef
                = new TypeReference<PoolInfo>() {
                };
        return NetClientGet.getJsonData(connection, "pools/" + pool.getId(), typeRef, cookie);
    }

    /**
     * Realiza una petición para obtener la versión del servidor seleccionado.
     *
     * @param guest Guest asociado a la petición.
     * @param cookie Cookie que se utilizará para la petición.
     * @return String con la versión del servidor.
     * @throws SeldenorException
     */
    @Override
    public String getManagerInfoFromManager(Guest guest, String cookie) throws SeldenorException {
        return NetClientGet.getManagerVersion(ManagerServerList.getInstance().getConnectionUrl(), cookie);
    }

    /**
     * Realiza una petición para obtener las características de un Guest
     * concreto.
     *
     * @param guest Guest para el cual se desean cargar las características.
     * @param cookie Cookie que se utilizará para la petición.
     * @return GuestInfo con las características del Guest.
     * @throws SeldenorException
     */
    @Override
    public GuestInfo getGuestInfoFromManager(Guest guest, String cookie) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<GuestInfo> typeRef
                = new TypeReference<GuestInfo>() {
                };
        return NetClientGet.getJsonData(connection, "guests/" + guest.getId(), typeRef, cookie);
    }

    /**
     * Obtiene las características de un Imagestorage desde el servidor.
     *
     * @param imageStorage ImageStorage para el cual se desean cargar las
     * características.
     * @param cookie Cookie que se va a usar para la petición al servidor.
     * @return ImageStorageInfo Diccionario con los datos adicionales del
     * ImageStorage.
     * @throws SeldenorException
     */
    @Override
    public ImageStorageInfo getImageStorageInfoFromManager(ImageStorage imageStorage, String cookie) throws SeldenorException {
        ImageStorageInfo imageStorageInfo = new ImageStorageInfo();

        //Carga de datos de server
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<ImageStorageInfo> typeRef
                = new TypeReference<ImageStorageInfo>() {
                };
        imageStorageInfo = NetClientGet.getJsonData(connection, "imagestorages/" + imageStorage.getId(), typeRef, cookie);
        return imageStorageInfo;
    }

    /**
     * Obtiene las características de un MediaStorage desde el servidor.
     *
     * @param mediaStorage MediaStorage para el cual se desean cargar las
     * características.
     * @param cookie Cookie que se va a usar para la petición que se realizará
     * al servidor.
     * @return MediaStorage con los datos adicionales del MediaStorage.
     * @throws SeldenorException
     */
    @Override
    public MediaStorageInfo getMediaStorageInfoFromManager(MediaStorage mediaStorage, String cookie) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<MediaStorageInfo> typeRef
                = new TypeReference<MediaStorageInfo>() {
                };
        return NetClientGet.getJsonData(connection, "mediastorages/" + mediaStorage.getId(), typeRef, cookie);
    }

    /**
     * Obtiene las características de un DirectStorage desde el servidor.
     *
     * @param directStorage DirectStorage para el cual se desean cargar las
     * características.
     * @param cookie Cookie que se va a usar para la petición a realizar al
     * servidor.
     * @return DirectStorageInfo con los datos adicionales de DirectStorage.
     * @throws SeldenorException
     */
    @Override
    public DirectStorageInfo getDirectStorageInfoFromManager(DirectStorage directStorage, String cookie) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<DirectStorageInfo> typeRef
                = new TypeReference<DirectStorageInfo>() {
                };
        return NetClientGet.getJsonData(connection, "directstorages/" + directStorage.getId(), typeRef, cookie);
    }

    /**
     * Adquiere el semáforo de acceso a los datos.
     *
     * @throws InterruptedException En caso de interrupción.
     */
    @Override
    public void acquireDataLock() throws InterruptedException {
        // This blocks until the permit is free. Every successful acquire must be paired with one
        // releaseDataLock.
        dataAvailable.acquire();
    }

    /**
     * Libera el semáforo de acceso a los datos.
     */
    @Override
    public void releaseDataLock() {
        dataAvailable.release();
    }

    /**
     * Adquiere el semáforo de acceso a los datos del almacenamiento.
     *
     * @throws InterruptedException En caso de interrupción.
     */
    @Override
    public void acquireStorageLock() throws InterruptedException {
        // This blocks until the permit is free. Every successful acquire must be paired with one
        // releaseStorageLock.
        storageAvailable.acquire();
    }

    /**
     * Libera el semáforo de acceso a los datos del almacenamiento.
     */
    @Override
    public void releaseStorageLock() {
        storageAvailable.release();
    }

    /**
     * Devuelve el diccionario global de máquinas virtuales.
     *
     * @return Map<String, Guest> con el diccionario de máquinas virtuales.
     */
    @Override
    public Map<String, Guest> getGuestObjects() {
        // Each getter returns a new TreeMap, so edits to the returned map never reach the
        // warehouse. The entity objects inside it are the same instances the warehouse holds.
        return new TreeMap<>(guestObjects);
    }

    /**
     * Devuelve el diccionario global de Host.
     *
     * @return Map<String, Host> con el diccionario de Host.
     */
    @Override
    public Map<String, Host> getHostObjects() {
        return new TreeMap<>(hostObjects);
    }

    /**
     * Devuelve el diccionario global de Pool's.
     *
     * @return Map<String, Pool> con el diccionario de Pools.
     */
    @Override
    public Map<String, Pool> getPoolObjects() {
        return new TreeMap<>(poolObjects);
    }

    /**
     * Devuelve el diccionario global de ImageStorage.
     *
     * @return Map<String, ImageStorage> con el diccionario de ImageStorage.
     */
    @Override
    public Map<String, ImageStorage> getImageStorageObjects() {
        return new TreeMap<>(imageStorageObjects);
    }

    /**
     * Devuelve el diccionario global de MediaStorage.
     *
     * @return Map<String, MediaStorage> con el diccionario de MediaStorage.
     */
    @Override
    public Map<String, MediaStorage> getMediaStorageObjects() {
        return new TreeMap<>(mediaStorageObjects);
    }

    /**
     * Devuelve el diccionario global de DirectStorage.
     *
     * @return Map<String, DirectStorage> con el diccionario de DirectStorage.
     */
    @Override
    public Map<String, DirectStorage> getDirectStorageObjects() {
        return new TreeMap<>(directStorageObjects);
    }

    @Override
    public Map<String, DiskImage> getDiskImageObjects() {
        // This copy follows the same rule as the other getters: a new map with shared DiskImage
        // objects.
        return new TreeMap<>(diskImageObjects);
    }

    /**
     * Consulta si los datos del centro de datos han sufrido un cambio.
     *
     * @return true si los datos han cambiado, false en caso contrario.
     */
    @Override
    public boolean isDataCenterChanges() {
        return dataCenterChanges;
    }

    /**
     * Modifica el valor de la bandera que controla cambios en el Centro de
     * Datos.
     *
     * @param dataCenterChanges True indica que se han producido cambios, false
     * en caso contrario.
     */
    @Override
    public void setDataCenterChanges(boolean dataCenterChanges) {
        this.dataCenterChanges = dataCenterChanges;
    }

    /**
     * Consulta si los datos del almacen han sufrido un cambio.
     *
     * @return true si los datos han cambiado, false en caso contrario.
     */
    @Override
    public boolean isStorageChanges() {
        return storageChanges;
    }

    /**
     * Modifica el valor de la bandera que controla cambios en el Almacen.
     *
     * @param storageChanges True indica que se han producido cambios, false en
     * caso contrario.
     */
    @Override
    public void setStorageChanges(boolean storageChanges) {
        this.storageChanges = storageChanges;
    }

}
