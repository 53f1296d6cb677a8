/*
 * Collects the new volume's name and lets the user continue only when the name is non-empty and
 * not already used on the chosen storage. A listener on the IdTextField re-checks every edit
 * through CreateVolumeWizard.isNotUsedID. It writes an accepted name into CreateVolumeData, or
 * blanks the name and shows a warning label. nextLoadAction repeats the same check for a name
 * already held in the data.
 */
package es.seldenor.dashboard.wizard.volume;

import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBoxBuilder;

/**
 * Setting ID for volume
 */
public class CreateVolumeIdPage extends WizardPage {
    String id="";
    /**
     * Created in getContent, so nextLoadAction depends on getContent having run first.
     */
    Label checkLabel;
    

    public CreateVolumeIdPage(WizardDialog wizardDialog) {
        super(wizardDialog, I18n.tr("Enter_name"));
        
    }

    @Override
    protected Parent getContent() {
        Parent content;
        IdTextField textArea = new IdTextField();
        
        
        checkLabel = new Label("");
        
        textArea.textProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {
                // An empty field blanks the stored name and disables both next and finish.
                if(newValue.isEmpty()){
                    nextButton.setDisable(true);
                    CreateVolumeIdPage.this.wizardDialog.getFinishButton().setDisable(true);
                    ((CreateVolumeData) wizardDialog.getWizardData()).setVolumeId("");
                }else{
                    //Check if ID is used by another volume
                    if(((CreateVolumeWizard) wizardDialog).isNotUsedID(newValue)){
                        // The check ignores case: isNotUsedID upper-cases the input, so "vol1" is
                        // rejected when the storage already has "VOL1".
                        nextButton.setDisable(false);
                        checkLabel.setVisible(false);
                        id=newValue;
                        ((CreateVolumeData) wizardDialog.getWizardData()).setVolumeId(id);
                    }else{
                        // A name that is taken is blanked in the data, so finish cannot send it.
                        nextButton.setDisable(true);
                        CreateVolumeIdPage.this.wizardDialog.getFinishButton().setDisable(true);
                        checkLabel.setText(I18n.tr("Name_in_use_by_another_volume"));
                        checkLabel.setVisible(true);
                        ((CreateVolumeData) wizardDialog.getWizardData()).setVolumeId("");
                    }
                    
                }
            }
        });
        
        // The warning stays hidden until a name clash is found.
        checkLabel.setVisible(false);
        content=VBoxBuilder.create()
                .spacing(5)
                .children(new Node[]{new Label(I18n.tr("Enter_volume_name")), textArea,checkLabel})
                .build();
        return content;
    }

    @Override
    public void nextLoadAction() {
        // When the volume is created from the tree, prior and next are disabled; a valid stored
        // name below re-enables next.
        if(((CreateVolumeData) wizardDialog.getWizardData()).getCreatedFromTree()){
            priorButton.setDisable(true);
            nextButton.setDisable(true);
        }
        
        String id = ((CreateVolumeData) wizardDialog.getWizardData()).getVolumeId();
        // A stored non-empty name is validated again, because the volume list may have been
        // refetched for another storage since the name was typed.
        if(id!=null&&(!id.isEmpty())){
            //Check if ID is used by another volume
            if(((CreateVolumeWizard) wizardDialog).isNotUsedID(id)){
                nextButton.setDisable(false);
                checkLabel.setVisible(false);
                this.id=id;
            }else{
                nextButton.setDisable(true);
                wizardDialog.getFinishButton().setDisable(true);
                checkLabel.setText(I18n.tr("Name_in_use_by_another_volume"));
                checkLabel.setVisible(true);
                ((CreateVolumeData) wizardDialog.getWizardData()).setVolumeId("");
            }

        }else{
            // With no stored name, next and finish stay off and a null name becomes "".
            nextButton.setDisable(true);
            wizardDialog.getFinishButton().setDisable(true);
            ((CreateVolumeData) wizardDialog.getWizardData()).setVolumeId("");
        }
        
        
    }
    
}
