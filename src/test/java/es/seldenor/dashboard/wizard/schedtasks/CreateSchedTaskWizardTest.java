package es.seldenor.dashboard.wizard.schedtasks;

import static es.qualavo.dashboard.RunningDashboard.click;
import static es.qualavo.dashboard.RunningDashboard.comboBox;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.menuBar;
import static es.qualavo.dashboard.RunningDashboard.press;
import static es.qualavo.dashboard.RunningDashboard.sentTasks;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.Guest;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

import org.junit.jupiter.api.Test;

class CreateSchedTaskWizardTest {

    @Test
    void schedulesAGuestActionWithItsDatesAndRepeatPolicy() throws Exception {
        CreateSchedTaskWizard wizard = openWithGuestAction("web01", "stop");
        // Counted after the wizard is open, just before Finish, so only this test's task is new.
        int before = sentTasks("schedtasks", "guest_action").size();

        fx(() -> {
            ((DatePicker) wizard.lookup("#datePickerWhen")).setValue(LocalDate.of(2027, 1, 15));
            spinner(wizard, "#spinnerWhenHour").getValueFactory().setValue(22);
            spinner(wizard, "#spinnerWhenMinute").getValueFactory().setValue(30);
            ((DatePicker) wizard.lookup("#datePickerExpiration")).setValue(LocalDate.of(2027, 6, 30));
            spinner(wizard, "#spinnerExpirationHour").getValueFactory().setValue(8);
            ((ComboBox<TaskRepeatPolicy>) wizard.lookup("#comboBox")).setValue(TaskRepeatPolicy.weekly);
        });
        // Expiration minute is never set, so the expected expiration time below is 08:00:00.
        press(wizard.getFinishButton());

        // waitFor keeps polling while the lambda returns null, that is, until a new guest_action
        // task appears.
        List<Map<String, Object>> tasks = waitFor(() -> {
            List<Map<String, Object>> sent = sentTasks("schedtasks", "guest_action");
            return sent.size() > before ? sent : null;
        });
        // The newest entry is the one this test sent.
        Map<String, Object> task = tasks.get(tasks.size() - 1);
        // Dates are sent as "yyyy-MM-dd HH:mm:ss": 15 Jan 2027 at 22:30 gives "2027-01-15
        // 22:30:00".
        assertEquals(List.of("web01", "stop", "2027-01-15 22:30:00", "2027-06-30 08:00:00", "weekly"),
                List.of(task.get("guest_id"), task.get("action"), task.get("when"), task.get("expiration"),
                        task.get("repeat")));
    }

    @Test
    void withoutAnExecutionDateFinishStaysOff() throws Exception {
        CreateSchedTaskWizard wizard = openWithGuestAction("db01", "start");

        fx(() -> {
            ((DatePicker) wizard.lookup("#datePickerExpiration")).setValue(LocalDate.of(2027, 6, 30));
            ((ComboBox<TaskRepeatPolicy>) wizard.lookup("#comboBox")).setValue(TaskRepeatPolicy.daily);
        });

        // With no execution date, the message names the missing date and Finish stays disabled.
        assertEquals(I18n.tr("Introduce_execution_date"), fx(() -> ((Label) wizard.lookup("#lblMessage")).getText()));
        assertTrue(fx(() -> wizard.getFinishButton().isDisable()));
        // Cancelled so that no task is scheduled and the window does not stay open.
        fx(() -> wizard.getCancelButton().fire());
    }

    /**
     * Tools, Schedule task: the guest action, then the guest and the action in the data wizard it opens. Fails if
     * the JavaFX thread throws meanwhile, as the converters of the empty combo boxes did.
     */
    private static CreateSchedTaskWizard openWithGuestAction(String guestId, String action) throws Exception {
        // Called by each test because this class has no @BeforeAll.
        RunningDashboard.start();
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // The JavaFX thread's handler is swapped for one that collects errors, and restored in the
        // finally block.
        Thread.UncaughtExceptionHandler handler = fx(() -> Thread.currentThread().getUncaughtExceptionHandler());
        fx(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> errors.add(error)));
        try {
            click(menuBar(), "menu.tools.scheduleTask");
            CreateSchedTaskWizard wizard = window(CreateSchedTaskWizard.class);
            // Index 0 is the guest action.
            fx(() -> comboBox(wizard).getSelectionModel().select(0));
            press(wizard.getNextButton());

            GetSchedTaskDataWizard data = window(GetSchedTaskDataWizard.class);
            // get() fails the test if the stub data has no guest with this id.
            fx(() -> comboBox(data).setValue(comboBox(data).getItems().stream()
                    .filter(g -> guestId.equals(((Guest) g).getId())).findFirst().get()));
            press(data.getNextButton());
            fx(() -> comboBox(data).setValue(action));
            press(data.getFinishButton());
            // The data wizard must be closed and the date page shown before the fields are used.
            waitFor(() -> fx(() -> wizard.lookup("#datePickerWhen") != null
                    && !data.getScene().getWindow().isShowing()));
            // Any exception thrown on the JavaFX thread while opening fails the test here.
            assertEquals(List.of(), errors);
            return wizard;
        } finally {
            fx(() -> Thread.currentThread().setUncaughtExceptionHandler(handler));
        }
    }

    @SuppressWarnings("unchecked")
    private static Spinner<Integer> spinner(CreateSchedTaskWizard wizard, String id) {
        return (Spinner<Integer>) wizard.lookup(id);
    }
}
