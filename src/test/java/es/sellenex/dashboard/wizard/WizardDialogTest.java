package es.sellenex.dashboard.wizard;

import static es.qualavo.dashboard.RunningDashboard.answer;
import static es.qualavo.dashboard.RunningDashboard.field;
import static es.qualavo.dashboard.RunningDashboard.fx;
import static es.qualavo.dashboard.RunningDashboard.page;
import static es.qualavo.dashboard.RunningDashboard.waitFor;
import static es.qualavo.dashboard.RunningDashboard.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.treeData.StorageTree;
import es.seldenor.dashboard.controller.MainControllerSeldenor;
import es.seldenor.dashboard.wizard.extvolume.CreateExtVolumeConnectionPage;
import es.seldenor.dashboard.wizard.extvolume.CreateExtVolumeISPage;
import es.seldenor.dashboard.wizard.extvolume.CreateExtVolumeIdPage;
import es.seldenor.dashboard.wizard.extvolume.CreateExtVolumeWizard;

import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The navigation rules of the wizard framework, through the external volume wizard as the main window opens it. */
class WizardDialogTest {

    @BeforeAll
    static void dashboard() throws Exception {
        RunningDashboard.start();
    }

    @Test
    void firstPageSkipsItselfWhenTheStorageComesFromTheTreeAndCancelCloses() throws Exception {
        // Opened with is01 from the tree, the wizard must skip the storage page.
        fx(() -> ((MainControllerSeldenor) MainController.getInstance())
                .createExtVolumeWizard(StorageTree.getInstance().getImageStorageObjects().get("is01")));
        CreateExtVolumeWizard dialog = window(CreateExtVolumeWizard.class);

        // the storage page's nextLoadAction went on to the id page, which disables Prior when created from the tree
        assertInstanceOf(CreateExtVolumeIdPage.class, fx(() -> page(dialog)));
        assertTrue(dialog.getPriorButton().isDisabled());
        assertTrue(dialog.getFinishButton().isDisabled());

        // press fails on a disabled button, so a disabled Cancel shows up as a failure instead of
        // a window that never closes.
        press(dialog.getCancelButton());
        waitFor(() -> fx(() -> !dialog.getOwner().isShowing()));
    }

    @Test
    void nextLoadActionRunsOnNextNotOnPriorAndFinishClosesOnlyOnSuccess() throws Exception {
        fx(() -> ((MainControllerSeldenor) MainController.getInstance()).createExtVolumeWizard());
        CreateExtVolumeWizard dialog = window(CreateExtVolumeWizard.class);
        assertInstanceOf(CreateExtVolumeISPage.class, fx(() -> page(dialog)));
        assertTrue(dialog.getPriorButton().isDisabled());
        assertTrue(dialog.getNextButton().isDisabled());
        assertTrue(dialog.getFinishButton().isDisabled());

        WizardPage storagePage = dialog.getWizard().getPages().get(0);
        // The list selects on the FX thread. Next is enabled afterwards, which is why the test
        // waits for it.
        fx(() -> ((SelectListFxmlData) storagePage.fxmlData).getListView().getSelectionModel().clearAndSelect(0)); // as a click does
        waitFor(() -> !dialog.getNextButton().isDisabled());

        press(dialog.getNextButton());
        // the id page's nextLoadAction disables Next again until an id is typed
        assertInstanceOf(CreateExtVolumeIdPage.class, fx(() -> page(dialog)));
        assertTrue(dialog.getNextButton().isDisabled());
        assertFalse(dialog.getPriorButton().isDisabled());

        press(dialog.getPriorButton());
        // going back runs no nextLoadAction: the storage page, whose storage is chosen, does not skip itself again
        assertInstanceOf(CreateExtVolumeISPage.class, fx(() -> page(dialog)));

        press(dialog.getNextButton());
        // The id page accepts Next once an id is typed.
        fx(() -> field(dialog, ".text-field").setText("evol-wizard-test"));
        press(dialog.getNextButton());
        assertInstanceOf(CreateExtVolumeConnectionPage.class, fx(() -> page(dialog)));
        fx(() -> field(dialog, ".text-field").setText("/mnt/wizard-test"));
        assertFalse(dialog.getFinishButton().isDisabled());

        // finish() false (the manager can't be reached) keeps the wizard open, true closes it
        String managerServer = dialog.managerServer;
        // Port 1 on localhost can't be reached, so finish() returns false.
        dialog.managerServer = "http://localhost:1";
        // The fire is queued with runLater so fx does not wait on the alert that the failed finish
        // raises.
        fx(() -> Platform.runLater(dialog.getFinishButton()::fire));
        answer(true);
        assertTrue(fx(() -> dialog.getOwner().isShowing()));
        dialog.managerServer = managerServer;
        press(dialog.getFinishButton());
        waitFor(() -> fx(() -> !dialog.getOwner().isShowing()));
    }

    @AfterEach
    void closeWhatIsLeftOpen() throws Exception {
        // Hides any external volume wizard a failed test left open, so it is not there when the
        // next test opens its own.
        fx(() -> Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof CreateExtVolumeWizard)
                .collect(Collectors.toList()).forEach(Window::hide));
    }

    /**
     * A disabled button ignores fire(), so this asserts it is enabled first and names it on
     * failure.
     */
    private static void press(Button button) throws Exception {
        assertEquals(false, fx(button::isDisabled), button.getText() + " disabled");
        fx(button::fire);
    }
}
