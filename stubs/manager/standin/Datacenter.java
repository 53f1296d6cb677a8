/*
 * Stand-in for the qualaVo manager server, used to run and test the dashboard. The real manager commands the
 * hypervisors and is not part of this repository; this one serves a datacenter read from a JSON file, records the
 * tasks it is sent and carries none of them out.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The datacenter of the data file, read once and never changed. Each section of the file holds its objects in the
 * shape of their detail call (HostInfo, PoolInfo, GuestInfo, ...); the list calls give the few keys of each that
 * the dashboard's tree beans take. The file also holds the users and the console passwords of the running guests.
 */
class Datacenter {

    private static final Logger log = LoggerFactory.getLogger(Datacenter.class);

    /** A list/detail call: the section of the data file, the id key of its objects and the entry of the list. */
    private record Collection(String section, String idKey, Function<JsonNode, ObjectNode> listEntry) {
    }

    /** The collections by the path of their list call; the detail call is the path plus "/" and the id. */
    private static final Map<String, Collection> COLLECTIONS = Map.of(
            "hosts", new Collection("hosts", "host_id",
                    host -> pick(host, "host_id", "status=current_state")),
            "pools", new Collection("pools", "pool_id",
                    pool -> pick(pool, "pool_id", "state=current_state")),
            "guests", new Collection("guests", "guest_id",
                    guest -> pick(guest, "guest_id", "current_state", "desired_state", "guest_type", "pool_id",
                            "current_host")),
            "imagestorages", new Collection("image_storages", "image_storage_id", Datacenter::imageStorageEntry),
            "mediastorages", new Collection("media_storages", "media_storage_id",
                    storage -> pick(storage, "media_storage_id", "status")),
            "directstorages", new Collection("direct_storages", "direct_storage_id",
                    storage -> pick(storage, "direct_storage_id")),
            "vdi/terminalpolicies", new Collection("terminal_policies", "terminal_policy_id",
                    policy -> pick(policy, "terminal_policy_id", "state")),
            "vdi/desktoppolicies", new Collection("desktop_policies", "desktop_policy_id",
                    policy -> pick(policy, "desktop_policy_id")));

    private static final ObjectMapper mapper = new ObjectMapper();

    private final JsonNode data;

    /** Reads the data file. */
    Datacenter(File dataFile) throws IOException {
        data = mapper.readTree(dataFile);
        log.info("Datacenter {}: {} hosts, {} pools, {} guests, {} users", dataFile, data.path("hosts").size(),
                data.path("pools").size(), data.path("guests").size(), data.path("users").size());
    }

    /** @return true if a user of the file has this name and password */
    boolean checkUser(String username, String password) {
        for (JsonNode user : data.path("users")) {
            if (user.path("username").asText().equals(username) && user.path("password").asText().equals(password)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers a list or detail call.
     *
     * @param path the path without its leading "/", e.g. "hosts" or "vdi/terminalpolicies/tp1"
     * @return the answer, or null if the path names no collection or no object of the file
     */
    JsonNode get(String path) {
        Collection collection = COLLECTIONS.get(path);
        if (collection != null) {
            ArrayNode list = mapper.createArrayNode();
            for (JsonNode object : data.path(collection.section())) {
                list.add(collection.listEntry().apply(object));
            }
            return list;
        }
        int slash = path.lastIndexOf('/');
        collection = slash < 0 ? null : COLLECTIONS.get(path.substring(0, slash));
        JsonNode object = collection == null ? null : find(collection, path.substring(slash + 1));
        if (object != null && collection.section().equals("image_storages")) {
            // ImageStorageInfo has no id: only the list gives it
            return ((ObjectNode) object.deepCopy()).without("image_storage_id");
        }
        return object;
    }

    /** @return the console password of a running guest, "" for a guest without one, null for an unknown guest */
    String consolePassword(String guestId) {
        if (find(COLLECTIONS.get("guests"), guestId) == null) {
            return null;
        }
        return data.path("consoles").path(guestId).asText();
    }

    private JsonNode find(Collection collection, String id) {
        for (JsonNode object : data.path(collection.section())) {
            if (object.path(collection.idKey()).asText().equals(id)) {
                return object;
            }
        }
        return null;
    }

    /** An image storage in the list: its id and its volumes and external volumes, three keys each. */
    private static ObjectNode imageStorageEntry(JsonNode storage) {
        ObjectNode entry = pick(storage, "image_storage_id");
        for (String key : new String[] {"volumes", "external_volumes"}) {
            ArrayNode volumes = entry.putArray(key);
            for (JsonNode volume : storage.path(key)) {
                volumes.add(pick(volume, "volume_id", "status").set("image_storage_id", storage.get("image_storage_id")));
            }
        }
        return entry;
    }

    /**
     * Copies some keys of an object into a new one.
     *
     * @param keys each one a key, or "key=source" to take the value of another key
     */
    private static ObjectNode pick(JsonNode object, String... keys) {
        ObjectNode copy = mapper.createObjectNode();
        for (String key : keys) {
            String[] names = key.split("=");
            copy.set(names[0], object.get(names[names.length - 1]));
        }
        return copy;
    }
}
