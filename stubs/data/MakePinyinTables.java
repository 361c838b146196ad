import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Writes the app's sample pinyin/zhuyin tables (a stand-in for the device's bgo data, which isn't in the repo):
 * a few dozen characters (those of the sample dictionaries' Chinese words among them) and the phrases that
 * pick a polyphone's reading, with real pinyin (CN) and the Taiwan readings (TW).
 *
 *   java stubs/data/MakePinyinTables.java src/main/assets/bgo
 *
 * Layout, as testsupplypinyin reads it (all little-endian, text UTF-16LE):
 * GBS.sys (ReadSys): 0xB8-byte head (structSize, flag "oooo", searchFlag, version, 2 checksums, maxWordLen,
 *   maxHit, defHashItems, curHashItems, 3 repeat-CRC fields, 2 StemTab {mapOff, dataOff, minID, maxID},
 *   curtateNum, curtateTabOff, curtateStrTabOff, difStructSize, headCharNum, headCharOff, addrTabOff,
 *   groupStrTabOff, participleStrTabOff, 16 reserved); at 0xB8 the hash room: 8-byte items {u32 keyword
 *   id << 8, u16 CRC high half, u8 flags (1 = one hit) | hits << 3, u8 0}, slot = CRC32 % defHashItems,
 *   the CRC being ReadSys.getCRC32 of the word; no stem tables (mapOff -1); one curtate item; a head
 *   character table holding only an end mark (so no word has a prefix string).
 * GBSPhrase.bin (Phrase): 20-byte head (structSize, flag, codeMapOff, minCode, maxCode); code map
 *   (minCode..maxCode) of 8 bytes {u32 tree start, u16 node count, 2 pad}; 8-byte nodes {u16 code,
 *   u16 next level (nodes from the tree start), u16 next level count, u8 step flag, u8 is phrase}, sorted.
 * PinyinTab.dat (CN) / PinyinTabTW.dat (TW) (Pinyin): 44-byte head (size, minId, maxId, maxItems,
 *   idZoneAddr, idZoneSize, seqZoneAddr, seqZoneSize, strZoneAddr, strZoneSize, maxWordPinyinLen);
 *   id zone: u32 byte offset (in the seq zone) per id and one past the last; seq zone: per id the chars
 *   [readings, n, syllable index x n, ...] (readings 0: the characters' pinyin is in AppendPinyin);
 *   string zone: syllables with tone digit, maxWordPinyinLen chars each.
 * AppendPinyin.dat / AppendPinyinTW.dat: 12-byte head (size, minCode, maxCode); per code 8 chars of pinyin.
 * zy2pystr.bin (zhuyin keys of a preset reading "@@" + 4 keys): 28-byte head (type, u16 size, u16 0,
 *   hashTblOff, u16 hashes, u16 hash item size, pyStrOff, pyStrCount, pyStrMaxLen 7); hash table of u16
 *   string numbers at Pinyin.FAYinToLPC(keys) (3 slots per key code, 0xFFFF = none); strings of 7 chars.
 * Pin2Zhu.tab: UTF-16 text with BOM, lines pinyin (no tone) / zhuyin.
 */
public class MakePinyinTables {

	/** word | CN readings (',' between readings, ' ' between syllables) | TW readings if they differ */
	static final String[] WORDS = {
		"中|zhong1,zhong4", "国|guo2", "國|guo2", "人|ren2", "大|da4,dai4", "学|xue2", "學|xue2", "习|xi2", "習|xi2",
		"生|sheng1", "我|wo3", "们|men5", "們|men5", "是|shi4", "的|de5,di2,di4", "长|chang2,zhang3",
		"長|chang2,zhang3", "成|cheng2", "好|hao3,hao4", "爱|ai4", "愛|ai4", "吃|chi1", "饭|fan4", "飯|fan4",
		"喝|he1,he4", "水|shui3", "山|shan1", "咖|ka1,ga1", "啡|fei1", "了|le5,liao3", "星|xing1", "期|qi1|qi2",
		"天|tian1", "日|ri4", "本|ben3", "汉|han4", "漢|han4", "字|zi4", "语|yu3", "語|yu3", "女|nv3", "绿|lv4",
		"綠|lv4", "〇|",
		// phrases: they pick the reading of a polyphone or a neutral tone
		"学生|xue2 sheng5|xue2 sheng1", "學生|xue2 sheng5|xue2 sheng1", "爱好|ai4 hao4", "愛好|ai4 hao4",
		"成长|cheng2 zhang3", "成長|cheng2 zhang3",
	};

	/** characters whose pinyin is appended (no reading sequence in the tables) */
	static final String[][] APPEND = { { "〇", "ling2" } };

	static final String[][] ZHUYIN = {
		{ "zhong", "ㄓㄨㄥ" }, { "guo", "ㄍㄨㄛ" }, { "ren", "ㄖㄣ" }, { "da", "ㄉㄚ" }, { "dai", "ㄉㄞ" },
		{ "xue", "ㄒㄩㄝ" }, { "xi", "ㄒㄧ" }, { "sheng", "ㄕㄥ" }, { "wo", "ㄨㄛ" }, { "men", "ㄇㄣ" },
		{ "shi", "ㄕ" }, { "de", "ㄉㄜ" }, { "di", "ㄉㄧ" }, { "chang", "ㄔㄤ" }, { "zhang", "ㄓㄤ" },
		{ "cheng", "ㄔㄥ" }, { "hao", "ㄏㄠ" }, { "ai", "ㄞ" }, { "chi", "ㄔ" }, { "fan", "ㄈㄢ" }, { "he", "ㄏㄜ" },
		{ "shui", "ㄕㄨㄟ" }, { "shan", "ㄕㄢ" }, { "ka", "ㄎㄚ" }, { "ga", "ㄍㄚ" }, { "fei", "ㄈㄟ" },
		{ "le", "ㄌㄜ" }, { "liao", "ㄌㄧㄠ" }, { "xing", "ㄒㄧㄥ" }, { "qi", "ㄑㄧ" }, { "tian", "ㄊㄧㄢ" },
		{ "ri", "ㄖ" }, { "ben", "ㄅㄣ" }, { "han", "ㄏㄢ" }, { "zi", "ㄗ" }, { "yu", "ㄩ" }, { "nv", "ㄋㄩ" },
		{ "lv", "ㄌㄩ" }, { "ling", "ㄌㄧㄥ" },
	};

	/** zhuyin keyboard (the key codes of Pinyin.FAYinToLPC); tones: 2 '6', 3 '3', 4 '4', 5 '7', 1 none */
	static final String ZHUYIN_KEYS = "ㄅ1ㄆQㄇAㄈZㄉ2ㄊWㄋSㄌXㄍEㄎDㄏCㄐRㄑFㄒVㄓ5ㄔTㄕGㄖBㄗYㄘHㄙNㄧUㄨJㄩMㄚ8ㄛIㄜKㄝ,ㄞ9ㄟOㄠLㄡ.ㄢ0ㄣPㄤ;ㄥ/ㄦ-";
	static final String TONE_KEYS = "  6347";

	static final int MAX_PINYIN_LEN = 8;

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args.length > 0 ? args[0] : "src/main/assets/bgo");
		Files.createDirectories(dir);

		List<String> words = new ArrayList<>();
		List<String[][]> cn = new ArrayList<>(), tw = new ArrayList<>();
		TreeSet<String> syllables = new TreeSet<>();
		for (String w : WORDS) {
			String[] p = w.split("\\|", -1);
			words.add(p[0]);
			cn.add(readings(p[1]));
			tw.add(readings(p.length > 2 ? p[2] : p[1]));
		}
		for (List<String[][]> t : List.of(cn, tw)) {
			for (String[][] r : t) {
				for (String[] s : r) {
					for (String y : s) {
						syllables.add(y);
					}
				}
			}
		}
		for (String[] a : APPEND) {
			syllables.add(a[1]);
		}
		List<String> syl = new ArrayList<>(syllables);

		Files.write(dir.resolve("GBS.sys"), gbsSys(words));
		Files.write(dir.resolve("GBSPhrase.bin"), phrases(words));
		Files.write(dir.resolve("PinyinTab.dat"), pinyinTab(cn, syl));
		Files.write(dir.resolve("PinyinTabTW.dat"), pinyinTab(tw, syl));
		Files.write(dir.resolve("AppendPinyin.dat"), appendPinyin());
		Files.write(dir.resolve("AppendPinyinTW.dat"), appendPinyin());
		Files.write(dir.resolve("zy2pystr.bin"), zy2py(syl));
		StringBuilder tab = new StringBuilder();
		for (String[] z : ZHUYIN) {
			tab.append(z[0]).append("\r\n").append(z[1]).append("\r\n");
		}
		Files.write(dir.resolve("Pin2Zhu.tab"), tab.toString().getBytes(StandardCharsets.UTF_16));
	}

	static String[][] readings(String s) {
		if (s.isEmpty()) {
			return new String[0][];
		}
		String[] r = s.split(",");
		String[][] out = new String[r.length][];
		for (int i = 0; i < r.length; i++) {
			out[i] = r[i].split(" ");
		}
		return out;
	}

	// ---- GBS.sys ---------------------------------------------------------------------------------

	static final int SYS_HEAD = 0xB8;

	static byte[] gbsSys(List<String> words) {
		long[] crc = new long[words.size()];
		for (int i = 0; i < crc.length; i++) {
			crc[i] = getCRC32(words.get(i)) & 0xFFFFFFFFL;
		}
		int rooms = words.size() * 2;
		for (;; rooms++) {
			TreeSet<Long> used = new TreeSet<>();
			boolean ok = true;
			for (long c : crc) {
				ok &= used.add(c % rooms);
			}
			if (ok) {
				break;
			}
		}
		Buf f = new Buf();
		f.bytes(new byte[SYS_HEAD]);
		byte[] room = new byte[rooms * 8];
		for (int i = 0; i < crc.length; i++) {
			int at = (int) (crc[i] % rooms) * 8;
			put32(room, at, (i + 1) << 8);				// keyword id i + 1
			put16(room, at + 4, (int) (crc[i] >>> 16));
			room[at + 6] = 1 | 1 << 3;					// one hit
		}
		f.bytes(room);
		int curtate = f.pos();
		f.u32(0).u32(0);
		int curtateStr = f.pos();
		f.u32(0);
		int headChar = f.pos();
		f.u32(-1).u32(0).u32(0).u32(0).u32(0).u32(0);	// end mark: no head character
		byte[] out = f.get();
		int[] head = { SYS_HEAD, 0x6F6F6F6F, 0, 1, 0, 0, 4, 1, rooms, rooms, 0, 0, 0,
			-1, 0, 0, 0, -1, 0, 0, 0,
			0, curtate, curtateStr, 0, 0, headChar, 0, 0, 0 };
		for (int i = 0; i < head.length; i++) {
			put32(out, 4 * i, head[i]);
		}
		return out;
	}

	/** ReadSys.getCRC32: length, the UTF-16LE bytes, the byte sum's high byte, then 1 if the sum isn't 0 */
	static int getCRC32(String s) {
		byte[] buf = s.getBytes(StandardCharsets.UTF_16LE);
		int len = buf.length;
		char sum = 0;
		for (byte b : buf) {
			sum += b & 0xFF;
		}
		short checkSum = (short) sum;
		int c = 0xffffffff;
		c = CRC[(c & 0xFF) ^ len] ^ (c >>> 8);
		for (byte b : buf) {
			c = CRC[(c ^ (b & 0xff)) & 0xff] ^ (c >>> 8);
		}
		c = CRC[(c & 0xFF) ^ (checkSum >>> 8)] ^ (c >>> 8);
		c = CRC[(c ^ (checkSum != 0 ? 1 : 0)) & 0xFF] ^ (c >>> 8);
		return c;
	}

	static final int[] CRC = new int[256];
	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
			}
			CRC[n] = c;
		}
	}

	// ---- GBSPhrase.bin ---------------------------------------------------------------------------

	/** a trie of the phrases, one tree per first character */
	static class Node {
		TreeMap<Character, Node> next = new TreeMap<>();
		boolean phrase;
	}

	static byte[] phrases(List<String> words) {
		TreeMap<Character, Node> roots = new TreeMap<>();
		for (String w : words) {
			if (w.length() < 2) {
				continue;
			}
			Node n = roots.computeIfAbsent(w.charAt(0), k -> new Node());
			for (int i = 1; i < w.length(); i++) {
				n = n.next.computeIfAbsent(w.charAt(i), k -> new Node());
			}
			n.phrase = true;
		}
		int min = roots.firstKey(), max = roots.lastKey();
		Buf f = new Buf();
		f.u32(20).u32(0x6F6F6F6F).u32(20).u32(min).u32(max);
		int map = f.pos();
		f.bytes(new byte[(max - min + 1) * 8]);
		for (Map.Entry<Character, Node> e : roots.entrySet()) {
			// the tree's levels, breadth first, each level's nodes sorted by code
			List<Node> order = new ArrayList<>();
			List<Character> codes = new ArrayList<>();
			List<Node> level = new ArrayList<>(e.getValue().next.values());
			List<Character> levelCodes = new ArrayList<>(e.getValue().next.keySet());
			Map<Node, Integer> first = new LinkedHashMap<>();
			order.addAll(level);
			codes.addAll(levelCodes);
			for (int i = 0; i < order.size(); i++) {
				Node n = order.get(i);
				first.put(n, order.size());
				order.addAll(n.next.values());
				codes.addAll(n.next.keySet());
			}
			int tree = f.pos();
			for (int i = 0; i < order.size(); i++) {
				Node n = order.get(i);
				f.u16(codes.get(i)).u16(n.next.isEmpty() ? 0 : first.get(n)).u16(n.next.size());
				f.u8(0).u8(n.phrase ? 1 : 0);
			}
			f.set32(map + (e.getKey() - min) * 8, tree);
			f.set16(map + (e.getKey() - min) * 8 + 4, e.getValue().next.size());
		}
		return f.get();
	}

	// ---- PinyinTab.dat ---------------------------------------------------------------------------

	static byte[] pinyinTab(List<String[][]> table, List<String> syl) {
		int n = table.size();
		Buf seq = new Buf();
		int[] offs = new int[n + 1];
		for (int i = 0; i < n; i++) {
			offs[i] = seq.pos();
			String[][] r = table.get(i);
			seq.u16(r.length);
			for (String[] s : r) {
				seq.u16(s.length);
				for (String y : s) {
					seq.u16(syl.indexOf(y));
				}
			}
		}
		offs[n] = seq.pos();
		Buf str = new Buf();
		for (String y : syl) {
			char[] c = new char[MAX_PINYIN_LEN];
			y.getChars(0, y.length(), c, 0);
			for (char ch : c) {
				str.u16(ch);
			}
		}
		int idZone = 44, idSize = (n + 1) * 4;
		int seqZone = idZone + idSize, seqSize = seq.pos();
		int strZone = seqZone + seqSize, strSize = str.pos();
		Buf f = new Buf();
		f.u32(44).u32(1).u32(n).u32(n).u32(idZone).u32(idSize).u32(seqZone).u32(seqSize)
			.u32(strZone).u32(strSize).u32(MAX_PINYIN_LEN);
		for (int o : offs) {
			f.u32(o);
		}
		f.bytes(seq.get()).bytes(str.get());
		return f.get();
	}

	static byte[] appendPinyin() {
		int min = Integer.MAX_VALUE, max = 0;
		for (String[] a : APPEND) {
			min = Math.min(min, a[0].charAt(0));
			max = Math.max(max, a[0].charAt(0));
		}
		byte[] out = new byte[12 + (max - min + 1) * 16];
		put32(out, 0, 12);
		put32(out, 4, min);
		put32(out, 8, max);
		for (String[] a : APPEND) {
			int at = 12 + (a[0].charAt(0) - min) * 16;
			for (int i = 0; i < a[1].length(); i++) {
				put16(out, at + 2 * i, a[1].charAt(i));
			}
		}
		return out;
	}

	// ---- zy2pystr.bin ----------------------------------------------------------------------------

	static final int MAX_LPC = 280 * 21 + 70 * 3 + 5 * 14 + 4;	// the largest key code FAYinToLPC gives

	static byte[] zy2py(List<String> syl) {
		Map<String, String> zhuyin = new LinkedHashMap<>();
		for (String[] z : ZHUYIN) {
			zhuyin.put(z[0], z[1]);
		}
		int slots = (MAX_LPC + 1) * 3;
		byte[] table = new byte[slots * 2];
		java.util.Arrays.fill(table, (byte) 0xFF);
		Buf str = new Buf();
		for (int i = 0; i < syl.size(); i++) {
			String y = syl.get(i);
			String z = zhuyin.get(y.substring(0, y.length() - 1));
			int tone = y.charAt(y.length() - 1) - '0';
			StringBuilder keys = new StringBuilder();
			for (char c : z.toCharArray()) {
				if (ZHUYIN_KEYS.indexOf(c) < 0) {
					throw new IllegalArgumentException("no key for " + c);
				}
				keys.append(ZHUYIN_KEYS.charAt(ZHUYIN_KEYS.indexOf(c) + 1));
			}
			if (tone != 1) {
				keys.append(TONE_KEYS.charAt(tone));
			}
			byte[] fayin = new byte[10];
			for (int k = 0; k < keys.length(); k++) {
				fayin[k] = (byte) keys.charAt(k);
			}
			int lpc = fayinToLPC(fayin);
			put16(table, lpc * 2, i);
			char[] c = new char[7];
			y.getChars(0, y.length(), c, 0);
			for (char ch : c) {
				str.u16(ch);
			}
		}
		Buf f = new Buf();
		f.u32(0).u16(28).u16(0).u32(28).u16(MAX_LPC + 1).u16(6).u32(28 + table.length).u32(syl.size()).u32(7);
		f.bytes(table).bytes(str.get());
		return f.get();
	}

	/** Pinyin.FAYinToLPC: the table slot of up to 4 zhuyin keys */
	static int fayinToLPC(byte[] pFaYin) {
		char[] S = { 0x118, 0x46, 0x05, 0x01 };
		byte[] P1 = { 0, 1, 2, 4, 8 };
		byte[] PS = { 0, 0x16, 0x1a, 0x28, 0x2d };
		byte[] LPC = { 0, 0x31, 0x51, 0x41, 0x5a, 0x32, 0x57, 0x53, 0x58, 0x45, 0x44, 0x43, 0x52, 0x46, 0x56, 0x35, 0x54,
			0x47, 0x42, 0x59, 0x48, 0x4e, 0, 0x55, 0x4a, 0x4d, 0, 0x38, 0x49, 0x4b, 0x2c, 0x39, 0x4f,
			0x4c, 0x2e, 0x30, 0x50, 0x3b, 0x2f, 0x2d, 0x20, 0x37, 0x36, 0x33, 0x34 };
		int lpc = 0, flag = 0, k = 0, l = 0;
		boolean found = false;
		for (int i = 0;; i++) {
			if (pFaYin[i] == 0) {
				found = true;
				break;
			}
			if (i >= 4) break;
			int j;
			for (j = 0; j < PS[4]; j++) {
				if (LPC[j] == pFaYin[i]) break;
			}
			if (j >= PS[4]) break;
			for (l = 1; l < 5; l++) {
				if (j > PS[l - 1] && j <= PS[l]) {
					k = j - PS[l - 1];
					break;
				}
			}
			if (flag >> (l - 1) == 1) break;
			flag |= P1[l];
			lpc += S[l - 1] * k;
			if (pFaYin[i] == 0x36 || pFaYin[i] == 0x33 || pFaYin[i] == 0x34 || pFaYin[i] == 0x37) {
				found = true;
				break;
			}
		}
		if (!found) {
			throw new IllegalArgumentException("no key code for " + new String(pFaYin, StandardCharsets.ISO_8859_1));
		}
		return (char) (lpc * 3);
	}

	// ---- bytes -----------------------------------------------------------------------------------

	static void put32(byte[] b, int at, int v) {
		put16(b, at, v);
		put16(b, at + 2, v >>> 16);
	}

	static void put16(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >>> 8);
	}

	static class Buf {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] fixed;

		int pos() {
			return out.size();
		}

		Buf u8(int v) {
			out.write(v);
			return this;
		}

		Buf u16(int v) {
			out.write(v);
			out.write(v >>> 8);
			return this;
		}

		Buf u32(int v) {
			return u16(v).u16(v >>> 16);
		}

		Buf bytes(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		void set32(int at, int v) {
			byte[] b = get();
			put32(b, at, v);
			out.reset();
			out.write(b, 0, b.length);
		}

		void set16(int at, int v) {
			byte[] b = get();
			put16(b, at, v);
			out.reset();
			out.write(b, 0, b.length);
		}

		byte[] get() {
			return out.toByteArray();
		}
	}
}
