// Stand-in for the OA server, which cannot be had: the HTTP server and its service dispatcher.
package stubs.oa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The OA server stand-in, on 127.0.0.1 only.
 * <p>
 * Layout: the app's SP {@code path} is {@link #getUrl()} = {@code http://127.0.0.1:PORT/oa};
 * {@code Configuration.getServiceUrl()} adds {@code /invoke}, so every {@code InvokeParams} call
 * arrives at {@link #SERVICE_PATH} ({@code /oa/invoke}, and anything under it), where the
 * {@code service} parameter (query string, urlencoded or multipart body) picks the {@link Handler}.
 * The supervision (yddc) REST calls arrive under {@link #OA_PATH} too ({@code YddcParams} appends
 * their paths to the SP {@code path}); {@link #registerPath(String, Handler)} serves them by path.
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
	private final Map<String, Handler> pathHandlers = new ConcurrentHashMap<>();
	private final Map<String, Map<String, Handler>> methodHandlers = new ConcurrentHashMap<>();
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
		server.createContext(OA_PATH + "/", this::dispatchPath);
		SystemServices.register(this);
		BaseDataServices.register(this);
		HomeServices.register(this);
		NoticeServices.register(this);
		YddcServices.register(this);
		FormServices.register(this);
		MeetingServices.register(this);
		SealServices.register(this);
		JournalServices.register(this);
		WagesServices.register(this);
		AttendanceServices.register(this);
		ScheduleServices.register(this);
		SharedServices.register(this);
		MailServices.register(this);
		WorkflowServices.register(this);
		DocumentServices.register(this);
		WorkflowStartServices.register(this);
		WorkflowHandleServices.register(this);
	}

	/** Adds (or replaces) the handler of one service name. */
	public void register(String service, Handler handler) {
		handlers.put(service, handler);
	}

	/**
	 * Adds (or replaces) the handler of one {@code method} of a service that several modules share,
	 * switched on its {@code method} parameter (e.g. QUERY_INTERFACE_LIST). The first use for a
	 * service registers its dispatcher; an unknown method answers {@link Reply#fail}.
	 */
	public void registerMethod(String service, String method, Handler h) {
		methodHandlers.computeIfAbsent(service, s -> {
			Map<String, Handler> methods = new ConcurrentHashMap<>();
			register(s, req -> {
				Handler mh = methods.get(req.param("method", ""));
				return mh == null ? Reply.fail("unknown method: " + req.param("method")) : mh.handle(req);
			});
			return methods;
		}).put(method, h);
	}

	/**
	 * Adds (or replaces) the handler of one path under {@link #OA_PATH}, written as the client's
	 * service path (e.g. {@code /platform/rms/deptcontroller/searchdept}). A path ending in "/"
	 * also serves every path that goes on from it (a trailing id; see {@link #pathTail}).
	 */
	public void registerPath(String path, Handler handler) {
		pathHandlers.put(path, handler);
	}

	/** What the request path holds after the registered prefix {@code path} (under OA_PATH), or "". */
	public static String pathTail(Request req, String path) {
		String full = OA_PATH + path;
		return req.path().startsWith(full) ? req.path().substring(full.length()) : "";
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
		answer(ex, req -> {
			String service = req.param("service");
			Handler h = service == null ? null : handlers.get(service);
			return h != null ? h : r -> Reply.fail("unknown service: " + service);
		});
	}

	/** The handler of this service path: an exact match, else the longest registered "/"-ended prefix. */
	private Handler pathHandler(String path) {
		Handler h = pathHandlers.get(path);
		if (h != null) {
			return h;
		}
		String best = null;
		for (String p : pathHandlers.keySet()) {
			if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		return best == null ? null : pathHandlers.get(best);
	}

	private void dispatchPath(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(OA_PATH.length());
		answer(ex, req -> {
			Handler h = pathHandler(path);
			return h != null ? h : r -> Reply.json(404, Json.obj("result", false, "MSG", "unknown path: " + path));
		});
	}

	/** Reads the request, runs the handler that lookup picks for it under the state's lock, and sends its reply. */
	private void answer(HttpExchange ex, Function<Request, Handler> lookup) throws IOException {
		Reply reply;
		String service = null;
		try {
			Request req = Request.read(ex);
			service = req.param("service");
			Handler h = lookup.apply(req);
			synchronized (state) {
				reply = h.handle(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.json(500, Json.obj("result", false, "MSG", "服务器错误: " + e));
		}
		if (logRequests) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
					+ (service == null ? "" : " service=" + service) + " -> " + reply.status + " " + reply.body.length + "B");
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
