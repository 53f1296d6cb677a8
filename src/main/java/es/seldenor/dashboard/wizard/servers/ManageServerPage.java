/*
 * Shows a wizard page for adding, editing and removing entries in the shared ManagerServerList,
 * listed in a three-column table sorted by name. Selecting a row copies its name, host and port
 * into the text fields. Accept checks those fields, then verifyServer opens a modal dialog while a
 * background task checks the server. The server is added to the list only after that check passes,
 * or after the user installs its certificate. Results reach the dialog through SetGui posted with
 * Platform.runLater, and the table is rebuilt from the list after each save or remove attempt.
 */
package es.seldenor.dashboard.wizard.servers;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.net.ManageServerCertificates;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientGet;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.util.IconManager;
import es.sellenex.dashboard.util.RestartableTask;
import es.sellenex.dashboard.util.StringCaseInsensitiveComparator;
import es.sellenex.dashboard.wizard.VerifyServerDialogFxmlData;
import es.sellenex.dashboard.wizard.WizardData;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardFxmlData;
import es.sellenex.dashboard.wizard.WizardPage;
import es.seldenor.dashboard.beans.ManagerServer;
import es.seldenor.dashboard.data.SeldenorException;
import es.tallelio.javafx.components.PTableColumn;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

/**
 * The control fields are filled by getContent from the FXML controller, so every other method here
 * expects getContent to have run first.
 */
public class ManageServerPage extends WizardPage {

	private TextField textFieldName;
	private TextField textFieldUrl;
	private TextField textFieldPort;
	
	private Button acceptButton;
	private Button removeButton;
	
	private TableView<ManagerServer> tableManager;
	
	/**
	 * One task object serves every verification, and each check is started through restart.
	 */
	private RestartableTask asyncTask = new RestartableTask();

	/**
	 * Finish is enabled and Cancel hidden from the start, so the page is left through Finish only.
	 */
	public ManageServerPage(WizardDialog dialog) {
		super(dialog, I18n.tr("Manage_servers"));
		wizardDialog.getFinishButton().setDisable(false);
		wizardDialog.getCancelButton().setVisible(false);
	}
	
	@Override
	protected Parent getContent() {
		final String fxmlFile = "/fxml/ManagerDialog.fxml";
		FXMLLoader loader = new FXMLLoader();
		loader.setResources(I18n.getBundle());
		// The location is set as well as the stream so that relative references inside the FXML
		// resolve against the file's own path.
		loader.setLocation(getClass().getResource(fxmlFile));
		Parent rootNode = new Group();
		try {
			// An IOException is only logged, not rethrown, and rootNode starts as an empty Group
			// so it is never null.
			rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
		} catch (IOException ex) {
			log.error("Error", ex); 
		}
		// The FXML must name a ManageServerFxmlData controller, or the casts below throw
		// ClassCastException.
		fxmlData = (WizardFxmlData)loader.getController();
		textFieldName = ((ManageServerFxmlData)fxmlData).getTextFieldName();
		textFieldUrl = ((ManageServerFxmlData)fxmlData).getTextFieldUrl();
		textFieldPort = ((ManageServerFxmlData)fxmlData).getTextFieldPort();
		acceptButton = ((ManageServerFxmlData)fxmlData).getAcceptButton();
		removeButton = ((ManageServerFxmlData)fxmlData).getRemoveButton();
		tableManager = ((ManageServerFxmlData)fxmlData).getTableManager();
		
		textFieldPort.setText("443");

		PTableColumn<ManagerServer, String> nameCol = new PTableColumn<>(I18n.tr("Name"));
		nameCol.setCellValueFactory(new PropertyValueFactory<ManagerServer, String>("id"));
		// The preferred widths add up to about 0.94 of the table width, so a 660 px table gives
		// 220 + 200 + 200.
		nameCol.prefWidthProperty().bind(tableManager.widthProperty().divide(3));

		PTableColumn<ManagerServer, String> urlCol = new PTableColumn<>(I18n.tr("Hostname") + " / IP");
		urlCol.setCellValueFactory(new PropertyValueFactory<ManagerServer, String>("url"));
		urlCol.prefWidthProperty().bind(tableManager.widthProperty().divide(3.3));
		// URLs are stored with their scheme, and this cell factory hides it in the table.
		urlCol.setCellFactory(getCustomCellFactory1());
		
		PTableColumn<ManagerServer, Integer> portCol = new PTableColumn<>(I18n.tr("Port"));
		portCol.setCellValueFactory(new PropertyValueFactory<ManagerServer, Integer>("Port"));
		portCol.prefWidthProperty().bind(tableManager.widthProperty().divide(3.3));

	
		tableManager.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		tableManager.getColumns().setAll(nameCol, urlCol, portCol);

		// Clearing first leaves the name column as the only sort key.
		tableManager.getSortOrder().clear();
		tableManager.getSortOrder().add(nameCol);

		tableManager.setRowFactory(getTableRowFactory());

		//Ordena servidores por nombre
		nameCol.setSortType(TableColumn.SortType.ASCENDING);
		// The comparator makes "alpha" sort before "Beta", where a plain string comparison would
		// put "Beta" first.
		nameCol.setComparator(new StringCaseInsensitiveComparator());
		
		loadTable();
		 
		// The click action and the Enter filter below run the same save, and the table is rebuilt
		// only when the save returns true.
		acceptButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				if (saveManagerConnectionData()) {
					loadTable();
				}
			}
		});
		
		acceptButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent t) {
				if (t.getCode().equals(KeyCode.ENTER)) {
					if (saveManagerConnectionData()) {
						loadTable();
					}
				}
			}
		});

		removeButton.setOnAction(new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent event) {
				// Removal is deferred to a later pulse of the FX thread; the table is rebuilt even
				// when nothing is selected or the user declines.
				Platform.runLater(new Runnable() {
		        	@Override public void run() {
		        		try {
		        			if (tableManager.getSelectionModel().getSelectedItem() != null) {
		        				if (AlertController.getInstance().confirmActionDialog(I18n.tr("Delete_selected_server?"))) {
		        					ManagerServerList.getInstance().removeServer(tableManager.getSelectionModel().getSelectedItem());
		        				}
		        			}
		        			loadTable();
		        		} catch (SeldenorException ex) {
		        			AlertController.getInstance().showInfoDialog(I18n.tr("Could_not_delete"));
		        		}
		        	}
				});
			}
		});
		
		// Enter on the remove button repeats the click handler's steps.
		removeButton.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent t) {
				if (t.getCode().equals(KeyCode.ENTER)) {
					Platform.runLater(new Runnable() {
						@Override public void run() {
			        		try {
			        			if (tableManager.getSelectionModel().getSelectedItem() != null) {
			        				if (AlertController.getInstance().confirmActionDialog(I18n.tr("Delete_selected_server?"))) {
			        					ManagerServerList.getInstance().removeServer(tableManager.getSelectionModel().getSelectedItem());
			        				}
			        			}
			        			loadTable();
			        		} catch (SeldenorException ex) {
			        			AlertController.getInstance().showInfoDialog(I18n.tr("Could_not_delete"));
			        		}
						}
					});
				}
			}
		});
 
		return rootNode;
	}


	/**
	 * Runs each time this page is shown again, and turns Finish back on.
	 */
	@Override
	public void nextLoadAction() {
		wizardDialog.getFinishButton().setDisable(false);
	}

	/**
	 * Rebuilds the rows from scratch from the values of the shared server map, so the table always
	 * mirrors the list after a save or remove.
	 */
	private void loadTable() {
		//Listado de Servidores

		tableManager.getItems().clear();
		
		for (ManagerServer server : ManagerServerList.getInstance().getServerList().values()) {
			tableManager.getItems().add(server);
		}
	}


	
	/**
	 * Returns false on any input error or a SeldenorException from verifyServer. It returns true
	 * once verifyServer comes back, which happens only after the user closes the check dialog,
	 * whether or not the server was saved.
	 */
	private boolean saveManagerConnectionData() {
		String url = textFieldUrl.getText();
		
		String port = textFieldPort.getText();
		
		String id = textFieldName.getText();
		ManagerServer server = new ManagerServer();
		
		
		String VALID_HOSTNAME_REGEX = "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$";
		String CONTAINS_CHAR = "([a-zA-Z\\-]+)";
		Pattern pattern;
		pattern = Pattern.compile(CONTAINS_CHAR);
		pattern.matcher(url);
		
		// An empty field fails here too, because the last label needs at least one character.
		if (!(url.matches(VALID_HOSTNAME_REGEX))){
			AlertController.getInstance().showInfoDialog(I18n.tr("Invalid_hostname_/_IP"));
			return false;
		}
		
		if (!url.isEmpty()) {
	
			// The stored URL keeps this scheme, and verifyServer later strips its 8 characters to
			// get the bare host.
			url = "https://" + url;
			server.setUrl(url);
			
			// With an empty port, setPort is not called; text such as "44a" fails parseInt and
			// ends the save.
			if (!port.isEmpty()) {
				int newPort;
				try {
					newPort = Integer.parseInt(port);
					server.setPort(newPort);
				} catch (NumberFormatException ex) {
					AlertController.getInstance().showInfoDialog(I18n.tr("Invalid_port"));
					return false;
				}
			} 
			
			// The name is checked only after host and port have passed.
			if (id.isEmpty()) {
				AlertController.getInstance().showInfoDialog(I18n.tr("No_name_provided"));
				return false;
			} else {
				server.setId(id);
				try {
					// isHttps is true here, so the certificate path of verifyServer runs; the call
					// blocks until its dialog closes.
					verifyServer(server, true);
				} catch (SeldenorException ex) {
					log.error("Problem saving connection data" + ex);
					// verifyServer always wraps its failure, so the cause holds the real error; an
					// unknown host gets the hostname message as a prefix.
					if (ex.getCause() instanceof UnknownHostException) {
						AlertController.getInstance().showInfoDialog(I18n.tr("Invalid_hostname_/_IP") + ": " + (ex.getCause().getMessage()));
					} else {
						AlertController.getInstance().showInfoDialog(ex.getCause().getMessage());
					}
					return false;
				} catch (Exception ex) {
					log.error("Server not trust", ex);
					AlertController.getInstance().showInfoDialog(ex.getMessage());
				}
				return true;
			}
		} else {
			AlertController.getInstance().showInfoDialog(I18n.tr("No_url_provided"));
			return false;
		}
	}
	
	private void loadSelectedServer(ManagerServer managerServer) {
		textFieldName.setText(managerServer.getId());
		textFieldUrl.setText(managerServer.getUrl().replace("https://", "").replace("http://", ""));
		textFieldPort.setText(managerServer.getPort().toString());
	}

	/**
	 * Builds and shows a modal dialog, starts the check on asyncTask, and blocks in showAndWait
	 * until the user closes it. The Accept button stays hidden until a SetGui run reveals it. Only
	 * setup errors reach the caller, wrapped in SeldenorException; failures in the background
	 * check are shown in the dialog only.
	 */
	public void verifyServer(ManagerServer server, Boolean isHttps) throws SeldenorException {
		final Stage newStage = new Stage();

		try {
			final String fxmlFile = "/fxml/VerifyServerDialog.fxml";
			FXMLLoader loader = new FXMLLoader();
			loader.setResources(I18n.getBundle());
			loader.setLocation(getClass().getResource(fxmlFile));
			Parent rootNode = loader.load(getClass().getResourceAsStream(fxmlFile));
			VerifyServerDialogFxmlData fxmlData = loader.getController();

			log.debug("Showing JFX scene");
			Scene scene = new Scene(rootNode);

			newStage.initModality(Modality.APPLICATION_MODAL);
			newStage.initOwner(wizardDialog.getOwner());
			newStage.setTitle(I18n.tr("Info"));
			newStage.centerOnScreen();
			
			ImageView imageView = fxmlData.getImageView();
			imageView.setImage(IconManager.getInstance().getCommonIcon("warning").getImage());

			final Button btnAccept = fxmlData.getBtnAccept();
			final ProgressIndicator progressIndicator = fxmlData.getProgressIndicator();
			final TextArea textArea = fxmlData.getTxtMessage();
			
			// A progress of -1.0 puts the indicator in indeterminate mode while the check runs.
			progressIndicator.setProgress(-1.0);
			progressIndicator.setStyle("-fx-progress-color: #94ba3a;");
			
			textArea.setText(I18n.tr("Checking_manager_connection"));
			textArea.setEditable(false);

			btnAccept.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					newStage.close();
				}
			});

			btnAccept.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent t) {
					if (t.getCode().equals(KeyCode.ENTER)) {
						newStage.close();
					}
				}
			});


			btnAccept.setText(I18n.tr("Accept"));
			btnAccept.setVisible(false);
			newStage.setScene(scene);

			// The plain path contacts the manager at url:port with the login session cookie, and
			// adds the server only if that call does not throw.
			if (!isHttps) {

				asyncTask.restart(() -> {
					try {
						NetClientGet.verifyManager(server.getUrl() + ":" + server.getPort(), "", LoginController.getInstance().getCookie());
							
						// Each step checks the interrupt flag so that an interrupted run stops
						// before adding the server or touching the dialog.
						if (Thread.interrupted()) return;

						ManagerServerList.getInstance().addServer(server);

						if (Thread.interrupted()) return;
							
						// Inside the lambda, this is the ManageServerPage, not a nested object.
						Platform.runLater(new SetGui(this, I18n.tr("Server_succesfully_saved"), false, true, btnAccept, textArea,
								progressIndicator, imageView));
							
					} catch (SeldenorException ex1) {
						Platform.runLater(new SetGui(this, (I18n.tr("Could_not_save_server") + ": \n\n" + ex1.getMessage()), true, false,
								btnAccept, textArea, progressIndicator, imageView));
					}

				});
			} else {
				asyncTask.restart(() -> {
					try {
						//Quita el prefijo "https://" de la URL
						if (ManageServerCertificates.checkCert(server.getUrl().substring(8), server.getPort(), null)) {
							
							if (Thread.interrupted()) return;

							ManagerServerList.getInstance().addServer(server);

							if (Thread.interrupted()) return;

							Platform.runLater(new SetGui(this, I18n.tr("Server_succesfully_saved"), false, true, btnAccept, textArea, progressIndicator, imageView));

						} else {
							// When the certificate check fails, this subclass runs on the FX
							// thread. It fetches the certificate and opens the install wizard,
							// which blocks until it closes, then sets message and flags before
							// super.run. The defaults here (no image, progress shown) become the
							// success state, and failure paths flip both.
							Platform.runLater(new SetGui(this, "", false, true, btnAccept, textArea, progressIndicator, imageView) {
								@Override public void run() {
									try {
										X509Certificate cert = ManageServerCertificates.getCert(server.getUrl().substring(8), server.getPort(), null);
										InstallCertificateData data = new InstallCertificateData();
										data.setCertificate(cert);
										showInstallCertificateWizard(data);
										if (data.isInstalled()) {
											// Unlike checkCert and getCert, saveCert is given the
											// full URL with its scheme.
											ManageServerCertificates.saveCert(server.getUrl(), null, cert);
											ManagerServerList.getInstance().addServer(server);
											message = I18n.tr("Server_succesfully_saved");
										} else {
											showProgress = false;
											showImage = true;
											message = I18n.tr("Server_certificate_not_installed");
										}
									} catch (SeldenorException ex) {
										showProgress = false;
										showImage = true;
										message = (I18n.tr("Could_not_save_server") + ": \n\n" + ex.getMessage());
									}
									super.run();
								}
							});
						}
					} catch (SeldenorException ex1) {
						Platform.runLater(new SetGui(this, (I18n.tr("Could_not_save_server") + ": \n\n" + ex1.getMessage()), true, false, btnAccept, textArea, progressIndicator, imageView));
					}
				});
			}
			// showAndWait runs a nested event loop, so the runLater updates from the task still
			// reach the dialog while this call blocks.
			newStage.showAndWait();
		} catch (Exception ex) {
			throw new SeldenorException("Problem checking server connection", ex);
		}
	}
	
	
	/**
	 * Opens the certificate wizard as a window-modal child of the wizard's owner and blocks until
	 * it closes; callers then read the outcome from wizardData.
	 */
	public void showInstallCertificateWizard(WizardData wizardData) {
		Stage newStage = new Stage();
		newStage.initModality(Modality.WINDOW_MODAL);
		newStage.initOwner(wizardDialog.getOwner());
		newStage.setTitle(I18n.tr("Install_certificate_wizard"));
		newStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				newStage.close();
			}
		});
		
		ImageView icon = IconManager.getInstance().getCommonVdiIcon("manager");
		newStage.setScene(new Scene(new InstallCertificateWizard(newStage, icon, wizardData), 800, 600));
		newStage.showAndWait();
	}
	


	/**
	 * Each row listens to its own selected flag and, when it turns true, loads the table's
	 * selected item into the form, so clicking a row starts an edit.
	 */
	private Callback<TableView<ManagerServer>, TableRow<ManagerServer>> getTableRowFactory() {

		return new Callback<TableView<ManagerServer>, TableRow<ManagerServer>>() {
			@Override
			public TableRow<ManagerServer> call(TableView<ManagerServer> p) {
				TableRow<ManagerServer> row = new TableRow<ManagerServer>();

				row.selectedProperty().addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
						if (t1)
							loadSelectedServer(p.getSelectionModel().getSelectedItem());
					}
				});

				return row;
			}
		};
	}

	
	private Callback<TableColumn<ManagerServer, String>, TableCell<ManagerServer, String>> getCustomCellFactory1() {
		return new Callback<TableColumn<ManagerServer, String>, javafx.scene.control.TableCell<ManagerServer, String>>() {

			@Override
			public TableCell<ManagerServer, String> call(TableColumn<ManagerServer, String> param) {
				TableCell<ManagerServer, String> cell = new TableCell<ManagerServer, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						if (!empty && item != null) {
							setText(item.replace("https://", "").replace("http://", ""));
						} else {
							setText("");
						}
					}
				};

				return cell;
			}
		};
	}

	

}
