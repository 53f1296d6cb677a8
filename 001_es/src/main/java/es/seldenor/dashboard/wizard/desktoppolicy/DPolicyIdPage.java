/*
 * Builds the first page of the desktop-policy wizard, where the user names the policy, picks a
 * protocol and fills the fields that protocol needs. Each control writes its value straight into
 * the shared DPolicyWizardData as it changes, and most listeners then rerun checkPageData to turn
 * the dialog buttons on or off. Choosing rdp shows only the server field and allows Finish but not
 * Next. Any other protocol shows the domain, precreation, SSO and sysprep controls and allows Next
 * but not Finish. getContent builds the controls and listeners first; nextLoadAction then selects
 * a protocol and, for wizards other than CreateDPolicyWizard, loads the stored values, which fires
 * those listeners.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;
import es.sellenex.dashboard.util.I18n;
import es.sellenex.dashboard.wizard.WizardDialog;
import es.sellenex.dashboard.wizard.WizardPage;
import es.tallelio.javafx.components.IdTextField;
import es.tallelio.javafx.components.LongTextField;

import java.util.regex.Pattern;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.util.StringConverter;

public class DPolicyIdPage extends WizardPage
{

	String			id = "";

	/**
	 * One message label shared by all the checks. Each check overwrites its text and hides it
	 * again when it passes, so the latest check run decides what it shows.
	 */
	Label			checkLabel;

	TextField		textFieldRdpServerIp;

	Label			lblRdpServerIp;

	TextField		textFieldWindowsDomain;

	Label			lblWindowsDomain;

	ComboBox<DesktopPolicyDesktopProtocol>	cmbDesktopProto;

	IdTextField		textFieldId;

	Label			lblPrecreationNumber;

	Label			lblPrecreationDisableAt;

	LongTextField	textFieldPrecreationNumber;

	/**
	 * Upper limit for precreation; a value of 0 switches the limit off in checkPrecreation.
	 */
	LongTextField	textFieldPrecreationDisbleAt;

	HBox			hBoxPrecreate;

	VBox			vBoxPrecreateNumber;

	VBox			vBoxPrecreateDisable;

	CheckBox		cbDisableLegacySSO;

	Label			lblSysprepName;

	TextField		textFieldSysprepName;

	public DPolicyIdPage(WizardDialog wizardDialog)
	{
		super(wizardDialog, I18n.tr("wizard.desktopPolicy.dialog"));
	}

	/**
	 * The protocol listener registered below reads the precreation, SSO and sysprep fields, which
	 * are only assigned further down, so it relies on no selection change happening before this
	 * method has finished.
	 */
	@Override
	protected Parent getContent()
	{
		textFieldId = new IdTextField();
		checkLabel = new Label("");
		Label lblDesktopProto = new Label(I18n.tr("wizard.desktopPolicy.selectProto"));
		textFieldRdpServerIp = new TextField();
		cmbDesktopProto = new ComboBox<DesktopPolicyDesktopProtocol>();
		lblRdpServerIp = new Label(I18n.tr("wizard.desktopPolicy.rdpServer"));
		textFieldWindowsDomain = new TextField();
		lblWindowsDomain = new Label(I18n.tr("Windows_domain"));

		// The combo offers every protocol constant, and the converter below gives each one its
		// translated label.
		cmbDesktopProto.getItems().addAll(DesktopPolicyDesktopProtocol.values());

		StringConverter<DesktopPolicyDesktopProtocol> sc = new StringConverter<DesktopPolicyDesktopProtocol>() {

			@Override
			public String toString(DesktopPolicyDesktopProtocol t) {

				String value = "";

				// Only rdp and vdi have labels; any other constant is shown as an empty string.
				switch (t) {
				case rdp:
					value = I18n.tr("vdi.rdp");
					break;
				case vdi:
					value = I18n.tr("vdi.flex");
					break;
				default:
					break;
				}
				return value;
			}

			@Override
			public DesktopPolicyDesktopProtocol fromString(String string) {
				return null;
			}
		};
		cmbDesktopProto.setConverter(sc);

		// Stores the protocol before anything else, because the checks below and the other
		// listeners read it back from the wizard data.
		cmbDesktopProto.getSelectionModel().selectedItemProperty()
				.addListener((observable, oldValue, newValue) -> {
					((DPolicyWizardData) wizardDialog.getWizardData()).setDesktop_protocol(newValue);
					if (newValue.equals(DesktopPolicyDesktopProtocol.rdp)) {
						lblRdpServerIp.setVisible(true);
						textFieldRdpServerIp.setVisible(true);
						lblWindowsDomain.setVisible(false);
						textFieldWindowsDomain.setVisible(false);
						lblPrecreationNumber.setVisible(false);
						textFieldPrecreationNumber.setVisible(false);
						lblPrecreationDisableAt.setVisible(false);
						textFieldPrecreationDisbleAt.setVisible(false);
						cbDisableLegacySSO.setVisible(false);

						lblSysprepName.setVisible(false);
						textFieldSysprepName.setVisible(false);

						// An rdp policy is complete on this page, so Next stays off and Finish
						// follows the rdp checks.
						wizardDialog.getNextButton().setDisable(true);
						wizardDialog.getFinishButton().setDisable(!checkPageData());
					} else {
						lblRdpServerIp.setVisible(false);
						textFieldRdpServerIp.setVisible(false);
						lblWindowsDomain.setVisible(true);

						textFieldWindowsDomain.setVisible(true);
						lblPrecreationNumber.setVisible(true);
						textFieldPrecreationNumber.setVisible(true);
						lblPrecreationDisableAt.setVisible(true);
						textFieldPrecreationDisbleAt.setVisible(true);
						cbDisableLegacySSO.setVisible(true);

						lblSysprepName.setVisible(true);
						textFieldSysprepName.setVisible(true);

						// Other protocols continue to later pages, so Finish is off and Next
						// follows the name and precreation checks.
						wizardDialog.getNextButton().setDisable(!checkPageData());
						wizardDialog.getFinishButton().setDisable(true);
					}
				});

		hBoxPrecreate = new HBox();
		vBoxPrecreateNumber = new VBox();
		vBoxPrecreateDisable = new VBox();
		lblPrecreationNumber = new Label(
				I18n.tr("wizard.desktopPolicy.precreated"));
		lblPrecreationDisableAt = new Label(
				 I18n.tr("wizard.desktopPolicy.maxDesktops"));
		textFieldPrecreationNumber = new LongTextField();
		textFieldPrecreationDisbleAt = new LongTextField();
		cbDisableLegacySSO = new CheckBox(
				I18n.tr("wizard.desktopPolicy.disableLegacySSO"));

		lblSysprepName = new Label(I18n.tr("wizard.desktopPolicy.sysprepName"));
		textFieldSysprepName = new TextField();

		textFieldPrecreationNumber.setMinValue(0L);
		textFieldPrecreationDisbleAt.setMinValue(0L);

		// All protocol-specific controls start hidden. Only visibility changes, not the managed
		// flag, so hidden controls still take their space in the layout.
		textFieldRdpServerIp.setVisible(false);
		lblRdpServerIp.setVisible(false);

		textFieldWindowsDomain.setVisible(false);
		lblWindowsDomain.setVisible(false);
		lblPrecreationNumber.setVisible(false);
		textFieldPrecreationNumber.setVisible(false);
		lblPrecreationDisableAt.setVisible(false);
		textFieldPrecreationDisbleAt.setVisible(false);
		cbDisableLegacySSO.setVisible(false);
		lblSysprepName.setVisible(false);
		textFieldSysprepName.setVisible(false);

		// Each edit stores the name and rechecks the page. For a non-rdp protocol only Next is
		// updated, and Finish keeps the state the protocol listener gave it.
		textFieldId.textProperty().addListener((observable, oldValue, newValue) -> {
			((DPolicyWizardData) wizardDialog.getWizardData())
					.setDesktopPolicyId(newValue);
			if (((DPolicyWizardData) wizardDialog.getWizardData()).getDesktop_protocol()
					.equals(DesktopPolicyDesktopProtocol.rdp)) {
				wizardDialog.getNextButton().setDisable(true);
				wizardDialog.getFinishButton().setDisable(!checkPageData());
			} else {
				wizardDialog.getNextButton().setDisable(!checkPageData());
			}
		});

		// Server address edits matter only for rdp, so they keep Next off and let the checks drive
		// Finish.
		textFieldRdpServerIp.textProperty().addListener((observable, oldValue,
				newValue) -> {
			((DPolicyWizardData) wizardDialog.getWizardData()).setRdp_server_ip(
					newValue);
			wizardDialog.getNextButton().setDisable(true);
			wizardDialog.getFinishButton().setDisable(!checkPageData());
		});

		// The domain is stored without rechecking the page, because no check reads it.
		textFieldWindowsDomain.textProperty().addListener((observable, oldValue,
				newValue) -> {
			((DPolicyWizardData) wizardDialog.getWizardData())
					.setWindows_domain(newValue);
		});

		checkLabel.setVisible(false);

		// A cleared field stores 0 rather than parsing an empty string. A count of 0 can never
		// exceed the limit, so checkPrecreation passes on it.
		textFieldPrecreationNumber.textProperty().addListener((observable, oldValue, newValue) -> {
			if (!newValue.isEmpty()) {
				((DPolicyWizardData) wizardDialog.getWizardData())
						.setPrecreation_guest_number(Long.parseLong(newValue));
			} else {
				((DPolicyWizardData) wizardDialog.getWizardData())
						.setPrecreation_guest_number(0L);
			}
			wizardDialog.getNextButton().setDisable(!checkPageData());
		});

		// Empty text stores 0, which turns the limit off because the first condition in
		// checkPrecreation requires a value above zero.
		textFieldPrecreationDisbleAt.textProperty().addListener((observable, oldValue, newValue) ->
		{
			if (!newValue.isEmpty()) {
				((DPolicyWizardData) wizardDialog.getWizardData())
						.setPrecreation_disable_at(Long.parseLong(newValue));
			} else {
				((DPolicyWizardData) wizardDialog.getWizardData())
						.setPrecreation_disable_at(0L);
			}
			wizardDialog.getNextButton().setDisable(!checkPageData());
		});

		// Bound in both directions, so the box shows whatever the data holds and each click
		// updates the data without a listener.
		cbDisableLegacySSO.selectedProperty().bindBidirectional(
				((DPolicyWizardData) wizardDialog
						.getWizardData()).disableLegacySSOProperty());

		textFieldSysprepName.textProperty().addListener((observable, oldValue,
				newValue) -> {
			((DPolicyWizardData) wizardDialog.getWizardData()).setSysprep_name(
					newValue);
		});

		vBoxPrecreateNumber.getChildren().addAll(lblPrecreationNumber,
				textFieldPrecreationNumber);
		vBoxPrecreateDisable.getChildren().addAll(lblPrecreationDisableAt,
				textFieldPrecreationDisbleAt);

		hBoxPrecreate.setSpacing(5.0);
		hBoxPrecreate.getChildren().addAll(vBoxPrecreateNumber,
				vBoxPrecreateDisable);

		// The two precreation fields sit side by side in hBoxPrecreate, and a single checkLabel at
		// the bottom shows any validation message.
		return VBoxBuilder.create().spacing(5.0).children(new Label(I18n.tr("Enter_policy_name")),
				textFieldId, lblDesktopProto, cmbDesktopProto, lblRdpServerIp,
				textFieldRdpServerIp, lblWindowsDomain, textFieldWindowsDomain,
				hBoxPrecreate, cbDisableLegacySSO, lblSysprepName,
				textFieldSysprepName, checkLabel).build();
	}

	/**
	 * For a CreateDPolicyWizard it turns Next off and selects vdi. That runs the protocol listener
	 * while the name is still empty, so checkPageData fails and Next stays off. Any other wizard
	 * selects the stored protocol before setting any text, so the text listeners, which read the
	 * protocol from the data, act for the right protocol. The name field is then locked.
	 */
	@Override
	public void nextLoadAction()
	{

		if (wizardDialog instanceof CreateDPolicyWizard) {
			nextButton.setDisable(true);
			cmbDesktopProto.getSelectionModel().select(
					DesktopPolicyDesktopProtocol.vdi);
			((CreateDPolicyWizard) wizardDialog).getDesktopPolicies();
		} else {
			DPolicyWizardData wizData = (DPolicyWizardData) wizardDialog
					.getWizardData();
			cmbDesktopProto.getSelectionModel().select(wizData
					.getDesktop_protocol());
			textFieldId.setText(wizData.getDesktopPolicyId());
			textFieldId.setDisable(true);
			if (wizData.getDesktop_protocol().equals(
					DesktopPolicyDesktopProtocol.rdp)) {
				textFieldRdpServerIp.setText(wizData.getRdp_server_ip());
			} else {
				textFieldWindowsDomain.setText(wizData.getWindows_domain());
				// The numbers are written as decimal text, and the field listeners parse them back
				// into the same data.
				textFieldPrecreationDisbleAt.setText(wizData
						.getPrecreation_disable_at().toString());
				textFieldPrecreationNumber.setText(wizData
						.getPrecreation_guest_number().toString());
				textFieldSysprepName.setText(wizData.getSysprep_name());
			}
		}

	}

	/**
	 * Checks the page for the stored protocol. Because && stops at the first failure, checkLabel
	 * shows only the name message while the name is bad.
	 */
	private boolean checkPageData()
	{
		DPolicyWizardData wizData = ((DPolicyWizardData) wizardDialog.getWizardData());

		if (wizData.getDesktop_protocol().equals(DesktopPolicyDesktopProtocol.rdp)) {
			return checkNotUsedId() && checkServerIP();
		} else {
			return checkNotUsedId() && checkPrecreation();
		}
	}

	/**
	 * An empty name fails without touching checkLabel. Only a CreateDPolicyWizard asks whether the
	 * name is free; any other wizard accepts every non-empty name.
	 */
	private boolean checkNotUsedId()
	{
		DPolicyWizardData wizData = (DPolicyWizardData) wizardDialog
				.getWizardData();
		String dpId = wizData.getDesktopPolicyId();

		if (dpId.isEmpty()) {
			return false;
		} else {

			if (wizardDialog instanceof CreateDPolicyWizard) {
				if (((CreateDPolicyWizard) wizardDialog).isNotUsedID(dpId)) {
					checkLabel.setVisible(false);
					return true;
				} else {
					checkLabel.setText(I18n.tr("Name_in_use_by_another_policy"));
					checkLabel.setVisible(true);
					return false;
				}
			} else {
				return true;
			}

		}
	}

	/**
	 * Fails only when a positive limit is below the precreation count. For example, a limit of 5
	 * with a count of 10 gives 5 > 0 and 5 < 10, so the alert shows. A limit of 0 or 10 passes.
	 */
	private boolean checkPrecreation()
	{

		DPolicyWizardData wizData = (DPolicyWizardData) wizardDialog
				.getWizardData();
		if (wizData.getPrecreation_disable_at() > 0
				&& wizData.getPrecreation_disable_at() < wizData
				.getPrecreation_guest_number()) {

			checkLabel.setText(I18n.tr("alert.precreated"));

			checkLabel.
					setVisible(true);
			return false;
		} else {
			checkLabel.setVisible(false);
			return true;
		}
	}

	/**
	 * Checks the RDP server address against a host name pattern.
	 */
	private boolean checkServerIP()
	{

		DPolicyWizardData wizData = (DPolicyWizardData) wizardDialog
				.getWizardData();

		String validHostnameRegex = "^(([a-zA-Z0-9]|[a-zA-Z0-9]"
				+ "[a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)"
				+ "*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$";

		String containsChar = "([a-zA-Z\\-]+)";
		Pattern pattern = Pattern.compile(containsChar);
		String url = wizData.getRdp_server_ip();
		pattern.matcher(url);

		if (!url.matches(validHostnameRegex))
		{
			checkLabel.setText(I18n.tr("wizard.desktopPolicy.invalidRdpServer"));
			checkLabel.setVisible(true);
			return false;
		} else {
			checkLabel.setVisible(false);
			return true;
		}
	}

}
