/*
 * Stand-in for the qualaVo manager server, used to run and test the dashboard. The real manager commands the
 * hypervisors and is not part of this repository; this one serves a datacenter read from a JSON file, records the
 * tasks it is sent and carries none of them out.
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The tasks and scheduled tasks posted to the stand-in. Each one is kept as it was sent, with an id and the fields
 * of the dashboard's TaskBase or SchedTaskBase added. None is carried out: a task is recorded as completed with
 * success at once, a scheduled task as inactive when it does not repeat and as active otherwise.
 */
class TaskLog {

    /** The keys of GET tasks (TasksSeldenor), one list of tasks for each task type. */
    static final List<String> TASK_TYPES = List.of("guest_action", "istorage_create", "volume_create",
            "mstorage_create", "dstorage_create", "image_create", "image_copy", "guest_create", "volume_delete",
            "image_delete", "guest_clone", "guest_export", "guest_import", "istorage_delete", "mstorage_delete",
            "dstorage_delete", "istorage_modify", "mstorage_modify", "dstorage_modify", "guest_delete", "guest_migrate",
            "guest_modify", "guest_copy", "release_disk", "evolume_delete", "evolume_create", "image_release",
            "pool_create", "pool_modify", "pool_delete", "pool_action", "guest_change_iso", "host_modify",
            "host_action", "host_delete", "guest_insert_tools", "tpolicy_delete", "tpolicy_create", "tpolicy_action",
            "tpolicy_modify", "dpolicy_delete", "dpolicy_create", "dpolicy_modify");

    /** The keys of GET schedtasks (SchedTasks). */
    static final List<String> SCHED_TASK_TYPES = List.of("guest_action", "istorage_create", "volume_create",
            "volume_delete", "mstorage_create", "dstorage_create", "image_create", "guest_create", "guest_clone");

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ObjectMapper mapper = new ObjectMapper();

    private final Map<String, ObjectNode> tasks = new LinkedHashMap<>();
    private final Map<String, ObjectNode> schedTasks = new LinkedHashMap<>();

    /**
     * Records a task posted to tasks/create.
     *
     * @return its new id
     */
    synchronized String addTask(ObjectNode posted) {
        ObjectNode task = record(posted);
        task.put("state", "completed");
        task.put("result", "success");
        task.put("execution", LocalDateTime.now().format(TIME));
        tasks.put(task.get("task_id").asText(), task);
        return task.get("task_id").asText();
    }

    /**
     * Records a task posted to schedtasks/create.
     *
     * @return its new id
     */
    synchronized String addSchedTask(ObjectNode posted) {
        ObjectNode task = record(posted);
        task.put("sched_state", "never".equals(posted.path("repeat").asText()) ? "inactive" : "active");
        schedTasks.put(task.get("task_id").asText(), task);
        return task.get("task_id").asText();
    }

    /** A copy of a posted task with an id and the fields that tasks and scheduled tasks share. */
    private static ObjectNode record(ObjectNode posted) {
        ObjectNode task = posted.deepCopy();
        task.put("task_id", UUID.randomUUID().toString());
        task.put("action", posted.path("action").asText());
        task.put("result_msg", "");
        task.put("retries", posted.path("retries").asLong());
        task.put("current_try", 1);
        return task;
    }

    /** @return GET tasks: every task type as a key, each recorded task in the list of its type */
    synchronized ObjectNode tasks() {
        return byType(tasks, TASK_TYPES);
    }

    /** @return GET tasks/{id}: the task, or null */
    synchronized JsonNode task(String id) {
        return tasks.get(id);
    }

    /** @return GET schedtasks: every scheduled task type as a key, each recorded one in the list of its type */
    synchronized ObjectNode schedTasks() {
        return byType(schedTasks, SCHED_TASK_TYPES);
    }

    /** @return false if there is no such task */
    synchronized boolean deleteTask(String id) {
        return tasks.remove(id) != null;
    }

    /** Deletes the completed tasks. */
    synchronized void deleteCompletedTasks() {
        tasks.values().removeIf(task -> task.path("state").asText().equals("completed"));
    }

    /** @return false if there is no such scheduled task */
    synchronized boolean deleteSchedTask(String id) {
        return schedTasks.remove(id) != null;
    }

    /** Deletes the inactive scheduled tasks. */
    synchronized void deleteInactiveSchedTasks() {
        schedTasks.values().removeIf(task -> task.path("sched_state").asText().equals("inactive"));
    }

    private static ObjectNode byType(Map<String, ObjectNode> recorded, List<String> types) {
        ObjectNode answer = mapper.createObjectNode();
        for (String type : types) {
            answer.putArray(type);
        }
        for (ObjectNode task : recorded.values()) {
            String type = task.path("type").asText();
            ArrayNode list = answer.has(type) ? (ArrayNode) answer.get(type) : answer.putArray(type);
            list.add(task);
        }
        return answer;
    }
}
