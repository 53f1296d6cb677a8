package es.sellenex.dashboard.controller;

import static es.qualavo.dashboard.RunningDashboard.PASSWORD;
import static es.qualavo.dashboard.RunningDashboard.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.Constants;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.data.SeldenorException;

import java.util.List;

import org.junit.jupiter.api.Test;

/** What the login relies on from the manager, reached through the client's own network classes. */
class LoginControllerTest {

    @Test
    void wrongPasswordSessionCookieAndVersionCheck() throws Exception {
        RunningDashboard.start();
        String url = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<List<Host>> hosts = new TypeReference<List<Host>>() {
        };

        assertEquals("ERROR-Invalid user or password", NetClientPost.authenticate(url, USER, "wrong"));

        String cookie = NetClientPost.authenticate(url, USER, PASSWORD);
        assertFalse(cookie.startsWith("ERROR-") || cookie.contains(";"), cookie);
        assertEquals(2, NetClientGet.getJsonData(url, "hosts", hosts, cookie).size());

        // without the session the manager's answer comes back in place of the hosts
        Object withoutSession = NetClientGet.getJsonData(url, "hosts", hosts, "");
        assertEquals("Not authenticated", assertInstanceOf(TaskResult.class, withoutSession).getMessage());

        ManagerServer server = ManagerServerList.getInstance().getSelectedServer();
        assertTrue(LoginController.getInstance().checkCompatibility(server, Constants.appVersion));
        assertThrows(SeldenorException.class, () -> LoginController.getInstance().checkCompatibility(server, "3.1.0"));
    }
}
