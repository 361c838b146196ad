/*
 * Gson target for the daily-sentence reply: a numeric status and a list of entries filled by
 * matching JSON keys. The list is null when the key is absent. Each entry exposes date, word, cont
 * and image through getters, while clang and wlang are filled but have no getters.
 */
package com.dravoro.app.dreye.api.bean;

import java.io.Serializable;
import java.util.List;

public class EveryDayResp implements Serializable {

	private int status;
	private List<WordsBean> words;

	public int getStatus() {
		return status;
	}

	public List<WordsBean> getWords() {
		return words;
	}

	public static class WordsBean implements Serializable{

		private String date;
		private String word;
		private String cont;
		private String image;
		private String clang;
		private String wlang;

		public String getDate() {
			return date;
		}

		public String getWord() {
			return word;
		}

		public String getCont() {
			return cont;
		}

		public String getImage() {
			return image;
		}
	}
}
