// Stand-in for the dictionary service the app calls (its fixed hosts, pointed here by -Ddreye.host): the SOAP API
// urn:DRWS_MOBILE_NEW at /ews/API/nusoap/intf_x_mobile.php (verify_mobileuser, get_note_new, del_note_new,
// put_note_new), the word-of-the-day REST call /ews/API/nusoap/everyday_word.php and the images it names.
// Accounts, sessions, saved words and words of the day are kept in memory. Tests start it on 127.0.0.1, port 0.
package standin;

import com.dravoro.app.dreye.ui.Encryptor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DictService {
	public static final String SOAP_PATH = "/ews/API/nusoap/intf_x_mobile.php";
	public static final String WORDS_PATH = "/ews/API/nusoap/everyday_word.php";
	public static final String IMAGE_PATH = "/ews/images/";
	static final String NS = "urn:DRWS_MOBILE_NEW";
	/** items per page of get_note_new */
	static final int PAGE_SIZE = 100;

	/** one saved word of an account, live or deleted; stamp orders the changes */
	public static class Note {
		public String word, dict, langfr, langto, catalog, clientTime;
		public boolean deleted;
		long stamp;
	}

	private static class Account {
		String password;
		boolean activated;
		final Map<String, Note> notes = new LinkedHashMap<String, Note>();
	}

	private static class DayWord {
		String date, word, cont, wlang, clang;
		byte[] image;
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<DayWord> dayWords = new ArrayList<DayWord>();
	private long stamp = 0;

	/** its paths on the given server: the start serves all three stand-ins from one server */
	public DictService(HttpServer server) {
		this.server = server;
		server.createContext(SOAP_PATH, this::soap);
		server.createContext(WORDS_PATH, this::everydayWords);
		server.createContext(IMAGE_PATH, this::image);
	}

	public static DictService start() throws IOException {
		DictService s = new DictService(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** scheme, host and port of this server, the value for the dreye.host setting */
	public String origin() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void addAccount(String user, String password, boolean activated) {
		Account a = new Account();
		a.password = password;
		a.activated = activated;
		accounts.put(user, a);
	}

	/** a word saved (or deleted) from another device of the account */
	public synchronized void putNote(String user, String word, String dict, String clientTime) {
		store(accounts.get(user), word, dict, "", "", "", clientTime, false);
	}

	public synchronized void deleteNote(String user, String word, String dict, String clientTime) {
		store(accounts.get(user), word, dict, "", "", "", clientTime, true);
	}

	/** the account's live saved words */
	public synchronized List<Note> notes(String user) {
		List<Note> live = new ArrayList<Note>();
		for (Note n : accounts.get(user).notes.values())
			if (!n.deleted)
				live.add(n);
		return live;
	}

	public synchronized void addWordOfTheDay(String date, String word, String cont, byte[] image) {
		DayWord w = new DayWord();
		w.date = date;
		w.word = word;
		w.cont = cont;
		w.wlang = "04";
		w.clang = "03";
		w.image = image;
		dayWords.add(w);
	}

	private void store(Account a, String word, String dict, String langfr, String langto, String catalog, String clientTime,
			boolean deleted) {
		Note n = a.notes.get(word + "\n" + dict);
		if (n == null) {
			n = new Note();
			a.notes.put(word + "\n" + dict, n);
		}
		n.word = word;
		n.dict = dict;
		n.langfr = langfr;
		n.langto = langto;
		n.catalog = catalog;
		n.clientTime = clientTime;
		n.deleted = deleted;
		n.stamp = ++stamp;
	}

	// ---------------------------------------------------------------- SOAP

	private void soap(HttpExchange ex) throws IOException {
		String answer;
		int code = 200;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(ex.getRequestBody())));
			Element body = (Element) doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
			Element method = firstElement(body);
			Element req = firstElement(method);
			String name = method.getLocalName();
			String result;
			synchronized (this) {
				if (name.equals("verify_mobileuser"))
					result = verifyMobileUser(req);
				else if (name.equals("get_note_new"))
					result = getNoteNew(req);
				else if (name.equals("del_note_new"))
					result = changeNotes(req, true);
				else if (name.equals("put_note_new"))
					result = changeNotes(req, false);
				else
					throw new IllegalArgumentException("no method " + name);
			}
			answer = envelope("<ns1:" + name + "Response xmlns:ns1=\"" + NS + "\"><return>" + result + "</return></ns1:" + name
					+ "Response>");
		} catch (Exception e) {
			code = 500;
			answer = envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + esc(String.valueOf(e))
					+ "</faultstring></SOAP-ENV:Fault>");
		}
		send(ex, code, "text/xml; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** status 1 and a new sid; -2 for an unknown name, a wrong password or a device code that isn't time+name; -7 not activated.
	 *  (0 would be a failed request: SOAPTask hands the caller no answer then.) */
	private String verifyMobileUser(Element req) {
		String user = field(req, "username");
		Account a = accounts.get(user);
		if (a == null || !a.password.equals(field(req, "password")) || !codeNames(field(req, "code"), user))
			return "<status>-2</status>";
		if (!a.activated)
			return "<status>-7</status>";
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, user);
		return "<status>1</status><sid>" + sid + "</sid>";
	}

	private static boolean codeNames(String code, String user) {
		try {
			String plain = Encryptor.decryptDES(code, new byte[8], true);
			return plain.endsWith(user) && plain.substring(0, plain.length() - user.length()).matches("\\d+");
		} catch (Exception e) {
			return false;
		}
	}

	/** the words (flag 0) or deletions (flag 1) changed after the client's time, a page at a time; time = now, page = next or 0 */
	private String getNoteNew(Element req) {
		Account a = session(req);
		if (a == null)
			return "<status>-1</status>";
		long since = Long.parseLong(field(req, "time"));
		int page = Integer.parseInt(field(req, "page"));
		boolean deleted = field(req, "flag").equals("1");
		List<Note> changed = new ArrayList<Note>();
		for (Note n : a.notes.values())
			if (n.stamp > since && n.deleted == deleted)
				changed.add(n);
		changed.sort((x, y) -> Long.compare(x.stamp, y.stamp));
		int from = Math.min(page * PAGE_SIZE, changed.size());
		int to = Math.min(from + PAGE_SIZE, changed.size());
		StringBuilder sb = new StringBuilder("<status>1</status><time>" + stamp + "</time><page>"
				+ (to < changed.size() ? page + 1 : 0) + "</page><items>");
		// an item's fields are read by position: no whitespace between them
		for (Note n : changed.subList(from, to))
			sb.append("<item><word>").append(esc(n.word)).append("</word><dict>").append(esc(n.dict)).append("</dict><langfr>")
					.append(esc(n.langfr)).append("</langfr><langto>").append(esc(n.langto)).append("</langto><catalog>")
					.append(esc(n.catalog)).append("</catalog><client_time>").append(esc(n.clientTime))
					.append("</client_time></item>");
		return sb.append("</items>").toString();
	}

	/** put_note_new / del_note_new: each entry of arr_notes saved, or marked deleted, with its client time */
	private String changeNotes(Element req, boolean delete) {
		Account a = session(req);
		if (a == null)
			return "<status>-1</status>";
		Element arr = child(req, "arr_notes");
		for (Node n = arr == null ? null : arr.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			store(a, field(e, "word"), field(e, "dict"), field(e, "langfr"), field(e, "langto"), field(e, "catalog"),
					field(e, "client_time"), delete);
		}
		return "<status>1</status>";
	}

	private Account session(Element req) {
		String user = sessions.get(field(req, "sid"));
		return user == null ? null : accounts.get(user);
	}

	// ---------------------------------------------------------------- REST

	/** {"date","limit","lang","to_lang"} → {"status":1,"words":[...]}: the newest words of the day up to date, at most limit */
	private void everydayWords(HttpExchange ex) throws IOException {
		JsonObject q = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
		String date = q.get("date").getAsString();
		int limit = Integer.parseInt(q.get("limit").getAsString());
		JsonArray words = new JsonArray();
		synchronized (this) {
			for (int i = dayWords.size() - 1; i >= 0 && words.size() < limit; i--) {
				DayWord w = dayWords.get(i);
				if (w.date.compareTo(date) > 0 || !w.wlang.equals(q.get("lang").getAsString())
						|| !w.clang.equals(q.get("to_lang").getAsString()))
					continue;
				JsonObject o = new JsonObject();
				o.addProperty("date", w.date);
				o.addProperty("word", w.word);
				o.addProperty("cont", w.cont);
				o.addProperty("image", origin() + IMAGE_PATH + i + ".jpg");
				o.addProperty("clang", w.clang);
				o.addProperty("wlang", w.wlang);
				words.add(o);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("status", words.size() > 0 ? 1 : 0);
		r.add("words", words);
		send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(IMAGE_PATH.length());
		byte[] img = null;
		synchronized (this) {
			try {
				int i = Integer.parseInt(name.substring(0, name.indexOf('.')));
				img = dayWords.get(i).image;
			} catch (RuntimeException e) {
				img = null;
			}
		}
		if (img == null)
			send(ex, 404, "text/plain", new byte[0]);
		else
			send(ex, 200, "image/jpeg", img);
	}

	// ---------------------------------------------------------------- helpers

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>" + body
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		throw new IllegalArgumentException("empty " + parent.getNodeName());
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(((Element) n).getLocalName()))
				return (Element) n;
		return null;
	}

	private static String field(Element parent, String name) {
		Element e = child(parent, name);
		if (e == null)
			throw new IllegalArgumentException("no field " + name);
		return e.getTextContent();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
