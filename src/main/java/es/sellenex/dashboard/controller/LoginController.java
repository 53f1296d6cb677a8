/*
 * Drives the login window: it fills the manager combo from the configured server list, and on
 * login copies the user, password and selected manager into shared fields and wakes a background
 * authentication thread by notifying a lock object. That thread is started once in initialize.
 * Each time it is woken it authenticates over a POST, compares the manager's version with the
 * application's, and on success hands off to the main window on the FX thread; on failure it shows
 * loginError in red and waits again. The exit methods set the exit flag and notify the same lock
 * so the thread leaves its loop. Subclasses supply the manager icon and the vdi flag.
 */
package es.sellenex.dashboard.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.Constants;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.wizard.servers.ManageServerWizard;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase para atender al panel de conexión al manager y que contendrá los métodos que se 
 * disparan desde ella.
 *
 */
public abstract class LoginController implements Initializable {
 
    protected static final Logger log = LoggerFactory.getLogger(LoginController.class);
    protected Stage stage;
    protected Application app;
    
    /**
     * Session cookie from the last authenticate call. After a failure it holds "ERROR-" plus the
     * message, and checkCompatibility reads it through getInstance().getCookie().
     */
    String cookie = "";
    /**
     * Monitor the authentication thread waits on; login and the three exit methods call notify on
     * it to wake that thread.
     */
    private final Object cookieLock = new Object();
    /**
     * Inputs captured on the FX thread by login and read by the authentication thread after it
     * wakes.
     */
    String checkUser;
    String checkPw;
    String checkCombo;
    
    @FXML protected TextField textFieldUser;
    @FXML protected TextField textFieldPassword;
    @FXML protected ComboBox<String> managerCombo;
    @FXML protected Label labelMessage;
    @FXML protected ProgressIndicator progressIndicator;
    @FXML protected Button btnLogin;
    @FXML protected Button btnCancel;
    @FXML protected Button managerBT;
    
    /**
     * Assigned in initialize, so getInstance returns null until a subclass's FXML has been loaded
     * and initialized.
     */
    protected static LoginController instance;

    /**
     * Set to true by exit, exitError and loginExit; read through isNormalExit.
     */
    protected Boolean normalExit = false;
    /**
     * Message shown in red after a failed attempt; cleared by login before each try and filled by
     * checkConnection.
     */
    protected String loginError="";
    
    protected Thread t;
    /**
     * Checked by the authentication thread after each wake-up; once true the thread ends its loop
     * instead of authenticating.
     */
    protected Boolean exit=false;
    
    /**
     * Singleton pattern implementation
     * @return LoginController instance
     */
    public static LoginController getInstance() {
        return instance;
    }    
   /**
    * Recarga el combo de managers con los servidores configurados y selecciona el servidor
    * seleccionado o, si no lo hay, el primero.
    */ 
    public void reloadManagers() {
        // Clearing before refilling keeps repeated calls, such as the one after newManager, from
        // adding each key again.
        if (managerCombo.getItems() != null) managerCombo.getItems().clear();
        for (String key : ManagerServerList.getInstance().getServerList().keySet()) {
            managerCombo.getItems().add(key);
        }
        // If no server is selected, or reading the selection throws, the first entry is chosen; on
        // an empty list selectFirst selects nothing.
        try {
            ManagerServer selectedServer = ManagerServerList.getInstance().getSelectedServer();
            if (selectedServer != null)
                managerCombo.getSelectionModel().select(selectedServer.getId());
            else
                managerCombo.getSelectionModel().selectFirst();
        }
        catch (SeldenorException ex) {
            managerCombo.getSelectionModel().selectFirst();
        }
    }

    /**
     * Toma los datos introducidos y los comprueba contra el manager, si hay éxito cierra la ventana de conexión
     * y abre la principal.
     */
    public void login() {
        // The waiting state is shown at once; the outcome is reported later by the authentication
        // thread through Platform.runLater.
        labelMessage.setText(I18n.tr("login.validateConnection"));
        labelMessage.setVisible(true);
        progressIndicator.setVisible(true);
        
        // The fields are copied before notify so the woken thread reads the values of this
        // attempt.
        checkUser=textFieldUser.getText();
        checkPw=textFieldPassword.getText();
        // getSelectedItem returns null when nothing is selected, which the check below treats like
        // an empty name.
        checkCombo=managerCombo.getSelectionModel().getSelectedItem();
        if (checkCombo != null && !checkCombo.isEmpty()) {
            loginError = "";
            // notify must be called while holding cookieLock; it wakes the authentication thread
            // if that thread is waiting on the lock.
            synchronized( cookieLock ) 
                { 
                    cookieLock.notify();
                } 
        } else {
                // Without a selected manager the thread is not woken and no connection is tried.
                labelMessage.setText(I18n.tr("login.missingmanager"));
                labelMessage.setTextFill(Color.RED);
                labelMessage.setVisible(true);
        }   
    }
    
    /**
     * Activa barra de progreso
     */
    public void setprogress(){
        progressIndicator.setVisible(true);
    }
    /**
     * Lanza ventana para la creación de un nuevo manager, se personalizara en manager o en vdi
     * para mostrar un logotipo u otro.
     */

    public void newManager() {
         // The wizard window is modal to the login stage, so showAndWait blocks until it closes
         // and reloadManagers then shows the server list as it stands.
         final Stage newStage = new Stage();
        newStage.initModality(Modality.WINDOW_MODAL);
        newStage.initOwner(stage);                
        newStage.setTitle(I18n.tr("Manager_configuration"));      
        newStage.centerOnScreen();
        newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                newStage.close();             
            }
        });
        // getManagerIcon is abstract, so each subclass decides which icon the wizard receives.
        ImageView managerIcon = getManagerIcon();    
        newStage.setScene(new Scene(new ManageServerWizard(newStage, managerIcon ,null),800, 600));
        newStage.showAndWait();
        reloadManagers();
    }

    /**
     * Se conecta al manager con los datos introducidos en el login y comprueba la autenticación y  
     * compatibilidad    
     * @param checkCombo Manager seleccionado
     * @param checkUser Usuario del manager
     * @param checkPw Contraseña del manager
     * @return Valor booleano indicando el resultado de la conexión.
     */
    protected boolean checkConnection(String checkCombo,String checkUser,String checkPw){
        // Runs on the authentication thread. The selected server is set first because authenticate
        // reads the connection URL from ManagerServerList.
        try {
            ManagerServerList.getInstance().setSelectedServer(checkCombo);
            cookie = authenticate(checkUser, checkPw);
            // authenticate reports failure in the string itself, so a returned "ERROR-Bad
            // credentials" leaves loginError as "Bad credentials".
            if (cookie.startsWith("ERROR-")) {
                loginError = cookie.replace("ERROR-", "");
                return false;
            } else {
                ManagerServer server = ManagerServerList.getInstance().getSelectedServer();
                // checkCompatibility either returns true or throws, so a version mismatch reaches
                // the catch below and its message becomes loginError.
                if (!checkCompatibility(server, Constants.appVersion))
                   return false;                      
                else
                   return true;
            }
        }
        catch (SeldenorException ex) {
                loginError = ex.getMessage();
                log.debug("Error getting connection",ex);
                return false;
        }
    }
    
    /**
     * Comprueba si la versión del manager es compatible con la versión de la aplicación
     * @param server manager al que se conecta
     * @param appVersion versión de la aplicación
     * @return Valor booleano indicando si las versiones son compatibles.
     * @throws es.seldenor.dashboard.data.SeldenorException Excepción si no se puede comprobar la compatibilidad
     * o las versiones no son compatibles
     */
    public boolean checkCompatibility(ManagerServer server,String appVersion) throws SeldenorException{
        String managerVersion="v";
        int managerMajor;
        int managerMinor;
        int clientMajor;
        int clientMinor;
        
        // Checking is skipped, returning true, when the system property checkVersion is set to
        // anything other than "yes"; an unset property means check.
        if (System.getProperty("checkVersion","yes").equals("yes")){
            try{
                // Only the first two dot-separated parts count; for appVersion "2.4.1" clientMajor
                // is 2 and clientMinor is 4. A version without a dot throws
                // ArrayIndexOutOfBoundsException, which is wrapped below.
                clientMajor = Integer.parseInt(appVersion.split("\\.")[0]);
                clientMinor = Integer.parseInt(appVersion.split("\\.")[1]);
                TypeReference<String> t = new TypeReference<String>() {};
                // The request carries the cookie stored by authenticate, so this has to run after
                // a successful authentication.
                managerVersion = NetClientGet.getManagerVersion(server.getUrl()+":"+server.getPort(), LoginController.getInstance().getCookie());
                // The product prefix is removed before parsing; a reply "qualaVo Manager v2.4.0"
                // becomes "2.4.0", giving major 2 and minor 4.
                managerVersion=managerVersion.replace("qualaVo Manager v", "");
                managerMajor = Integer.parseInt(managerVersion.split("\\.")[0]);
                managerMinor = Integer.parseInt(managerVersion.split("\\.")[1]);
            }
            catch(Exception ex){
                log.debug("Could not check manager compatibility",ex);
                throw new SeldenorException("Could not check manager compatibility",ex);         
            }
            // Major and minor must both match exactly: app 2.4 against manager 2.5 or 3.4 is
            // rejected, while 2.4.1 against 2.4.7 passes because later parts are ignored.
            if (clientMajor!=managerMajor){
                log.debug("Manager not compatible AppVersion="+appVersion + " > ManagerVersion="+managerVersion);
                throw new SeldenorException("Manager not compatible\n AppVersion="+appVersion + "  ManagerVersion="+managerVersion);                                    
            } else{
                if ((clientMajor==managerMajor) && (clientMinor!=managerMinor)){
                    log.debug("Manager not compatible AppVersion="+appVersion + " > ManagerVersion="+managerVersion);
                    throw new SeldenorException("Manager not compatible\n AppVersion="+appVersion + "  ManagerVersion="+managerVersion);                                    
                } else {
                    return true;
                }
            } 
        } else{
            return true;
        }
    }
    /**
     * Se conecta al manager para realizar la autenticación
     * @param checkUser Usuario del manager
     * @param checkPw Contraseña del manager
     * @return la cadena devuelta por la respuesta del manager a la petición de conexión POST de autenticación,
     * o el mensaje de error precedido de "ERROR-" si la autenticación falla
     * @throws es.seldenor.dashboard.data.SeldenorException Excepción declarada por la autenticación
     */    
    public String authenticate(final String checkUser, final String checkPw) throws SeldenorException {
        // The cookie is cleared first, so a non-Seldenor exception leaves it empty rather than
        // holding an earlier session; a SeldenorException is returned as "ERROR-" plus its message
        // instead of being thrown.
        this.cookie = "";
        try {
            this.cookie = NetClientPost.authenticate(ManagerServerList.getInstance().getConnectionUrl(), checkUser, checkPw);
            log.debug("cookie set");
        } catch (SeldenorException ex) {
            log.error("Authentication failed", ex);
            this.cookie = "ERROR-" + ex.getMessage();
        }
    return this.cookie;
    }
    
    /**
     * exit is set before notify so the woken authentication thread ends its loop instead of
     * running another check.
     */
    public void exit() {
        exit = true;
        synchronized(cookieLock){
         cookieLock.notify();
        }
        normalExit = true;
        try{
            // A failure while stopping MainController's client is only logged, so the window still
            // closes and the FX platform still exits.
            MainController.getInstance().client.stop();
        }
        catch(Exception ex){
            log.error("Problem stopping",ex);
        }
        stage.close();
        Platform.exit();
    }
    
    /**
     * Unlike exit it does not stop MainController's client, and after Platform.exit it ends the
     * JVM with System.exit(0).
     */
    public void exitError() {
        exit = true;
        synchronized( cookieLock ) 
        { 
           cookieLock.notify();
        }  
        this.normalExit = true;
        log.debug("About to destroy socket");     
        stage.close();
        Platform.setImplicitExit(true);
        Platform.exit();
        System.exit(0);
    }
    
    /**
     * Bound to ENTER on the cancel button: wakes and stops the authentication thread, closes the
     * login stage and exits the FX platform without touching MainController.
     */
    public void loginExit() {
        exit = true;
        synchronized( cookieLock ) 
        { 
         cookieLock.notify();
        }
        normalExit = true;
        stage.close();
        Platform.exit();
        
     }
    
/**
 * Inicializa los eventos del login y crea el hilo de autenticación del manager, 
 * en función del resultado de la autenticación lanzara el dashboard o mostrará un error.
 * @param url Dirección URL de la pantalla
 * @param rb Bundle donde se debe recoger las traducciones
 */    
   @Override
    public void initialize(URL url, ResourceBundle rb) {
    
        // The combo is filled first so a manager is already selected before any ENTER handler can
        // call login.
        reloadManagers();
        
        // Event filters see ENTER before the controls handle it; the combo and the login button
        // both start a login.
        managerCombo.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {       
            @Override
            public void handle(KeyEvent event){               
                if (event.getCode().equals(KeyCode.ENTER)){
                    login();
                }                
            }
        });
        
        btnLogin.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {       
            @Override
            public void handle(KeyEvent event){               
                if (event.getCode().equals(KeyCode.ENTER)){
                    login();
                }                
            }
        });        
        
        btnCancel.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {       
            @Override
            public void handle(KeyEvent event){               
                if (event.getCode().equals(KeyCode.ENTER)){      
                   loginExit();
                }                
            }
        });
        
        managerBT.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {       
            @Override
            public void handle(KeyEvent event){               
                if (event.getCode().equals(KeyCode.ENTER)){      
                   newManager();        
                }                
            }
        });
        
        // instance is published before the thread starts, since checkCompatibility on that thread
        // reaches the cookie through getInstance.
        instance = this;

        // One thread serves every attempt: it waits on cookieLock, runs the network check off the
        // FX thread, and posts UI changes back with Platform.runLater.
        t = new Thread(new Runnable() {
            public Boolean doloop=true;
            @Override
            public void run() {                    
                while (doloop) {
                    synchronized( cookieLock ) 
                    {
                        try {
                            cookieLock.wait();
                        } catch (InterruptedException ex) {
                            log.error("An error occured: "+ex);
                        }
                    }
                    // exit is tested after each wake-up so the exit methods can stop the loop
                    // without a check being run.
                    if (! exit){
                        if (checkConnection(checkCombo,checkUser,checkPw)){
                            doloop=false;
                            // Success switches windows on the FX thread; showMainStage waits until
                            // the main FXML has been loaded, and the login stage is then hidden,
                            // not closed.
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ManagerServerList.getInstance().setSelectedServer(checkCombo);
                                        stage.getIcons().clear();
                                        MainWindow.getInstance().showMainStage();
                                        stage.hide();
                                    } catch (SeldenorException ex) {
                                        // A SeldenorException is only logged; any other failure,
                                        // including one from showMainStage, shuts the application
                                        // down through exitError.
                                        log.error("Problem setting manager.");
                                    } catch (Exception ex) {
                                        log.error("Problem loading Application",ex);
                                        exitError();
                                    } 
                                }        
                            });
                        } else {
                            // After a failure the loop continues so the user can correct the input
                            // and try again.
                            doloop=true;
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {   
                                    labelMessage.setText(loginError);
                                    labelMessage.setTextFill(Color.RED);
                                    labelMessage.setVisible(true);
                                    progressIndicator.setVisible(false);
                                }
                            });
                        }
                    } else {
                        doloop=false;
                    }
                }
            }
        }, "Authentication Thread");
        t.start();
    }

    public Boolean isNormalExit() {
        return this.normalExit;
    }
    
    public abstract boolean isvdi();

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }
    

    /**
     * After a failed authenticate this returns "ERROR-" plus the message rather than an empty
     * string.
     */
    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Supplies the icon shown in the server wizard opened by newManager.
     */
    protected abstract ImageView getManagerIcon();

    public String getCheckUser() {
        return checkUser;
    }

    public String getCheckPw() {
        return checkPw;
    }
    
    public Application getApp() {
        return app;
    }

    public void setApp(Application app) {
        this.app = app;
    }
}
