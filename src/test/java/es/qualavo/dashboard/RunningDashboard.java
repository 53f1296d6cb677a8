package es.qualavo.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.tasks.TaskResult;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.CheckBoxElement;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.seldenor.dashboard.beans.Host;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.beans.TreeBaseObject;
import es.tallelio.javafx.components.ActionSearchTableView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

import standin.StandInManager;

/**
 * The dashboard as a user runs it, for the tests: the stand-in manager on a free port, the program started by
 * {@link MainApp} and logged in through its login window. It is started once, by the first test that needs it,
 * and serves all the tests of the run.
 */
public final class RunningDashboard {

    /**
     * The user name and password that start types into the login window.
     */
    public static final String USER = "admin";
    public static final String PASSWORD = "qualavo";

    private static StandInManager manager;
    private static Parent mainRoot;

    private RunningDashboard() {
    }

    /** Starts the JavaFX toolkit, once. */
    public static synchronized void startToolkit() {
        // Platform.startup throws IllegalStateException once the toolkit runs, so later calls do
        // nothing. Implicit exit is off so that closing the last window, such as a dialog, does
        // not end the toolkit for later tests.
        try {
            Platform.startup(() -> Platform.setImplicitExit(false));
        } catch (IllegalStateException alreadyStarted) {
        }
    }

    /** The stand-in manager and a config dir whose server list holds it, as the manager servers dialog leaves it. */
    public static synchronized StandInManager manager() throws Exception {
        if (manager == null) {
            // Set before the server list is first touched below. Each run writes its server list
            // and preferences to a new temporary directory.
            System.setProperty("configDir", Files.createTempDirectory("qualavo").toString());
            // Port 0 asks for any free port. getPort gives the one actually taken.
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
        // Only the first successful call gets past this check. All later calls share the same
        // window and login.
        if (mainRoot == null) {
            manager();
            startToolkit();
            // A Stage must be created on the FX thread.
            fx(() -> new MainApp().start(new Stage()));
            Parent login = fx(() -> LoginController.getInstance().getStage().getScene().getRoot());
            // Both fields are set and the button fired in one FX task, so the login sees both
            // values.
            fx(() -> {
                ((TextField) login.lookup("#textFieldUser")).setText(USER);
                ((TextField) login.lookup("#textFieldPassword")).setText(PASSWORD);
                ((Button) login.lookup("#btnLogin")).fire();
            });
            // The main window is recognised by the datacenter tree it holds.
            mainRoot = window("#datacenterTree");
            // The tree is filled after the window shows, and tests read it right after start
            // returns.
            waitFor(() -> fx(() -> tree("#datacenterTree").getRoot() != null
                    && !tree("#datacenterTree").getRoot().getChildren().isEmpty()));
        }
        return mainRoot;
    }

    /** Runs code on the JavaFX thread and waits for its result. */
    public static <T> T fx(Callable<T> code) throws Exception {
        // Already on the FX thread, the code runs directly. Queueing it and waiting would
        // deadlock, since the queued code could only run after this call returned.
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
        // Throws TimeoutException if the FX thread has not run the code within 20 seconds.
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * A void form whose run may throw checked exceptions. Block lambdas that return nothing pick
     * the overload below.
     */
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
        // The deadline is 20 seconds, polled every 100 ms. The value is always tried at least
        // once, and once more after the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            T t = value.call();
            // Any non-null value other than Boolean.FALSE counts, including an empty list or a
            // string.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(100);
        }
    }

    /** Waits for the client to show the expected value, and fails with what it shows if it never does. */
    public static void expect(Object expected, Callable<Object> shown) throws Exception {
        // An array holds the last shown value, because a lambda may only capture effectively final
        // locals.
        Object[] last = {null};
        try {
            waitFor(() -> {
                last[0] = fx(shown);
                return expected.equals(last[0]);
            });
        } catch (AssertionError timeout) {
            // Reached only on timeout. It fails with the expected value against the last one
            // shown.
            assertEquals(expected, last[0]);
        }
    }

    @SuppressWarnings("unchecked")
    public static TreeView<TreeBaseObject> tree(String id) {
        // Null before start() has run. The id is a CSS selector such as "#storageTree", and lookup
        // gives null if nothing matches.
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
            // Each tree must sit inside a TitledPane, since the accordion shows only the expanded
            // pane's content.
            while (!(pane instanceof TitledPane)) {
                pane = pane.getParent();
            }
            ((Accordion) mainRoot.lookup("#accordion")).setExpandedPane((TitledPane) pane);
            // Every ancestor is expanded first, because getRow gives -1 for an item hidden under a
            // collapsed parent.
            for (TreeItem<TreeBaseObject> parent = item.getParent(); parent != null; parent = parent.getParent()) {
                parent.setExpanded(true);
            }
            tree.scrollTo(tree.getRow(item));
        });
        // clicked once the cell of its row shows it, as the user sees it: a cell not laid out yet for the expanded
        // rows still holds its former object, and shows that object's tabs when it gets selected
        waitFor(() -> fx(() -> tree.lookupAll(".tree-cell").stream().map(c -> (TreeCell<TreeBaseObject>) c)
                .anyMatch(c -> c.isVisible() && c.getTreeItem() == item && c.getIndex() == tree.getRow(item))));
        fx(() -> tree.getSelectionModel().select(item));
        // the tabs are filled in the background, then on the FX thread, where tables fill in a later pass
        waitFor(() -> fx(() -> !mainRoot.lookup("#loadingPane").isVisible()));
        // Each empty call returns only after everything queued on the FX thread before it has run.
        // The second call also lets through what the first pass queued.
        fx(() -> null);
        fx(() -> null);
        // then a layout pulse, where a table given a new row factory replaces its rows (a row taken before holds
        // no item once its menu acts)
        CompletableFuture<Void> pulse = new CompletableFuture<>();
        // The same Runnable is kept, because removePostLayoutPulseListener must be given the very
        // object that was added.
        Runnable laidOut = () -> pulse.complete(null);
        fx(() -> {
            mainRoot.getScene().addPostLayoutPulseListener(laidOut);
            // A pulse is forced even when nothing is dirty, or the wait below could take its full
            // 20 seconds.
            Platform.requestNextPulse();
        });
        // Waited for off the FX thread, because blocking the FX thread would stop the pulse
        // itself.
        pulse.get(20, TimeUnit.SECONDS);
        fx(() -> mainRoot.getScene().removePostLayoutPulseListener(laidOut));
        // Cells are matched by identity with the item's object, not by equals.
        return waitFor(() -> fx(() -> (TreeCell<TreeBaseObject>) tree.lookupAll(".tree-cell").stream()
                .filter(c -> ((TreeCell<TreeBaseObject>) c).getItem() == item.getValue()).findFirst().orElse(null)));
    }

    /** Selects an object of a tree and gives the items of its context menu. */
    public static List<MenuItem> menu(String treeId, String objectId) throws Exception {
        TreeCell<TreeBaseObject> cell = select(treeId, objectId);
        return fx(() -> cell.getContextMenu().getItems());
    }

    /** The item below the root (the first, depth first) whose object has the id, or null. */
    public static TreeItem<TreeBaseObject> find(TreeItem<TreeBaseObject> item, String id) {
        // The starting item itself is never matched, because the root has no parent. Items without
        // an object are skipped. With duplicate ids, the first found depth first wins.
        if (item.getParent() != null && item.getValue() != null && id.equals(item.getValue().getId())) {
            return item;
        }
        for (TreeItem<TreeBaseObject> child : item.getChildren()) {
            TreeItem<TreeBaseObject> found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the item of a menu (or of one of its sub menus) whose text is the translation of the key. */
    public static void click(List<MenuItem> items, String key) throws Exception {
        MenuItem item = item(items, key);
        // The fire is queued again, so this call returns before the item's handler runs. A handler
        // that waits on a modal dialog then does not hold up the FX call.
        fx(() -> Platform.runLater(item::fire));
    }

    /** The item of a menu (or of one of its sub menus) whose text is the translation of the key. */
    public static MenuItem item(List<MenuItem> items, String key) {
        // Items are compared with their translated text in order, each menu before its own items.
        // Throws AssertionError when nothing matches.
        return items.stream().flatMap(RunningDashboard::withSubItems).filter(i -> I18n.tr(key).equals(i.getText()))
                .findFirst().orElseThrow(() -> new AssertionError("No menu item " + key));
    }

    private static Stream<MenuItem> withSubItems(MenuItem item) {
        // A Menu yields itself, then its items, recursively and depth first.
        return item instanceof Menu ? Stream.concat(Stream.of(item),
                ((Menu) item).getItems().stream().flatMap(RunningDashboard::withSubItems)) : Stream.of(item);
    }

    /** The menus of the main window's menu bar, whose items click finds. */
    public static List<MenuItem> menuBar() throws Exception {
        // A copy of the menus, so the list can be streamed off the FX thread.
        return fx(() -> new ArrayList<>(((MenuBar) mainRoot.lookup(".menu-bar")).getMenus()));
    }

    /** Opens the context menu of a table row as a right click does, closes it again and gives its items. */
    public static List<MenuItem> menu(TableRow<?> row) throws Exception {
        return fx(() -> {
            // Firing CONTEXT_MENU_REQUESTED builds the row's menu as a right click at 0,0 does. It
            // is hidden at once so that no popup stays open.
            Event.fireEvent(row, new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 0, 0, 0, 0, false,
                    null));
            row.getContextMenu().hide();
            return row.getContextMenu().getItems();
        });
    }

    /** Selects the rows of a table whose items pass the test, as Ctrl clicks do, and gives the first of them shown. */
    @SuppressWarnings("unchecked")
    public static <T> TableRow<T> selectRows(ActionSearchTableView<T> table, Predicate<T> rows) throws Exception {
        TableView<T> view = (TableView<T>) table.getCenter();
        fx(() -> {
            // Cleared first, so only matching rows stay selected. More than one row stays selected
            // only if the table's selection mode is MULTIPLE.
            view.getSelectionModel().clearSelection();
            view.getItems().stream().filter(rows).forEach(view.getSelectionModel()::select);
        });
        // Waits for a laid-out row that shows a selected item. Empty rows have a null item.
        return waitFor(() -> fx(() -> view.lookupAll(".table-row-cell").stream().map(r -> (TableRow<T>) r)
                .filter(r -> r.getItem() != null && r.isSelected()).min(Comparator.comparingInt(TableRow::getIndex))
                .orElse(null)));
    }

    /** What the function gives of each row of a table (or of the table of an ActionSearchTableView), sorted. */
    @SuppressWarnings("unchecked")
    public static <T> List<String> rows(ActionSearchTableView<T> table, Function<T, String> row) {
        return rows((TableView<T>) table.getCenter(), row);
    }

    public static <T> List<String> rows(TableView<T> table, Function<T, String> row) {
        // Sorted, so the result does not depend on the table's sort order. Must be called on the
        // FX thread.
        return table.getItems().stream().map(row).sorted().collect(Collectors.toList());
    }

    /** The table view of the main window's node of the id, such as an ActionSearchTableView. */
    @SuppressWarnings("unchecked")
    public static <T> TableView<T> table(String id) {
        // Two lookups: the node of the id, then the first .table-view within it, which may be the
        // node itself.
        return (TableView<T>) mainRoot.lookup(id).lookup(".table-view");
    }

    /** The ids of the tabs that the main window shows. */
    public static List<String> tabIds() {
        // Tabs without an id give null in the list.
        return MainController.getInstance().getTabPane().getTabs().stream().map(Tab::getId)
                .collect(Collectors.toList());
    }

    /** Waits for a window whose scene root is of the given type, such as a wizard, and gives its root. */
    @SuppressWarnings("unchecked")
    public static <T> T window(Class<T> rootType) throws Exception {
        // The first showing window whose root is of the type. The window list is read on the FX
        // thread.
        return waitFor(() -> fx(() -> (T) Window.getWindows().stream()
                .filter(w -> w.isShowing() && rootType.isInstance(w.getScene().getRoot()))
                .map(w -> w.getScene().getRoot()).findFirst().orElse(null)));
    }

    /** Waits for a window that holds the node of the id, such as "#labelVersion", and gives its scene root. */
    public static Parent window(String nodeId) throws Exception {
        return waitFor(() -> fx(() -> Window.getWindows().stream()
                .filter(w -> w.isShowing() && w.getScene().lookup(nodeId) != null)
                .map(w -> w.getScene().getRoot()).findFirst().orElse(null)));
    }

    /**
     * Waits for an alert and answers it.
     *
     * @return its message
     */
    public static String answer(boolean ok) throws Exception {
        DialogPane alert = window(DialogPane.class);
        // The message is read before the button is pressed, since pressing it closes the dialog.
        String message = fx(alert::getContentText);
        // Queued like click, so this call returns before the dialog's handling runs.
        fx(() -> Platform.runLater(() -> ((Button) alert.lookupButton(ok ? ButtonType.OK : ButtonType.CANCEL)).fire()));
        return message;
    }

    /** Moves the pointer off the windows: the disk-image table rows fail on a mouse exit once their chart changed. */
    public static void movePointerAway() throws Exception {
        // A javafx Robot must be created and used on the FX thread.
        fx(() -> new Robot().mouseMove(0, 0));
    }

    /** Presses a button as the user does, once it is enabled. */
    public static void press(ButtonBase button) throws Exception {
        // fire does nothing on a disabled button, so this waits for it to be enabled first.
        waitFor(() -> fx(() -> !button.isDisable()));
        // Queued from outside the FX thread. The empty call that follows returns once the press
        // has run. Must not be called on the FX thread, where that call would not wait.
        Platform.runLater(button::fire);
        fx(() -> null);
    }

    /** Presses a button of the main window's toolbar, such as "#barButtonCreatePool", and waits for its wizard. */
    public static <T> T toolbar(String buttonId, Class<T> wizardType) throws Exception {
        press((ButtonBase) mainRoot.lookup(buttonId));
        return window(wizardType);
    }

    /** The page that a wizard shows. */
    public static Node page(WizardDialog wizard) {
        // The wizard's first child is the page it currently shows.
        return wizard.getWizard().getChildren().get(0);
    }

    /** The text field of the page that a wizard shows that the selector finds, such as ".text-field". */
    public static TextField field(WizardDialog wizard, String selector) {
        return (TextField) page(wizard).lookup(selector);
    }

    /** The combo box of the page that a wizard shows. */
    @SuppressWarnings("unchecked")
    public static <T> ComboBox<T> comboBox(WizardDialog wizard) {
        return (ComboBox<T>) page(wizard).lookup(".combo-box");
    }

    /** Sets the text of a wizard's text field, counted from 0. */
    public static void type(WizardDialog wizard, int field, String text) throws Exception {
        // Counts over every text field of the whole wizard in lookupAll order, not just the shown
        // page. An index past the end throws ArrayIndexOutOfBoundsException.
        fx(() -> ((TextField) wizard.lookupAll(".text-field").toArray()[field]).setText(text));
    }

    /** Enters a value as the user does: into the focused field, then on to the next one (on the FX thread). */
    public static void enter(WizardDialog wizard, String selector, String text) {
        // Focus moves into the field and then on to Cancel, so handlers that run on focus loss act
        // as they would when the user tabs away.
        field(wizard, selector).requestFocus();
        field(wizard, selector).setText(text);
        wizard.getCancelButton().requestFocus();
    }

    /** Types a value as the user does: key by key over the selected text of a wizard's field (on the FX thread). */
    public static void typeKeys(WizardDialog wizard, String selector, String keys) {
        // The first key replaces the whole text, and each later key is inserted at the caret.
        // Listeners see every step, for example "a" then "ab" for "ab".
        field(wizard, selector).selectAll();
        for (char key : keys.toCharArray()) {
            field(wizard, selector).replaceSelection(String.valueOf(key));
        }
    }

    /** Checks the hosts of a wizard's host list (on the FX thread), and unchecks the others. */
    @SuppressWarnings("unchecked")
    public static void check(WizardDialog wizard, String... hostIds) {
        for (CheckBoxElement<Host> host : ((ListView<CheckBoxElement<Host>>) wizard.lookup("#listView")).getItems()) {
            // A host is checked only if its id is given. Ids absent from the list are ignored.
            host.selectedProperty().set(List.of(hostIds).contains(host.getElement().getId()));
        }
    }

    /** Selects the object of the id (the root for null) in the tree of a wizard's page, and waits for its cell. */
    @SuppressWarnings("unchecked")
    public static void chooseInTree(WizardDialog wizard, String id) throws Exception {
        TreeView<TreeBaseObject> tree = fx(() -> (TreeView<TreeBaseObject>) page(wizard).lookup(".tree-view"));
        // Null chooses the root, which find never gives. An id missing from the tree leaves item
        // null, and the expansion below then throws.
        TreeItem<TreeBaseObject> item = fx(() -> id == null ? tree.getRoot() : find(tree.getRoot(), id));
        fx(() -> {
            for (TreeItem<TreeBaseObject> parent = item.getParent(); parent != null; parent = parent.getParent()) {
                parent.setExpanded(true);
            }
            // Selects by row, so the ancestors must be expanded first.
            tree.getSelectionModel().clearAndSelect(tree.getRow(item));
        });
        waitFor(() -> fx(() -> tree.lookupAll(".tree-cell").stream()
                .anyMatch(c -> ((TreeCell<TreeBaseObject>) c).getTreeItem() == item && ((TreeCell<?>) c).isSelected())));
    }

    /** The tasks of a type that the manager received, as its task list gives them. */
    public static List<Map<String, Object>> sentTasks(String type) throws Exception {
        return sentTasks("tasks", type);
    }

    /**
     * The tasks or scheduled tasks of a type that the manager holds.
     *
     * @param list "tasks" or "schedtasks"
     */
    public static List<Map<String, Object>> sentTasks(String list, String type) throws Exception {
        // The answer maps each task type to its list. It is read with the login's cookie.
        Map<String, List<Map<String, Object>>> tasks = NetClientGet.getJsonData(
                ManagerServerList.getInstance().getConnectionUrl(), list,
                new TypeReference<Map<String, List<Map<String, Object>>>>() {
                }, LoginController.getInstance().getCookie());
        // A type missing from the answer makes the ArrayList constructor throw
        // NullPointerException.
        return new ArrayList<>(tasks.get(type));
    }

    /** Posts a task to the manager as another of its clients does, and gives the id it answers. */
    public static String postTask(String path, String task) throws Exception {
        return NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), path, task,
                new TypeReference<TaskResult>() {
                }, LoginController.getInstance().getCookie()).getMessage();
    }

    /** Waits for the manager to receive at least count more tasks of the type than it had, and gives all the new. */
    public static List<Map<String, Object>> tasksSince(String type, int before, int count) throws Exception {
        return waitFor(() -> {
            List<Map<String, Object>> tasks = sentTasks(type);
            // Assumes the manager's list only grows in order. For example, with before 3 and count
            // 2, it waits for 5 entries and gives every entry from index 3 on, which may be more
            // than 2.
            return tasks.size() >= before + count ? tasks.subList(before, tasks.size()) : null;
        });
    }

    /** Waits for the manager to receive one more task of the type than it had, and gives it. */
    public static Map<String, Object> nextTask(String type, int before) throws Exception {
        List<Map<String, Object>> tasks = tasksSince(type, before, 1);
        // When more than one task arrived, this gives the last one, not the first.
        return tasks.get(tasks.size() - 1);
    }

}
