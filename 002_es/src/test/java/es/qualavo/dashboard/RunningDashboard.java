package es.qualavo.dashboard;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.beans.TreeBaseObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;
import javafx.stage.Window;

import standin.StandInManager;

/**
 * The dashboard as a user runs it, for the tests: the stand-in manager on a free port, the program started by
 * {@link MainApp} and logged in through its login window. It is started once, by the first test that needs it,
 * and serves all the tests of the run.
 */
public final class RunningDashboard {

    public static final String USER = "admin";
    public static final String PASSWORD = "qualavo";

    private static StandInManager manager;
    private static Parent mainRoot;

    private RunningDashboard() {
    }

    /** Starts the JavaFX toolkit, once. */
    public static synchronized void startToolkit() {
        try {
            Platform.startup(() -> Platform.setImplicitExit(false));
        } catch (IllegalStateException alreadyStarted) {
        }
    }

    /** The stand-in manager and a config dir whose server list holds it, as the manager servers dialog leaves it. */
    public static synchronized StandInManager manager() throws Exception {
        if (manager == null) {
            System.setProperty("configDir", Files.createTempDirectory("qualavo").toString());
            manager = new StandInManager(new File("stubs/manager/datacenter.json"), 0, false);
            manager.start();
            ManagerServer server = new ManagerServer();
            server.setId("local");
            server.setUrl("http://localhost");
            server.setPort(manager.getPort());
            ManagerServerList.getInstance().addServer(server);
        }
        return manager;
    }

    /**
     * Starts the program and logs in to the stand-in manager, once.
     *
     * @return the root of the main window
     */
    public static synchronized Parent start() throws Exception {
        if (mainRoot == null) {
            manager();
            startToolkit();
            fx(() -> new MainApp().start(new Stage()));
            Parent login = fx(() -> LoginController.getInstance().getStage().getScene().getRoot());
            fx(() -> {
                ((TextField) login.lookup("#textFieldUser")).setText(USER);
                ((TextField) login.lookup("#textFieldPassword")).setText(PASSWORD);
                ((Button) login.lookup("#btnLogin")).fire();
            });
            mainRoot = waitFor(() -> fx(() -> Window.getWindows().stream()
                    .filter(w -> w.isShowing() && w.getScene().lookup("#datacenterTree") != null)
                    .map(w -> w.getScene().getRoot()).findFirst().orElse(null)));
            waitFor(() -> fx(() -> tree("#datacenterTree").getRoot() != null
                    && !tree("#datacenterTree").getRoot().getChildren().isEmpty()));
        }
        return mainRoot;
    }

    /** Runs code on the JavaFX thread and waits for its result. */
    public static <T> T fx(Callable<T> code) throws Exception {
        if (Platform.isFxApplicationThread()) {
            return code.call();
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    public interface FxCode {
        void run() throws Exception;
    }

    public static void fx(FxCode code) throws Exception {
        fx(() -> {
            code.run();
            return null;
        });
    }

    /** Waits until the value is there (not null, not false). */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            T t = value.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    public static TreeView<TreeBaseObject> tree(String id) {
        return (TreeView<TreeBaseObject>) mainRoot.lookup(id);
    }

    /**
     * Selects an object of a tree as the user clicks it, which shows its tabs.
     *
     * @param treeId #datacenterTree, #storageTree or #vdiTree
     * @return the cell showing it, with its context menu
     */
    @SuppressWarnings("unchecked")
    public static TreeCell<TreeBaseObject> select(String treeId, String objectId) throws Exception {
        TreeView<TreeBaseObject> tree = tree(treeId);
        TreeItem<TreeBaseObject> item = waitFor(() -> fx(() -> find(tree.getRoot(), objectId)));
        fx(() -> {
            Node pane = tree;
            while (!(pane instanceof TitledPane)) {
                pane = pane.getParent();
            }
            ((Accordion) mainRoot.lookup("#accordion")).setExpandedPane((TitledPane) pane);
            for (TreeItem<TreeBaseObject> parent = item.getParent(); parent != null; parent = parent.getParent()) {
                parent.setExpanded(true);
            }
            tree.getSelectionModel().select(item);
            tree.scrollTo(tree.getRow(item));
        });
        // the tabs are filled in the background, then on the FX thread, where tables fill in a later pass
        waitFor(() -> fx(() -> !mainRoot.lookup("#loadingPane").isVisible()));
        fx(() -> null);
        fx(() -> null);
        return waitFor(() -> fx(() -> (TreeCell<TreeBaseObject>) tree.lookupAll(".tree-cell").stream()
                .filter(c -> ((TreeCell<TreeBaseObject>) c).getItem() == item.getValue()).findFirst().orElse(null)));
    }

    private static TreeItem<TreeBaseObject> find(TreeItem<TreeBaseObject> item, String objectId) {
        if (item.getValue() != null && objectId.equals(item.getValue().getId()) && item.getParent() != null
                && item.getParent().getParent() != null) {
            return item;
        }
        for (TreeItem<TreeBaseObject> child : item.getChildren()) {
            TreeItem<TreeBaseObject> found = find(child, objectId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the item of a context menu (or of one of its sub menus) whose text is the translation of the key. */
    public static void click(List<MenuItem> items, String key) throws Exception {
        MenuItem item = menuItem(items, I18n.tr(key));
        if (item == null) {
            throw new AssertionError("No menu item " + key);
        }
        fx(() -> Platform.runLater(item::fire));
    }

    private static MenuItem menuItem(List<MenuItem> items, String text) {
        for (MenuItem item : items) {
            if (text.equals(item.getText())) {
                return item;
            }
            if (item instanceof Menu) {
                MenuItem found = menuItem(((Menu) item).getItems(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a window whose scene root is of the given type, such as a wizard, and gives its root. */
    @SuppressWarnings("unchecked")
    public static <T> T window(Class<T> rootType) throws Exception {
        return waitFor(() -> fx(() -> (T) Window.getWindows().stream()
                .filter(w -> w.isShowing() && rootType.isInstance(w.getScene().getRoot()))
                .map(w -> w.getScene().getRoot()).findFirst().orElse(null)));
    }

    /**
     * Waits for an alert and answers it.
     *
     * @return its message
     */
    public static String answer(boolean ok) throws Exception {
        DialogPane alert = window(DialogPane.class);
        String message = fx(alert::getContentText);
        fx(() -> Platform.runLater(() -> ((Button) alert.lookupButton(ok ? ButtonType.OK : ButtonType.CANCEL)).fire()));
        return message;
    }

    /** The tasks of a type that the manager received, as its task list gives them. */
    public static List<Map<String, Object>> sentTasks(String type) throws Exception {
        Map<String, List<Map<String, Object>>> tasks = NetClientGet.getJsonData(
                ManagerServerList.getInstance().getConnectionUrl(), "tasks",
                new TypeReference<Map<String, List<Map<String, Object>>>>() {
                }, LoginController.getInstance().getCookie());
        return new ArrayList<>(tasks.get(type));
    }

    /** Waits for the manager to receive one more task of the type than it had, and gives it. */
    public static Map<String, Object> nextTask(String type, int before) throws Exception {
        return waitFor(() -> {
            List<Map<String, Object>> tasks = sentTasks(type);
            return tasks.size() > before ? tasks.get(tasks.size() - 1) : null;
        });
    }

}
