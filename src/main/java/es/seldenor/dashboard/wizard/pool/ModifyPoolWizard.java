package es.seldenor.dashboard.wizard.pool;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.data.DataWarehouse;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.pool.TaskModifyPool;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

/**
 * Like CreatePoolWizard, for an existing pool: there is no name step, so the id already held by
 * the PoolData passed in is sent.
 */
public class ModifyPoolWizard extends WizardDialog {

    List<String> poolIds;

    public ModifyPoolWizard(Stage owner, Node nodeLeft, WizardData wizardData) {
        super(owner, nodeLeft, wizardData, I18n.tr("wizard.assignPool.helpText"));
    }

    /**
     * Returns true only after the request succeeded; if serializing or sending fails, the error is
     * logged, the user alerted and false returned.
     */
    @Override
    public boolean finish() {

        PoolData data = (PoolData) wizardData;
        try {
            TaskModifyPool task = new TaskModifyPool();

            task.setPool_id(data.getId());
            // One-shot task: no retries, no repetition, empty description.
            task.setRetries("0");
            task.setHost_list(data.getHostList());
            task.setRepeat(TaskRepeatPolicy.never);
            task.setDescription("");
            task.setGranularity_vcpus(data.getGranularityVcpus());
            task.setGranularity_vram(data.getGranularityVram());
            task.setPriority(data.getPriority());
            task.setRequired_vcpus(data.getRequiredVcpus());
            task.setRequired_vram(data.getRequiredVram());

            result = NetClientPost.callUrlResult(managerServer,
                    "tasks/create",
                    mapper.writeValueAsString(task),
                    typeRefResult,
                    LoginController.getInstance().getCookie());

            // The server's result message is registered as a session task before the task list
            // reloads.
            TaskController.getInstance().addSessionTask(result.getMessage());
            TaskController.getInstance().loadTasks();
            return true;
        } catch (SeldenorException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        } catch (JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
        }
        return false;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Wizard createWizard() {
        if (DataWarehouse.getInstance().getPoolObjects() != null && !DataWarehouse.getInstance().getPoolObjects().isEmpty()) {
            poolIds = new ArrayList<>();
            for (String poolId : DataWarehouse.getInstance().getPoolObjects().keySet()) {
                poolIds.add(poolId.toUpperCase());
            }
        }

        // PoolIdPage is left out because it casts the dialog to CreatePoolWizard. PoolHostPage
        // pre-checks this pool's current hosts.
        return new Wizard(this, new PoolHostPage(this), new PoolResourcesPage(this));
    }

    /**
     * Case-insensitive; every name passes while poolIds is null.
     */
    public boolean isNotUsedID(String newValue) {
        if (poolIds != null && poolIds.contains(newValue.toUpperCase())) {
            return false;
        }
        return true;
    }
}
