/*
 * Static state shared by the highlight classes: the raw highlight message, the on/off switch, the
 * polling sleep interval, a run flag and a Vector of WordInfo records. UpdateWordInfo parses a
 * pipe-separated message into that Vector and then raises wordInfoFlag. resetWordInfoTable empties
 * the Vector, zeroes the counters and lowers the flag.
 */
package kr.co.evvitia.highlight;

import android.util.Log;

import java.util.Vector;

public class HighlightConfig {
	public static String highlightMessage;
	public static int curHighlightWordIdx = 0;
	private static boolean highlightThreadRun = false;
	/**
	 * Starts with room for 180 records and grows by 64 at a time.
	 */
	public static Vector<WordInfo> vWords = new Vector<>(180, 64);
	public static int totalWordInfoLength = 0;
	public static int MaxWordInfo = 0;
	public static boolean HighlightOn = true;
	private static boolean wordInfoFlag = false;
	private static int cpuSleepFactor = 10;

	public static int getCpuSleepFactor() {
		return cpuSleepFactor;
	}

	public static void setCpuSleepFactor(int sleepFactor) {
		cpuSleepFactor = sleepFactor;
	}

	public static void setHighlightThreadRun(boolean bHighlightThreadRun) {
		highlightThreadRun = bHighlightThreadRun;
	}

	public static boolean getHighlightThreadRun() {
		return highlightThreadRun;
	}

	/**
	 * Counts the records actually stored, which can differ from MaxWordInfo after a failed parse.
	 */
	public static int getNoFilledWordInfo() {
		return vWords.size();
	}

	/**
	 * Also lowers wordInfoFlag, so readers treat the table as empty until the next successful
	 * UpdateWordInfo.
	 */
	public static void resetWordInfoTable() {
		vWords.clear();
		totalWordInfoLength = 0;
		curHighlightWordIdx = 0;
		MaxWordInfo = 0;
		setWordInfoFlag(false);
	}

	public static WordInfo getWordInfo(int wordIndex) {
		return vWords.get(wordIndex);
	}

	/**
	 * Overwrites an existing record in place, so idx must already be below vWords.size().
	 */
	public static void setWordInfoElement(int startPos, int endPos, int wordSize, int idx) {
		vWords.get(idx).setWordData(startPos, endPos, wordSize);
	}

	public static int getTotalWordInfoLength() {
		return totalWordInfoLength;
	}

	/**
	 * Expects "max|valid|start|end|size|..." with one triple per word; for example,
	 * "2|2|0|3|3|4|9|5" yields the records (0,3,3) and (4,9,5).
	 */
	public static void UpdateWordInfo(String wordInfoMsg) {
		try {
			String[] splitString = null;
			splitString = wordInfoMsg.split("\\|");
			int maxWordInfo = Integer.parseInt(splitString[0]);
			int noValidWord = Integer.parseInt(splitString[1]);
			MaxWordInfo = maxWordInfo;

			Log.v("inVector", "Max: " + maxWordInfo + " / Valid: " + noValidWord);

			int startPos;
			int endPos;
			int wordsize;

			// This length check only logs, because the loop reads maxWordInfo triples, not
			// noValidWord.
			if (splitString.length < (noValidWord * 3 + 2)) {
				Log.e("inVector", "WARNING!! wordInfo.size() != noValidWord * 3 + 2");
			}

			// When the size already matches, the records are reused through setWordInfoElement;
			// otherwise the Vector is rebuilt with add.
			if (vWords.size() != maxWordInfo) {
				vWords.clear();
			}

			for (int i = 0; i < maxWordInfo; i++) {
				startPos = Integer.parseInt(splitString[2 + i * 3]);
				endPos = Integer.parseInt(splitString[3 + i * 3]);
				wordsize = Integer.parseInt(splitString[4 + i * 3]);

				if (vWords.size() < maxWordInfo) {
					vWords.add(new WordInfo(startPos, endPos, wordsize));
				} else {
					setWordInfoElement(startPos, endPos, wordsize, i);
				}
			}
			// Reached only if every triple parsed; a missing or non-numeric field jumps to the
			// catch, which leaves the table partly updated and the flag unchanged.
			setWordInfoFlag(true);
		} catch (Exception e) {
			Log.e("inVector", "Error in updating vWords: " + e.toString());
		}
	}

	public static boolean isWordInfoFlag() {
		return wordInfoFlag;
	}

	public static void setWordInfoFlag(boolean wordInfoFlag) {
		HighlightConfig.wordInfoFlag = wordInfoFlag;
	}
}
