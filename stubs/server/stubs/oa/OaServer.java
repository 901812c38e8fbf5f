// Stand-in for the OA server, which cannot be had: the HTTP server and its service dispatcher.
package stubs.oa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The OA server stand-in, on 127.0.0.1 only.
 * <p>
 * Layout: the app's SP {@code path} is {@link #getUrl()} = {@code http://127.0.0.1:PORT/oa};
 * {@code Configuration.getServiceUrl()} adds {@code /invoke}, so every {@code InvokeParams} call
 * arrives at {@link #SERVICE_PATH} ({@code /oa/invoke}, and anything under it), where the
 * {@code service} parameter (query string, urlencoded or multipart body) picks the {@link Handler}.
 * Other paths can be served through {@link #addContext(String, HttpHandler)}.
 * <p>
 * Handlers run one at a time, with the {@link State} locked.
 */
public class OaServer {

	/** The OA path segment the app's SP {@code path} ends with. */
	public static final String OA_PATH = "/oa";
	/** Where the service calls arrive: {@code OA_PATH} plus the client's service segment. */
	public static final String SERVICE_PATH = OA_PATH + "/invoke";

	private final HttpServer server;
	private final ExecutorService executor;
	private final State state;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private volatile boolean logRequests;

	public OaServer(int port) throws IOException {
		this(port, new State());
	}

	public OaServer(int port, State state) throws IOException {
		this.state = state;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "oa-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext(SERVICE_PATH, this::dispatch);
		SystemServices.register(this);
		BaseDataServices.register(this);
		HomeServices.register(this);
	}

	/** Adds (or replaces) the handler of one service name. */
	public void register(String service, Handler handler) {
		handlers.put(service, handler);
	}

	/** Serves another path (e.g. file downloads or other servers' paths) on the same port. */
	public void addContext(String path, HttpHandler handler) {
		server.createContext(path, handler);
	}

	public State getState() {
		return state;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		try {
			executor.awaitTermination(2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** {@code http://127.0.0.1:PORT} */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The value for the app's SP {@code path}: {@code http://127.0.0.1:PORT/oa}. */
	public String getUrl() {
		return getBaseUrl() + OA_PATH;
	}

	/** The full service URL the client posts to: {@code http://127.0.0.1:PORT/oa/invoke}. */
	public String getServiceUrl() {
		return getBaseUrl() + SERVICE_PATH;
	}

	public void setLogRequests(boolean log) {
		this.logRequests = log;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Reply reply;
		String service = null;
		try {
			Request req = Request.read(ex);
			service = req.param("service");
			Handler h = service == null ? null : handlers.get(service);
			if (h == null) {
				reply = Reply.fail("unknown service: " + service);
			} else {
				synchronized (state) {
					reply = h.handle(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, Json.obj("result", false, "MSG", "服务器错误: " + e));
		}
		if (logRequests) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " service=" + service
					+ " -> " + reply.status + " " + reply.body.length + "B");
		}
		reply.send(ex);
	}

	/**
	 * Starts the server: {@code java stubs.oa.OaServer [port]} (0 or none = a free port). Prints
	 * the app's {@code path} setting on the first line, then logs each call.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		OaServer s = new OaServer(port);
		s.setLogRequests(true);
		s.start();
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println(s.getUrl());
		System.out.println("OA stand-in: set the app's server path to " + s.getUrl()
				+ " (services at " + s.getServiceUrl() + ")");
		System.out.flush();
		Thread.currentThread().join();
	}
}
