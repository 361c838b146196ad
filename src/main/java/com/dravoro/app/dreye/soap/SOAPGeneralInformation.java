/*
 * Holds the fixed dictionary identifier strings sent as "dict" values in service requests.
 * RecentWordsSync sends five of them, ZH_TO_EN, EN_TO_ZH, EN_TO_EN, NAER_EN_TO_ZH and
 * NAER_ZH_TO_EN, one for each dictnewwords_list entry.
 */
package com.dravoro.app.dreye.soap;

public class SOAPGeneralInformation {
	public static final String CATALOG_DEFAULT = "";
	public static final String B_JP_TO_CH = "00738384";
	public static final String B_JPKJ_TO_CH = "00758384";
	public static final String B_JPWLY_TO_CH = "00748384";

	public static final String B_CH_TO_JP = "00738483";
	public static final String B_CH_TO_KR = "00708583";

	public static final String B_DJJP_TO_CH = "00728384";
	public static final String B_KR_TO_CH = "00708385";

	public static final String ZH_TO_EN = "00010103";
	public static final String EN_TO_ZH = "00010301";
	public static final String EN_TO_EN = "00120101";

	public static final String NAER_EN_TO_ZH = "009c8381";
	public static final String NAER_ZH_TO_EN = "009c8183";
}
