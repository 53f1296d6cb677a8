package es.qualavo.dashboard;

import javafx.application.Application;

/**
 * Punto de entrada del dashboard. No extiende Application para que JavaFX
 * se cargue desde el classpath.
 *
 */
public class Main {

    /**
     * The arguments go to MainApp unchanged. launch returns only when the JavaFX application
     * exits.
     */
    public static void main(String[] args) {
        Application.launch(MainApp.class, args);
    }
}
