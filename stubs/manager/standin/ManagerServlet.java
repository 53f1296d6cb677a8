/*
 * Stand-in for the qualaVo manager server, used to run and test the dashboard. The real manager commands the
 * hypervisors and is not part of this repository; this one serves a datacenter read from a JSON file, records the
 * tasks it is sent and carries none of them out.
 */
package standin;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The HTTP calls of the manager, as the dashboard makes them. Every JSON answer is one line with status 200; a call
 * without the session cookie of a login gets {"status":"Error","message":"Not authenticated"}, except GET / (the
 * version) and POST authenticate. An unknown path or id gets 404.
 */
class ManagerServlet extends HttpServlet {

    private static final Logger log = LoggerFactory.getLogger(ManagerServlet.class);

    /** The first line of GET /: the dashboard needs major and minor version 3.0. */
    static final String VERSION = "qualaVo Manager v3.0.0";
    /** The name of the session cookie given at login. */
    static final String COOKIE = "qualavo_session";

    private static final ObjectMapper mapper = new ObjectMapper();

    private final Datacenter datacenter;
    private final TaskLog taskLog;
    private final StandInManager manager;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    ManagerServlet(Datacenter datacenter, TaskLog taskLog, StandInManager manager) {
        this.datacenter = datacenter;
        this.taskLog = taskLog;
        this.manager = manager;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = path(request);
        log.debug("GET /{}", path);
        if (path.isEmpty()) {
            response.setContentType("text/plain;charset=utf-8");
            response.getWriter().write(VERSION + "\n");
            return;
        }
        if (!authenticated(request)) {
            answer(response, result("Error", "Not authenticated"));
            return;
        }
        JsonNode answer;
        if (path.equals("tasks")) {
            answer = taskLog.tasks();
        } else if (path.startsWith("tasks/")) {
            answer = taskLog.task(path.substring("tasks/".length()));
        } else if (path.equals("schedtasks")) {
            answer = taskLog.schedTasks();
        } else if (path.startsWith("guests/") && path.endsWith("/console")) {
            answer = console(path.substring("guests/".length(), path.length() - "/console".length()));
        } else {
            answer = datacenter.get(path);
        }
        if (answer == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        } else {
            answer(response, answer);
        }
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = path(request);
        log.debug("POST /{}", path);
        JsonNode body;
        try {
            body = mapper.readTree(request.getInputStream());
        } catch (JsonProcessingException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, "The body is not JSON");
            return;
        }
        if (path.equals("authenticate")) {
            authenticate(body, response);
            return;
        }
        if (!authenticated(request)) {
            answer(response, result("Error", "Not authenticated"));
            return;
        }
        switch (path) {
            case "tasks/create":
            case "schedtasks/create":
                if (!body.isObject() || !body.path("type").isTextual()) {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST, "A task needs a type");
                    return;
                }
                String id = path.startsWith("tasks/") ? taskLog.addTask((ObjectNode) body)
                        : taskLog.addSchedTask((ObjectNode) body);
                log.info("{} {}: {}", path, id, body);
                answer(response, result("OK", id));
                response.flushBuffer();
                manager.push("changes:tasks");
                return;
            case "tasks/delete/completed":
                taskLog.deleteCompletedTasks();
                answer(response, result("OK", ""));
                return;
            case "schedtasks/delete/inactive":
                taskLog.deleteInactiveSchedTasks();
                answer(response, result("OK", ""));
                return;
            default:
                boolean deleted = false;
                if (path.startsWith("tasks/delete/")) {
                    deleted = taskLog.deleteTask(path.substring("tasks/delete/".length()));
                } else if (path.startsWith("schedtasks/delete/")) {
                    deleted = taskLog.deleteSchedTask(path.substring("schedtasks/delete/".length()));
                }
                if (deleted) {
                    answer(response, result("OK", ""));
                } else {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                }
        }
    }

    /** Checks the user of the data file; on success gives a new session in the one Set-Cookie header. */
    private void authenticate(JsonNode body, HttpServletResponse response) throws IOException {
        String username = body.path("username").asText();
        if (datacenter.checkUser(username, body.path("password").asText())) {
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            response.setHeader("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
            log.info("User {} logged in", username);
            answer(response, result("ok", "Authenticated"));
        } else {
            log.info("Login refused for user {}", username);
            answer(response, result("error", "Invalid user or password"));
        }
    }

    /** @return the TaskResult with the console password of a running guest, null for an unknown guest */
    private JsonNode console(String guestId) {
        String password = datacenter.consolePassword(guestId);
        if (password == null) {
            return null;
        }
        return password.isEmpty() ? result("Error", "Guest " + guestId + " has no console") : result("OK", password);
    }

    private boolean authenticated(HttpServletRequest request) {
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (cookie.getName().equals(COOKIE) && sessions.contains(cookie.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** @return the path of the call without its leading "/", "" for the root */
    private static String path(HttpServletRequest request) {
        String path = request.getPathInfo();
        return path == null ? "" : path.substring(1);
    }

    private static ObjectNode result(String status, String message) {
        return mapper.createObjectNode().put("status", status).put("message", message);
    }

    /** Writes a JSON answer on one line, as the dashboard reads only the first line. */
    private static void answer(HttpServletResponse response, JsonNode json) throws IOException {
        response.setContentType("application/json;charset=utf-8");
        response.getWriter().write(mapper.writeValueAsString(json) + "\n");
    }
}
