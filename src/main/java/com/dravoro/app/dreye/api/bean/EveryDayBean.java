/*
 * Write-only request parameters for the daily-sentence call; Gson serializes fields by name, so
 * to_lang keeps its underscore as the JSON key.
 */
package com.dravoro.app.dreye.api.bean;

import java.io.Serializable;

public class EveryDayBean implements Serializable {

	private String date;
	private String limit;
	private String lang;
	private String to_lang;

	public void setDate(String date) {
		this.date = date;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setToLang(String to_lang) {
		this.to_lang = to_lang;
	}
}
