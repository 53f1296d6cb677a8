package es.sellenex.dashboard.eventHandlers;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;

import es.qualavo.dashboard.RunningDashboard;
import es.seldenor.dashboard.beans.Guest;

import org.junit.jupiter.api.Test;

class OpenConsoleHandlerTest {

    @Test
    void getsTheConsolePasswordAndFailsToStartTheMissingViewer() throws Exception {
        RunningDashboard.start();
        assertEquals("k9TfR4wz", new OpenConsoleHandler(new Guest("web01")).getOTP("web01"));
        click(menu("#datacenterTree", "web01"), "menu.guest.openConsole");
        assertEquals("Could not open console", answer(true));
    }
}
