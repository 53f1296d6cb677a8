/*
 * Base WebSocket endpoint for live updates: each text message marks the connection alive in
 * MainController and is then passed to the subclass's proccessMessage. When the socket closes
 * outside a normal exit or a server change, it shows a lost-connection alert on the JavaFX thread,
 * clears the login cookie and calls MainController.changeManager(true).
 */
package es.sellenex.dashboard.net;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.MainController;
import es.sellenex.dashboard.util.I18n;

import javafx.application.Platform;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Text frames over 65536 characters are rejected, and the session times out after 30000 ms with no
 * traffic.
 */
@WebSocket(maxTextMessageSize = 65536, maxIdleTime = 30000)
public abstract class NetUpdateSocket {

	private Session session;
	protected static final Logger log = LoggerFactory.getLogger(NetUpdateSocket.class);

	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		log.debug("Connection closed: " + statusCode + "-" + reason);
		// During a normal exit or a server change the close is expected; the else branch resets
		// the changing-server flag so a later unexpected close is handled.
		if (!LoginController.getInstance().isNormalExit()
				&& !MainController.getInstance().isChangingServer()) {
			// Jetty calls this on its own threads, so the UI work is queued onto the JavaFX
			// application thread.
			Platform.runLater(() -> {
				// The reconnecting flag stays set for the whole changeManager call and is cleared
				// afterwards within the same task.
				MainController.getInstance().setReconnecting(true);

				AlertController.getInstance().showInfoDialog(I18n.tr("alert.connectionLost"));

				LoginController.getInstance().setCookie("");
				MainController.getInstance().changeManager(true);

				MainController.getInstance().setReconnecting(false);
			});
		} else {
			MainController.getInstance().setChangingServer(false);
		}
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		log.debug("WebSocket Opened");
		this.session = session;
	}

	@OnWebSocketMessage
	public void onMessage(String msg) {
		log.debug(msg);

		MainController.getInstance().informConnectionIsAlive();

		proccessMessage(msg);
	}

	protected abstract void proccessMessage(String msg);

	@OnWebSocketError
	public void onError(Throwable ex) {
		log.error("Socket error", ex);
	}
}
