/*
 * Builds the attributes step of the terminal policy wizard. It loads a form from FXML and binds
 * each text field to the CreateTPolicyData held by the wizard dialog. It then shows or hides
 * fields by the auth mode and desktop protocol chosen on the earlier step. Each edit copies the
 * text into the wizard data and reruns checkData, which puts the first missing value into the
 * check label and sets whether Finish is disabled. nextLoadAction relies on getContent having run
 * first, because it reads the controller that the FXML load stored in fxmlData.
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

public class CreateTPolicyAttributesPage extends WizardPage {

    String id = "";

    public CreateTPolicyAttributesPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Enter_attributes"));
    }

    /**
     * Delegates to loadFxmlFile, so each call builds a new form with a new set of listeners and
     * replaces the controller held in fxmlData.
     */
    @Override
    protected Parent getContent() {
        Group content = new Group();

        return loadFxmlFile();
    }

    private Parent loadFxmlFile() {
        String fxmlFile =
                "";
        // The leading slash makes Class.getResource resolve the path from the classpath root
        // rather than from this class's package.
        fxmlFile = "/fxml/CreateTPolicyAttrs.fxml";

        FXMLLoader loader = new FXMLLoader();
        // The bundle must be set before load so that %key references in the FXML resolve to
        // localized I18n strings.
        loader.setResources(I18n.getBundle());
        // The location lets the loader resolve relative references inside the FXML, while the
        // markup itself is read from the stream passed to load below.
        loader.setLocation(getClass().getResource(fxmlFile));
        Parent rootNode = null;
        try {
            rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
        } catch (IOException ex) {
            log.error("Error", ex);
        }
        // No controller is set on the loader, so this is the one the FXML file itself declares;
        // later show and check methods cast fxmlData back to CreateTPolicyAttrsFxmlData.
        fxmlData = (WizardFxmlData) loader.getController();

        final CreateTPolicyAttrsFxmlData fxml = (CreateTPolicyAttrsFxmlData) fxmlData;

        // Fetched once here, so every listener below writes into this same data object.
        final CreateTPolicyData data = (CreateTPolicyData)wizardDialog.getWizardData();

        // Each listener does the same two steps: copy the new text into the matching data field,
        // then disable Finish unless checkData passes; e.g. clearing the realm in AD mode makes
        // checkData return false, so Finish is disabled and the label asks for the realm.
        fxml.getTextFieldAdProxyPass().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setAdProxyPass(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());

            }
        });

        fxml.getTextFieldAdProxyUser().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setAdProxyUser(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });


        fxml.getTextFieldAdRealm().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setAdRealm(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });

        fxml.getTextFieldAdServerIp().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setAdServerIp(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });

        fxml.getTextFieldAdServerPort().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setAdServerPort(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });

        fxml.getTextFieldDesktopPolicyDefault().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setDesktopPolicyDefault(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });

        fxml.getTextFieldDesktopPolicyDefaultSpice().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setDesktopPolicyDefaultSpice(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });

        fxml.getTextFieldDesktopPolicyAttr().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setDeskopPolicyAttr(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });

        // The RDN field is an IdTextField, but only its textProperty is used here, the same way as
        // the plain text fields.
        fxml.getTextFieldAdRdn().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                data.setAd_rdn_attr(newValue);
                wizardDialog.getFinishButton().setDisable (!checkData());
            }
        });
        		
         
        return rootNode;
    }

    @Override
    public void nextLoadAction() {

        // The auth mode is the value stored by the auth-mode combo listener on
        // CreateTPolicyAuthPage; the switch picks the page title and which fields are visible.
        switch (((CreateTPolicyData)wizardDialog.getWizardData()).getAuthMode())
        {
            case active_directory:

                titleLabel.setText(I18n.tr("Enter_AD/LDAP_attributes"));
                showActiveDirectoryAttrs();

                break;

            case none:

                titleLabel.setText(I18n.tr("Enter_attributes"));
                showNoneAttrs();

                break;

        }

        
        // The boolean result is not used here; the call only refreshes the check label for the
        // data already entered, and Finish keeps the state the last field listener gave it.
        checkData();
    }

     /**
      * For AD mode this shows realm, server IP, port, proxy user, proxy password, RDN and both
      * desktop policy fields, and hides the Spice default field. The desktop policy fields are
      * hidden and then shown again below, so they end up visible.
      */
     private void showActiveDirectoryAttrs() {

         CreateTPolicyAttrsFxmlData fxml = (CreateTPolicyAttrsFxmlData) fxmlData;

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

         // A mouse-transparent node and its children ignore mouse events, so the hidden Spice
         // field's container gets no clicks, while the AD server IP container takes clicks again.
         fxml.getTextFieldDesktopPolicyDefaultSpice().getParent().setMouseTransparent(true);

         fxml.getTextFieldAdServerIp().getParent().setMouseTransparent(false);
         
     }

    /**
     * Hides every AD field and both desktop policy fields. The Spice default field is shown and
     * its container takes clicks again only for kiosk_spice; for any other protocol it keeps
     * whatever visibility it had before.
     */
    private void showNoneAttrs() {

         CreateTPolicyAttrsFxmlData fxml = (CreateTPolicyAttrsFxmlData) fxmlData;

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

         // The AD container stops taking mouse events while its fields are hidden.
         fxml.getTextFieldAdServerIp().getParent().setMouseTransparent(true);

         fxml.getLabelAdServerPort().setVisible(false);
         fxml.getTextFieldAdServerPort().setVisible(false);

         fxml.getLabelDesktopPolicyDefault().setVisible(false);
         fxml.getTextFieldDesktopPolicyDefault().setVisible(false);

         fxml.getLabelDesktopPolicyAttr().setVisible(false);
         fxml.getTextFieldDesktopPolicyAttr().setVisible(false);
         
         // The desktop protocol comes from the protocol combo on the auth page; in none mode that
         // combo offers only kiosk_spice.
         if (((CreateTPolicyData)wizardDialog.getWizardData()).getDesktopProto().equals(TerminalPolicyDesktopProtocol.kiosk_spice))
         {
            fxml.getLabelDesktopPolicyDefaultSpice().setVisible(true);
            fxml.getTextFieldDesktopPolicyDefaultSpice().setVisible(true);
            fxml.getTextFieldDesktopPolicyDefaultSpice().getParent().setMouseTransparent(false);
         }


     }
   


    /**
     * Dispatches on the auth mode to the check method for that mode; a mode without a case leaves
     * the result false.
     */
    private boolean checkData() {

        boolean result = false;
        switch (((CreateTPolicyData)wizardDialog.getWizardData()).getAuthMode())
        {
            case active_directory:

                result = checkActiveDirectoryAttrs();
                break;

            case none:

                result = checkNoneAttrs();
                break;
        }

        return result;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the label shows one prompt at
     * a time: with realm "x" and an empty server IP it reads Enter_server_IP and returns false,
     * and the port and later fields are not checked.
     */
    private boolean checkActiveDirectoryAttrs() {

        Label checkLabel = ((CreateTPolicyAttrsFxmlData) fxmlData).getCheckLabel();

        CreateTPolicyData data = ((CreateTPolicyData)wizardDialog.getWizardData());

        if (data.getAdRealm().isEmpty()) {
            checkLabel.setText(I18n.tr("Enter_realm"));
            checkLabel.setVisible(true);
            return false;
        }

        // checkIpAddressField only tests for emptiness, so any non-empty text, even "abc", passes
        // this step.
        if (!checkIpAddressField(data.getAdServerIp())){
            checkLabel.setText(I18n.tr("Enter_server_IP"));
            checkLabel.setVisible(true);
            return false;
        }

        if (data.getAdServerPort().isEmpty()) {
            checkLabel.setText(I18n.tr("Enter_server_port"));
            checkLabel.setVisible(true);
            return false;
        }


        if (data.getAdProxyUser().isEmpty()) {
            checkLabel.setText(I18n.tr("Enter_proxy_user"));
            checkLabel.setVisible(true);
            return false;
        }

        if (data.getAdProxyPass().isEmpty()) {
            checkLabel.setText(I18n.tr("Enter_proxy_password"));
            checkLabel.setVisible(true);
            return false;
        }

        if (data.getAd_rdn_attr().isEmpty()) {
            checkLabel.setText(I18n.tr("Enter_entry_rdn"));
            checkLabel.setVisible(true);
            return false;
        }

        // For vdi, at least one of the desktop policy attribute and the desktop policy default
        // must be filled; with both empty the check fails, and with either one filled it passes.
        if (((CreateTPolicyData)wizardDialog.getWizardData()).getDesktopProto().equals(TerminalPolicyDesktopProtocol.vdi))
        {
            if (data.getDeskopPolicyAttr().isEmpty() && data.getDesktopPolicyDefault().isEmpty()){
                checkLabel.setText(I18n.tr("Please_enter_desktop_policy_attr_OR_desktop_policy_default"));
                checkLabel.setVisible(true);
                return false;
            }
        }

        // Reached only when every check passed, so any earlier prompt is hidden.
        checkLabel.setVisible(false);

        return true;
    }

      /**
       * In none mode only kiosk_spice can pass, and only with a non-empty Spice default; any other
       * protocol returns false without changing the check label.
       */
      private boolean checkNoneAttrs() {

        Label checkLabel = ((CreateTPolicyAttrsFxmlData) fxmlData).getCheckLabel();

        CreateTPolicyData data = ((CreateTPolicyData)wizardDialog.getWizardData());

        if (((CreateTPolicyData)wizardDialog.getWizardData()).getDesktopProto().equals(TerminalPolicyDesktopProtocol.kiosk_spice))
        {
            if (data.getDesktopPolicyDefaultSpice().isEmpty()) {
                checkLabel.setText(I18n.tr("Enter_desktop_policy_attr"));
                checkLabel.setVisible(true);
                return false;
            }

            checkLabel.setVisible(false);

            return true;
        }
        else
            return false;

    }


    /**
     * Returns a boxed Boolean that the caller unboxes; it is true for any non-empty string and
     * false for "".
     */
    private Boolean checkIpAddressField(String field){

        boolean result = false;
        
        if (field.isEmpty())
           return result;
        else
           result = true;
        
        return result;
    }
}
