/*
 * Holds the values the desktop-policy wizard pages edit; the pages share it through the wizard
 * dialog's getWizardData. The no-argument constructor keeps the field defaults for a new policy.
 * The DesktopPolicyInfo constructor fills every field from a saved policy through the setters. The
 * accessors are plain reads and writes with no checks, except disableLegacySSO, which is a JavaFX
 * property that the id page binds to its check box.
 */
package es.seldenor.dashboard.wizard.desktoppolicy;

import es.sellenex.dashboard.enumType.DesktopPolicyAction;
import es.sellenex.dashboard.enumType.DesktopPolicyDesktopProtocol;
import es.sellenex.dashboard.wizard.WizardData;
import es.seldenor.dashboard.beans.DesktopPolicyInfo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public final class DPolicyWizardData extends WizardData {

	/**
	 * Starts empty, which the id page's name check treats as no name entered yet.
	 */
	private String											desktopPolicyId	= "";
	private String											poolId
			= "";
	private String											templateId
			= "";

		/**
		 * Defaults to vdi, the same protocol the id page selects for a new policy. That page calls
		 * equals on this value, so it is expected to be set.
		 */
		private DesktopPolicyDesktopProtocol	desktop_protocol
				= DesktopPolicyDesktopProtocol.vdi;

		private String														rdp_server_ip
				= "";

		private String														windows_domain
				= "";
		/**
		 * The Long wrappers start at 0, so the id page can compare and print the precreation
		 * values of a new policy.
		 */
		private Long															firstOperationWhen
				= 0L;
			private Long															secondOperationWhen
					= 0L;
				private Long															thirdOperationWhen
						= 0L;
					private Long															precreation_guest_number
							= 0L;
		private Long															precreation_disable_at
							= 0L;

						/**
						 * Created lazily by disableLegacySSOProperty, so it stays null until first
						 * accessed; read it only through that method.
						 */
						private BooleanProperty						disableLegacySSO;

		/**
		 * These three actions, along with image_storage_id and volume_id, have no default and stay
		 * null in a new instance.
		 */
		private DesktopPolicyAction					firstOperationWhat;
	private DesktopPolicyAction					secondOperationWhat;
private DesktopPolicyAction					thirdOperationWhat;
	private Boolean														copy_uuid
		= false;
private String																image_storage_id;
private String																volume_id;
private String																sysprep_name
		= "";

	public DPolicyWizardData()
			{}

/**
 * Each setter is a plain assignment, so values pass through unchanged. copy_uuid and the SSO flag
 * go through Boolean.valueOf, and the SSO flag is set on the property, which creates it.
 */
public DPolicyWizardData(DesktopPolicyInfo policy) {
		setDesktopPolicyId(policy.getDesktop_policy_id());
		setPoolId(policy.getPool_id());
		setTemplateId(policy.getTemplate_id());
		setFirstOperationWhen(policy.getFirst_operation_when());
		setFirstOperationWhat(policy.getFirst_operation_what());
			setSecondOperationWhen(policy.getSecond_operation_when());
			setSecondOperationWhat(policy
					.getSecond_operation_what());
				setThirdOperationWhen(policy.getThird_operation_when());
				setThirdOperationWhat(policy.getThird_operation_what());
								setDesktop_protocol(policy.getDesktop_protocol());
		setRdp_server_ip(policy.getRdp_server_ip());
		setWindows_domain(policy.getWindows_domain());
					setCopy_uuid(Boolean.valueOf(policy.getCopy_uuid()));
		setPrecreation_disable_at(policy.getPrecreation_disable_at());
				setPrecreation_guest_number(
						policy.getPrecreation_guest_number());
				disableLegacySSOProperty().set(
						Boolean.valueOf(policy.getDisable_legacy_sso()));
				setImage_storage_id(policy.getImage_storage_id());
				setVolume_id(policy.getVolume_id());
			setSysprep_name(policy.getSysprep_name());
	}

public String getDesktopPolicyId()
				{
			return desktopPolicyId;
		}

	public void setDesktopPolicyId(String desktopPolicyId)
	{
		this.desktopPolicyId = desktopPolicyId;
	}

public String getPoolId()
	{
		return poolId;
	}

public void setPoolId(String poolId)
	{
		this.poolId = poolId;
	}

public String getTemplateId()
	{
		return templateId;
	}

public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}

public Long getFirstOperationWhen()
	{
		return firstOperationWhen;
	}

public void setFirstOperationWhen(Long firstOperationWhen)
	{
		this.firstOperationWhen = firstOperationWhen;
	}

public Long getSecondOperationWhen()
	{
		return secondOperationWhen;
	}

public void setSecondOperationWhen(Long secondOperationWhen)
	{
		this.secondOperationWhen = secondOperationWhen;
	}

public Long getThirdOperationWhen()
	{
		return thirdOperationWhen;
	}

public void setThirdOperationWhen(Long thirdOperationWhen)
	{
		this.thirdOperationWhen = thirdOperationWhen;
	}

public DesktopPolicyAction getFirstOperationWhat()
	{
		return firstOperationWhat;
	}

public void setFirstOperationWhat(DesktopPolicyAction firstOperationWhat)
	{
		this.firstOperationWhat = firstOperationWhat;
	}

public DesktopPolicyAction getSecondOperationWhat()
	{
		return secondOperationWhat;
	}

public void setSecondOperationWhat(DesktopPolicyAction secondOperationWhat)
	{
		this.secondOperationWhat = secondOperationWhat;
	}

public DesktopPolicyAction getThirdOperationWhat()
	{
		return thirdOperationWhat;
	}

public void setThirdOperationWhat(DesktopPolicyAction thirdOperationWhat)
	{
		this.thirdOperationWhat = thirdOperationWhat;
	}

public DesktopPolicyDesktopProtocol getDesktop_protocol()
	{
		return desktop_protocol;
	}

	public void setDesktop_protocol(
			DesktopPolicyDesktopProtocol desktop_protocol)
	{
		this.desktop_protocol = desktop_protocol;
	}

	public String getRdp_server_ip()
	{
		return rdp_server_ip;
	}

	public void setRdp_server_ip(String rdp_server_ip)
	{
		this.rdp_server_ip = rdp_server_ip;
	}

public String getWindows_domain() {
		return windows_domain;
	}

	public void setWindows_domain(String windows_domain)
	{
		this.windows_domain = windows_domain;
	}

/**
 * Named with is but returns a Boolean wrapper, starting at false.
 */
public Boolean isCopy_uuid()
	{
		return copy_uuid;
	}

public void setCopy_uuid(Boolean copy_uuid)
	{
		this.copy_uuid = copy_uuid;
	}

	public Long getPrecreation_guest_number()
		{
			return precreation_guest_number;
	}

	public void setPrecreation_guest_number(Long precreation_guest_number)
	{
		this.precreation_guest_number = precreation_guest_number;
	}

	public Long getPrecreation_disable_at()
	{
		return precreation_disable_at;
	}

public void setPrecreation_disable_at(Long precreation_disable_at)
	{
		this.precreation_disable_at = precreation_disable_at;
	}

/**
 * Reads through the accessor, so it returns false, not null, before anything has set the flag.
 */
public Boolean isDisableLegacySSO()
	{
		return disableLegacySSOProperty().getValue();
	}

/**
 * Creates the property with false on the first call and returns the same instance afterwards. This
 * way the bidirectional binding on the id page and later reads share one value.
 */
public BooleanProperty disableLegacySSOProperty()
	{
		if (disableLegacySSO == null) {
			disableLegacySSO = new SimpleBooleanProperty(false);
	}
		return disableLegacySSO;
	}

	public String getImage_storage_id()
	{
		return image_storage_id;
	}

public void setImage_storage_id(String image_storage_id)
	{
		this.image_storage_id = image_storage_id;
	}

public String getVolume_id()
	{
		return volume_id;
	}

public void setVolume_id(String volume_id)
	{
		this.volume_id = volume_id;
	}

public String getSysprep_name() {
		return sysprep_name;
	}

	public void setSysprep_name(String sysprep_name)
	{
		this.sysprep_name = sysprep_name;
	}

}
