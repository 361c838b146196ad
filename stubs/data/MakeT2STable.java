import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes the traditional-to-simplified character table that the engine's search folds typed text
 * with (models/SearchModel.converStrT2S; the table's real file is not in the repo):
 *
 *   java stubs/data/MakeT2STable.java src/main/assets
 *
 * Layout (UTF-16LE chars): first char of the range, last char of the range, then for each char of
 * the range the char it becomes. Here: the CJK ideographs, each to itself except the traditional
 * forms of the sample dictionaries' words, to their simplified forms.
 */
public class MakeT2STable {
	static final char FIRST = 0x4E00, LAST = 0x9FA5;
	static final String TRADITIONAL = "愛學習漢語詞書飯讀動變說開東車門電話國會時長見問們這個為來對說發經點";
	static final String SIMPLIFIED  = "爱学习汉语词书饭读动变说开东车门电话国会时长见问们这个为来对说发经点";

	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args.length > 0 ? args[0] : "src/main/assets");
		char[] table = new char[LAST - FIRST + 3];
		table[0] = FIRST;
		table[1] = LAST;
		for (char c = FIRST; c <= LAST; c++) {
			table[c - FIRST + 2] = c;
		}
		for (int i = 0; i < TRADITIONAL.length(); i++) {
			table[TRADITIONAL.charAt(i) - FIRST + 2] = SIMPLIFIED.charAt(i);
		}
		byte[] out = new byte[2 * table.length];
		for (int i = 0; i < table.length; i++) {
			out[2 * i] = (byte) table[i];
			out[2 * i + 1] = (byte) (table[i] >> 8);
		}
		Files.createDirectories(dir);
		Files.write(dir.resolve("t2s.tab"), out);
		System.out.println(dir.resolve("t2s.tab") + " " + out.length);
	}
}
