package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.LongTextField;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

/**
 * Wizard page for a desktop policy's three timed operations and its session options. The wizard
 * data keeps each operation time in minutes, and each field shows a number in the unit picked in
 * its radio group.
 */
public class DPolicyAttributesPage extends WizardPage {

  String id = "";

  private LongTextField textFieldFirstOpWhen;
  private LongTextField textFieldSecondOpWhen;
  private LongTextField textFieldThirdOpWhen;

  private ComboBox<DesktopPolicyAction> cmbFirstOpWhat;
  private ComboBox<DesktopPolicyAction> cmbSecondOpWhat;
  private ComboBox<DesktopPolicyAction> cmbThirdOpWhat;

  private RadioButton minFirstRB;
  private RadioButton hourFirstRB;
  private RadioButton dayFirstRB;
  private RadioButton minSecondRB;
  private RadioButton hourSecondRB;
  private RadioButton daySecondRB;
  private RadioButton minThirdRB;
  private RadioButton hourThirdRB;
  private RadioButton dayThirdRB;

  private ToggleGroup groupFirst;
  private ToggleGroup groupSecond;
  private ToggleGroup groupThird;

  private CheckBox enable_usb_redir;
  private CheckBox enable_copy_paste_h2g;
  private CheckBox enable_copy_paste_g2h;
  private CheckBox enable_power_actions;
  private CheckBox enable_printing;
  private CheckBox enable_audio_playback;
  private CheckBox enable_audio_record;
  private CheckBox enable_video_streaming;
  private CheckBox enable_multiple_clients;
  private LongTextField inactivity_timeout;
  
  public DPolicyAttributesPage(WizardDialog dialog) {
    // The page title is the translated text for the key "Enter_attributes".
    super(dialog, I18n.tr("Enter_attributes"));
  }

  /**
   * The content comes entirely from the FXML file, whose controller also supplies every control
   * used here.
   */
  @Override
  protected Parent getContent() {

    // Cargo el FXML
    Parent rootNode = null;
    rootNode = loadFxmlFile();

    return rootNode;
  }

  
  // Cargo el FXML correspondiente
  private Parent loadFxmlFile() {

    String fxmlFile = "/fxml/DPolicyAttrs.fxml";
    FXMLLoader loader = new FXMLLoader();
    // The bundle lets %key references in the FXML resolve through I18n. The location lets relative
    // paths inside the file resolve while the markup itself is read from the stream.
    loader.setResources(I18n.getBundle());
    loader.setLocation(this.getClass().getResource(fxmlFile));
    Parent rootNode = null;


    try {
      rootNode = loader.load(this.getClass().getResourceAsStream(fxmlFile));
    } catch (IOException ex) {
      log.error("Error", ex);
    }

    // Obtengo los datos del FXML
    fxmlData = loader.getController();

    // The FXML controller has to be a DPolicyAttrsFxmlData, or this cast throws
    // ClassCastException.
    DPolicyAttrsFxmlData fxml = (DPolicyAttrsFxmlData) fxmlData;

    // Recupero los datos del Wizard
    DPolicyWizardData data = (DPolicyWizardData) wizardDialog.getWizardData();

    textFieldFirstOpWhen = fxml.getTextFieldFirstOpWhen();
    textFieldSecondOpWhen = fxml.getTextFieldSecondOpWhen();
    textFieldThirdOpWhen = fxml.getTextFieldThirdOpWhen();

    cmbFirstOpWhat = fxml.getCmbFirstOpWhat();
    cmbSecondOpWhat = fxml.getCmbSecondOpWhat();
    cmbThirdOpWhat = fxml.getCmbThirdOpWhat();

    minFirstRB = fxml.getMinFirstRB();
    hourFirstRB = fxml.getHourFirstRB();
    dayFirstRB = fxml.getDayFirstRB();

    minSecondRB = fxml.getMinSecondRB();
    hourSecondRB = fxml.getHourSecondRB();
    daySecondRB = fxml.getDaySecondRB();

    minThirdRB = fxml.getMinThirdRB();
    hourThirdRB = fxml.getHourThirdRB();
    dayThirdRB = fxml.getDayThirdRB();

    groupFirst = fxml.getGroupFirst();
    groupSecond = fxml.getGroupSecond();
    groupThird = fxml.getGroupThird();

    enable_usb_redir = fxml.getCb_enable_usb_redir();
    enable_copy_paste_h2g = fxml.getCb_enable_copy_paste_h2g();
    enable_copy_paste_g2h = fxml.getCb_enable_copy_paste_g2h();
    enable_power_actions = fxml.getCb_enable_power_actions();
    enable_printing = fxml.getCb_enable_printing();
    enable_audio_playback = fxml.getCb_enable_audio_playback();
    enable_audio_record = fxml.getCb_enable_audio_record();
    enable_video_streaming = fxml.getCb_enable_video_streaming();
    inactivity_timeout = fxml.getTf_inactivity_timeout();
    enable_multiple_clients = fxml.getCb_enable_multiple_clients();

    // Listener para los cambios en groupFirst (radioButons de tiempo de primera operación)
    groupFirst.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
      // A unit change only rewrites the stored time when one is present. Zero means no time was
      // entered and stays zero in any unit.
      @Override
      public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue,
          Toggle newValue) {

        // Si ya se ha rellenado el dato primero trato el cambio de la unidad
        if (data.getFirstOperationWhen() != 0) {

          // Si el textField está vacío pongo el valor a 0 porque da error
          if (textFieldFirstOpWhen.getText().isEmpty()) {
            data.setFirstOperationWhen(0L);
          } else {
            // El regex numerico del textField me garantiza que funcionará, sin excepcion
            data.setFirstOperationWhen(Long.parseLong(textFieldFirstOpWhen.getText()));
            // The line above has just reset the data to the raw number in the field, so this
            // conversion starts from the typed value. It never starts from an already converted
            // one. Example: text 3 with hours selected gives 180.
            updateFirstWhen(newValue);
          }
        }
      }
    });

    // Listener para los cambios en groupSecond (radioButons de tiempo de segunda operación)
    groupSecond.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
      // Same handling as the first group, for the second operation's time.
      @Override
      public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue,
          Toggle newValue) {

        // Si ya se ha rellenado el dato primero trato el cambio de la unidad
        if (data.getSecondOperationWhen() != 0) {

          // Si el textField está vacío pongo el valor a 0 porque da error
          if (textFieldSecondOpWhen.getText().isEmpty()) {
            data.setSecondOperationWhen(0L);
          } else {
            // El regex numerico del textField me garantiza que funcionará, sin
            // excepcion
            data.setSecondOperationWhen(Long.parseLong(textFieldSecondOpWhen.getText()));
            updateSecondWhen(newValue);
          }
        }
      }
    });

    // Listener para los cambios en groupThird (radioButons de tiempo de tercera operación)
    groupThird.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
      // Same handling as the first group, for the third operation's time.
      @Override
      public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue,
          Toggle newValue) {

        // Si ya se ha rellenado el dato primero trato el cambio de la unidad
        if (data.getThirdOperationWhen() != 0) {

          // Si el textField está vacío pongo el valor a 0 porque da error
          if (textFieldThirdOpWhen.getText().isEmpty()) {
            data.setThirdOperationWhen(0L);
          } else {
            // El regex numerico del textField me garantiza que funcionará, sin
            // excepcion
            data.setThirdOperationWhen(Long.parseLong(textFieldThirdOpWhen.getText()));
            updateThirdWhen(newValue);
          }
        }
      }
    });

    // Listener para los cambios en el textField del tiempo de primera operación
    textFieldFirstOpWhen.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue,
          String newValue) {
        // Clearing the field stores 0 and skips the unit conversion.
        if (newValue.isEmpty()) {
          data.setFirstOperationWhen(0L);
        } else {
          // The typed number is stored raw, then scaled by the selected unit, so the data always
          // ends up in minutes. Example: 2 with days selected becomes 2880.
          data.setFirstOperationWhen(Long.parseLong(newValue));
          updateFirstWhen(groupFirst.getSelectedToggle());
        }
        // Habilito siempre el botón de finish
        wizardDialog.getFinishButton().setDisable(!checkData());
      }
    });

    // Listener para los cambios en el textField del tiempo de segunda operación
    textFieldSecondOpWhen.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue,
          String newValue) {
        if (newValue.isEmpty()) {
          data.setSecondOperationWhen(0L);
        } else {
          data.setSecondOperationWhen(Long.parseLong(newValue));
          updateSecondWhen(groupSecond.getSelectedToggle());
        }
        // Habilito siempre el botón de finish
        wizardDialog.getFinishButton().setDisable(!checkData());
      }
    });

    // Listener para los cambios en el textField del tiempo de tercera operación
    textFieldThirdOpWhen.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue,
          String newValue) {
        if (newValue.isEmpty()) {
          data.setThirdOperationWhen(0L);
        } else {
          data.setThirdOperationWhen(Long.parseLong(newValue));
          updateThirdWhen(groupThird.getSelectedToggle());
        }
        // Habilito siempre el botón de finish
        wizardDialog.getFinishButton().setDisable(!checkData());

      }
    });

    // Listener para los cambios en el ComboBox de primera operación
    cmbFirstOpWhat.getItems().addAll(DesktopPolicyAction.values());
    cmbFirstOpWhat.getSelectionModel().selectedItemProperty()
        .addListener(new ChangeListener<DesktopPolicyAction>() {
          @Override
          public void changed(ObservableValue<? extends DesktopPolicyAction> selected,
              DesktopPolicyAction oldValue, DesktopPolicyAction newValue) {
            // When the selection is cleared, newValue is null and is stored as it is.
            data.setFirstOperationWhat(newValue);
            // Habilito siempre el botón de finish
            wizardDialog.getFinishButton().setDisable(!checkData());
          }
        });

    // Listener para los cambios en el ComboBox de segunda operación
    cmbSecondOpWhat.getItems().addAll(DesktopPolicyAction.values());
    cmbSecondOpWhat.getSelectionModel().selectedItemProperty()
        .addListener(new ChangeListener<DesktopPolicyAction>() {
          @Override
          public void changed(ObservableValue<? extends DesktopPolicyAction> selected,
              DesktopPolicyAction oldValue, DesktopPolicyAction newValue) {
            data.setSecondOperationWhat(newValue);
            // Habilito siempre el botón de finish
            wizardDialog.getFinishButton().setDisable(!checkData());

          }
        });

    // Listener para los cambios en el ComboBox de tercera operación
    cmbThirdOpWhat.getItems().addAll(DesktopPolicyAction.values());
    cmbThirdOpWhat.getSelectionModel().selectedItemProperty()
        .addListener(new ChangeListener<DesktopPolicyAction>() {
          @Override
          public void changed(ObservableValue<? extends DesktopPolicyAction> selected,
              DesktopPolicyAction oldValue, DesktopPolicyAction newValue) {
            data.setThirdOperationWhat(newValue);
            // Habilito siempre el botón de finish
            wizardDialog.getFinishButton().setDisable(!checkData());
          }
        });

    
    // Hago un bind bidireccional con los atributos correspondientes del checkBox
    enable_usb_redir.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_usb_redir());
    
    // Each binding first copies the wizard data value into its checkbox and then keeps both sides
    // in step. Values already in the data, as when modifying, therefore appear without extra code,
    // and no listener is needed for these options.
    enable_copy_paste_h2g.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_copy_paste_h2g());
    
    enable_copy_paste_g2h.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_copy_paste_g2h());
    
    enable_power_actions.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_power_actions());
    
    enable_printing.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_printing());

    enable_audio_playback.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_audio_playback());
    
    enable_audio_record.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_audio_record());
    
    enable_video_streaming.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_video_streaming());
    
    enable_multiple_clients.selectedProperty().bindBidirectional(((DPolicyWizardData) wizardDialog.getWizardData()).enable_multiple_clients());       

    // The inactivity timeout is stored as the raw number typed, with no unit conversion. An empty
    // field stores 0.
    inactivity_timeout.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observable, String oldValue,
          String newValue) {
        if (newValue.isEmpty()) {
          data.setInactivity_timeout(0L);
        } else {
          data.setInactivity_timeout(Long.parseLong(newValue));
        }
        
        // Habilito siempre el botón de finish
        wizardDialog.getFinishButton().setDisable(!checkData());
      }
    });


    return rootNode;
  }

  //Si estoy modificando esta es la acción al cargar esta página del Wizard
  @Override
  public void nextLoadAction() {
    // Si deseo modificar seteo los datos
    // Recupero los datos del Wizard
    DPolicyWizardData data = (DPolicyWizardData) wizardDialog.getWizardData();

    // Fields are only prefilled when modifying. A new policy keeps the values the FXML gives, and
    // the finish button state is still refreshed below.
    if (wizardDialog instanceof ModifyDPolicyWizard) {

      // Read the stored minutes before any setText below. Each setText fires the text listener,
      // which overwrites the data with the shown number until the unit is applied again. Example:
      // 120 stored shows "2", the data briefly holds 2, and selecting hours turns it back into
      // 120.
      Long time = data.getFirstOperationWhen();
      Long secondTime = data.getSecondOperationWhen();
      Long thirdTime = data.getThirdOperationWhen();

      // Establezco los valores al text
      textFieldFirstOpWhen.setText("" + getMinTimeValue((data.getFirstOperationWhen())));
      textFieldSecondOpWhen.setText("" + getMinTimeValue((data.getSecondOperationWhen())));
      textFieldThirdOpWhen.setText("" + getMinTimeValue((data.getThirdOperationWhen())));

      // Establezco las operaciones en los combos
      cmbFirstOpWhat.getSelectionModel().select(data.getFirstOperationWhat());
      cmbSecondOpWhat.getSelectionModel().select(data.getSecondOperationWhat());
      cmbThirdOpWhat.getSelectionModel().select(data.getThirdOperationWhat());


      // primera operación
      // Si el tiempo es menor a una hora
      if (time < 60) {
        // The unit follows the same thresholds as getMinTimeValue, so the selected radio matches
        // the number just shown. Under 60 is minutes. From 60 to 1439 it is hours when divisible
        // by 60. From 1440 up it is days when divisible by 1440, else hours when divisible by 60,
        // else minutes.
        minFirstRB.setSelected(true);
      } else {
        // Tomo el valor de las horas
        if (time >= 60 && time < 1440) {
          // Si hay resto en la división no es hora
          if ((time % 60) == 0l) {
            hourFirstRB.setSelected(true);
          } else {
            minFirstRB.setSelected(true);
          }
        } else {
          // Tomo el valor en días
          if ((time % 1440) == 0) {
            dayFirstRB.setSelected(true);
          } else {
            // Si no es un número redondo
            // Uso horas
            // Si no hay resto es una cantidad de horas exacta
            if ((time % 60) == 0l) {
              hourFirstRB.setSelected(true);
            } else {
              minFirstRB.setSelected(true);
            }
          }
        }
      }

      // segunda operación

      // Si el tiempo es menor a una hora
      if (secondTime < 60) {
        minSecondRB.setSelected(true);
      } else {
        // Tomo el valor de las horas
        if (secondTime >= 60 && secondTime < 1440) {
          // Si hay resto en la división no es hora
          if ((secondTime % 60) == 0l) {
            hourSecondRB.setSelected(true);
          } else {
            minSecondRB.setSelected(true);
          }
        } else {
          // Tomo el valor en días
          if ((secondTime % 1440) == 0) {
            daySecondRB.setSelected(true);
          } else {
            // Si no es un número redondo
            // Uso horas
            // Si no hay resto es una cantidad de horas exacta
            if ((secondTime % 60) == 0l) {
              hourSecondRB.setSelected(true);
            } else {
              minSecondRB.setSelected(true);
            }
          }
        }
      }

      // tercera operación

      // Si el tiempo es menor a una hora
      if (thirdTime < 60) {
        minThirdRB.setSelected(true);
      } else {
        // Tomo el valor de las horas
        if (thirdTime >= 60 && thirdTime < 1440) {
          // Si hay resto en la división no es hora
          if ((thirdTime % 60) == 0l) {
            hourThirdRB.setSelected(true);
          } else {
            minThirdRB.setSelected(true);
          }
        } else {
          // Tomo el valor en días
          if ((thirdTime % 1440) == 0) {
            dayThirdRB.setSelected(true);
          } else {
            // Si no es un número redondo
            // Uso horas
            // Si no hay resto es una cantidad de horas exacta
            if ((thirdTime % 60) == 0l) {
              hourThirdRB.setSelected(true);
            } else {
              minThirdRB.setSelected(true);
            }
          }
        }
      }
      //Configuro el valor de inactivity
      inactivity_timeout.setText(data.getInactivity_timeout().toString());
      
    }

    // Runs for new and modified policies alike, so the finish button follows checkData every time
    // this page loads.
    wizardDialog.getFinishButton().setDisable(!checkData());

  }

  // Método privado para la actualización de los valores a partir del cambio de valor
  // del radio button
  private void updateFirstWhen(Toggle toggle) {
    // Recupero los datos del Wizard
    DPolicyWizardData data = (DPolicyWizardData) wizardDialog.getWizardData();
    // Expects the data to hold the number as typed, not yet converted, so a second call in a row
    // would scale it twice. Example: 5 becomes 300 for hours and 7200 for days. A toggle that
    // matches none of the three leaves the value untouched.
    Long time = data.getFirstOperationWhen();

    // Si ha cambiado a minutos
    if (toggle.equals(minFirstRB)) {
      // Minutes are the stored unit, so the typed number is kept as it is.
      data.setFirstOperationWhen(time);
    } else {
      if (toggle.equals(hourFirstRB)) { // Si ha cambiado a horas
        time = time * 60L;
        data.setFirstOperationWhen(time);
      } else {
        if (toggle.equals(dayFirstRB)) { // Si ha cambiado a días
          // One day is 60 × 24 = 1440 minutes, the same day threshold used by getMinTimeValue.
          time = time * 60L * 24L;
          data.setFirstOperationWhen(time);
        }
      }
    }
  }

  // Método privado para la actualización de los valores a partir del cambio de valor
  // del radio button
  private void updateSecondWhen(Toggle toggle) {
    // Recupero los datos del Wizard
    DPolicyWizardData data = (DPolicyWizardData) wizardDialog.getWizardData();
    // Same conversion as updateFirstWhen, applied to the second operation.
    Long time = data.getSecondOperationWhen();

    // Si ha cambiado a minutos
    if (toggle.equals(minSecondRB)) {
      data.setSecondOperationWhen(time);
    } else {
      if (toggle.equals(hourSecondRB)) { // Si ha cambiado a horas
        time = time * 60L;
        data.setSecondOperationWhen(time);
      } else {
        if (toggle.equals(daySecondRB)) { // Si ha cambiado a días
          time = time * 60L * 24L;
          data.setSecondOperationWhen(time);
        }
      }
    }
  }

  // Método privado para la actualización de los valores a partir del cambio de valor
  // del radio button
  private void updateThirdWhen(Toggle toggle) {
    // Recupero los datos del Wizard
    DPolicyWizardData data = (DPolicyWizardData) wizardDialog.getWizardData();
    // Same conversion as updateFirstWhen, applied to the third operation.
    Long time = data.getThirdOperationWhen();

    // Si ha cambiado a minutos
    if (toggle.equals(minThirdRB)) {
      data.setThirdOperationWhen(time);
    } else {
      if (toggle.equals(hourThirdRB)) { // Si ha cambiado a horas
        time = time * 60L;
        data.setThirdOperationWhen(time);
      } else {
        if (toggle.equals(dayThirdRB)) { // Si ha cambiado a días
          time = time * 60L * 24L;
          data.setThirdOperationWhen(time);
        }
      }
    }
  }

  // Siempre se podrá pulsar el finish porque no tiene por qué introducirse
  // nada en la entrada
  private boolean checkData() {   
    return true;
  }
  
  // Obtengo el valor más pequeño de tiempo
  public Long getMinTimeValue(Long time) {

    // Si el tiempo es menor de una hora
    if (time < 60) {
      // Turns stored minutes into the number for the largest unit that divides them evenly, and
      // returns only that number. The caller selects the matching radio separately. Under one hour
      // the minutes are returned as they are.
      return time;

    } else {
      // Si el tiempo está entre horas y días
      if (time >= 60 && time < 1440) {

        // Si no hay resto es una cantidad exacta de horas
        if ((time % 60) == 0l) {
          // Example: 120 gives 2 (hours), while 90 falls through and stays 90 minutes.
          return (time / 60l);
        } else {
          return time;
        }

      } else { // En este caso el tiempo es de un día o más
        if ((time % 1440) == 0) {
          // Example: 2880 gives 2 (days).
          return (time / 1440l);
        } else {
          // Si no es un número redondo
          // Uso horas
          // Si no hay resto es una cantidad de horas exacta
          if ((time % 60) == 0l) {
            // Not a whole number of days, so hours are tried instead. 1500 gives 25 (hours), and
            // 1441 stays 1441 minutes.
            return (time / 60l);
          } else {
            return time;
          }
        }
      }
    }
  }

}
