/*
 * A wizard page that lists the guest's ISO entries from GuestWizardData, drawing each row as a
 * two-column panel. The left column shows file name and media storage, and the right shows device
 * and bus. Selecting a row stores that ISO's device number as the tools device and enables Finish;
 * clearing the selection disables it. The table is refilled each time nextLoadAction runs, so it
 * shows the ISO list as it stands at that moment. A helper fetches MediaStorageInfo for a storage
 * id from the manager's "mediastorages/" path.
 */
package es.seldenor.dashboard.wizard.guest;

import com.fasterxml.jackson.core.type.TypeReference;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.MediaStorage;
import es.seldenor.dashboard.beans.MediaStorageInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.guest.TaskCreateGuest;
import es.tallelio.javafx.components.PTableColumn;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class insertGuestToolsPage extends WizardPage {

    private TableView<TaskCreateGuest.Iso> tableView;

    public insertGuestToolsPage(WizardDialog dialog) {
        super(dialog, I18n.tr("Select_", "media_image"));
    }

    @Override
    protected Parent getContent() {
        // The table must exist before initTableView runs, because that method installs the column
        // on it.
        tableView = new TableView();
        VBox rootNode = new VBox();
        rootNode.getChildren().add(tableView);
        initTableView();

        // Finish is enabled only while a row is selected, so the page cannot finish without a
        // chosen tools device.
        this.tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TaskCreateGuest.Iso>() {
            @Override
            public void changed(ObservableValue<? extends TaskCreateGuest.Iso> ov, TaskCreateGuest.Iso t, TaskCreateGuest.Iso t1) {
                // The new value is null whenever the selection is cleared, including when
                // refreshTable empties the items.
                if (t1 != null) {
                    ((GuestWizardData) wizardDialog.getWizardData()).setToolsDevNum(t1.getDevnum());
                    wizardDialog.getFinishButton().setDisable(false);
                } else {
                    wizardDialog.getFinishButton().setDisable(true);
                }
            }
        });
        return rootNode;
    }

    @Override
    public void nextLoadAction() {
        refreshTable();
    }

    /**
     * Always true, so this page never blocks moving on.
     */
    public boolean checkInfo() {
        return true;
    }

    private void initTableView() {
        // A single column whose cell value is a whole Pane, not text.
        PTableColumn<TaskCreateGuest.Iso, Pane> isoColumn = new PTableColumn<TaskCreateGuest.Iso, Pane>(I18n.tr("Isos"));
        // Builds fresh nodes on every call, so each row's panel is rebuilt whenever the table asks
        // for that cell's value.
        isoColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<TaskCreateGuest.Iso, Pane>, ObservableValue<Pane>>() {

            @Override
            public ObservableValue<Pane> call(TableColumn.CellDataFeatures<TaskCreateGuest.Iso, Pane> p) {

                final TaskCreateGuest.Iso i = p.getValue();
                final TableView tableInfo;
                final ComboBox retryCombo;

                tableInfo = new TableView<>();
                retryCombo = new ComboBox();

                BorderPane internalPane = new BorderPane();
                VBox internalVLine = new VBox();
                GridPane gPane = new GridPane();
                // Fixing min, max and preferred height at 100 gives every row panel the same
                // height.
                gPane.setMaxHeight(100);
                gPane.setMinHeight(100);
                gPane.setPrefHeight(100);
                gPane.setPrefWidth(70);
                gPane.setHgap(10.0);
                gPane.setVgap(10.0);

                //Primera columna (izq)
                VBox leftV = new VBox();
                //Segunda colunma (der)
                VBox rightV = new VBox();

                Label lblDevice = new Label(I18n.tr("Device"));
                lblDevice.setStyle("-fx-font-weight:bold;");

                Label lblFilename = new Label(I18n.tr("File_name"));
                lblFilename.setStyle("-fx-font-weight:bold;");

                Label lblMStorage = new Label(I18n.tr("Media_storage"));
                lblMStorage.setStyle("-fx-font-weight:bold;");

                Label lblController = new Label(I18n.tr("Disk_controller"));
                lblController.setStyle("-fx-font-weight:bold;");

                Label device = new Label(i.getDevnum());
                Label fileName = new Label(i.getFilename());
                Label MStorage = new Label(i.getMedia_storage_id());
                // Reads the bus through toString, so every listed ISO needs a non-null bus.
                Label controller = new Label(i.getBus().toString());

                leftV.getChildren().addAll(lblFilename, fileName, lblMStorage, MStorage);
                rightV.getChildren().addAll(lblDevice, device, lblController, controller);
                gPane.addColumn(0, leftV);
                gPane.addColumn(1, rightV);

                // Each column prefers half the grid width, so a 300-pixel-wide grid gives each
                // VBox a preferred width of 150.
                leftV.prefWidthProperty().bind(gPane.widthProperty().divide(2));
                rightV.prefWidthProperty().bind(gPane.widthProperty().divide(2));

                internalPane.setTop(gPane);

                // Wraps the panel in a read-only value holder, which is the form the cell value
                // factory must return.
                return new SimpleObjectProperty(internalPane);
            }
        }
        );
        // The constrained resize policy stretches the one column across the full table width.
        tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tableView.getColumns().setAll(isoColumn);
    }

    private void refreshTable() {
        // Clearing the items also clears the selection, so the listener disables Finish until the
        // user picks a row again.
        tableView.getItems().clear();
        tableView.getItems().addAll(((GuestWizardData) wizardDialog.getWizardData()).getIsos());
    }

    /**
     * Looks up one media storage's details by its id; a SeldenorException from the request
     * propagates to the caller.
     */
    private MediaStorageInfo getMediaStorageInfoFromManager(MediaStorage mediaStorage) throws SeldenorException {
        String connection = ManagerServerList.getInstance().getConnectionUrl();
        TypeReference<MediaStorageInfo> typeRef
                = new TypeReference<MediaStorageInfo>() {
                };
        MediaStorageInfo mediaStorageInfo;
        // Uses the connection URL current in ManagerServerList and sends the login cookie with the
        // GET.
        mediaStorageInfo = NetClientGet.getJsonData(connection,
                "mediastorages/" + mediaStorage.getId(),
                typeRef,
                LoginController.getInstance().getCookie());

        return mediaStorageInfo;
    }
}
