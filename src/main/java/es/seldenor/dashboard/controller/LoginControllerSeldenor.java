/*
 * Login screen for the non-VDI variant: it reports VDI mode as off and shows the common manager
 * icon.
 */
package es.seldenor.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.util.IconManager;

import javafx.scene.image.ImageView;

public class LoginControllerSeldenor extends LoginController
{

	@Override
	public boolean isvdi() 
	{
		return false;
	}

	@Override
	protected ImageView getManagerIcon()
	{
		return IconManager.getInstance().getCommonVdiIcon("manager");
	}

}
