/*
 * Turns dictionary definitions into HTML pages shown in a WebView. Each definition line starts
 * with "~" and a flag character. GetExplainGroup splits a definition on "\r\n" and formats each
 * line through FormatLine, using either the EcCe or the Oxford rules. Those rules use SetSuperior
 * and ConvertFlag to turn inline markers into tags, and each formatted line is filed under a
 * section of an ExplainGroup. ShowExplain then joins the style head, the headword line, the
 * non-empty sections and the closing tags, and loads the result with the app assets as base URL.
 * Font size changes are applied by rewriting the px values already in the head, and icons call
 * back into Java through the page's sendText function.
 */
package com.dravoro.app.dreye.ui;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.ui.ExplainGroup.ExplainItem;

import java.util.HashSet;

/**
 * Stateless helpers; every member is static and the only shared values are the two placeholder
 * constants.
 */
public class ExplainHtml {
	/**
	 * JsIcon swaps single and double quotes in icon text for these markers, so the text cannot
	 * break out of the quoted onclick JavaScript argument.
	 */
	public static final String INSTEAD_APOS = "=INSTEAD_APOS=";
	public static final String INSTEAD_QUOT = "=INSTEAD_QUOT=";

	/**
	 * The onclick handler passes the constant's name (for example 'Search'), not typeId, as the
	 * first argument to sendText.
	 */
	public enum JsType {
		Read(0), Copy(1), Search(2), Note(3);
		public final int typeId;

		JsType(int tid) {
			typeId = tid;
		}
	}

	/**
	 * sizeId is a dimension resource resolved to pixels by getFontSizeValue, and margin_bottom
	 * becomes the icon's margin in the head CSS, written as "5.0px", "6.0px" or "9.0px".
	 */
	public enum WebFontSize {
		SMALL(R.dimen.explain_text_size_small, 5.0f), 
		NORMAL(R.dimen.explain_text_size_normal, 6.0f), 
		LARGE(R.dimen.explain_text_size_large, 9.0f);

		public final int sizeId;
		public final float margin_bottom;
		
		WebFontSize(int szid, float mb) {
			sizeId = szid;
			margin_bottom = mb;
		}
	}

	/**
	 * Builds a clickable icon image whose onclick calls the page's sendText with the type name and
	 * the escaped text. Only Note gets id=NoteImg, which the EcCe head floats to the right.
	 */
	private static String JsIcon(String text, JsType type) {
		// Backslashes are doubled first so that the later quote substitutions and the JavaScript
		// string literal do not mix with escapes already in the text.
		text = text.replace("\\", "\\\\");
		text = text.replaceAll("'", INSTEAD_APOS);
		text = text.replaceAll("\"", INSTEAD_QUOT);

		String icon = "";
		switch (type) {
		case Search:
			icon = "ic_webview_search_light.png";
			break;
		case Note:
			icon = "ic_webview_star.png";
			break;
		default:
			icon = "ic_webview_read_light.png";
			break;
		}

		String img = "<img class=\"Icon\" "
				+ ((type == JsType.Note) ? "id=NoteImg" : "") + " src=\"Image/"
				+ icon + "\" " + "onclick=\"sendText('" + type + "', '"
				+ TextUtils.htmlEncode(text.trim()) + "');\">";
		return img;
	}

	private static String TtsIcon(String text) {
		return JsIcon(text, JsType.Read);
	}

	private static String SearchIcon(String text) {
		return JsIcon(text, JsType.Search);
	}

	private static String HtmlHead(Context c, WebFontSize fs, boolean isOxford) {
		if (isOxford)
			return HtmlHeadOxford(c, fs);

		return HtmlHeadEcCe(c, fs);
	}
	
	/**
	 * Returns the dimension in whole pixels; the "<n>px" strings built from this value are what
	 * the show methods search for in existing HTML.
	 */
	private static int getFontSizeValue(Context c, WebFontSize fs) {
		return  c.getResources().getDimensionPixelSize(fs.sizeId);
	}

	private static String HtmlHeadEcCe(Context c, WebFontSize fs) {
		int fontSizePx = getFontSizeValue(c, fs); 
		String fontsizestr = "" + fontSizePx;

		String FontTone = "FontTone";
		String FontTone_path = "Font/Dr.eye_phonetic_symbol.ttf";

		// The body rule's "<size>px" is the marker ShowExplain and ShowExplainItem later find and
		// replace to change size. sendText here swallows any error from android.onClick, whereas
		// the Oxford head does not catch them.
		String html = "<html> \n<head>\t\n" 
				+ "<style type= \"text/css\">\n"
				+ "@font-face{font-family: "
				+ FontTone
				+ ";src:url("
				+ FontTone_path
				+ ");}"
				+ "body {margin:2pt 6pt 2pt 6pt; line-height:168%; font-size:"
				+ fontsizestr
				+ "px;color:Black;padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;}\n"
				+ ".content h4{font-size:" + fontSizePx + ";background-color:#efefef;}\n"
				+ "#HeadWord {color:#666666;font-weight: bold;font-size:"
				+ fontSizePx * 1.5
				+ ";}\n"
				+ "span.ToneEn {font-family: "
				+ FontTone
				+ ";color:#05569d;font-size:72%;}\n"
				+ "span.ToneCh {color:#05569d;}\n"
				+ "#Property {color:#cc0000;font-family: Georgia}\n"
				+ "#Explain {color:#000000;}\n"
				+ "#Normal {color:#000000;}\n"
				+ "#Phrase {color:#f56c17;font-weight: bold;font-family: Georgia}\n"
				+ "#Synonymous {color:#05569d;font-family: Georgia;}\n"
				+ "#Sample {color:#05569d;font-style: italic;font-family: Georgia;font-size:90%;}\n"
				+ "span.KeyWord {color:#f56c17;font-weight: bold;}\n"
				+ "#SampleTranslate {color:#666666;font-size:90%;}\n"
				+ "img.Icon {height: "
				+ fontSizePx * 1.5
				+ "px;vertical-align:middle; margin-bottom:" + fs.margin_bottom + "px;}\n"
				+ "#NoteImg{float:right;}\n" + "</style>\n"
				+ "<script type=\"text/javascript\">\n"
				+ "function sendText(type, txt){try{android.onClick(type, txt);}catch(err){}}\n"
				+ "</script>\n" + "</head>\n" + "<body lang=\"en-us\">\n";

		return html;
	}

	/**
	 * Same layout as the EcCe head, but every span class here is a target produced by
	 * FormatLineOxford's ConvertFlag calls, and the body uses the bundled FreeSans font.
	 */
	private static String HtmlHeadOxford(Context c, WebFontSize fs) {
		int fontSizePx = getFontSizeValue(c, fs); 
		String fontsizestr = "" + fontSizePx;

		String FontBody = "FontBody";
		String FontBody_path = "Font/FreeSans.ttf";

		String html = "<html> \n<head>\t\n" + "<style type= \"text/css\">\n"
				+ "@font-face{font-family: " + FontBody + ";src:url("
				+ FontBody_path + ");}" + "body {font-family: " + FontBody
				+ "; margin:2pt 6pt 2pt 6pt; line-height:168%; font-size:"
				+ fontsizestr
				+ "px;color:Black;padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;}\n"
				+ ".content h4{font-size:" + fontSizePx + ";background-color:#efefef;}\n"
				+ "#Normal {}\n"
				+ "#Derivative {font-weight: bold;font-family: Georgia}\n"
				+ "#Property {font-family: Arial}\n"
				+ "#Sample {font-style: italic;font-family: Georgia;}\n"
				+ "#Group {color:#05569d;font-weight: bold;font-family: Arial}\n"
				+ "#Method {font-family: Arial}\n" + "#History {font-family: Arial}\n"
				+ "#Phrase {font-weight: bold;font-family: Arial}\n"
				+ "span.SansSerif {color:Black;font-family: Microsoft Sans Serif;font-size:100%;}\n"
				+ "span.ArialNarrow {color:Black;font-family: Arial;font-style: italic;font-size:100%;}\n"
				+ "span.LucidaSans {color:Black;font-family: Lucida Sans Unicode;font-weight: bold;font-size:58%;}\n"
				+ "span.ArialBold {color:Black;font-family: Arial; font-weight: bold;font-size:100%;}\n"
				+ "span.ArialDefault {color:Black;font-family: Arial; font-weight: bold;font-size:100%;}\n"
				+ "span.Red {color:Red; font-family: Arial;font-style: italic;font-size:100%;}\n"
				+ "span.Tone {font-family: " + FontBody
				+ "; color:Black;font-size:100%;}\n"
				+ "span.Bold {font-weight: bold;}\n"
				+ "span.Italic {font-style: italic;font-family: Georgia;}\n"
				+ "span.BoldItalic {font-weight: bold;font-style: italic;font-family: Georgia;}\n"
				+ "img.Icon {height: " + fontSizePx 
				+ "px;vertical-align:middle; margin-bottom:" + fs.margin_bottom + "px;}\n"
				+ "</style>\n"
				+ "<script language=\"javascript\">\n"
				+ "function sendText(type, txt){android.onClick(type, txt);}\n"
				+ "</script>\n" + "</head>\n" + "<body lang=\"en-us\">\n";

		return html;
	}

	/**
	 * Cycles SMALL to NORMAL, NORMAL to LARGE and LARGE to SMALL, redraws the HTML at the new size
	 * and returns that size. A null old_fs throws in the switch.
	 */
	public static WebFontSize SwitchFontSize(WebView webview, String html, WebFontSize old_fs) {
		WebFontSize fs;
		switch (old_fs) {
		case SMALL:
			fs = WebFontSize.NORMAL;
			break;
		case NORMAL:
			fs = WebFontSize.LARGE;
			break;
		case LARGE:
			fs = WebFontSize.SMALL;
			break;
		default:
			fs = WebFontSize.LARGE;
			break;
		}
		ShowExplainItem(webview, html, fs);
		return fs;
	}
	
	/**
	 * Empty or null html loads nothing. Otherwise the size already baked into html is detected and
	 * rewritten to fs before loading.
	 */
	public static void ShowExplainItem(WebView webview, String html, WebFontSize fs) {
		if (html == null || html.length() == 0) {
			return;
		}
		
		Context ct = webview.getContext();
		WebFontSize foldSize = WebFontSize.NORMAL;
		// LARGE is tested before SMALL, and NORMAL is assumed when neither "<px>px" string appears
		// in the page.
		if (html.contains(getFontSizeValue(ct, WebFontSize.LARGE) + "px")) {
			foldSize = WebFontSize.LARGE;
		} else if (html.contains(getFontSizeValue(ct, WebFontSize.SMALL) + "px")) {
			foldSize = WebFontSize.SMALL;
		}
		int foldPx = getFontSizeValue(ct, foldSize);
		
		// Example: going from NORMAL to LARGE replaces every NORMAL pixel string with the LARGE
		// one and every "6.0px" with "9.0px". Because these are replaceAll calls, the strings are
		// read as regular expressions.
		if (foldSize != fs) {
			String foldSizePx = foldPx + "px";
			String fNewPx = getFontSizeValue(ct, fs) + "px";
			
			String foldMarginBottom = foldSize.margin_bottom + "px";
			String fNewMarginBottom = fs.margin_bottom + "px";
			
			html = html.replaceAll(foldSizePx, fNewPx);
			html = html.replaceAll(foldMarginBottom, fNewMarginBottom);
		}
		
		// The asset base URL lets the relative "Font/..." and "Image/..." URLs in the head load
		// from the app's assets.
		webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}

	/**
	 * Fills keyword and preview on the given object and returns false only for a null item or a
	 * null or empty definition.
	 */
	public static boolean SetWordListData(WordListData item_data) {
		if (item_data == null || item_data.defination == null
				|| item_data.defination.length() <= 0)
			return false;
		StringBuilder prevsb = new StringBuilder();
		String[] lines = item_data.defination.split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// Only the first line, when it is not a flag line, becomes the keyword. A line must be
			// longer than two characters to carry text after "~" and the flag.
			if (!line.startsWith("~") || line.length() <= 2) {
				if (i == 0) {
					item_data.keyword = line;
				}
				continue;
			}

			// Only type (H), Chinese (I), English (J), T and C lines feed the preview, each
			// followed by two spaces.
			char flag = line.charAt(1);
			String text = line.substring(2);
			switch (flag) {
			case 'H':// 词汇条目的类型/词性
			case 'I':// 汉语解释
			case 'J':// 英语解释
			case 'T':
			case 'C':
				prevsb.append(text);
				prevsb.append("  ");
				break;
			}

			// The length is checked after a line is appended, so the preview can run past 100
			// characters by up to one line.
			if (prevsb.length() >= 100) {
				break;
			}
		}
		
		item_data.preview = prevsb.toString();
		item_data.preview = RemoveFlag(item_data.preview);
		return true;
	}

	/**
	 * Same preview rules as SetWordListData without setting a keyword; defination must be
	 * non-null.
	 */
	public static String GetPreview(String defination) {
		StringBuilder prevsb = new StringBuilder();
		String[] lines = defination.split("\r\n");
		for (String line : lines) {
			if (!line.startsWith("~")) {
				continue;
			}

			char flag = line.charAt(1);
			String text = line.substring(2);
			switch (flag) {
			case 'H':// 词汇条目的类型/词性
			case 'I':// 汉语解释
			case 'J':// 英语解释
			case 'T':
			case 'C':
				prevsb.append(text);
				prevsb.append("  ");
				break;
			}

			if (prevsb.length() >= 100) {
				break;
			}
		}
	
		String preview = prevsb.toString();
		return RemoveFlag(preview);
	}

	/**
	 * Strips each two-character inline marker that the formatters understand. formatFlag escapes
	 * the regex metacharacters, for example "~$" becomes the pattern "~\$".
	 */
	public static String RemoveFlag(String text) {
		text = text.replaceAll(formatFlag("~@"), "");
		text = text.replaceAll(formatFlag("~^"), "");
		text = text.replaceAll(formatFlag("~$"), "");
		text = text.replaceAll(formatFlag("~&"), "");
		text = text.replaceAll(formatFlag("~%"), "");
		text = text.replaceAll(formatFlag("~#"), "");
		text = text.replaceAll(formatFlag("~*"), "");
		text = text.replaceAll(formatFlag("~+"), "");
		text = text.replaceAll(formatFlag("~1"), "");
		text = text.replaceAll(formatFlag("~2"), "");
		text = text.replaceAll(formatFlag("~3"), "");
		text = text.replaceAll(formatFlag("~4"), "");
		text = text.replaceAll(formatFlag("~5"), "");

		return text;
	}

	/**
	 * Lines without the leading "~" are ignored. Every other line is formatted and appended to the
	 * section in force, which starts as Mean and changes only on section flags or on "*" lines.
	 */
	public static ExplainGroup GetExplainGroup(Context c, String defination,
			WebFontSize fs, boolean isOxford, String curWord) {
		ExplainGroup item = new ExplainGroup();
		if (isOxford) {
			item.dictType = ExplainGroup.DictType.Oxford;
		} else {
			item.dictType = ExplainGroup.DictType.EcCe;
		}
		item.htmlHead = HtmlHead(c, fs, isOxford);
		item.htmlEnd = HtmlEnd();

		String[] lines = defination.split("\r\n");
		
		// Only these flags start a new section; every other flag is added to the current one.
		HashSet<Character> appendflag = new HashSet<Character>();
		char[] af = "BYOUPQ".toCharArray();
		for (char f : af) {
			appendflag.add(f);
		}
		// currentWord is set only for a non-empty curWord; ShowExplain later passes it to
		// HeadWordLine.
		ExplainItem curitem = ExplainItem.Mean;
		if (curWord != null && curWord.length() > 0) {
			item.currentWord = curWord;
		}
		
		for (String line : lines) {
			if (!line.startsWith("~")) {
				continue;
			}

			char flag = line.charAt(1);
			String text = line.substring(2);
			
			String htmlitem = FormatLine(flag, text, isOxford);
			// A "*" line starting with 同 switches to Synonymous and one starting with 反 to
			// Opposite; any other "*" line keeps the current section. The line itself is still
			// appended.
			if (flag == '*') {
				if (text.startsWith("同")) {
					curitem = ExplainItem.Synonymous;
				} else if (text.startsWith("反")) {
					curitem = ExplainItem.Opposite;
				}
			} else {
				if (appendflag.contains(flag)) {
					curitem = GetExplainItemValue(flag, isOxford);
				}
			}
			
			item.IsContainsExplainItem(curitem);
			
			item.appendExplainItem(curitem, htmlitem);
		}
		
		item.GetValidExplainItems();
		return item;
	}

	/**
	 * Maps a section flag to its section. The same 'O' flag means Origin for Oxford and Change for
	 * EcCe.
	 */
	private static ExplainItem GetExplainItemValue(char flag, boolean isOxford) {
		switch (flag) {
		case 'P':
			return ExplainItem.Synonymous;
		case 'Q':
			return ExplainItem.Opposite;
		case 'Y':
			return ExplainItem.Phrase;
		case 'O':
			if (isOxford) {
				return ExplainItem.Origin;
			}
			return ExplainItem.Change;
		case 'U':
			return ExplainItem.Usage;
		case 'B':
			return ExplainItem.Derive;
		}

		// Every flag that GetExplainGroup passes in has a case above, so this fallback is not
		// reached from that caller.
		return ExplainItem.Mean;
	}

	private static String FormatLine(char flag, String text, boolean isOxford) {
		if (isOxford) {
			return FormatLineOxford(flag, text);
		} else {
			return FormatLineEcCe(flag, text);
		}
	}

	// 设置上标显示
	public static String SetSuperior(String RValue) {
		// Works only when an "@" sits between the first and last characters. Each "@" followed by
		// digits becomes <sup> with up to three digits and the "@" dropped. For example "bank@12"
		// gives "bank<sup>12</sup>" and "x@1234" gives "x<sup>123</sup>4". An "@" not followed by
		// a digit is kept.
		if (RValue.length() > 2) {
			if (RValue.substring(1, RValue.length() - 1).contains("@")) {
				StringBuilder sb = new StringBuilder();
				int i = 0;
				while (i < RValue.length()) {
					if (RValue.charAt(i) == '@'
							&& i + 1 < RValue.length()
							&& CharIsNumber(RValue.charAt(i + 1))) {
						String digits = "";
						i++;

						// 最多取三位数字作为上标
						while (i < RValue.length() && digits.length() < 3
								&& CharIsNumber(RValue.charAt(i))) {
							digits = digits + RValue.charAt(i);
							i++;
						}

						if (digits.length() > 0) {
							sb.append("<sup>");
							sb.append(digits);
							sb.append("</sup>");
						}
						continue;
					}
					sb.append(RValue.charAt(i));
					i++;
				}

				RValue = sb.toString();
			}
		}
		return RValue;
	}
	
	/**
	 * Splits on "@". The first piece is followed by an opening <sup> and the remaining pieces go
	 * inside it, so "bank@2" gives "bank<sup>2</sup>" and "a@b@c" gives "a<sup>bc</sup>".
	 */
	private static String HeadWordLine(String line) {
		StringBuilder sb = new StringBuilder();
		sb.append("<div id=\"HeadWord\">");

		if (line.contains("@")) {
			boolean first = true;
			String[] pys = line.split("@");
			for (String py : pys) {
				sb.append(TextUtils.htmlEncode(py));
				if (first) {
					sb.append("<sup>");
					first = false;
				}
			}
			sb.append("</sup>");
		} else {
			sb.append(TextUtils.htmlEncode(line));
		}

		// The read and note icons receive the line with markers removed, while the displayed text
		// above is HTML-encoded.
		sb.append(TtsIcon(RemoveFlag(line)));
		sb.append(JsIcon(RemoveFlag(line), JsType.Note));

		sb.append("</div><hr/>");
		return sb.toString();
	}

	private static String FormatLineEcCe(char flag, String text) {
		text = SetSuperior(text);
		StringBuilder sb = new StringBuilder();

		switch (flag) {
		case 'M':// 音标
		case 'N':// 音标
			// A phonetic line is shown only when "]" comes at least two characters after "[". "[]"
			// and text without brackets yield an empty string.
			if (text.indexOf("]") > text.indexOf("[") + 1) {
				sb.append("<div id=\"Normal\"><span class=\"ToneEn\">");
				sb.append(text);
				sb.append("</span></div>");
			}
			break;
		case 'L':// 例句翻译
			sb.append("<div id=\"SampleTranslate\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'K':// 例句
			sb.append("<div id=\"Sample\">");
			sb.append(ConvertFlag(text, "~@", "KeyWord", false));
			sb.append("</div>");
			break;
		case 'P':
		case 'Q':
		case '?':
			sb.append("<div id=\"Synonymous\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case '*':
			sb.append("<div id=\"HeadWord\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'J':// 英文解释
			sb.append("<div id=\"Explain\">");
			sb.append(ConvertFlag(text, "~#", "KeyWord", false));
			sb.append("</div>");
			break;
		case 'I':// 中文解释
			sb.append("<div id=\"Explain\">");
			sb.append(ConvertFlag(text, "~#", "KeyWord", false));
			sb.append("</div>");
			break;
		case 'Y':// 词组搭配
			sb.append("<div id=\"Phrase\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'F':
		case 'G':
			sb.append("<div id=\"Normal\"><span class=\"ToneCh\">");
			sb.append(text);
			sb.append("</span></div>");
			break;
		case 'H':// 词汇条目的类型/词性
			sb.append("<div id=\"Property\">");
			sb.append(text);
			sb.append("</div>");
			break;
		default:
			sb.append("<div id=\"Normal\">");
			sb.append(text);
			sb.append("</div>");
			break;
		}

		return sb.toString();
	}

	private static String FormatLineOxford(char flag, String text) {
		// SetSuperior runs before the marker conversions, so "@digits" superscripts are handled
		// before ~2 markers add sup tags.
		text = SetSuperior(text);
		// 把控制标记转换成 HTML 标签
		text = ConvertFlag(text, "~^", "SansSerif", false);
		text = ConvertFlag(text, "~$", "ArialNarrow", false);
		text = ConvertFlag(text, "~&", "LucidaSans", false);
		text = ConvertFlag(text, "~%", "ArialBold", false);
		text = ConvertFlag(text, "~#", "ArialDefault", false);
		text = ConvertFlag(text, "~*", "Red", false);
		text = ConvertFlag(text, "~+", "Tone", false);

		// iscontrol is true here, so these markers become real <sub> and <sup> elements rather
		// than styled spans.
		text = ConvertFlag(text, "~1", "sub", true);
		text = ConvertFlag(text, "~2", "sup", true);

		text = ConvertFlag(text, "~3", "Bold", false);
		text = ConvertFlag(text, "~4", "Italic", false);
		text = ConvertFlag(text, "~5", "BoldItalic", false);

		StringBuilder sb = new StringBuilder();

		switch (flag) {
		case 'B':
			sb.append("<div id=\"Derivative\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'U':
			sb.append("<div id=\"Method\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'A':
			// 'A' lines produce an empty string, so they add nothing to their section.
			break;
		case 'M':
			sb.append("<div id=\"Normal\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'H':
			sb.append("<div id=\"Property\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'S':
			sb.append("<div id=\"Group\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'Y':
			sb.append("<div id=\"Phrase\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'X':
			sb.append("<div id=\"History\">");
			sb.append(text);
			sb.append("</div>");
			break;
		case 'K':
			sb.append("<div id=\"Sample\">");
			sb.append(text);
			sb.append("</div>");
			break;
		default:
			sb.append("<div id=\"Normal\">");
			sb.append(text);
			sb.append("</div>");
			break;
		}

		return sb.toString();
	}

	/**
	 * Escapes the second character of a two-character flag when it is a regex metacharacter, so
	 * the flag can be used with split and replaceAll. Other lengths pass through unchanged.
	 */
	private static String formatFlag(String flag) {
		if (flag.length() == 2) {
			char fc = flag.charAt(1);
			if (fc == '$' || fc == '^' || fc == '\\' || fc == '+' || fc == '*'
					|| fc == '(' || fc == ')' || fc == '[' || fc == '{'
					|| fc == '|' || fc == '.' || fc == '?') {
				flag = flag.charAt(0) + "\\" + fc;
			}
		}
		return flag;
	}

	private static String ConvertFlag(String text, String flag,
			String controlname, boolean iscontrol) {
		if (text.contains(flag)) {
			String tag_begin = "<span class=\"" + controlname + "\">";
			if (iscontrol) {
				tag_begin = "<" + controlname + ">";
			}
			String tag_end = "</span>";
			if (iscontrol) {
				tag_end = "</" + controlname + ">";
			}

			StringBuilder sb = new StringBuilder();
			String regexflag = formatFlag(flag);
			// A doubled marker would otherwise split into an empty piece that is skipped. Its
			// "\r\n" placeholder piece writes no text but still advances the begin/end
			// alternation.
			String denyflag = regexflag + regexflag; // 禁止的标记
			String tempflag = regexflag + "\r\n" + regexflag; // 用于临时替换的标记
			text = text.replaceAll(denyflag, tempflag).toString();

			String[] strs = text.split(regexflag);
			// A leading marker yields an empty first piece that is skipped, so the opening tag is
			// written here and the count starts at 1.
			boolean startwith_separate = text.startsWith(flag);// 首字符为切割字符
			int indexstart = 0;
			if (startwith_separate) {
				sb.append(tag_begin);
				indexstart = 1;
			}

			// After each non-empty piece the next tag in the alternation is written, with even
			// counts opening and odd counts closing.
			for (String tstr : strs) {
				if (tstr.length() == 0) {
					continue;
				}
				if (!tstr.equals("\r\n")) {
					sb.append(tstr);
				}
				if (indexstart % 2 == 0) {
					sb.append(tag_begin);
				} else {
					sb.append(tag_end);
				}

				indexstart++;
			}

			boolean endwith_separate = text.endsWith(flag);// 尾字符为切割字符
			// A closing tag is added when the count is odd or the text ends with the marker,
			// because split drops trailing empty pieces.
			if (endwith_separate || (indexstart % 2) != 0) {
				sb.append(tag_end);
			}
			
			text = sb.toString();
		}

		return text;
	}

	/**
	 * Returns true for null or empty text, for text without "[", and for text where "]" is not at
	 * least two positions after the first "[". "[]" and "]x[" count as empty, while "[ə]" does
	 * not.
	 */
	public static boolean isToneStringEmpty(String param1) {
		if (TextUtils.isEmpty(param1)) {
			return true;
		}

		int pb = param1.indexOf('[');
		int pe = param1.indexOf(']');
		if (pb < 0 || pe - pb <= 1) {
			return true;
		}

		return false;
	}

	/**
	 * Only htmlHead is checked and resized here; the section HTML is added afterwards unchanged.
	 * Sections appear in the order given by the dictionary type, each under an h4 taken from its
	 * string resource.
	 */
	public static void ShowExplain(WebView webview, ExplainGroup ei,
			WebFontSize fs) {
		Context ct = webview.getContext();
		WebFontSize foldSize = WebFontSize.NORMAL;
		String html = ei.htmlHead;
		// Same size detection as ShowExplainItem: LARGE, then SMALL, otherwise NORMAL.
		if (html.contains(getFontSizeValue(ct, WebFontSize.LARGE) + "px")) {
			foldSize = WebFontSize.LARGE;
		} else if (html.contains(getFontSizeValue(ct, WebFontSize.SMALL) + "px")) {
			foldSize = WebFontSize.SMALL;
		}
		int fontSizePx = getFontSizeValue(ct, foldSize);
		
		if (foldSize != fs) {
			String foldSizePx = fontSizePx + "px";
			String fNewPx = getFontSizeValue(ct, fs) + "px";
			
			String foldMarginBottom = foldSize.margin_bottom + "px";
			String fNewMarginBottom = fs.margin_bottom + "px";
			
			html = html.replaceAll(foldSizePx, fNewPx);
			html = html.replaceAll(foldMarginBottom, fNewMarginBottom);
		}

		ExplainItem[] explainItems = ei.dictType.getExplainItems();
		StringBuilder sb = new StringBuilder();
		sb.append(html);
		sb.append(HeadWordLine(ei.currentWord));
		sb.append("<div class=\"content\">");
		for (ExplainItem t : explainItems) {
			String itemText = ei.GetExplainItem(t);
			if (itemText == null || itemText.length() <= 0) {
				continue;
			}
			sb.append("<h4>");
			sb.append(ct.getResources().getString(t.nameId));
			sb.append("</h4>");
			sb.append(itemText);	
		}

		sb.append("</div>");
		sb.append(ei.htmlEnd);
		webview.loadDataWithBaseURL("file:///android_asset/", sb.toString(),
				"text/html", "utf-8", null);
	}

	/**
	 * True only for the ASCII digits '0' to '9' (codes 48 to 57).
	 */
	public static boolean CharIsNumber(char Ch) {
		return Ch >= 48 && Ch <= 57;
	}

	private static String HtmlEnd() {
		return "</body>\n</html>\n";
	}
}
