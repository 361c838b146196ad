import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the app's sample dictionary set (a stand-in for the real DrEye data, which isn't in the repo):
 * jcdict.egn (Japanese-Chinese), cjdict.egn (Chinese-Japanese), foreign.egn (loanwords), HZDetail.egn
 * (kanji), DJDict.egn (verb conjugations, the DJ dictionary) and the big indexes japan.dat /
 * japanDelDJ.dat (japan.dat without the DJ dictionary); and jcsample.egn, jcdict's entries as only the
 * engine opens them (not in the big indexes), its voice links the engine's recorded voices.
 *
 *   java stubs/data/MakeSampleDicts.java src/main/assets/dict
 *
 * Layout, as the readers read it (all little-endian):
 * .egn (util/appfile/reader/Reader, models/EngTranslator, models/EngineModel):
 *   0x00   ROM head (0x80 bytes, content/romheadread/RomSpecHead): u16 0x4649, ..., u32 checksum @0x06,
 *          u32 @0x20 = offset of the UIHead, u32 @0x34 = offset D of the data index, u32 @0x50 = the
 *          ExtendCategory with the titles per language
 *   UIHead 512 bytes; u32 @+0x164 = UIOffset: chunk, version, num, then num absolute offsets of the
 *          control records (CnfBase first: size, control, style, parent)
 *          controls: 0 dictionary, 1 input window (style 0), 2 rich window (style 7), caption bars with
 *          the title, a lister (its target is window 2), a rich view, command strings, input window data,
 *          rich window data, the EngineFile record (sub-file numbers); jcsample also: a status bar of push
 *          buttons in window 2 (caption, target window), each opening one of its other windows: a menu list (style
 *          13: caption bar, menu-list control), a copyright window (9: "copy HTML=n PICID=0" command), a simple view
 *          (5: its own EngineFile record, a guide page), a lister (8) and a multi-edit window (2: multi-UI control)
 *   D      data index: per sub-file u32 offset (from D), u32 size; then the sub-files:
 *          string tables (u32 count, u32 offsets, NUL-terminated UTF-16LE strings), list words, keywords
 *          and content paragraphs (stored text, see stubs/native/DataDecoder.c), keyIdx (3-byte key->list),
 *          lst2CntIdx (4-byte content + 2-byte segment), cnt2LstIdx (4 bytes), cnt2CntIdx (3-byte first
 *          paragraph per content, one more entry at the end), each after a 20-byte IdxHead;
 *          the CSS (UTF-16LE) and totalL2K (u32 offsets per list, then u32 key numbers); jcsample's menu list
 *          and its links (menuList), copyright page (UTF-16LE with its mark) and guide page (text, cnt2CntIdx).
 * .dat (dreye/BigIndexFile): u32 @8 = 3 sets (kana, Chinese hanzi, Japanese kanji); @12+8i: u32 offset of
 *   set i, u32 its size. A set: u32 n, n+1 u32 offsets (from the set), n UTF-16LE strings
 *   "keyword@@@<dict><listPos>|<dict><listPos>..." sorted by keyword (its search key), the last one an end mark.
 *   <dict> is the model key of ApplicationHelper: 0 jcdict, 1 cjdict, 2 foreign, 3 HZDetail, 4 DJDict.
 */
public class MakeSampleDicts {

	// CnfBase.dwControl
	static final int CTRL_DICTIONARY = 0x88888888;
	static final int CTRL_INIT_WINDOW = 0x80000001;
	static final int CTRL_WINDOW = 0x80000002;
	static final int CTRL_CAPTIONBAR = 0x81000001;
	static final int CTRL_LISTER = 0x81000002;
	static final int CTRL_RICHVIEW = 0x82000003;
	static final int CTRL_STATIC = 0x82000006;
	static final int CTRL_COMMAND = 0x8200000B;
	static final int CTRL_STATUSBAR = 0x81000003;
	static final int CTRL_PUSHBUTTON = 0x82000001;
	static final int CTRL_MENULIST = 0x8200000D;
	static final int CTRL_MULTIUI = 0x8200000E;
	static final int DATA_INPUT = 0x84000002;
	static final int DATA_RICH = 0x84000003;
	static final int DATA_ENGINE = 0x84000004;
	// window dwStyle (EngTranslator.getTransStyle: 0 input window, 7 rich window)
	static final int STYLE_INPUT = 0x83001001;
	static final int STYLE_RICH = 0x83001003;
	static final int STYLE_NONE = 0;
	// jcsample's other windows: 8 lister, 9 copyright, 2 multi-edit, 5 simple view, 13 menu list; buttons
	static final int STYLE_LISTER = 0x83001002, STYLE_COPYRIGHT = 0x83001004, STYLE_MULTIEDIT = 0x83001006,
			STYLE_SIMPLEVIEW = 0x83001009, STYLE_MENULIST = 0x8300100C;
	static final int BUTTON_COPYRIGHT = 0x83002002, BUTTON_NORMAL = 0x83002008;
	// raw language ids (EngTranslator.getTransLanguage)
	static final int RAW_SC = 0x84000002;
	static final int RAW_JA = 0x84000003;
	// language masks (Reader.getLanguageId, RomSpecHead.LAN)
	static final int LANG_SC = 1, LANG_TC = 2, LANG_JA = 4, LANG_EN = 0x1000, LANG_JA_KANJI = 0x4000;

	static final String CSS = "<STYLE type=\"text/css\">\r\n<!--\r\n"
			+ "BODY {font-family:sans-serif; font-size:16px; line-height:130%; margin:2px; color:#353535;}\r\n"
			+ "B {color:#1E6FB5;}\r\n"
			+ ".pos {color:#0000FF;}\r\n"
			+ ".ex {color:#555555;}\r\n"
			+ "-->\r\n</STYLE>\r\n";

	static final String COPYRIGHT = "Sample data of the app, made by stubs/data/MakeSampleDicts.java";

	/**
	 * jcsample's strings after its name (strings 0, 1), per language (en, zh_CN, zh_TW, ja): 2-6 the captions of its
	 * entry window's command buttons (2 also the menu list's title), 7, 8 the fields of its multi-UI window.
	 */
	static final String[][] UI = { { "Contents", "目录", "目錄", "目次" }, { "Copyright", "版权", "版權", "著作権" },
			{ "Guide", "凡例", "凡例", "凡例" }, { "List", "列表", "列表", "一覧" },
			{ "Search form", "复合检索", "複合檢索", "複合検索" }, { "Reading", "读音", "讀音", "読み" },
			{ "Kanji", "汉字", "漢字", "漢字" } };

	static class Entry {
		final String list;
		final String[] keys;
		final String[] paras;

		Entry(String list, String[] keys, String... paras) {
			this.list = list;
			this.keys = keys;
			this.paras = paras;
		}
	}

	static class Dict {
		final String file;
		final char model;			// key in ApplicationHelper's model map
		final String[] names;		// en, zh_CN, zh_TW, ja (short: callers read 25 chars)
		final int searchLang;
		final int rawLang;			// language of its keywords
		final String paraphraseLang;	// language of its explanations
		final List<Entry> entries = new ArrayList<>();

		Dict(String file, char model, int searchLang, int rawLang, String paraphraseLang, String... names) {
			this.file = file;
			this.model = model;
			this.searchLang = searchLang;
			this.rawLang = rawLang;
			this.paraphraseLang = paraphraseLang;
			this.names = names;
		}

		Dict add(String list, String[] keys, String... paras) {
			entries.add(new Entry(list, keys, paras));
			return this;
		}
	}

	static String[] k(String... keys) {
		return keys;
	}

	static String ruby(String kanji, String kana) {
		return "\u00ab" + kanji + "\u02c2" + kana + "\u02c3\u00bb";
	}

	static String head(String word) {
		return "<B>" + word + "</B>";
	}

	/**
	 * the voice link of a head word. The app's dictionaries: the word read by the app's TTS, as its handlers and
	 * ActivityWordCard.getTTsString read it, "voi:fileidx:///JPK:<word>:" (the web view hands a tap on with the
	 * word %-encoded). The engine's sample: the recorded voice number JP keyword n (stubs/data/MakeVoiceData.java)
	 * that BestaPlayRealVoice plays.
	 */
	static String voice(String word, int n, boolean engine) {
		return engine ? " <A href=\"voi:fileidx:///JPK:" + n + "\">\u266a</A>"
				: " <a href=\"voi:fileidx:///JPK:" + word + ":\">\u266a</a>";
	}

	static String pos(String pos) {
		return "<FONT class=\"pos\">" + pos + "</FONT>";
	}

	/** the Japanese-Chinese entries, with the app's voice links or the engine's */
	static Dict japaneseChinese(String file, char model, boolean engine, String... names) {
		return new Dict(file, model, LANG_JA | LANG_JA_KANJI, RAW_JA, "zh", names)
				.add("あい【愛】", k("あい", "愛"), head("あい【愛】"),
						pos("［名・他サ］") + "爱，爱情；疼爱，爱护。",
						"<FONT class=\"ex\">" + ruby("愛", "あい") + "を告白する：表白爱意。</FONT>")
				.add("がくせい【学生】", k("がくせい", "学生"), head("がくせい【学生】") + voice("がくせい", 2, engine),
						pos("［名］") + "学生（特指大学生）。",
						"<FONT class=\"ex\">" + ruby("学生", "がくせい") + "時代：学生时代。</FONT>")
				.add("コーヒー【珈琲】", k("コーヒー", "珈琲"), head("コーヒー【珈琲】"),
						pos("［名］") + "咖啡。",
						"<FONT class=\"ex\">コーヒーを" + ruby("飲", "の") + "む：喝咖啡。</FONT>")
				.add("たべる【食べる】", k("たべる", "食べる"), head("たべる【食べる】"),
						pos("［他下一］") + "吃；生活，生计。",
						"<FONT class=\"ex\">ご" + ruby("飯", "はん") + "を" + ruby("食", "た") + "べる：吃饭。</FONT>")
				.add("べんきょう【勉強】", k("べんきょう", "勉強"), head("べんきょう【勉強】") + voice("べんきょう", 5, engine),
						pos("［名・自他サ］") + "学习，用功；（商品）减价。",
						"<FONT class=\"ex\">" + ruby("日本語", "にほんご") + "を" + ruby("勉強", "べんきょう") + "する：学习日语。</FONT>")
				.add("みず【水】", k("みず", "水"), head("みず【水】") + voice("みず", 6, engine),
						pos("［名］") + "水；凉水。",
						"<FONT class=\"ex\">" + ruby("水", "みず") + "を" + ruby("飲", "の") + "む：喝水。</FONT>")
				.add("やま【山】", k("やま", "山"), head("やま【山】") + voice("やま", 7, engine),
						pos("［名］") + "山；成堆；高潮，顶点。",
						"<FONT class=\"ex\">" + ruby("山", "やま") + "に" + ruby("登", "のぼ") + "る：登山。</FONT>");
	}

	/** the app's dictionaries (models 0-4, in the big indexes), then the engine's own sample (model 5) */
	static List<Dict> dicts() {
		Dict jc = japaneseChinese("jcdict.egn", '0', false, "Japanese-Chinese", "日汉词典", "日漢辭典", "日中辞典");
		Dict cj = new Dict("cjdict.egn", '1', LANG_SC | LANG_TC, RAW_SC, "ja",
				"Chinese-Japanese", "汉日词典", "漢日辭典", "中日辞典")
				.add("爱", k("爱"), head("爱") + " [ài]",
						pos("［动］") + ruby("愛", "あい") + "する。好む。",
						"<FONT class=\"ex\">爱好：趣味。愛好。</FONT>")
				.add("吃", k("吃"), head("吃") + " [chī]",
						pos("［动］") + ruby("食", "た") + "べる。",
						"<FONT class=\"ex\">吃饭：ご飯を食べる。</FONT>")
				.add("咖啡", k("咖啡"), head("咖啡") + " [kāfēi]",
						pos("［名］") + "コーヒー。")
				.add("山", k("山"), head("山") + " [shān]",
						pos("［名］") + ruby("山", "やま") + "。")
				.add("水", k("水"), head("水") + " [shuǐ]",
						pos("［名］") + ruby("水", "みず") + "。",
						"<FONT class=\"ex\">喝水：水を飲む。</FONT>")
				.add("学生", k("学生"), head("学生") + " [xuésheng]",
						pos("［名］") + ruby("学生", "がくせい") + "。生徒。")
				.add("学习", k("学习"), head("学习") + " [xuéxí]",
						pos("［动］") + ruby("学", "まな") + "ぶ。" + ruby("勉強", "べんきょう") + "する。");
		Dict fr = new Dict("foreign.egn", '2', LANG_JA, RAW_JA, "zh",
				"Loanwords", "外来语词典", "外來語辭典", "外来語辞典")
				.add("アイス【ice】", k("アイス"), head("アイス【ice】"),
						"①冰。②冰淇淋（アイスクリーム的略语）。")
				.add("コーヒー【(荷)koffie】", k("コーヒー"), head("コーヒー【(荷)koffie】"),
						"咖啡。")
				.add("テレビ【television】", k("テレビ"), head("テレビ【television】"),
						"电视；电视机（テレビジョン的略语）。")
				.add("パン【(葡)pão】", k("パン"), head("パン【(葡)pão】"),
						"面包。")
				.add("ラジオ【radio】", k("ラジオ"), head("ラジオ【radio】"),
						"收音机；无线电广播。");
		Dict hz = new Dict("HZDetail.egn", '3', LANG_JA_KANJI, RAW_JA, "zh",
				"Kanji Dictionary", "汉字详解", "漢字詳解", "漢字辞典")
				.add("愛", k("愛"), head("愛"), "【音】アイ", "【訓】いと(しい)・め(でる)", "【意】爱；爱惜。")
				.add("学", k("学"), head("学"), "【音】ガク", "【訓】まな(ぶ)", "【意】学习；学问。")
				.add("山", k("山"), head("山"), "【音】サン・セン", "【訓】やま", "【意】山。")
				.add("水", k("水"), head("水"), "【音】スイ", "【訓】みず", "【意】水。")
				.add("食", k("食"), head("食"), "【音】ショク・ジキ", "【訓】く(う)・た(べる)", "【意】吃；食物。");
		Dict dj = new Dict("DJDict.egn", '4', LANG_JA | LANG_JA_KANJI, RAW_JA, "zh",
				"Verb Conjugations", "动词变形词典", "動詞變化辭典", "動詞活用辞典")
				.add("いく【行く】", k("いく", "行く"), head("いく【行く】") + " 五段",
						"【ます形】行きます", "【て形】行って", "【た形】行った", "【ない形】行かない")
				.add("およぐ【泳ぐ】", k("およぐ", "泳ぐ"), head("およぐ【泳ぐ】") + " 五段",
						"【ます形】泳ぎます", "【て形】泳いで", "【た形】泳いだ", "【ない形】泳がない")
				.add("たべる【食べる】", k("たべる", "食べる"), head("たべる【食べる】") + " 一段",
						"【ます形】食べます", "【て形】食べて", "【た形】食べた", "【ない形】食べない")
				.add("べんきょうする【勉強する】", k("べんきょうする", "勉強する"), head("べんきょうする【勉強する】") + " サ変",
						"【ます形】勉強します", "【て形】勉強して", "【た形】勉強した", "【ない形】勉強しない")
				.add("よむ【読む】", k("よむ", "読む"), head("よむ【読む】") + " 五段",
						"【ます形】読みます", "【て形】読んで", "【た形】読んだ", "【ない形】読まない");
		Dict sample = japaneseChinese("jcsample.egn", '5', true, "Japanese-Chinese (engine)", "日汉词典（引擎）",
				"日漢辭典（引擎）", "日中辞典（エンジン）");
		return Arrays.asList(jc, cj, fr, hz, dj, sample);
	}

	// ------------------------------------------------------------------ little-endian buffer

	static class Buf {
		private byte[] b = new byte[1024];
		private int n;

		int pos() {
			return n;
		}

		private void room(int more) {
			if (n + more > b.length) {
				b = Arrays.copyOf(b, Math.max(b.length * 2, n + more));
			}
		}

		Buf u8(int v) {
			room(1);
			b[n++] = (byte) v;
			return this;
		}

		Buf u16(int v) {
			return u8(v).u8(v >> 8);
		}

		Buf u32(int v) {
			return u16(v).u16(v >> 16);
		}

		Buf bytes(byte[] v) {
			room(v.length);
			System.arraycopy(v, 0, b, n, v.length);
			n += v.length;
			return this;
		}

		Buf text(String s) {
			return bytes(s.getBytes(StandardCharsets.UTF_16LE));
		}

		Buf align() {
			while ((n & 3) != 0) {
				u8(0);
			}
			return this;
		}

		void set32(int at, int v) {
			for (int i = 0; i < 4; i++) {
				b[at + i] = (byte) (v >> (8 * i));
			}
		}

		byte[] get() {
			return Arrays.copyOf(b, n);
		}
	}

	static void put32(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	static void putChars(byte[] b, int at, String s, int max) {
		for (int i = 0; i < s.length() && i < max - 1; i++) {
			b[at + 2 * i] = (byte) s.charAt(i);
			b[at + 2 * i + 1] = (byte) (s.charAt(i) >> 8);
		}
	}

	// ------------------------------------------------------------------ sub-files

	/** stored text: DataFileHead, StructDecom (chEncodeBits 0), item offsets, UTF-16LE items */
	static byte[] textFile(Dict d, String title, List<String> items) {
		Buf f = new Buf();
		byte[] head = new byte[256];
		putChars(head, 0, d.names[1] + title, 32);
		putChars(head, 64, d.names[0], 32);
		putChars(head, 128, "V1.00", 32);
		int info = 256, idx = info + 124, dat = idx + 4 * (items.size() + 1);
		put32(head, 224, info);			// infoOffset
		put32(head, 228, 0);			// hufOffset
		put32(head, 232, 0);			// stdOffset
		put32(head, 236, idx);			// idxOffset
		put32(head, 240, 0);			// strOffset
		put32(head, 244, dat);			// datOffset
		put32(head, 248, 0);			// appendFileOffset
		head[252] = (byte) (d.model - '0');	// dictID
		f.bytes(head);
		int max = 0;
		for (String s : items) {
			max = Math.max(max, 2 * s.length());
		}
		byte[] decom = new byte[124];
		put32(decom, 56, items.size());	// iBlockNumber
		put32(decom, 60, max);			// iMaxBlockSize
		decom[64] = 0;					// chEncodeBits: stored
		f.bytes(decom);
		int off = 0;
		for (String s : items) {
			f.u32(off);
			off += 2 * s.length();
		}
		f.u32(off);
		for (String s : items) {
			f.text(s);
		}
		return f.get();
	}

	/** IdxHead {headsz, type, count, tune, version}, then count (+extra) entries of width bytes */
	static byte[] index(int type, int count, int width, int[]... columns) {
		Buf f = new Buf().u32(20).u32(type).u32(count).u32(0).u32(1);
		int[] values = columns[0];
		for (int i = 0; i < values.length; i++) {
			long v = values[i] & 0xFFFFFFFFL;
			int w = width;
			if (columns.length > 1) {
				w = 4;
			}
			for (int j = 0; j < w; j++) {
				f.u8((int) (v >> (8 * j)));
			}
			if (columns.length > 1) {
				f.u16(columns[1][i]);
			}
		}
		return f.get();
	}

	static byte[] stringTable(String... strings) {
		Buf f = new Buf().u32(strings.length);
		int off = 4 + 4 * strings.length;
		for (String s : strings) {
			f.u32(off);
			off += 2 * (s.length() + 1);
		}
		for (String s : strings) {
			f.text(s).u16(0);
		}
		return f.get();
	}

	/** a string table: the dictionary's name (strings 0 and 1), then jcsample's UI strings */
	static byte[] strings(Dict d, int lang) {
		List<String> s = new ArrayList<>(Arrays.asList(d.names[lang], d.names[lang]));
		for (int i = 0; d.model == '5' && i < UI.length; i++) {
			s.add(UI[i][lang]);
		}
		return stringTable(s.toArray(new String[0]));
	}

	/**
	 * jcsample's menu list of its entries (models/EngineModel.initRootNode, makeOneNode, getListword,
	 * getItemLinkId). The list file: u16 0xFEFF, u32 offset of the root node; a node: u16 size, id, no (its place
	 * under its parent), degree, viewFlag, u32 title (unread), list (offset of its children's links in the link
	 * file, 0 none), then degree u32 offsets of its children and degree of their names (a mark 0xFEFF, the text,
	 * NUL); a leaf (degree 0) has one offset, its link: the content number as decimal text, NUL. The link file: at a
	 * node's list, u32 count, then each child's content number (the pages of the entry window it opens).
	 */
	static byte[][] menuList(List<Entry> es) {
		int n = es.size();
		Buf f = new Buf().u16(0xFEFF).u32(6);
		f.u16(18 + 8 * n).u16(0).u16(0).u16(n).u16(1).u32(-1).u32(4);
		int nodes = f.pos();
		for (int i = 0; i < 2 * n; i++) {
			f.u32(0);
		}
		Buf link = new Buf().u32(0).u32(n);
		for (int i = 0; i < n; i++) {
			f.set32(nodes + 4 * i, f.pos());
			int leaf = f.pos();
			f.u16(22).u16(i + 1).u16(i).u16(0).u16(0).u32(-1).u32(0).u32(leaf + 22);
			f.text("" + i).u16(0);
			f.set32(nodes + 4 * (n + i), f.pos());
			f.u16(0xFEFF).text(es.get(i).list).u16(0);
			link.u32(i);
		}
		return new byte[][] { f.get(), link.get() };
	}

	// ------------------------------------------------------------------ control records

	static byte[] ctrl(int size, int control, int style, int parent) {
		byte[] c = new byte[size];
		Arrays.fill(c, (byte) 0xFF);
		put32(c, 0, size);
		put32(c, 4, control);
		put32(c, 8, style);
		put32(c, 12, parent);
		return c;
	}

	/** CnfRectBase: base + rect {left, top, right, bottom} */
	static byte[] rectCtrl(int size, int control, int style, int parent) {
		byte[] c = ctrl(size, control, style, parent);
		put32(c, 16, 0);
		put32(c, 20, 0);
		put32(c, 24, 480);
		put32(c, 28, 800);
		return c;
	}

	/** CnfSub {num, id[16]} or CnfDataInfo {num, id[4]} */
	static void ids(byte[] c, int at, int slots, int... ids) {
		put32(c, at, ids.length);
		for (int i = 0; i < slots; i++) {
			put32(c, at + 4 + 4 * i, i < ids.length ? ids[i] : -1);
		}
	}

	static byte[] window(int control, int style, int ifSearch, int searchLang, String history,
			int[] data, int[] sub) {
		byte[] c = rectCtrl(440, control, style, 0);
		// 13 button ids (32..84) stay -1; History/Save file names
		Arrays.fill(c, 84, 212, (byte) 0);
		putChars(c, 84, history, 32);
		put32(c, 212, ifSearch);
		put32(c, 216, searchLang);
		ids(c, 220, 4, data);
		ids(c, 240, 16, sub);
		Arrays.fill(c, 308, 436, (byte) 0);	// reserved
		put32(c, 436, 0);					// fontassign
		return c;
	}

	static byte[] command(int parent, String cmd) {
		byte[] c = ctrl(528, CTRL_COMMAND, STYLE_NONE, parent);
		Arrays.fill(c, 16, 528, (byte) 0);
		putChars(c, 16, cmd, 256);
		return c;
	}

	static void put32s(byte[] c, int at, int... v) {
		for (int i = 0; i < v.length; i++) {
			put32(c, at + 4 * i, v[i]);
		}
	}

	/** a caption bar holding a static text, string textId */
	static void caption(byte[][] ctrls, int bar, int text, int parent, int textId) {
		byte[] c = rectCtrl(100, CTRL_CAPTIONBAR, 0, parent);
		ids(c, 32, 16, text);
		ctrls[bar] = c;
		byte[] t = rectCtrl(52, CTRL_STATIC, 0, bar);
		put32(t, 32, textId);
		ctrls[text] = t;
	}

	/**
	 * jcsample's other windows, each opened by a command button of its entry window (push buttons in a status bar,
	 * the window their target): the menu list (style 13) of its entries, the copyright window (9) showing the page
	 * its "copy" command names, a simple view (5, CloudWindow) of its guide page, a lister (8) paging its entries
	 * and a multi-edit window (2) of two fields.
	 */
	static byte[][] engineWindows(Dict d, byte[][] base, List<byte[]> subs, int skd) {
		final int STATUS = 14, BUTTON1 = 15, MENU_WIN = 20, COPY_WIN = 21, GUIDE_WIN = 22, LIST_WIN = 23,
				FORM_WIN = 24, MENU_CAPTION = 25, MENU_TITLE = 26, MENU = 27, COPY = 28, GUIDE_ENGINE = 29, FORM = 30;
		byte[][] ctrls = Arrays.copyOf(base, 31);
		int[] targets = { MENU_WIN, COPY_WIN, GUIDE_WIN, LIST_WIN, FORM_WIN };
		int[] buttons = new int[targets.length];
		for (int i = 0; i < targets.length; i++) {
			buttons[i] = BUTTON1 + i;
			byte[] b = rectCtrl(596, CTRL_PUSHBUTTON, i == 1 ? BUTTON_COPYRIGHT : BUTTON_NORMAL, STATUS);
			// type (control), place, (2 unread), command, related key, caption, state, option, mark language,
			// target, data type (none), relation (0: the entry window stays)
			put32s(b, 32, 1, i, -1, -1, 0, -1, 2 + i, 0, 0, -1, targets[i], -1, 0);
			Arrays.fill(b, 84, 596, (byte) 0);	// no command string
			ctrls[buttons[i]] = b;
		}
		byte[] bar = rectCtrl(100, CTRL_STATUSBAR, 0, RICH_WIN);
		ids(bar, 32, 16, buttons);
		ctrls[STATUS] = bar;
		ids(ctrls[RICH_WIN], 240, 16, CAPTION2, RICHVIEW, CMD2, STATUS);

		byte[][] menu = menuList(d.entries);
		int menuFile = add(subs, menu[0]), menuLink = add(subs, menu[1]);
		ctrls[MENU_WIN] = window(CTRL_WINDOW, STYLE_MENULIST, 0, 0, "", new int[0], new int[] { MENU_CAPTION, MENU });
		caption(ctrls, MENU_CAPTION, MENU_TITLE, MENU_WIN, 2);
		byte[] ml = rectCtrl(52, CTRL_MENULIST, 0, MENU_WIN);
		put32s(ml, 32, 0, menuLink, menuFile, -1, RICH_WIN);	// attr, link file, list file, title file, target
		ctrls[MENU] = ml;

		int page = add(subs, ("\uFEFF<HTML><BODY><B>" + d.names[1] + "</B><BR>" + COPYRIGHT + "</BODY></HTML>")
				.getBytes(StandardCharsets.UTF_16LE));
		ctrls[COPY_WIN] = window(CTRL_WINDOW, STYLE_COPYRIGHT, 0, 0, "", new int[0], new int[] { COPY });
		ctrls[COPY] = command(COPY_WIN, "copy HTML=" + page + " PICID=0");

		int guide = add(subs, textFile(d, " guide", Arrays.asList("<DIV>" + head("凡例") + "</DIV>",
				"<DIV>词条按五十音顺序排列；♪ 播放词条的录音。</DIV>")));
		int guideIdx = add(subs, index(1, 1, 3, new int[] { 0, 2 }));
		ctrls[GUIDE_WIN] = window(CTRL_WINDOW, STYLE_SIMPLEVIEW, 0, 0, "", new int[] { GUIDE_ENGINE }, new int[0]);
		byte[] ge = ctrl(88, DATA_ENGINE, 0, 0);
		put32s(ge, 16, -1, -1, guide, -1, -1, -1, -1, -1, -1, guideIdx, skd, -1, -1, -1, -1, -1, -1, -1);
		ctrls[GUIDE_ENGINE] = ge;

		ctrls[LIST_WIN] = window(CTRL_WINDOW, STYLE_LISTER, 0, 0, "", new int[] { ENGINE }, new int[0]);

		ctrls[FORM_WIN] = window(CTRL_WINDOW, STYLE_MULTIEDIT, 0, 0, "", new int[0], new int[] { FORM });
		byte[] form = rectCtrl(1788, CTRL_MULTIUI, 0, FORM_WIN);
		put32s(form, 32, 2, -1, 0);	// items, user icon, attrib
		for (int i = 0; i < 2; i++) {
			put32s(form, 108 + 84 * i, 1, 7 + i);	// item: style 1 (an edit field), its title
		}
		ctrls[FORM] = form;
		return ctrls;
	}

	// ------------------------------------------------------------------ the .egn container

	static final String SMALL = "ぁぃぅぇぉっゃゅょゎゕゖ", FULL = "あいうえおつやゆよわかけ";
	static final String[] VOWEL_ROWS = { "あかがさざただなはばぱまやらわ", "いきぎしじちぢにひびぴみりゐ",
			"うくぐすずつづぬふぶぷむゆるゔ", "えけげせぜてでねへべぺめれゑ", "おこごそぞとどのほぼぽもよろを" };

	/** the search's traditional-to-simplified table, src/main/assets/t2s.tab (stubs/data/MakeT2STable.java) */
	static char[] t2s;

	/**
	 * A keyword as the search folds typed text (models/SearchModel.correctInputStr, the app's
	 * FilterForInputStr.filterForInputSearch): katakana as hiragana, a long vowel mark as the vowel of the
	 * kana before it, small kana full size, traditional characters as simplified. The keyword tables and the
	 * big indexes hold these search keys ("searchkey" of EngTranslator), sorted.
	 */
	static String searchKey(String key) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			if (c >= 0x30A1 && c <= 0x30F6) {
				c -= 0x60;
			}
			if (SMALL.indexOf(c) >= 0) {
				c = FULL.charAt(SMALL.indexOf(c));
			}
			for (int v = 0; c == 0x30FC && i > 0 && v < VOWEL_ROWS.length; v++) {
				if (VOWEL_ROWS[v].indexOf(sb.charAt(i - 1)) >= 0) {
					c = VOWEL_ROWS[v].charAt(0);
				}
			}
			if (c >= t2s[0] && c <= t2s[1]) {
				c = t2s[c - t2s[0] + 2];
			}
			sb.append(c);
		}
		return sb.toString();
	}

	// control ids: the dictionary's windows (its sub-controls) are desks 1, 2, window i control i; jcsample's other
	// windows (engineWindows) follow ENGINE, opened by their buttons' target ids
	static final int DICT = 0, INPUT_WIN = 1, RICH_WIN = 2, CAPTION1 = 3, TITLE1 = 4, LISTER = 5, CMD1 = 6,
			CAPTION2 = 7, TITLE2 = 8, RICHVIEW = 9, CMD2 = 10, INPUT_DATA = 11, RICH_DATA = 12, ENGINE = 13;

	static byte[] egn(Dict d) {
		List<Entry> es = d.entries;
		// list words, keywords (sorted, each pointing at its list word), paragraphs
		List<String> lists = new ArrayList<>();
		TreeMap<String, List<Integer>> keyMap = new TreeMap<>();
		List<String> paras = new ArrayList<>();
		int[] firstPara = new int[es.size() + 1];
		for (int i = 0; i < es.size(); i++) {
			Entry e = es.get(i);
			lists.add(e.list);
			for (String key : e.keys) {
				keyMap.computeIfAbsent(searchKey(key), x -> new ArrayList<>()).add(i);
			}
			firstPara[i] = paras.size();
			for (String p : e.paras) {
				paras.add("<DIV>" + p + "</DIV>");	// one block per paragraph
			}
		}
		firstPara[es.size()] = paras.size();
		List<String> keys = new ArrayList<>();
		List<Integer> key2list = new ArrayList<>();
		List<List<Integer>> list2keys = new ArrayList<>();
		for (int i = 0; i < es.size(); i++) {
			list2keys.add(new ArrayList<>());
		}
		for (Map.Entry<String, List<Integer>> m : keyMap.entrySet()) {
			for (int list : m.getValue()) {
				list2keys.get(list).add(keys.size());
				keys.add(m.getKey());
				key2list.add(list);
			}
		}
		int n = es.size();
		int[] identity = new int[n];
		int[] segments = new int[n];
		for (int i = 0; i < n; i++) {
			identity[i] = i;
		}
		Buf l2k = new Buf();
		int off = 4 * (n + 1);
		for (List<Integer> ks : list2keys) {
			l2k.u32(off);
			off += 4 * ks.size();
		}
		l2k.u32(off);
		for (List<Integer> ks : list2keys) {
			for (int key : ks) {
				l2k.u32(key);
			}
		}

		// sub-files, numbered in this order
		List<byte[]> subs = new ArrayList<>();
		int strEn = add(subs, strings(d, 0));
		int strSc = add(subs, strings(d, 1));
		int strTc = add(subs, strings(d, 2));
		int strJa = add(subs, strings(d, 3));
		int lstDat = add(subs, textFile(d, " list", lists));
		int keyDat = add(subs, textFile(d, " key", keys));
		int cntDat = add(subs, textFile(d, " content", paras));
		int keyIdx = add(subs, index(1, keys.size(), 3, key2list.stream().mapToInt(Integer::intValue).toArray()));
		int lst2Cnt = add(subs, index(1, n, 6, identity, segments));
		int cnt2Lst = add(subs, index(1, n, 4, identity));
		int cnt2Cnt = add(subs, index(1, n, 3, firstPara));
		int skd = add(subs, CSS.getBytes(StandardCharsets.UTF_16LE));
		int totalL2K = add(subs, l2k.get());

		// controls
		byte[][] ctrls = new byte[14][];

		byte[] dict = ctrl(3160, CTRL_DICTIONARY, 0, -1);
		int[] dictInts = { -1, strEn, strSc, strJa, -1, strTc, 1, d.searchLang, -1, -1, 0, 1, -1 };
		for (int i = 0; i < dictInts.length; i++) {
			put32(dict, 16 + 4 * i, dictInts[i]);
		}
		Arrays.fill(dict, 68, 196, (byte) 0);	// History/Save file names
		ids(dict, 196, 4);						// no data controls
		ids(dict, 216, 16, INPUT_WIN, RICH_WIN);
		ctrls[DICT] = dict;

		String base = d.file.substring(0, d.file.indexOf('.'));
		String setting = "setting:CrossLangConfig=" + d.paraphraseLang;
		ctrls[INPUT_WIN] = window(CTRL_INIT_WINDOW, STYLE_INPUT, 1, d.searchLang, base,
				new int[] { INPUT_DATA, ENGINE }, new int[] { CAPTION1, LISTER, CMD1 });
		ctrls[RICH_WIN] = window(CTRL_WINDOW, STYLE_RICH, 0, d.searchLang, "",
				new int[] { RICH_DATA, ENGINE }, new int[] { CAPTION2, RICHVIEW, CMD2 });

		caption(ctrls, CAPTION1, TITLE1, INPUT_WIN, 0);	// the dictionary name
		caption(ctrls, CAPTION2, TITLE2, RICH_WIN, 0);

		byte[] lister = rectCtrl(92, CTRL_LISTER, 0, INPUT_WIN);
		int[] listerInts = { n, lstDat, keyDat, keyIdx, lst2Cnt, cnt2Lst, RICH_WIN, 0, -1, 0, -1,
				d.rawLang, d.searchLang, d.rawLang, d.rawLang };
		for (int i = 0; i < listerInts.length; i++) {
			put32(lister, 32 + 4 * i, listerInts[i]);
		}
		ctrls[LISTER] = lister;

		byte[] rv = rectCtrl(112, CTRL_RICHVIEW, 0, RICH_WIN);
		int[] rvInts = { d.rawLang, cntDat, cnt2Cnt, skd, -1, -1, 0, LISTER, -1, 0, -1, -1, -1, -1, -1,
				d.rawLang, d.rawLang, d.searchLang, 0, d.rawLang };
		for (int i = 0; i < rvInts.length; i++) {
			put32(rv, 32 + 4 * i, rvInts[i]);
		}
		ctrls[RICHVIEW] = rv;

		ctrls[CMD1] = command(INPUT_WIN, setting);
		ctrls[CMD2] = command(RICH_WIN, setting);

		byte[] in = ctrl(84, DATA_INPUT, 0, INPUT_WIN);
		int[] inInts = { 0, 0, d.rawLang, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, d.rawLang, LISTER, 0, 0 };
		for (int i = 0; i < inInts.length; i++) {
			put32(in, 16 + 4 * i, inInts[i]);
		}
		ctrls[INPUT_DATA] = in;

		byte[] rich = ctrl(124, DATA_RICH, 0, RICH_WIN);
		put32(rich, 16, 0);							// attr
		for (int i = 0; i < 6; i++) {
			put32(rich, 20 + 4 * i, 0);				// m_nViewDictFont
		}
		put32(rich, 56, d.rawLang);					// Language
		put32(rich, 60, 0);							// titleIndex
		put32(rich, 64, 0);							// nAniDictFlag
		put32(rich, 72, 0);							// g_cchar_type
		put32(rich, 76, 0);							// g_echar_type
		put32(rich, 120, 0);						// reverse
		ctrls[RICH_DATA] = rich;

		byte[] eng = ctrl(88, DATA_ENGINE, 0, 0);
		int[] engInts = { lstDat, keyDat, cntDat, keyIdx, lst2Cnt, cnt2Lst, -1, -1, -1, cnt2Cnt, skd, -1, -1, -1,
				-1, -1, -1, totalL2K };
		for (int i = 0; i < engInts.length; i++) {
			put32(eng, 16 + 4 * i, engInts[i]);
		}
		ctrls[ENGINE] = eng;
		if (d.model == '5') {
			ctrls = engineWindows(d, ctrls, subs, skd);
		}

		// the file
		Buf f = new Buf();
		f.bytes(new byte[0x80]);
		int fileName = f.pos();
		f.text(d.file).u16(0).align();
		int copyright = f.pos();
		f.text(COPYRIGHT).u16(0).align();
		int version = f.pos();
		f.text("V1.00").u16(0).align();
		int[] nameOffs = new int[4];
		for (int i = 0; i < 4; i++) {
			nameOffs[i] = f.pos();
			f.text(d.names[i]).u16(0).align();
		}
		int extName = f.pos();
		int[] langs = { LANG_EN, LANG_SC, LANG_TC, LANG_JA };
		f.u32(4).u32(d.searchLang).u32(0).u32(0);
		for (int i = 0; i < 4; i++) {
			f.u32(langs[i]).u32(0).u32(nameOffs[i]).u32(nameOffs[i]).u32(0).u32(0).u32(0).u32(0);
		}

		int uiHead = f.pos();
		byte[] uh = new byte[512];
		put32(uh, 0, 512);
		putChars(uh, 4, "DictEngine", 32);
		putChars(uh, 68, "V1.00", 32);
		f.bytes(uh);
		int uiTable = f.pos();
		f.u32(0).u32(1).u32(ctrls.length);
		int ctrlOffs = f.pos();
		for (int i = 0; i < ctrls.length; i++) {
			f.u32(0);
		}
		int uiStart = uiTable;
		for (int i = 0; i < ctrls.length; i++) {
			f.set32(ctrlOffs + 4 * i, f.pos());
			f.bytes(ctrls[i]);
		}
		int uiSize = f.pos() - uiStart;
		f.set32(uiHead + 0x164, uiTable);
		f.set32(uiHead + 0x168, uiSize);

		int data = f.pos();
		int tableAt = f.pos();
		for (int i = 0; i < subs.size(); i++) {
			f.u32(0).u32(0);
		}
		for (int i = 0; i < subs.size(); i++) {
			f.align();
			f.set32(tableAt + 8 * i, f.pos() - data);
			f.set32(tableAt + 8 * i + 4, subs.get(i).length);
			f.bytes(subs.get(i));
		}
		f.align();

		byte[] out = f.get();
		// ROM head
		out[0] = 0x49;
		out[1] = 0x46;
		out[2] = (byte) 0x80;
		out[4] = 2;
		out[12] = (byte) d.searchLang;		// languageID
		out[13] = (byte) (d.searchLang >> 8);
		int[] date = { 2016, 3, 1, 10, 0, 0 };
		for (int i = 0; i < 6; i++) {
			out[0x10 + 2 * i] = (byte) date[i];
			out[0x11 + 2 * i] = (byte) (date[i] >> 8);
		}
		put32(out, 0x1C, out.length);		// romSize
		put32(out, 0x20, uiHead);
		put32(out, 0x24, fileName);
		put32(out, 0x28, copyright);
		put32(out, 0x2C, -1);				// icon
		put32(out, 0x30, version);
		put32(out, 0x34, data);
		put32(out, 0x38, -1);
		put32(out, 0x50, extName);
		put32(out, 0x54, -1);
		int sum = 0;
		for (int i = 0x80; i < out.length; i++) {
			sum += out[i] & 0xFF;
		}
		put32(out, 0x06, sum);				// checksum
		return out;
	}

	static int add(List<byte[]> subs, byte[] sub) {
		subs.add(sub);
		return subs.size() - 1;
	}

	// ------------------------------------------------------------------ the big index

	static boolean isKana(String s) {
		for (char c : s.toCharArray()) {
			if (!(c >= 0x3040 && c <= 0x30FF)) {
				return false;
			}
		}
		return true;
	}

	/** sets 0 kana, 1 Chinese hanzi, 2 Japanese kanji: keyword -> "<model><listPos>|..." */
	static byte[] bigIndex(List<Dict> ds, boolean withDJ) {
		List<Map<String, String>> sets = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			sets.add(new TreeMap<>());
		}
		for (Dict d : ds) {
			if (d.model == '5' || !withDJ && d.model == '4') {
				continue;
			}
			for (int list = 0; list < d.entries.size(); list++) {
				for (String key : d.entries.get(list).keys) {
					int set = d.model == '1' ? 1 : isKana(key) ? 0 : 2;
					sets.get(set).merge(searchKey(key), "" + d.model + list, (a, b) -> a + "|" + b);
				}
			}
		}
		Buf f = new Buf();
		f.text("JP").u32(1).u32(sets.size());
		int table = f.pos();
		for (int i = 0; i < sets.size(); i++) {
			f.u32(0).u32(0);
		}
		for (int i = 0; i < sets.size(); i++) {
			List<String> items = new ArrayList<>();
			for (Map.Entry<String, String> m : sets.get(i).entrySet()) {
				items.add(m.getKey() + "@@@" + m.getValue());
			}
			items.add("\uFFFF@@@");		// end mark: the reader never returns the last item
			int at = f.pos();
			f.u32(items.size());
			int off = 4 + 4 * (items.size() + 1);
			for (String s : items) {
				f.u32(off);
				off += 2 * s.length();
			}
			f.u32(off);
			for (String s : items) {
				f.text(s);
			}
			f.align();
			f.set32(table + 8 * i, at);
			f.set32(table + 8 * i + 4, f.pos() - at);
		}
		return f.get();
	}

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args.length > 0 ? args[0] : "src/main/assets/dict");
		Files.createDirectories(dir);
		byte[] table = Files.readAllBytes(Paths.get("src/main/assets/t2s.tab"));
		t2s = new char[table.length / 2];
		for (int i = 0; i < t2s.length; i++) {
			t2s[i] = (char) ((table[2 * i] & 0xFF) | (table[2 * i + 1] & 0xFF) << 8);
		}
		List<Dict> ds = dicts();
		Map<String, byte[]> out = new LinkedHashMap<>();
		for (Dict d : ds) {
			out.put(d.file, egn(d));
		}
		out.put("japan.dat", bigIndex(ds, true));
		out.put("japanDelDJ.dat", bigIndex(ds, false));
		for (Map.Entry<String, byte[]> e : out.entrySet()) {
			Files.write(dir.resolve(e.getKey()), e.getValue());
			System.out.println(dir.resolve(e.getKey()) + " " + e.getValue().length);
		}
	}
}
