package es.qualavo.dashboard;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainWindow;
import es.sellenex.dashboard.util.I18n;

import java.io.File;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aplicación del dashboard: prepara la configuración, carga la ventana principal
 * en segundo plano y muestra el panel de conexión al manager.
 *
 */
public class MainApp extends Application {

    private static final Logger log = LoggerFactory.getLogger(MainApp.class);

    @Override
    public void start(Stage stage) throws Exception {
        // configDir can be given on the command line. Otherwise it defaults to ".qualavo" in the
        // user's home, for example /home/u/.qualavo. All later paths are built from this property.
        if (System.getProperty("configDir") == null) {
            System.setProperty("configDir", System.getProperty("user.home") + File.separatorChar + ".qualavo");
        }

        // Certificados instalados desde la configuración de managers
        File dir = new File(System.getProperty("configDir") + File.separatorChar + "security");
        File file = new File(dir, "cacerts");
        // The trust store is replaced only when this file exists; otherwise the JVM default stays
        // in effect. It is set before the loader thread starts.
        if (file.exists()) {
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }

        // Translations have to be loaded before the login FXML below receives the bundle.
        I18n.loadDefaultTranslation();
        // The runtime keeps running when the last window closes, so exit has to be triggered
        // explicitly.
        Platform.setImplicitExit(false);

        // The main stage loads in the background while the login view is shown. If loading fails,
        // exitError runs on the FX thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MainWindow.getInstance().loadMainStage();
                } catch (Exception ex) {
                    log.error("Problem loading main stage", ex);
                    Platform.runLater(() -> LoginController.getInstance().exitError());
                }
            }
        }, "Load main stage");
        // As a daemon thread, the loader does not keep the JVM alive on exit.
        t.setDaemon(true);
        t.start();

        String fxmlFile = "/fxml/Login.fxml";
        log.debug("Loading FXML for login view from: {}", fxmlFile);
        FXMLLoader loader = new FXMLLoader();
        loader.setResources(I18n.getBundle());
        loader.setLocation(getClass().getResource(fxmlFile));
        // The location is set first so that relative references in the FXML resolve against it.
        Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
        final LoginController loginController = loader.getController();
        loginController.setStage(stage);
        loginController.setApp(this);

        log.debug("Showing JFX scene");
        Scene scene = new Scene(rootNode);
        scene.getStylesheets().add("/styles/styles.css");
        stage.setTitle("qualaVo Dashboard");
        stage.getIcons().add(new Image(getClass().getResourceAsStream("/images/vdi/logo.png")));
        stage.setScene(scene);
        // Closing the login window goes through loginExit rather than simply closing.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                loginController.loginExit();
            }
        });
        stage.show();
    }
}
