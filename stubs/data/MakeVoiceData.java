import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes the app's sample real-voice data set (a stand-in for the Besta voice data, which isn't in the repo):
 * the recorded Japanese keyword voices of a few words of the sample jcdict.egn, whose head words link them
 * as "voi:fileidx:///JPK:<number>" (stubs/data/MakeSampleDicts.java). Each recording is a short tone
 * (a different pitch and length per word), MPEG-2 layer III, 16 kHz mono, 32 kbit/s, made with Debian's
 * sox and lame (apt-get install -y sox lame; needed only to run this).
 *
 *   java stubs/data/MakeVoiceData.java src/main/assets/besta/data/com.dravoro.data.voice
 *
 * Layout, as media/audio/realvoice/RealVoice reads it (all little-endian u32):
 *   japvox.idx      N, then N voice numbers sorted by number; bit 0x10000000 marks an MP3 (else VOX)
 *   japvoxaddr.dat  N, K = entries per data file, then per position p of the index: offset, length
 *                   in the data file japvoiceNNN.dat, NNN = p / K (three digits)
 *   japvoice000.dat the recordings, one after another
 */
public class MakeVoiceData {

	static final int MP3 = 0x10000000;
	static final int PER_FILE = 100;

	// voice number (as in the dictionary's link), word, seconds, Hz
	static final Object[][] VOICES = {
			{ 6, "みず", 0.30, 523 },
			{ 7, "やま", 0.45, 392 },
	};

	public static void main(String[] args) throws Exception {
		Path dir = Paths.get(args.length > 0 ? args[0] : "src/main/assets/besta/data/com.dravoro.data.voice");
		Files.createDirectories(dir);
		ByteArrayOutputStream idx = new ByteArrayOutputStream();
		ByteArrayOutputStream addr = new ByteArrayOutputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		u32(idx, VOICES.length);
		u32(addr, VOICES.length);
		u32(addr, PER_FILE);
		for (Object[] v : VOICES) {
			byte[] mp3 = tone((Double) v[2], (Integer) v[3]);
			u32(idx, MP3 | (Integer) v[0]);
			u32(addr, data.size());
			u32(addr, mp3.length);
			data.write(mp3);
			System.out.println(v[0] + " " + v[1] + ": " + mp3.length + " bytes");
		}
		Files.write(dir.resolve("japvox.idx"), idx.toByteArray());
		Files.write(dir.resolve("japvoxaddr.dat"), addr.toByteArray());
		Files.write(dir.resolve("japvoice000.dat"), data.toByteArray());
	}

	/** a sine tone as MP3: sox makes it (no dither, so the output is the same each run), lame encodes it */
	static byte[] tone(double seconds, int hz) throws IOException, InterruptedException {
		Process p = new ProcessBuilder("sh", "-c", "sox -D -n -r 16000 -c 1 -b 16 -t wav - synth " + seconds
				+ " sine " + hz + " vol 0.5 2>/dev/null | lame --quiet -b 32 - -").start();
		byte[] mp3;
		try (InputStream in = p.getInputStream()) {
			mp3 = in.readAllBytes();
		}
		if (p.waitFor() != 0 || mp3.length == 0) {
			throw new IOException("sox | lame failed (apt-get install -y sox lame)");
		}
		return mp3;
	}

	static void u32(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) {
			out.write(v >> (8 * i));
		}
	}
}
