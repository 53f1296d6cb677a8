package es.seldenor.dashboard.wizard.guest;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBoxBuilder;

/**
 * Name and description page shared by CloneGuestWizard and CopyGuestWizard.
 */
public class CloneAndCopyGuestIdPage extends WizardPage {

   /**
    * Holds the last accepted name and keeps it when the text later becomes empty or taken.
    */
   String id = "";

   public CloneAndCopyGuestIdPage(WizardDialog wd) {
      super(wd, I18n.tr("Name"));
   }

   @Override
   protected Parent getContent() {
      final IdTextField textArea = new IdTextField();
      final Label checkLabel = new Label("");
      final TextField descriptionArea = new TextField();
      // The clone id in the wizard data is either an accepted name or "", never text that failed
      // the check.
      textArea.textProperty().addListener(new ChangeListener<String>() {
         @Override
         public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            // An empty name disables both Finish and Next, whichever wizard this is.
            if(newValue.isEmpty()) {
               wizardDialog.getFinishButton().setDisable(true);
               wizardDialog.getNextButton().setDisable(true);
               ((CloneAndCopyGuestData) wizardDialog.getWizardData()).setCloneId("");
            } else {
               // In the clone wizard this is the last page, so the check gates Finish; in the copy
               // wizard it is first, so it gates Next. Any other dialog must be a CopyGuestWizard
               // or the cast fails.
               if(wizardDialog instanceof CloneGuestWizard) {
                  if(((CloneGuestWizard) wizardDialog).isNotUsedID(newValue)) {
                     wizardDialog.getFinishButton().setDisable(false);
                     checkLabel.setVisible(false);
                     id = newValue;
                     ((CloneAndCopyGuestData) wizardDialog.getWizardData()).setCloneId(id);
                  } else {
                     wizardDialog.getFinishButton().setDisable(true);
                     checkLabel.setText(I18n.tr("Name_in_use_by_another_guest"));
                     checkLabel.setVisible(true);
                     ((CloneAndCopyGuestData) wizardDialog.getWizardData()).setCloneId("");
                  }
               } else {
                  if(((CopyGuestWizard) wizardDialog).isNotUsedID(newValue)) {
                     wizardDialog.getNextButton().setDisable(false);
                     checkLabel.setVisible(false);
                     id = newValue;
                     ((CloneAndCopyGuestData) wizardDialog.getWizardData()).setCloneId(id);
                  } else {
                     wizardDialog.getNextButton().setDisable(true);
                     checkLabel.setText(I18n.tr("Name_in_use_by_another_guest"));
                     checkLabel.setVisible(true);
                     ((CloneAndCopyGuestData) wizardDialog.getWizardData()).setCloneId("");
                  }
               }
            }
         }
      });
      // The description is stored on every change, so it may be left empty.
      descriptionArea.textProperty().addListener(new ChangeListener<String>() {
         @Override
         public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
            ((CloneAndCopyGuestData) wizardDialog.getWizardData()).setDescription(newValue);
         }
      });
      return VBoxBuilder.create()
         .spacing(5)
         .children(
         new Label(I18n.tr("Enter_name_for_new_guest")),
         textArea,
         new Label(I18n.tr("Enter_description_for_new_guest")),
         descriptionArea,
         checkLabel)
         .build();
   }

   /**
    * In the copy wizard both buttons start disabled until the name listener accepts a name.
    */
   @Override
   public void nextLoadAction() {
      if(wizardDialog instanceof CopyGuestWizard) {
         wizardDialog.getNextButton().setDisable(true);
         wizardDialog.getFinishButton().setDisable(true);
      }
   }
}
