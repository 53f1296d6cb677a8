/*
 * Holds the main dashboard window: loadMainStage parses the main FXML and marks it ready, and
 * showMainStage, called from the login flow, waits for that mark, sizes a new stage from saved
 * user preferences and shows it. The flag and its lock let the two calls run on different threads
 * in either order. Closing the window saves its bounds and runs the login controller's exit.
 */
package es.sellenex.dashboard.controller;

import es.sellenex.dashboard.util.I18n;

import java.io.IOException;
import java.util.prefs.Preferences;

import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainWindow {

    protected static final Logger log = LoggerFactory.getLogger(LoginController.class);
    private Parent mainRootNode = null;
    /**
     * Guards mainStageInitialized; showMainStage waits on it until loadMainStage sets the flag.
     */
    private final Object mainScreenLock = new Object();
    private boolean mainStageInitialized = false;
 
    protected static final MainWindow instance = new MainWindow();
 
    public static MainWindow getInstance() {
        return instance;
    }
   public void loadMainStage() throws IOException {
        final String fxmlFile = "/fxml/Main.fxml";
        log.debug("Loading FXML for main view from: {}", fxmlFile);
        final FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        // The FXML is read from the resource stream; the location set above is what the loader
        // uses to resolve relative references inside it.
        mainRootNode = (Parent)loader.load(getClass().getResourceAsStream(fxmlFile));
        log.debug("FXML {} loaded", fxmlFile);
        // The flag is set under the lock and notifyAll wakes every waiter, so a caller arriving
        // later sees true and does not wait.
        synchronized(mainScreenLock) {
            mainStageInitialized = true;
            mainScreenLock.notifyAll();
        }
    }
    
    public void showMainStage() throws InterruptedException{
        synchronized(mainScreenLock) {
            // The flag is re-checked after each wakeup because wait can return without a notify.
            while (!mainStageInitialized) {
                mainScreenLock.wait();
            }
        }

        final MainController mainController = MainController.getInstance();
        mainController.initialize2();

        final Stage mainStage = new Stage();
        mainController.setStage(mainStage);
        
        log.debug("Showing JFX scene");
        Screen screen = Screen.getPrimary();
        Rectangle2D bounds = screen.getVisualBounds();
        double defaultW = bounds.getWidth();
        double defaultH = bounds.getHeight();
        
        Preferences userPrefs = Preferences.userNodeForPackage(getClass());
        // Saved bounds default to the origin and the primary screen's visual size, so the first
        // launch fills the usable screen.
        double x = userPrefs.getDouble("stage.x", 0);
        double y = userPrefs.getDouble("stage.y", 0);
        double w = userPrefs.getDouble("stage.width", defaultW);
        double h = userPrefs.getDouble("stage.height", defaultH);
        
        // -32000 no es una posición de ventana válida, se vuelve al origen
        if (x == -32000) x = 0;
        if (y == -32000) y = 0;
        mainStage.setX(x);
        mainStage.setY(y);
        mainStage.setWidth(w);
        mainStage.setHeight(h);
        final Scene scene = new Scene(mainRootNode);
        mainStage.setTitle("qualaVo Dashboard");
        mainStage.setScene(scene);
        mainStage.getIcons().add(new Image(getClass().getResourceAsStream("/images/vdi/logo.png")));
        // Bounds are saved on close and read back the next time showMainStage runs; closing also
        // ends the application through LoginController.exit.
        mainStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                Preferences userPrefs = Preferences.userNodeForPackage(getClass());
                userPrefs.putDouble("stage.x", mainStage.getX());
                userPrefs.putDouble("stage.y", mainStage.getY());
                userPrefs.putDouble("stage.width", mainStage.getWidth());
                userPrefs.putDouble("stage.height", mainStage.getHeight());
                LoginController.getInstance().exit();
            }
        });
        AlertController.getInstance().init(mainStage);
        mainStage.setResizable(true);
       
        mainStage.show();
    }
    
    
    
}
