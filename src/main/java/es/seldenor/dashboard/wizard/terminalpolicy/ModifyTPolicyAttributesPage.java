/*
 * Builds the terminal policy attributes step from an FXML form and keeps it in step with the
 * shared CreateTPolicyData. On each change, a text field writes its value into the data and then
 * re-runs checkData. That check enables or disables the finish button and updates the form's check
 * label with the first missing value. nextLoadAction shows either the active directory fields or
 * the spice default field, according to the chosen authentication mode. It then re-evaluates the
 * finish button, because the mode and protocol may have changed on earlier pages.
 */
package es.seldenor.dashboard.wizard.terminalpolicy;

import es.sellenex.dashboard.enumType.TerminalPolicyDesktopProtocol;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.control.Label;

/** Wizard page to enter the Terminal Policy attributes. */
public class ModifyTPolicyAttributesPage extends WizardPage{
    String id = "";

    public ModifyTPolicyAttributesPage(WizardDialog wizardDialog){
        super(wizardDialog,I18n.tr("Enter_attributes"));
    }

    /**
     * @return the content for this page.
     */
    @Override
    protected Parent getContent() {
    	new Group();
    	return loadFxmlFile();
    }
    
    private Parent loadFxmlFile() {    	
    	String fxmlFile = "";
    	fxmlFile ="/fxml/CreateTPolicyAttrs.fxml";
    	
    	// Setting the location lets relative references inside the FXML resolve, and the i18n
    	// bundle supplies the form's translated texts. The file is then read from the stream of
    	// the same resource.
    	FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(this.getClass().getResource(fxmlFile));

        Parent rootNode = null;
		// A failed load is only logged, which leaves rootNode null as the returned content.
		try {
            rootNode = (Parent)loader.load(this.getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex) {
	    	log.error("Error",ex);
		}
    
		// The controller declared by the FXML serves as the page's form data, and its accessors
		// give this page each label and text field.
		fxmlData = (WizardFxmlData)loader.getController();
		
		CreateTPolicyAttrsFxmlData fxml = (CreateTPolicyAttrsFxmlData)fxmlData; 
		CreateTPolicyData data =(CreateTPolicyData) wizardDialog.getWizardData();
		
		// Every listener here follows the same pattern: copy the new text into the matching data
		// field, then disable finish unless checkData passes. This keeps the data mirroring the
		// fields.
		fxml.getTextFieldAdProxyPass().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setAdProxyPass(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });
		
		fxml.getTextFieldAdProxyUser().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setAdProxyUser(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });
		
		fxml.getTextFieldAdRealm().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setAdRealm(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });
		
		fxml.getTextFieldAdServerIp().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setAdServerIp(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });

		fxml.getTextFieldAdServerPort().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setAdServerPort(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });
		
		fxml.getTextFieldDesktopPolicyDefault().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setDesktopPolicyDefault(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });
		
		fxml.getTextFieldDesktopPolicyDefaultSpice().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setDesktopPolicyDefaultSpice(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });

		fxml.getTextFieldDesktopPolicyAttr().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setDeskopPolicyAttr(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });
		
		fxml.getTextFieldAdRdn().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String t, String t1) {
            	data.setAd_rdn_attr(t1);
                wizardDialog.getFinishButton().setDisable(!checkData());
            }
        });
		
		//Set initial data
		fxml.getTextFieldAdProxyPass().textProperty().set(data.getAdProxyPass());
		// Seeding happens after the listeners are attached. Any seeded value that differs from a
		// field's current text therefore goes through the same write-back and check as a typed
		// one.
		fxml.getTextFieldAdProxyUser().textProperty().set(data.getAdProxyUser());
		fxml.getTextFieldAdRealm().textProperty().set(data.getAdRealm());
		fxml.getTextFieldAdServerIp().textProperty().set(data.getAdServerIp());
		fxml.getTextFieldAdServerPort().textProperty().set(data.getAdServerPort());
		fxml.getTextFieldDesktopPolicyDefault().textProperty().set(data.getDesktopPolicyDefault());
		fxml.getTextFieldDesktopPolicyAttr().textProperty().set(data.getDeskopPolicyAttr());
		fxml.getTextFieldAdRdn().textProperty().set(data.getAd_rdn_attr());
		fxml.getTextFieldDesktopPolicyDefaultSpice().textProperty().set(data.getDesktopPolicyDefaultSpice());
		
		return rootNode;
	}

	/**
     * Actions to be performed when the user press the next button. 
     */
    @Override
    public void nextLoadAction() {
    	//Show the correct attrs depending the auth_mode
    	switch (((CreateTPolicyData) wizardDialog.getWizardData()).getAuthMode()){
		// Active directory mode gets the AD title and fields, and none gets the generic title and
		// possibly the spice field. Any other mode leaves the title and fields as they were.
		case active_directory:
			titleLabel.setText(I18n.tr("Enter_AD/LDAP_attributes"));
			showActiveDirectoryAttrs();
			break;
		case none:
			titleLabel.setText(I18n.tr("Enter_attributes"));
			showNoneAttrs();
			break;
		default:
			break;
    	}
		// Recomputed here and not only on edits, because the mode or protocol chosen earlier can
		// make the same values valid or invalid.
		wizardDialog.getFinishButton().setDisable(!checkData());
	}

	/**
	 * Shows the AD connection fields plus both desktop policy fields, and hides the spice default.
	 * The desktop policy pair is first hidden and then shown again, so both end visible.
	 */
	private void showActiveDirectoryAttrs() {
		CreateTPolicyAttrsFxmlData fxml = (CreateTPolicyAttrsFxmlData)fxmlData; 
		fxml.getLabelDesktopPolicyDefaultSpice().setVisible(false);
		fxml.getTextFieldDesktopPolicyDefaultSpice().setVisible(false);
		fxml.getLabelAdProxyPass().setVisible(true);
		fxml.getTextFieldAdProxyPass().setVisible(true);
		fxml.getLabelAdProxyUser().setVisible(true);
		fxml.getTextFieldAdProxyUser().setVisible(true);
		fxml.getLabelAdRealm().setVisible(true);
		fxml.getTextFieldAdRealm().setVisible(true);
		fxml.getLabelAdServerIp().setVisible(true);
		fxml.getTextFieldAdServerIp().setVisible(true);
		fxml.getLabelAdServerPort().setVisible(true);
		fxml.getTextFieldAdServerPort().setVisible(true);
		fxml.getLabelAdRdn().setVisible(true);
		fxml.getTextFieldAdRdn().setVisible(true);
		fxml.getLabelDesktopPolicyDefault().setVisible(false);
		fxml.getTextFieldDesktopPolicyDefault().setVisible(false);
		fxml.getLabelDesktopPolicyAttr().setVisible(false);
		fxml.getTextFieldDesktopPolicyAttr().setVisible(false);
		
		fxml.getLabelDesktopPolicyDefault().setVisible(true);
		fxml.getTextFieldDesktopPolicyDefault().setVisible(true);
		fxml.getLabelDesktopPolicyAttr().setVisible(true);
		fxml.getTextFieldDesktopPolicyAttr().setVisible(true);
		
		// Blocks mouse events on the spice field's container and restores them on the AD server IP
		// container, undoing the blocking that showNoneAttrs applies there.
		fxml.getTextFieldDesktopPolicyDefaultSpice().getParent().setMouseTransparent(true);
		fxml.getTextFieldAdServerIp().getParent().setMouseTransparent(false);
	}
	
	/**
	 * Hides every AD and desktop policy field and blocks mouse events on the AD server IP
	 * container. The spice default field is shown and its container made clickable only with the
	 * kiosk_spice protocol. With any other protocol, none of the fields handled here stays
	 * visible.
	 */
	private void showNoneAttrs() {
		CreateTPolicyAttrsFxmlData fxml = (CreateTPolicyAttrsFxmlData)fxmlData; 
		fxml.getLabelAdProxyPass().setVisible(false);
		fxml.getTextFieldAdProxyPass().setVisible(false);
		fxml.getLabelAdProxyUser().setVisible(false);
		fxml.getTextFieldAdProxyUser().setVisible(false);
		fxml.getLabelAdRealm().setVisible(false);
		fxml.getTextFieldAdRealm().setVisible(false);
		fxml.getLabelAdRdn().setVisible(false);
		fxml.getTextFieldAdRdn().setVisible(false);
		fxml.getLabelAdServerIp().setVisible(false);
		fxml.getTextFieldAdServerIp().setVisible(false);
		fxml.getTextFieldAdServerIp().getParent().setMouseTransparent(true);
		fxml.getLabelAdServerPort().setVisible(false);
		fxml.getTextFieldAdServerPort().setVisible(false);
		fxml.getLabelDesktopPolicyDefault().setVisible(false);
		fxml.getTextFieldDesktopPolicyDefault().setVisible(false);
		fxml.getLabelDesktopPolicyAttr().setVisible(false);
		fxml.getTextFieldDesktopPolicyAttr().setVisible(false);
		if (((CreateTPolicyData) wizardDialog.getWizardData()).getDesktopProto().equals(TerminalPolicyDesktopProtocol.kiosk_spice)){
			fxml.getLabelDesktopPolicyDefaultSpice().setVisible(true);
			fxml.getTextFieldDesktopPolicyDefaultSpice().setVisible(true);
			fxml.getTextFieldDesktopPolicyDefaultSpice().getParent().setMouseTransparent(false);
		}
	}

	/**
	 * Dispatches on the authentication mode. Any mode other than active_directory or none never
	 * validates, so finish stays disabled.
	 */
	private boolean checkData() {
		switch (((CreateTPolicyData) wizardDialog.getWizardData()).getAuthMode()){
		case active_directory:
			return checkActiveDirectoryAttrs();
		case none:
			return checkNoneAttrs();
		default:
			return false;
		}
		
	}

	/**
	 * Checks the AD values in a fixed order and reports only the first gap, so the label names one
	 * field at a time. For example, with the realm filled but both server IP and port empty, the
	 * label asks for the server IP. Under the vdi protocol, at least one of the desktop policy
	 * attribute or default must also be set; other protocols skip that check. Passing every check
	 * hides the label.
	 */
	private boolean checkActiveDirectoryAttrs() {
		Label checkLabel = ((CreateTPolicyAttrsFxmlData)fxmlData).getCheckLabel();
		CreateTPolicyData data =(CreateTPolicyData) wizardDialog.getWizardData();
		if (data.getAdRealm().isEmpty()){
			checkLabel.setText(I18n.tr("Enter_realm"));
			checkLabel.setVisible(true);
			return false;
		} else if (!checkIpAddressField(data.getAdServerIp())){
            checkLabel.setText(I18n.tr("Enter_server_IP"));
            checkLabel.setVisible(true);
            return false;
        } else if (data.getAdServerPort().isEmpty()){
			checkLabel.setText(I18n.tr("Enter_server_port"));
			checkLabel.setVisible(true);
			return false;
		} else if (data.getAdProxyUser().isEmpty()){
			checkLabel.setText(I18n.tr("Enter_proxy_user"));
			checkLabel.setVisible(true);
			return false;
		}else if (data.getAdProxyPass().isEmpty()){
			checkLabel.setText(I18n.tr("Enter_proxy_password"));
			checkLabel.setVisible(true);
			return false;
		}else if (data.getAd_rdn_attr().isEmpty()){
			checkLabel.setText(I18n.tr("Enter_entry_rdn"));
			checkLabel.setVisible(true);
			return false;
		} else 
			if (((CreateTPolicyData) wizardDialog.getWizardData()).getDesktopProto().equals(TerminalPolicyDesktopProtocol.vdi) && data.getDeskopPolicyAttr().isEmpty() && data.getDesktopPolicyDefault().isEmpty()){
		
			checkLabel.setText(I18n.tr("Enter_desktop_policy_attr_OR_desktop_policy_default"));
			checkLabel.setVisible(true);
			return false;
		}
		checkLabel.setVisible(false);
		return true;
	}

	/**
	 * Only kiosk_spice can pass, and then only with a non-empty spice default. Any other protocol
	 * returns false without touching the label, so the label keeps whatever text and visibility it
	 * had.
	 */
	private boolean checkNoneAttrs() {
		Label checkLabel = ((CreateTPolicyAttrsFxmlData)fxmlData).getCheckLabel();
		CreateTPolicyData data =(CreateTPolicyData) wizardDialog.getWizardData();
		if (((CreateTPolicyData) wizardDialog.getWizardData()).getDesktopProto().equals(TerminalPolicyDesktopProtocol.kiosk_spice)){
			if (data.getDesktopPolicyDefaultSpice().isEmpty()){
				checkLabel.setText(I18n.tr("Enter_desktop_policy_attr"));
				checkLabel.setVisible(true);
				return false;
			} else {
				checkLabel.setVisible(false);
				return true;
			}
		} else 
		return false;
	}

	/**
	 * Accepts any non-empty string; the format of the value is not examined, so "abc" passes as a
	 * server IP.
	 */
	private Boolean checkIpAddressField(String field) {
        if (field.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

	
}
