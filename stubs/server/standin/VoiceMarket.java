// Stand-in for the voice market the real-voice player asks for recordings it doesn't hold
// (media/audio/realvoice/BestaPlayRealVoice; its fixed host, pointed here by -Ddreye.host):
// POST /Market/getApDirectory.jsp (form machineType=BXCVOICE, dataType=database, password, serialNumber)
// answers "bestamarket<base URL>;", and POST <base>/GetVoiceData.jsp (form index, voicetype, langtype,
// machineType, functionName=GetDataViaIndex|GetDataViaText) answers "bestamarket", one byte of data type
// (1 MP3, 2 VOX, 3 PCM) and the recording, or 404 for a voice it doesn't have.
// The recordings are kept in memory; every request is recorded. Tests start it on 127.0.0.1, port 0.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceMarket {
	public static final String DIRECTORY_PATH = "/Market/getApDirectory.jsp";
	public static final String DATA_PATH = "/Market/GetVoiceData.jsp";
	static final String MARK = "bestamarket";

	/** one request: its path and form */
	public static class Request {
		public final String path;
		public final Map<String, String> form;

		Request(String path, Map<String, String> form) {
			this.path = path;
			this.form = form;
		}
	}

	private static class Voice {
		final int type;
		final byte[] data;

		Voice(int type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	private final HttpServer server;
	private final Map<String, Voice> voices = new HashMap<String, Voice>();
	private final List<Request> requests = new ArrayList<Request>();

	/** its paths on the given server: the start serves all three stand-ins from one server */
	public VoiceMarket(HttpServer server) {
		this.server = server;
		server.createContext(DIRECTORY_PATH, this::directory);
		server.createContext(DATA_PATH, this::voiceData);
	}

	public static VoiceMarket start() throws IOException {
		VoiceMarket m = new VoiceMarket(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
		m.server.start();
		return m;
	}

	public void stop() {
		server.stop(0);
	}

	/** scheme, host and port of this server, the value for the dreye.host setting */
	public String origin() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * A recording on sale: key is the voice index (GetDataViaIndex) or the text (GetDataViaText), voiceType
	 * 0 keyword / 1 sentence, language as the player numbers them (0 EN, 1 CN, 3 JP, ...), dataType 1 MP3,
	 * 2 VOX, 3 PCM.
	 */
	public synchronized void addVoice(int language, int voiceType, String key, int dataType, byte[] data) {
		voices.put(language + "/" + voiceType + "/" + key, new Voice(dataType, data));
	}

	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	private void directory(HttpExchange ex) throws IOException {
		Map<String, String> form = read(ex);
		if (!"BXCVOICE".equals(form.get("machineType")) || !"database".equals(form.get("dataType"))) {
			reply(ex, 404, "unknown machine".getBytes(StandardCharsets.UTF_8));
			return;
		}
		reply(ex, 200, (MARK + origin() + "/Market;").getBytes(StandardCharsets.UTF_8));
	}

	private void voiceData(HttpExchange ex) throws IOException {
		Map<String, String> form = read(ex);
		Voice v;
		synchronized (this) {
			v = voices.get(form.get("langtype") + "/" + form.get("voicetype") + "/" + form.get("index"));
		}
		String fn = form.get("functionName");
		if (v == null || !("GetDataViaIndex".equals(fn) || "GetDataViaText".equals(fn))) {
			reply(ex, 404, "no such voice".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(MARK.getBytes(StandardCharsets.US_ASCII));
		out.write(v.type);
		out.write(v.data);
		reply(ex, 200, out.toByteArray());
	}

	private Map<String, String> read(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		synchronized (this) {
			requests.add(new Request(ex.getRequestURI().getPath(), form));
		}
		return form;
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
