package es.sellenex.dashboard.eventHandlers;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.Guest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class OpenConsoleHandlerTest {

    @Test
    void getsTheConsolePasswordAndRunsTheViewerOnTheGuestsHostAndPort() throws Exception {
        RunningDashboard.start();
        // getOTP asks the manager for the guest's console password.
        assertEquals("k9TfR4wz", new OpenConsoleHandler(new Guest("web01")).getOTP("web01"));
        // the stand-in viewer that the build puts where the program looks for it appends each connection to its log
        Path log = Path.of("target/spicy/spicy.log");
        // The log grows across runs, so only lines after the current count are new.
        int before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        click(menu("#datacenterTree", "web01"), "menu.guest.openConsole");
        List<String> lines = waitFor(() -> Files.exists(log) && Files.readAllLines(log).size() > before
                ? Files.readAllLines(log) : null);
        // The last line is this connection: the guest's host address, its console port and the
        // guest's name as the title.
        assertEquals("host 10.20.0.11 port 5901 title web01", lines.get(lines.size() - 1));
    }
}
