/*
 * Offers a single combo of every terminal policy loaded in VdiTree. Choosing one stores its id as
 * the reassign target and enables Finish. Next is disabled on load because the wizard has no
 * further page.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.treeData.VdiTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.TerminalPolicy;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;
import javafx.util.StringConverter;

public class ReAssignTerminalTPolicyPage extends WizardPage {

    String id = "";

    public ReAssignTerminalTPolicyPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Select_", "terminal_policy"));
    }

    @Override
    protected Parent getContent() {

        ComboBox<TerminalPolicy> comboBox = new ComboBox();
        // Items come from the values of the tree's policy map, so their order follows that map's
        // iteration order.
        comboBox.getItems().addAll(VdiTree.getInstance().getTerminalPolicyObjects().values());
        comboBox.valueProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue ov, Object oldVal, Object newVal) {
                ((ReAssignTerminalData) wizardDialog.getWizardData()).setNew_terminal_policy_id((((TerminalPolicy) newVal)).getId());
                wizardDialog.getFinishButton().setDisable(false);
            }
        });
        StringConverter<TerminalPolicy> terminalPolicyConverter = new StringConverter<TerminalPolicy>() {

            @Override
            public String toString(TerminalPolicy terminalPolicy) {
                // Policies are listed by their id, with no translated label.
                return terminalPolicy.getId();
            }

            @Override
            public TerminalPolicy fromString(String string) {
                return null;
            }
        };
        comboBox.setConverter(terminalPolicyConverter);
        comboBox.setPromptText("");

        return VBoxBuilder.create().spacing(5).children(
                new Label(I18n.tr("Select_new_terminal_policy")), comboBox).build();

    }

    @Override
    public void nextLoadAction() {
        // Next stays off for this single-page wizard. The combo listener enables only Finish.
        this.nextButton.setDisable(true);
    }
}
