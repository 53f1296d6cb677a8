/*
 * Stand-in for the qualaVo manager server, used to run and test the dashboard. The real manager commands the
 * hypervisors and is not part of this repository; this one serves a datacenter read from a JSON file, records the
 * tasks it is sent and carries none of them out.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The stand-in manager: HTTP(S) calls on {@code /} and the WebSocket {@code /notifications} on one port of
 * localhost.
 * <p>
 * Run on its own: {@code StandInManager [port [data file]]}, by default 8443 and
 * {@code stubs/manager/datacenter.json}, over HTTPS/WSS. Tests start it in-process, usually over plain HTTP on a
 * free port: {@code new StandInManager(dataFile, 0, false)}, {@link #start()}, {@link #getPort()}, {@link #stop()}.
 * <p>
 * The TLS certificate, self-signed for {@code localhost} (and 127.0.0.1), is in {@link #KEYSTORE}, made with:
 * <pre>
 * keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost"
 *     -ext SAN=dns:localhost,ip:127.0.0.1 -keystore stubs/manager/localhost.jks -storetype JKS
 *     -storepass standin -keypass standin
 * </pre>
 */
public class StandInManager {

    private static final Logger log = LoggerFactory.getLogger(StandInManager.class);

    /** Key store with the certificate for localhost, relative to the working directory (the repository root). */
    public static final String KEYSTORE = "stubs/manager/localhost.jks";
    /** Password of {@link #KEYSTORE} and of its key. */
    public static final String KEYSTORE_PASSWORD = "standin";

    /** The text sent on every open WebSocket to keep it alive; the dashboard ignores it. */
    static final String KEEP_ALIVE = "keepalive";
    /** Seconds between two keep-alives: the dashboard gives up on a socket silent for 30 s. */
    static final int KEEP_ALIVE_SECONDS = 10;

    private final Server server;
    private final ServerConnector connector;
    private final Set<Session> sockets = ConcurrentHashMap.newKeySet();
    private ScheduledExecutorService keepAlive;

    /**
     * Prepares a stand-in manager; {@link #start()} opens its port.
     *
     * @param dataFile the JSON file with the datacenter and the users
     * @param port the port on localhost, 0 for a free one
     * @param tls true for HTTPS and WSS with {@link #KEYSTORE}, false for plain HTTP and WS
     */
    public StandInManager(File dataFile, int port, boolean tls) throws IOException {
        server = new Server();
        if (tls) {
            SslContextFactory.Server ssl = new SslContextFactory.Server();
            ssl.setKeyStorePath(KEYSTORE);
            ssl.setKeyStorePassword(KEYSTORE_PASSWORD);
            HttpConfiguration https = new HttpConfiguration();
            https.addCustomizer(new SecureRequestCustomizer());
            connector = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"),
                    new HttpConnectionFactory(https));
        } else {
            connector = new ServerConnector(server);
        }
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new ManagerServlet(new Datacenter(dataFile), new TaskLog(), this)), "/*");
        context.addServlet(new ServletHolder(new NotificationServlet()), "/notifications");
        server.setHandler(context);
    }

    /** Opens the port and starts the keep-alives. */
    public void start() throws Exception {
        server.start();
        keepAlive = Executors.newSingleThreadScheduledExecutor();
        keepAlive.scheduleAtFixedRate(() -> push(KEEP_ALIVE), KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        log.info("Stand-in manager listening on localhost:{}", getPort());
    }

    /** @return the port it listens on (the one chosen when it was created with 0) */
    public int getPort() {
        return connector.getLocalPort();
    }

    /** Stops the keep-alives and the server. */
    public void stop() throws Exception {
        if (keepAlive != null) {
            keepAlive.shutdownNow();
        }
        server.stop();
    }

    /** Sends a text message on every open WebSocket. */
    void push(String text) {
        for (Session socket : sockets) {
            if (socket.isOpen()) {
                socket.getRemote().sendStringByFuture(text);
            }
        }
    }

    /** Accepts WebSockets on /notifications, without a cookie, as the dashboard sends none. */
    private class NotificationServlet extends WebSocketServlet {

        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.setCreator((request, response) -> new NotificationSocket());
        }
    }

    /** One open WebSocket: it only receives the pushed messages. */
    private class NotificationSocket extends WebSocketAdapter {

        @Override
        public void onWebSocketConnect(Session session) {
            super.onWebSocketConnect(session);
            sockets.add(session);
            log.debug("WebSocket opened from {}", session.getRemoteAddress());
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            sockets.remove(getSession());
            super.onWebSocketClose(statusCode, reason);
            log.debug("WebSocket closed: {} {}", statusCode, reason);
        }
    }

    /**
     * Starts the stand-in over HTTPS and WSS until the process is stopped.
     *
     * @param args the port (default 8443) and the data file (default stubs/manager/datacenter.json)
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/manager/datacenter.json");
        StandInManager manager = new StandInManager(dataFile, port, true);
        manager.start();
        manager.server.join();
    }
}
