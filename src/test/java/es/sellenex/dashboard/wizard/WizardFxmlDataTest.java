package es.sellenex.dashboard.wizard;

import static es.qualavo.dashboard.RunningDashboard.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import es.qualavo.dashboard.RunningDashboard;
import es.sellenex.dashboard.util.I18n;

import java.lang.reflect.Field;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The wizard views load as the pages load them, with their controller, and fill every @FXML field of it. */
class WizardFxmlDataTest {

    @BeforeAll
    static void toolkitAndBundle() {
        RunningDashboard.startToolkit();
        // Views with %key texts need a bundle. It is loaded only if another test has not already
        // loaded it.
        if (I18n.getBundle() == null) {
            I18n.loadDefaultTranslation(); // as MainApp does at start
        }
    }

    /**
     * Each row holds a view name under /fxml/ and the class its controller must be.
     */
    @ParameterizedTest
    @CsvSource({
            "ManagerDialog, es.seldenor.dashboard.wizard.servers.ManageServerFxmlData",
            "ShowTaskBase, es.seldenor.dashboard.wizard.tasks.ShowTaskFxmlData",
            "SchedTaskProgram, es.seldenor.dashboard.wizard.schedtasks.SchedTaskProgramFxmlData",
            "CreateGuestInfo, es.seldenor.dashboard.wizard.guest.GuestInfoFxmlData",
            "CreateMSConnection, es.seldenor.dashboard.wizard.mediastorage.MSConnectionFxmlData",
            "CreateTPolicyAttrs, es.seldenor.dashboard.wizard.terminalpolicy.CreateTPolicyAttrsFxmlData",
            "DPolicyAttrs, es.seldenor.dashboard.wizard.desktoppolicy.DPolicyAttrsFxmlData",
            "GuestNetwork, es.seldenor.dashboard.wizard.guest.GuestNetworkFxmlData",
            "GuestResources, es.seldenor.dashboard.wizard.guest.GuestResourcesFxmlData",
            "HostResources, es.seldenor.dashboard.wizard.host.HostResourcesFxmlData",
            "PoolResources, es.seldenor.dashboard.wizard.pool.PoolResourcesFxmlData",
            "WizardSelectList, es.sellenex.dashboard.wizard.SelectListFxmlData",
            "WizardSelectTree, es.sellenex.dashboard.wizard.SelectTreeFxmlData",
            "WizardSelectTreeAndCheck, es.sellenex.dashboard.wizard.SelectTreeAndCheckFxmlData",
            "CheckBoxSelectList, es.sellenex.dashboard.wizard.CheckBoxSelectListFxmlData",
            "WizardDoubleSelectList, es.sellenex.dashboard.wizard.DoubleCheckBoxSelectListFxmlData",
            "WizardComboTable, es.sellenex.dashboard.wizard.ComboTableFxmlData",
            "WizardTableWithButtons, es.sellenex.dashboard.wizard.TableWithButtonsFxmlData",
            "VerifyServerDialog, es.sellenex.dashboard.wizard.VerifyServerDialogFxmlData" })
    void viewLoadsWithItsControllerAndSetsEveryFxmlField(String view, String controllerClass) throws Exception {
        String fxmlFile = "/fxml/" + view + ".fxml";
        Object controller = fx(() -> {
            FXMLLoader loader = new FXMLLoader();
            loader.setResources(I18n.getBundle());
            // Setting the location lets relative references in the view resolve even though the
            // content is read from a stream.
            loader.setLocation(getClass().getResource(fxmlFile));
            assertInstanceOf(Parent.class, loader.load(getClass().getResourceAsStream(fxmlFile)));
            return loader.getController();
        });

        assertEquals(controllerClass, controller.getClass().getName());
        assertInstanceOf(WizardFxmlData.class, controller);
        // Walks up to Object so @FXML fields inherited from base controllers are checked too. A
        // null field means the view has no element with that fx:id.
        for (Class<?> c = controller.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(FXML.class)) {
                    field.setAccessible(true);
                    assertNotNull(field.get(controller), view + ": @FXML " + c.getSimpleName() + "." + field.getName());
                }
            }
        }
    }
}
