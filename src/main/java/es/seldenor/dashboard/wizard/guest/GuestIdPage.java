/*
 * Builds the wizard page where the user names the new guest and picks its operating system,
 * writing both straight into GuestWizardData. A listener on the name field checks each change:
 * empty or already used names clear the stored id and disable Next and Finish, while a free name
 * is stored and enables Next. The OS combo shows readable labels through a converter and saves
 * every selection, starting with GNU/Linux.
 */
package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.enumType.GuestOSType;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;
import javafx.util.StringConverter;

public class GuestIdPage extends WizardPage {

    /**
     * Last name accepted as free; it is set only when a name passes the in-use check.
     */
    String id = "";

    public GuestIdPage(WizardDialog wizard) {
        super(wizard, I18n.tr("Name"));
    }

    @Override
    protected Parent getContent() {
        IdTextField textArea = new IdTextField();

        Label selSO = new Label(I18n.tr("Select_", "operating_system"));
        ComboBox<GuestOSType> guestOS = new ComboBox<GuestOSType>();
        guestOS.getItems().addAll(GuestOSType.values());

        // Only turns values into display text; fromString is not used, since the combo is never
        // made editable here.
        StringConverter<GuestOSType> sc = new StringConverter<GuestOSType>() {
            @Override
            public String toString(GuestOSType t) {
                String value = "";
                switch (t) {
                case GNULinux:
                    value = "GNU/Linux Family";
                    break;
                case BSD:
                    value = "BSD Family";
                    break;
                case Solaris:
                    value = "Solaris";
                    break;
                case WindowsXP:
                    value = "Windows XP";
                    break;
                case WindowsVista:
                    value = "Windows Vista";
                    break;
                case Windows7:
                    value = "Windows 7";
                    break;
                case Windows8:
                    value = "Windows 8";
                    break;
                case Windows10:
                    value = "Windows 10";
                    break;
                case Windows2008Server:
                    value = "Windows 2008 Server";
                    break;
                case Windows2012Server:
                    value = "Windows 2012 Server";
                    break;
                case Other:
                    // Only the Other entry is translated; the rest use fixed labels.
                    value = I18n.tr("wizard.createGuest.osType.other");
                    break;
                default:
                    break;
                }
                return value;
            }

            @Override
            public GuestOSType fromString(String string) {
                return null;
            }
        };
        guestOS.setConverter(sc);

        final Label checkLabel = new Label("");

        textArea.textProperty().addListener(new ChangeListener<String>() {

            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                // An empty name clears the stored guest id so a blank id can't be carried on to
                // later pages.
                if (newValue.isEmpty()) {
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    ((GuestWizardData) wizardDialog.getWizardData()).setGuestId("");
                } else if (((CreateGuestWizard) wizardDialog).isNotUsedID(newValue)) {
                    nextButton.setDisable(false);
                    checkLabel.setVisible(false);
                    id = newValue;
                    ((GuestWizardData) wizardDialog.getWizardData()).setGuestId(id);
                } else {
                    nextButton.setDisable(true);
                    wizardDialog.getFinishButton().setDisable(true);
                    // A name already used by another guest shows a warning and clears the stored
                    // id.
                    checkLabel.setText(I18n.tr("Name_in_use_by_another_guest"));
                    checkLabel.setVisible(true);
                    ((GuestWizardData) wizardDialog.getWizardData()).setGuestId("");
                }

            }
        });

        guestOS.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<GuestOSType>() {

            @Override
            public void changed(ObservableValue<? extends GuestOSType> observable, GuestOSType oldValue, GuestOSType newValue) {
                ((GuestWizardData) wizardDialog.getWizardData()).setoSType(newValue);
            }
        });

        // Selecting after the listener is added makes sure the default GNU/Linux value is also
        // stored in the wizard data.
        guestOS.getSelectionModel().select(GuestOSType.GNULinux);

        return VBoxBuilder.create().spacing(5).children(new Label(I18n.tr("Enter_name_for_new_guest")), textArea, selSO, guestOS, checkLabel).build();
    }

    @Override
    public void nextLoadAction() {
        // Each time the page is shown, Next is disabled until the name listener accepts a typed
        // name.
        nextButton.setDisable(true);
    }

}
