package es.qualavo.dashboard.controller;

import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.util.IconManager;

import javafx.scene.image.ImageView;

/**
 *
 * Clase que maneja el login al cliente de qualavo
 *
 */
public class LoginControllerQualavo extends LoginController {

	@Override
	public boolean isvdi() {
		// Always true: this client always logs in as VDI.
		return true;
	}

	@Override
    protected ImageView getManagerIcon(){
        // Uses the shared VDI icon stored under the "manager" key.
        return IconManager.getInstance().getCommonVdiIcon("manager");
    }
}
