/*
 * Drives the create-terminal-policy wizard by chaining the name, authentication and attributes
 * pages. It keeps an uppercase list of existing policy ids that the name page queries while the
 * user types. On finish it turns the shared CreateTPolicyData into a creation task and posts it to
 * the manager server. createWizard must fill the id list before the name page checks any input,
 * because isNotUsedID reads that list directly.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.enumType.TerminalPolicyAuthMode;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.treeData.VdiTree;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.Wizard;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.controller.TaskControllerSeldenor;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.terminalpolicy.TaskCreateTerminalPolicy;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.stage.Stage;

public class CreateTPolicyWizard extends WizardDialog{
	
    /**
     * Existing policy ids in upper case, rebuilt by getTerminalPolicies and read by isNotUsedID.
     */
    List<String> terminalPolicyIds;
	
	public CreateTPolicyWizard(Stage owner, Node nodeLeft,
			WizardData wizardData) {
		super(owner, nodeLeft, wizardData, I18n.tr("wizard.createTPolicy.helpText"));
	}

	/**
	 * @return true the finish action has finish correctly. False otherwise.
	 */
	@Override
	public boolean finish() {
		CreateTPolicyData data = (CreateTPolicyData) wizardData;
		try {
		    TaskCreateTerminalPolicy task = new TaskCreateTerminalPolicy();
		    task.setTerminal_policy_id(data.getTerminalPolicyId());
		    task.setAuth_mode(data.getAuthMode());
		    task.setDesktop_proto(data.getDesktopProto());
		    // Only active directory mode carries the AD connection fields and the AD desktop
		    // policy values. Any other mode sends those fields blank and uses the spice default as
		    // the desktop policy default.
		    if (data.getAuthMode().equals(TerminalPolicyAuthMode.active_directory)){
		        task.setAd_proxy_pass(data.getAdProxyPass());
		        task.setAd_proxy_user(data.getAdProxyUser());
		        task.setAd_realm(data.getAdRealm());
		        task.setAd_server_ip(data.getAdServerIp());
		        task.setAd_server_port(data.getAdServerPort());
		        task.setAd_rdn_attr(data.getAd_rdn_attr());
		        task.setDesktop_policy_attr(data.getDeskopPolicyAttr());
		        task.setDesktop_policy_default(data.getDesktopPolicyDefault());
		    } else {
                task.setAd_proxy_pass("");
                task.setAd_proxy_user("");
                task.setAd_realm("");
                task.setAd_server_ip("");
                task.setAd_server_port("");
                task.setAd_rdn_attr("");
                task.setDesktop_policy_attr("");
		        task.setDesktop_policy_default(data.getDesktopPolicyDefaultSpice());
		    }
		    // The task runs once, with no retries and no repetition.
		    task.setRetries("0");
            task.setRepeat(TaskRepeatPolicy.never);
		    
            // The task is serialized to JSON and posted with the login session cookie. The
            // returned message is registered as a session task and the task list is reloaded, so
            // the new task is listed by the time this returns true.
            result = NetClientPost.callUrlResult(managerServer, "tasks/create",
                    mapper.writeValueAsString(task),  typeRefResult, LoginController.getInstance().getCookie());

            TaskControllerSeldenor.getInstance().addSessionTask(result.getMessage());
            
            TaskControllerSeldenor.getInstance().loadTasks();
            
            return true;
		} catch (SeldenorException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            return false;
		} catch (JsonProcessingException ex) {
            log.error("Problem creating task", ex);
            AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            return false;
		}
	}

	/**
	 * @return true the cancel action has finish correctly. False otherwise.
	 */
	@Override
	public boolean cancel() {
		return true;
	}
	/**
	 * It creates and returns the wizard to create a Terminal Policy.
	 * 
	 * @return the wizard.
	 */
	@Override
	public Wizard createWizard() {
		// The list is created and filled before the pages are built, so the name page has ids to
		// check from its first edit.
		terminalPolicyIds = new ArrayList<String>();
		getTerminalPolicies();
        return new Wizard(this,new CreateTPolicyIdPage(this), 
                          new CreateTPolicyAuthPage(this), 
                          new CreateTPolicyAttributesPage(this));
	}

	/**
	 * Clears and refills the list from the keys of the tree's terminal policy map, upper-cased so
	 * that lookups ignore case.
	 */
	public void getTerminalPolicies() {
		terminalPolicyIds.clear();
		for (String key : VdiTree.getInstance().getTerminalPolicyObjects().keySet()){
			terminalPolicyIds.add(key.toUpperCase());
		}
	}

	/**
	 * Returns false when the upper-cased value matches a stored id and true otherwise; for
	 * example, "lab1" counts as used when "LAB1" is stored.
	 */
	public boolean isNotUsedID(String newValue) {
		if (terminalPolicyIds.contains(newValue.toUpperCase()))
			return false;
		else return true;
	}

	
}
