package es.seldenor.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.postTask;
import static es.qualavo.dashboard.RunningDashboard.table;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static java.util.Map.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.SchedTaskBase;
import es.sellenex.dashboard.tasks.TaskBase;
import es.sellenex.dashboard.util.I18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Checks that tasks posted straight to the manager show in the completed and scheduled task
 * tables, each under its object id.
 */
class TaskControllerSeldenorTest {

    /**
     * Holds the delete path of every task this test posted. JUnit makes a new instance per test
     * method by default, so each test starts with an empty list.
     */
    private final List<String> posted = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        RunningDashboard.start();
    }

    @AfterEach
    void deletePosted() throws Exception {
        // Sends "[]" to each recorded delete path so this test's tasks do not show up in other
        // tests' tables.
        for (String path : posted) {
            NetClientPost.callUrl(ManagerServerList.getInstance().getConnectionUrl(), path, "[]",
                    LoginController.getInstance().getCookie());
        }
        // Reloads the tasks so the controller drops the deleted ones before the next test.
        TaskController.getInstance().loadTasks();
    }

    @Test
    void tasksOfEveryNewKindShowWithTheirObject() throws Exception {
        // One task per type with the fields it needs. The expected objects below show that
        // image_copy is listed under its source image, not the new image id. They also show that
        // dstorage_delete takes its id from direct_storage_id.
        Map<String, String> entries = Map.ofEntries(
                entry("image_create", "\"image_id\":\"img1\",\"volume_id\":\"vol01\",\"image_storage_id\":\"is01\","
                        + "\"size_mb\":1024"),
                entry("image_copy", "\"image_id\":\"img1-copy\",\"volume_id\":\"vol01\",\"image_storage_id\":\"is01\","
                        + "\"source_image_id\":\"img1\",\"source_volume_id\":\"vol01\""),
                entry("image_delete", "\"image_id\":\"img2\",\"volume_id\":\"vol01\",\"image_storage_id\":\"is01\""),
                entry("image_release", "\"image_id\":\"img3\",\"volume_id\":\"vol01\",\"image_storage_id\":\"is01\""),
                entry("dstorage_create", "\"dstorage_id\":\"ds7\",\"host_list\":\"hv01,hv02\""),
                entry("dstorage_modify", "\"dstorage_id\":\"ds8\",\"host_list\":\"hv01\""),
                entry("dstorage_delete", "\"direct_storage_id\":\"ds9\""),
                entry("evolume_create", "\"volume_id\":\"ev1\",\"mount_point\":\"/mnt/ev1\","
                        + "\"image_storage_id\":\"is01\""),
                entry("evolume_delete", "\"volume_id\":\"ev2\",\"image_storage_id\":\"is01\""),
                entry("dpolicy_delete", "\"desktop_policy_id\":\"dp9\""),
                entry("guest_clone", "\"guest_id\":\"win10-tpl\",\"clone_id\":\"desk-009\",\"description\":\"\","
                        + "\"pool_id\":\"vdi\""),
                entry("guest_migrate", "\"guest_id\":\"web01\",\"host_id\":\"hv02\""),
                entry("mstorage_create", "\"media_storage_id\":\"ms7\",\"host_list\":\"hv01\",\"path\":\"/isos\","
                        + "\"username\":\"u\",\"ip_address\":\"10.0.0.9\",\"password\":\"p\""),
                entry("mstorage_modify", "\"media_storage_id\":\"ms8\",\"host_list\":\"hv01\",\"path\":\"/isos\","
                        + "\"username\":\"u\",\"ip_address\":\"10.0.0.9\",\"password\":\"p\""),
                entry("pool_delete", "\"pool_id\":\"lab\""),
                entry("release_disk", "\"physical_disk_id\":\"sdb\""));
        // Maps each returned task id to its type, so a table row can be traced back to the entry
        // that made it.
        Map<String, String> types = new HashMap<>();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            types.put(post("tasks/create", entry.getKey(), entry.getValue()), entry.getKey());
        }
        // Loads once, after every task has been posted.
        TaskController.getInstance().loadTasks();

        // Returns null until all 16 posted tasks have a row, so only a complete map is compared.
        Map<String, String> objects = waitFor(() -> fx(() -> {
            Map<String, String> shown = new TreeMap<>();
            // Rows not posted by this test are skipped by the id filter, so other tasks in the
            // table do no harm.
            TableView<TaskBase> table = table("#tasksCompletedTableView");
            table.getItems().stream().filter(t -> types.containsKey(t.getTask_id()))
                    .forEach(t -> shown.put(types.get(t.getTask_id()),
                            String.valueOf(table.getColumns().get(0).getCellData(t))));
            return shown.size() == entries.size() ? shown : null;
        }));
        // TreeMaps on both sides list a mismatch in type order.
        assertEquals(new TreeMap<>(Map.ofEntries(entry("image_create", "img1"), entry("image_copy", "img1"),
                entry("image_delete", "img2"), entry("image_release", "img3"), entry("dstorage_create", "ds7"),
                entry("dstorage_modify", "ds8"), entry("dstorage_delete", "ds9"), entry("evolume_create", "ev1"),
                entry("evolume_delete", "ev2"), entry("dpolicy_delete", "dp9"), entry("guest_clone", "win10-tpl"),
                entry("guest_migrate", "web01"), entry("mstorage_create", "ms7"), entry("mstorage_modify", "ms8"),
                entry("pool_delete", "lab"), entry("release_disk", "sdb"))), objects);
    }

    /**
     * Column indexes 0, 1, 2 and 5 give a four-item list for each row; the checks below read from
     * that list.
     */
    @Test
    void theScheduledTabListsTheScheduledTasksOfEveryKind() throws Exception {
        Map<String, String> types = new HashMap<>();
        types.put(post("schedtasks/create", "guest_action", "\"guest_id\":\"web01\",\"action\":\"start\","
                + "\"repeat\":\"never\""), "guest_action");
        types.put(post("schedtasks/create", "volume_delete", "\"volume_id\":\"vol02\",\"image_storage_id\":\"is01\","
                + "\"repeat\":\"monthly\""), "volume_delete");
        types.put(post("schedtasks/create", "image_create", "\"image_id\":\"img5\",\"volume_id\":\"vol01\","
                + "\"image_storage_id\":\"is01\",\"size_mb\":1024,\"repeat\":\"daily\""), "image_create");
        types.put(post("schedtasks/create", "dstorage_create", "\"dstorage_id\":\"ds5\",\"host_list\":\"hv01\","
                + "\"repeat\":\"weekly\""), "dstorage_create");
        TaskController.getInstance().loadSchedTasks();

        Map<String, List<String>> rows = waitFor(() -> fx(() -> {
            Map<String, List<String>> shown = new TreeMap<>();
            TableView<SchedTaskBase> table = table("#tasksScheduledTableView");
            table.getItems().stream().filter(t -> types.containsKey(t.getTask_id()))
                    .forEach(t -> shown.put(types.get(t.getTask_id()), Stream.of(0, 1, 2, 5)
                            .map(c -> String.valueOf(table.getColumns().get(c).getCellData(t)))
                            .collect(Collectors.toList())));
            // Null until each of the four scheduled tasks has a row.
            return shown.size() == types.size() ? shown : null;
        }));
        // A guest action lists the guest and the action. It is "inactive" with repeat "never",
        // while the repeating tasks below are "active".
        assertEquals(List.of("web01", "start", "inactive", "never"), rows.get("guest_action"));
        // For these types, items 1 to 3 are checked: columns 1, 2 and 5. Column 1 is the
        // translated type label.
        assertEquals(List.of(I18n.tr("task.delete", "volume"), "active", "monthly"),
                rows.get("volume_delete").subList(1, 4));
        assertEquals(List.of(I18n.tr("task.create", "diskImage"), "active", "daily"),
                rows.get("image_create").subList(1, 4));
        assertEquals(List.of(I18n.tr("task.create", "direct_storage"), "active", "weekly"),
                rows.get("dstorage_create").subList(1, 4));
    }

    /** Posts a task as another client of the manager does, to be deleted after the test. */
    private String post(String path, String type, String fields) throws Exception {
        // fields must be JSON members with no enclosing braces; they are joined after the type
        // member.
        String id = postTask(path, "{\"type\":\"" + type + "\"," + fields + "}");
        // "tasks/create" becomes "tasks/delete/<id>" and "schedtasks/create" becomes
        // "schedtasks/delete/<id>".
        posted.add(path.replace("create", "delete/") + id);
        return id;
    }
}
