/*
 * Turns a small HTML-like markup into Android Spanned text. parseTag builds a tree of TagInfo
 * nodes whose contents mix entity-decoded strings and child nodes, with parseAttrs splitting each
 * tag's text into a name and quoted attributes. parseSpan walks that tree depth-first, appending
 * all text to one StringBuffer and recording each tag's span with the offsets its text ended up
 * at; fromHtml and fromHtmlEx apply those spans once the whole text exists. FONT faces are
 * resolved through FontTable entries that parseCssFonts reads from @font-face rules. The findTag
 * and findTagValue methods search or split the same tree without rendering it.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * All members are static, so the two typeface cache fields are shared by every caller in the
 * process.
 */
public class DealSpan {
	/**
	 * Lazily filled by createTypefaceFromFile for the first fixed font path and reused afterwards.
	 */
	private static Typeface typeface_02 = null;
	private static Typeface typeface_03 = null;
	
	public static interface OnSpanClickListener {
		/**
		 * start and end are the offsets of the link text in the rendered string, copied from
		 * EngURLSpan.
		 */
		public void OnClick(int start, int end, String url);
	}
	
	public static class FontTable {
		public String  mFamily;
		public String	mSrc;
		
		public FontTable(String family, String src) {
			mFamily = family;
			mSrc = src;
		}
	}

	/**
	 * Cursor for repeated findTagValueEx searches, holding the node and attribute index of the
	 * last hit.
	 */
	public static class FindTagInfo {
		private TagInfo curTag = null;
		/**
		 * -1 means no attribute is recorded, so the next search checks attributes from index 0.
		 */
		private int tagPos = -1;
		/**
		 * Once true it stays true for this cursor, letting findTagValueEx examine nodes other than
		 * the recorded one.
		 */
		private boolean bang = false;
		public FindTagInfo() {
		}
		public TagInfo getCurTag() {
			return curTag;
		}
		public int getCurPos() {
			return tagPos;
		}
		public void setCurInfo(TagInfo tag, int pos) {
			curTag = tag;
			tagPos = pos;
		}
		public boolean getBang() {
			return bang;
		}
		public void setBang(boolean b) {
			bang = b;
		}
	}
	
	/**
	 * Tree node: attrs and values are parallel lists matched by index, and contents holds Strings
	 * and child TagInfo nodes in document order; the root built by parseTag has a null tag.
	 */
	public static class TagInfo {
		public String tag;
		public ArrayList<String> attrs;
		public ArrayList<String> values;
		public ArrayList<Object> contents;
		public TagInfo() {
			attrs = new ArrayList<String>();
			values = new ArrayList<String>();
			contents = new ArrayList<Object>();
		}
	}
	
	/**
	 * Each row pairs a replacement character with the entity it replaces; ReplaceLtGt applies the
	 * rows in this order.
	 */
	private static final String[][] replaceStr = { {"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\u2018", "&apos;"}, {"\"", "&quot;"} };
	public static final String TAG_TYPE_SYLLABLE_PRONOUNCE = "sylb";
	private static final String FILE_SCHEMA = "file:///";
	/**
	 * Negative so parseTag and parseAttrs can return them alongside ordinary non-negative
	 * positions.
	 */
	public static final int TAG_NO_END = -1;
	public static final int TAG_SELF_END = -2;
	public static final int TAG_NORMAL_END = -3;
	/**
	 * Span plus range, kept aside because the text is only complete after the whole tree has been
	 * walked.
	 */
	private static class SpanInfo {
		Object span;
		int start, end, flags;
	}
	
	private static final String FONT_FACE = "@font-face";
	private static final String FONT_FAMILY = "font-family:";
	private static final String FONT_SRC = "src: url";
	/**
	 * True when the string starts with a surrogate pair in plane 2.
	 */
	public static boolean firstCharIsUTF32_02(String str) {
		long code = ConvertUTF32ToU5(str);
		if (code != (long)-1) {
			// Plane 2 is 0x20000 through 0x2FFFF; for example the pair D840 DC00 gives 0x20000 and
			// passes.
			if (code>=0x00020000 && code<0x00030000) {
				return true;
			}
		}
		return false;
	}
	public static boolean firstCharIsUTF32_03(String str) {
		long code = ConvertUTF32ToU5(str);
		if (code != (long)-1) {
			// Planes 3 and above, everything from 0x30000 upward.
			if (code>=0x00030000) {
				return true;
			}
		}
		return false;
	}
	/**
	 * code packs a high char in its upper 16 bits and a low char in its lower 16; only a high
	 * surrogate followed by a low surrogate passes.
	 */
	public static boolean isUTF32(long code) {
		int high = (int)(code >> 16);
		int low = (int)(code & 0xFFFF);
		if ( (high&0xFC00)==0xD800 && (low&0xFC00)==0xDC00 ) return true;
		return false;
	}
	public static long ConvertUTF32ToU5(char high, char low) {
		// Packs the two chars into the layout isUTF32 expects.
		int c = ((int)high <<16) + (int)low;
		if ( isUTF32(c) ) {
			// Surrogate decoding folded into one expression, (high-0xD800)*1024 + (low-0xDC00) +
			// 0x10000; for D840 DC00 that is 0x40*1024 + 0 + 0x10000 = 0x20000.
			long pUTF32 = ((int)high*1024)+((int)low)-(0xD800*1024+0xDC00-0x00010000);
			return pUTF32;
		}
		return (long)-1;
	}
	/**
	 * only get the first character UTF-32 code!
	 */
	public static long ConvertUTF32ToU5(String str) {
		// Null or fewer than two chars gives -1, the same result as a non-pair.
		if(str !=null&&str.length()>=2) {
			return ConvertUTF32ToU5(str.charAt(0),str.charAt(1));
		}
		return (long)-1;
	}
	/**
	 * Gives every plane-2 pair one fixed font file and every pair from plane 3 up the other, each
	 * span covering exactly the pair's two chars.
	 */
	public static Spanned parseFontSpan(CharSequence src) {
		int len = src.length();
		SpannableString dst = new SpannableString(src);
		int dstPos = 0;
		while( len>0 ) {
			if ( DealSpan.firstCharIsUTF32_02(src.toString()) ) {
				dst.setSpan(new EngTypefaceSpan("/besta/data/com.dravoro.data.font/BestaSongSM502.ttf"), dstPos, dstPos+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// src shrinks from the front while dstPos keeps the matching offset in dst; for
				// "a" followed by one plane-2 pair, the span lands on 1..3.
				src = src.subSequence(2, len);
				dstPos += 2;
			} else if ( DealSpan.firstCharIsUTF32_03(src.toString()) ){
				dst.setSpan(new EngTypefaceSpan("/besta/data/com.dravoro.data.font/BestaSongSM503.ttf"), dstPos, dstPos+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				src = src.subSequence(2, len);
				dstPos += 2;
			} else {
				src = src.subSequence(1, len);
				dstPos += 1;
			}
			len = src.length();
		}
		return dst;
	}
	
	/**
	 * Returns the main text in [0] and, in [1], the nodes that carry an align attribute rendered
	 * on their own, or null when there are none.
	 */
	public static Spanned[] fromHtmlEx(Context context, String htmlStr, EngineModel em, int height) {
		int pos = 0;
		TagInfo info = new TagInfo();
		// The return value is not checked, so with an unclosed '<' only the part parsed before it
		// is rendered.
		DealSpan.parseTag(info, null, htmlStr, pos, htmlStr.length());
		ArrayList<DealSpan.SpanInfo> spanInfos = new ArrayList<DealSpan.SpanInfo>();
		StringBuffer ssb = new StringBuffer();
		String skdStr = em.getSkdString();
		TagInfo finfo = new TagInfo();
		// An empty non-null tag name matches none of parseSpan's tag branches, so this holder
		// renders only its contents.
		finfo.tag = "";
		// findTag moves matching nodes out of info into finfo, which must happen before info is
		// rendered below or the aligned parts would appear in both results.
		DealSpan.findTag(info, finfo, "align");
		ArrayList<DealSpan.FontTable> fontTbls = new ArrayList<DealSpan.FontTable>();
		DealSpan.parseCssFonts(fontTbls, null, skdStr);
		DealSpan.parseSpan(context, spanInfos, ssb, info, 0, fontTbls, height, em);
		Spanned[] sRet = new Spanned[2];
		SpannableString ss = new SpannableString(ssb);
		for (SpanInfo si : spanInfos) {
			ss.setSpan(si.span, si.start, si.end, si.flags);
		}
		if (finfo.contents.size() > 0) {
			spanInfos.clear();
			ssb.setLength(0);
			DealSpan.parseSpan(context, spanInfos, ssb, finfo, 0, fontTbls, height, em);
			// The space is appended after the spans were collected, so no span covers it.
			ssb.append(" ");
			SpannableString finalSs = new SpannableString(ssb);
			for (SpanInfo si : spanInfos) {
				finalSs.setSpan(si.span, si.start, si.end, si.flags);
			}
			sRet[1] = finalSs;
		} else {
			sRet[1] = null;
		}
		sRet[0] = ss;
		return sRet;
	}

	public static Spanned fromHtml(Context context, String htmlStr, String skdStr, int height) {
		int pos = 0;
		TagInfo info = new TagInfo();
		DealSpan.parseTag(info, null, htmlStr, pos, htmlStr.length());
		ArrayList<DealSpan.SpanInfo> spanInfos = new ArrayList<DealSpan.SpanInfo>();
		StringBuffer ssb = new StringBuffer();
		ArrayList<DealSpan.FontTable> fontTbls = new ArrayList<DealSpan.FontTable>();
		DealSpan.parseCssFonts(fontTbls, null, skdStr);
		DealSpan.parseSpan(context, spanInfos, ssb, info, 0, fontTbls, height, null);
		SpannableString ss = new SpannableString(ssb);
		for (SpanInfo si : spanInfos) {
			ss.setSpan(si.span, si.start, si.end, si.flags);
		}
		return ss;
	}
	public static int parseCssFonts(ArrayList<FontTable> finfo, ArrayList<Point> ptlist, final String str) {
		int count = 0;
		int pos = 0;
		while ((pos = str.indexOf(FONT_FACE, pos)) != -1) {
			if ((pos = str.indexOf(FONT_FACE, pos)) == -1) break;
			pos += FONT_FACE.length();
			int st = str.indexOf('{', pos);
			if (st == -1) break;
			st++;
			int ep = str.indexOf('}', st);
			if (ep == -1) break;
			String family = null;
			String fsrc = null;
			int p1 = st;
			// Only family entries that start before the block's closing brace count for this
			// block.
			while ((pos = str.indexOf(FONT_FAMILY, p1)) != -1 && pos < ep) {
				pos += FONT_FAMILY.length();
				p1 = pos;
				int st0 = str.indexOf('"', p1);
				// A missing quote, src or parenthesis ends the whole scan, returning the entries
				// found so far.
				if (st0 == -1) return count;
				st0++;
				int ep0 = str.indexOf('"', st0);
				if (ep0 == -1) return count;
				family = str.substring(st0, ep0);
				st0 = ep0 + 1;
				ep0 = str.indexOf(FONT_SRC, st0);
				if (ep0 == -1) return count;
				ep0 += FONT_SRC.length();
				st0 = str.indexOf('(', ep0);
				if (st0 == -1) return count;
				st0++;
				ep0 = str.indexOf(')', st0);
				if (ep0 == -1) return count;
				fsrc = str.substring(st0, ep0);
				finfo.add(new FontTable(family, fsrc));
				if (ptlist != null) ptlist.add(new Point(st0, ep0));
				p1 = ep0 + 1;
				count++;
			}
			// The next @font-face search starts after the last parsed path, or at the block body
			// when none was found.
			pos = p1;
		}
		return count;
	}
	
	// Appends the text of info to sBuffer, collects its spans and returns the end position
	private static int parseSpan(Context context, ArrayList<DealSpan.SpanInfo> spans,
			StringBuffer sBuffer, Object info, int pos, ArrayList<FontTable> tlist, int height,
			EngineModel em) {
		// s tracks the running end offset; pos is where this node's text starts in sBuffer.
		int s = pos;
		if (info instanceof DealSpan.TagInfo) {
			DealSpan.TagInfo tinfo = (DealSpan.TagInfo)info;
			// This node's spans get their range only after its children are rendered, because the
			// end depends on their text.
			ArrayList<SpanInfo> tagSpans = new ArrayList<DealSpan.SpanInfo>();
			if (tinfo.tag != null) {
				if (tinfo.tag.compareToIgnoreCase("IMG") == 0) {
					// The space is the placeholder character the ImageSpan will cover.
					tinfo.contents.add(" ");
					for (int i=0, size=tinfo.attrs.size(); i<size; i++) {
						String k = tinfo.attrs.get(i), v = tinfo.values.get(i);
						if (k.compareToIgnoreCase("src") == 0) {
							InputStream isPic = null;
							if (v.startsWith("file:///android_asset/")) {
								// 22 is the length of the asset prefix, leaving a path relative to
								// the assets folder.
								String file = v.substring(22);
								try {
									isPic = context.getAssets().open(file);
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else if (v.startsWith("data")) {
								int f = v.indexOf("base64,");
								// Everything after "base64," is decoded as the image bytes.
								String pd = v.substring(f+7);
								byte buf[] = Base64Coder.decode(pd);
								isPic = new ByteArrayInputStream(buf);
							} else if ( v.startsWith("file:///egnsubfile/") && em!=null ) {
								String v0="";
								// 19 is the length of the egnsubfile prefix; the rest, passed
								// through DealString.strToNum, selects a buffer from em.getPicBuf.
								int f = 19, f0=0;
								if ((f0 = v.length()) > f) v0 = v.substring(f, f0);
								byte[] adata = em.getPicBuf(DealString.strToNum(v0, 0, v0.length()));
								String s0 = null;
								try {
									// The buffer holds UTF-16LE text carrying a base64 data URI,
									// so it is decoded twice: bytes to text, then base64 to image
									// bytes.
									s0 = new String(adata, "UTF-16LE");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								int f1 = s0.indexOf("base64,");
								String pd = s0.substring(f1+7);
								byte buf[] = Base64Coder.decode(pd);
								isPic = new ByteArrayInputStream(buf);
							} else {
								File f = new File(v);
								try {
									// Any other value is a file path; a missing file falls back to
									// the asset err.png.
									isPic = new FileInputStream(f);
								} catch (FileNotFoundException e) {
									try {
										isPic = context.getAssets().open("err.png");
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							}
							if (isPic != null) {
								Drawable d = Drawable.createFromStream(isPic, null);
								if (d != null) {
									// Scales to the requested height keeping the aspect ratio,
									// multiplying first to keep precision: a 200x100 image at
									// height 40 gets width 200*40/100 = 80.
									int w = d.getIntrinsicWidth()*height/d.getIntrinsicHeight();
									d.setBounds(0, 0, w, height);
									DealSpan.SpanInfo si = new DealSpan.SpanInfo();
									si.span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
									tagSpans.add(si);
								}
							}
						} // "src".compareToIgnoreCase == 0
					} // attributes for
				} // IMG
				else if (tinfo.tag.compareToIgnoreCase("A") == 0) {
					// A link without contents gets no span, since its range would be empty.
					if (tinfo.contents.size() == 0) {
						;
					} else {
						String urlStr = null;
						for (int i=0, size=tinfo.attrs.size(); i<size; i++) {
							String k = tinfo.attrs.get(i), v = tinfo.values.get(i);
							// The first HREF attribute wins.
							if (k.compareToIgnoreCase("HREF") == 0) {urlStr = v; break;}
						}
						if (urlStr != null) {
							DealSpan.SpanInfo si = new DealSpan.SpanInfo();
							EngURLSpan us = new EngURLSpan(urlStr);
							si.span = us;
							tagSpans.add(si);
						}
					}
				} // A
				else if (tinfo.tag.compareToIgnoreCase("SUB") == 0) {
					DealSpan.SpanInfo si = new DealSpan.SpanInfo();
					si.span = new SubscriptSpan();
					tagSpans.add(si);
				} else if (tinfo.tag.compareToIgnoreCase("SUP") == 0) {
					DealSpan.SpanInfo si = new DealSpan.SpanInfo();
					si.span = new SuperscriptSpan();
					tagSpans.add(si);
				} else if (tinfo.tag.compareToIgnoreCase("B") == 0) {
					DealSpan.SpanInfo si = new DealSpan.SpanInfo();
					si.span = new StyleSpan(Typeface.BOLD);
					tagSpans.add(si);
				} else if (tinfo.tag.compareToIgnoreCase("I") == 0) {
					DealSpan.SpanInfo si = new DealSpan.SpanInfo();
					si.span = new StyleSpan(Typeface.ITALIC);
					tagSpans.add(si);
				} else if (tinfo.tag.compareToIgnoreCase("U") == 0) {
					DealSpan.SpanInfo si = new DealSpan.SpanInfo();
					si.span = new UnderlineSpan();
					tagSpans.add(si);
				} else if (tinfo.tag.compareToIgnoreCase("FONT") == 0) {
					for (int i=0, size=tinfo.attrs.size(); i<size; i++) {
						String k = tinfo.attrs.get(i);
						String v = tinfo.values.get(i);
						if (k.compareToIgnoreCase("COLOR") == 0) {
							DealSpan.SpanInfo si = new DealSpan.SpanInfo();
							int color;
							// '#' means hex, otherwise decimal; alpha is forced to 0xFF, so
							// "#ff0000" gives 0xFFFF0000 and "255" gives 0xFF0000FF. A value that
							// is not a number throws NumberFormatException out of parseSpan.
							if (v.charAt(0) == '#') color = Integer.parseInt(v.substring(1), 16);
							else color = Integer.parseInt(v);
							si.span = new ForegroundColorSpan((0xFF000000 | (color&0x00FFFFFF)));
							tagSpans.add(si);
						} else if (k.compareToIgnoreCase("SIZE") == 0) {
							DealSpan.SpanInfo si = new DealSpan.SpanInfo();
							int size0 = Integer.parseInt(v);
							// AbsoluteSizeSpan(int) takes the size in pixels.
							si.span = new AbsoluteSizeSpan(size0);
							tagSpans.add(si);
						} else if (k.compareToIgnoreCase("RSIZE") == 0) {
							DealSpan.SpanInfo si = new DealSpan.SpanInfo();
							int size0 = Integer.parseInt(v);
							// Whole-number factor only, so "2" doubles the text size.
							si.span = new RelativeSizeSpan(size0);
							tagSpans.add(si);
						} else if (tlist!=null && tlist.size()>0&& k.compareToIgnoreCase("FACE") == 0) {
							FontTable tbl = null;
							File f = new File(v);
							for (int j = 0; j<tlist.size(); j++) {
								tbl = tlist.get(j);
								// A table entry matches by family name, or, when v is an existing
								// file, when either path ends with the other; tbl stays null if
								// none does.
								if (tbl.mFamily.equals(v) || f.isFile()&&(v.endsWith(tbl.mSrc)||tbl.mSrc.endsWith(v))) break;
								tbl = null;
							}
							if (tbl != null) {
								// A null mSrc falls back to the FACE value itself.
								String fName = tbl.mSrc != null ? tbl.mSrc : v;
								// keep the leading '/' of the path
								if (fName.startsWith(FILE_SCHEMA)) fName = fName.substring(FILE_SCHEMA.length() - 1);
								else {
									// A source starting with a digit names a cached font file:
									// "1234" becomes <cacheDir>/1234.ttf.
									char cc = fName.charAt(0);
									if (Character.isDigit(cc)) {
										fName = EngPropertyBean.getInstance().getCacheDir() + "/" + fName + ".ttf";
									}
								}
								// continue moves on to the next attribute of this FONT tag.
								if (fName == null || fName.length() == 0) continue;
								f = new File(fName);
								if (!f.exists() || !f.isFile()) {
									System.err.println("The font is not exist!");
									continue;
								}
								DealSpan.SpanInfo si = new DealSpan.SpanInfo();
								try {
									si.span = new EngTypefaceSpan(fName);
									tagSpans.add(si);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						} // compareToIgnoreCase
					} // end for
				} // FONT
			} // tinfo.tag is null;
			// Children render in order, each starting where the previous one ended.
			int s0 = s;
			for (Object obj : tinfo.contents) {
				s = parseSpan(context, spans, sBuffer, obj, s0, tlist, height, em);
				s0 = s;
			}
			for (DealSpan.SpanInfo si : tagSpans) {
				// Every span of this node covers [pos, s), its own text plus everything its
				// children appended.
				si.start = pos;
				si.end = s;
				si.flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
				// The link keeps its range so onClick can report it.
				if (si.span instanceof EngURLSpan) {
					((EngURLSpan)si.span).start = si.start;
					((EngURLSpan)si.span).end = si.end;
				}
				spans.add(si);
			}
		} else if (info instanceof String) {
			String src = (String)info;
			sBuffer.append(src);
			// Text is appended as is; parseTag already decoded its entities.
			s = pos + src.length();
		} else {
			s = 0;
		}
		return s;
	}
	/**
	 * The path comparison ignores case.
	 */
	private static Typeface createTypefaceFromFile(String family) {
		Typeface retTf = null;
		if(family.equalsIgnoreCase("/besta/data/com.dravoro.data.font/BestaSongSM502.ttf")) {
			// Each fixed file is loaded once and reused; any other path loads a new Typeface on
			// every call.
			if (typeface_02==null) typeface_02 = Typeface.createFromFile(family);
			retTf = typeface_02;
		} else if (family.equalsIgnoreCase("/besta/data/com.dravoro.data.font/BestaSongSM503.ttf")) {
			if (typeface_03==null) typeface_03 = Typeface.createFromFile(family);
			retTf = typeface_03;
		} else {
			retTf = Typeface.createFromFile(family);
		}
		return retTf;
	}

	/**
	 * TypefaceSpan that draws with a typeface loaded from a file path given as the family.
	 */
	private static class EngTypefaceSpan extends TypefaceSpan {
		final String mFamily;
		Typeface  mFileTf;

		public EngTypefaceSpan(String family) {
			super(family);
			mFamily = family;
			// Loading in the constructor makes load failures surface here, which is why the FONT
			// branch wraps construction in a try.
			mFileTf = createTypefaceFromFile(mFamily);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			apply(ds, mFamily);
		}
		@Override
		public void updateMeasureState(TextPaint paint) {
			apply(paint, mFamily);
		}
		private void apply(Paint paint, String family) {
			int oldStyle;
			Typeface old = paint.getTypeface();
			if (old == null) {
				oldStyle = 0;
			} else {
				oldStyle = old.getStyle();
			}
			Typeface tf = Typeface.create(mFileTf, oldStyle);
			// Style bits the derived typeface lacks are faked: with old style BOLD_ITALIC and a
			// plain result, fake is 3, giving fake bold and a -0.25 skew.
			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}
			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}
			paint.setTypeface(tf);
		}
	}
	
	private static class EngURLSpan extends URLSpan {
		int start, end;
		public EngURLSpan(String url) {
			super(url);
		}
		@Override
		public void onClick(View widget) {
			System.out.println("URLSpan url = \"" + getURL() + "\"");
			// The clicked widget must implement OnSpanClickListener; any other view makes this
			// cast throw ClassCastException.
			OnSpanClickListener cl = (OnSpanClickListener)widget;
			cl.OnClick(start, end, getURL());
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// links keep the surrounding text style
		}
	}

	/**
	 * Recursive parser filling dstInfo.contents for the range [start, end); parent is the name of
	 * the enclosing open tag. Returns the position to resume at, end, or TAG_NO_END.
	 */
	public static int parseTag(TagInfo dstInfo, String parent, String str, int start, int end) {
		// An empty range adds nothing.
		if (start >= end) return end;
		int st, ep;
		int pos = start;
		if ((pos = str.indexOf("<", pos)) == -1 || pos >= end) {
			String s = str.substring(start, end);
			// Without another tag in range, the remainder is decoded and added as one text item.
			dstInfo.contents.add(ReplaceLtGt(s));
			return end;
		}
		if (pos != start) {
			String s = str.substring(start, pos);
			dstInfo.contents.add(ReplaceLtGt(s));
		}
		st = pos + 1; ep = str.indexOf(">", st);
		// A '<' with no '>' inside the range ends parsing with TAG_NO_END, after the text before
		// it was already added.
		if (ep == -1 || ep >= end) return TAG_NO_END;
		TagInfo tinfo = new TagInfo();
		pos = parseAttrs(tinfo, str.substring(st, ep).trim());
		if (pos == TAG_NORMAL_END) {
			if (tinfo.tag != null && parent != null && tinfo.tag.compareToIgnoreCase(parent) == 0) {
				// A closing tag naming the current parent ends this level; the caller resumes
				// after its '>'.
				pos = ep + 1;
			} else {
				// we should insert a self-ending tag <tinfo_tag /> to dstInfo.contents
				dstInfo.contents.add(tinfo);
				pos = parseTag(dstInfo, parent, str, ep+1, end);
			}
		} else {
			dstInfo.contents.add(tinfo);
			if (pos == TAG_SELF_END) {
				// a self-ending tag <tinfo_tag />
				pos = parseTag(dstInfo, parent, str, ep+1, end);
			} else if (pos != TAG_NO_END) {
				// An open tag gets its own level with its name as parent: "a<b>x</b>y" yields root
				// contents "a", b{"x"}, "y", with the inner call returning 9, the index after
				// "</b>".
				pos = parseTag(tinfo, tinfo.tag, str, ep+1, end);
				if (pos == TAG_NO_END) return TAG_NO_END;
				// If the child reached end, for example because its closing tag never came, this
				// level ends too.
				if (pos < end) pos = parseTag(dstInfo, parent, str, pos, end);
			}
		}
		return pos;
	}
	/**
	 * Parses the text inside a tag into info.
	 * Returns TAG_NO_END if it contains '<', TAG_SELF_END for a tag ending with '/',
	 * TAG_NORMAL_END for empty text, an end tag or br, otherwise 0.
	 */
	public static int parseAttrs(TagInfo info, String dataStr) {
		if (dataStr == null) return TAG_NORMAL_END;
		int pos = 0;
		int len = dataStr.length();
		if (len == 0) return TAG_NORMAL_END;
		if (dataStr.indexOf('<') != -1) return TAG_NO_END;
		if (dataStr.startsWith("/")
			|| dataStr.equalsIgnoreCase("br")) {
			// </p>, </br>, </table>, </tr>, </td> or </th>
			info.tag = dataStr.substring(1);
			return TAG_NORMAL_END;
		}
		char ch = ' ';
		while (true) {
			// The tag name runs up to the first whitespace, control character or '/': "font
			// color=..." gives "font".
			ch = dataStr.charAt(pos);
			if (ch <= ' ' || ch == '/') break;
			if (++pos >= len) break;
		}
		info.tag = dataStr.substring(0, pos);
		int eq;
		// Each '=' yields one attribute: the value is the text between the next pair of matching
		// quotes, single or double, and the key is the word just before the '='.
		while ((eq = dataStr.indexOf('=', pos)) != -1) {
			int st, ep;
			st = eq + 1;
			while (st<len&&dataStr.charAt(st)!='\''&&dataStr.charAt(st)!='"') st++;
			if (st >= len) break;
			ch = dataStr.charAt(st++);
			if ((ep = dataStr.indexOf(String.valueOf(ch), st)) == -1) break;
			String v = dataStr.substring(st, ep);
			info.values.add(v);
			int ke = eq - 1;
			while (ke>pos&&dataStr.charAt(ke)<=' ') ke--;
			ke++;
			st = ke - 1;
			while (st>pos&&dataStr.charAt(st)>' ') st--;
			st++;
			String k = dataStr.substring(st, ke);
			info.attrs.add(k);
			// Searching resumes after the closing quote, so an '=' inside a value does not start a
			// new attribute.
			pos = ep + 1;
		}
		return (dataStr.endsWith("/") ? TAG_SELF_END : 0);
	}
	
	/**
	 * Returns the value of the first attribute named value on a key tag whose own align attribute
	 * is missing or differs from align, skipping hits whose align equals it; null if the markup
	 * has an unclosed tag or no hit remains.
	 */
	public static Object findTagValueIgnoreOneAlign(String str, String key, String value, FindTagInfo cur_tag_info, String align, boolean getValue) {
		Object s0 = null;
		TagInfo tag_info = new TagInfo();
		int len = str.length();
		int pos = DealSpan.parseTag(tag_info, null, str, 0, len);
		if (pos != DealSpan.TAG_NO_END) {
			// A fresh cursor is used, so each call starts from the first hit in the tree.
			cur_tag_info = new FindTagInfo();
			do {
				s0 = DealSpan.findTagValueEx(tag_info, key, value, cur_tag_info, true);
				if (s0 == null) break;
				Object s1 = DealSpan.findTagValueEx(cur_tag_info.getCurTag(), key, "align", null, false);
				if (s1 == null || !s1.equals(align)) break;
			} while (true);
		}
		return s0;
	}
	
	/**
	 * Like the align variant, but stops at the first hit whose type attribute equals type; a
	 * cursor passed in is used and is left pointing at the returned hit.
	 */
	public static Object findTagValueWithType(String str, String key, String value, FindTagInfo cur_tag_info, String type, boolean getValue) {
		Object s0 = null;
		TagInfo tag_info = new TagInfo();
		int len = str.length();
		int pos = DealSpan.parseTag(tag_info, null, str, 0, len);
		if (pos != DealSpan.TAG_NO_END) {
			if (cur_tag_info == null) cur_tag_info = new FindTagInfo();
			do {
				s0 = DealSpan.findTagValueEx(tag_info, key, value, cur_tag_info, true);
				if (s0 == null) break;
				Object s1 = DealSpan.findTagValueEx(cur_tag_info.getCurTag(), key, "type", null, false);
				if (s1 != null && s1.equals(type)) break;
			} while (true);
		}
		return s0;
	}
	
	/**
	 * Returns the value of the first attribute named value on a node whose tag is key, checking
	 * the node itself and, when findColor is true, its child nodes depth-first. A cursor records
	 * each hit so a later call can continue past it.
	 */
	public static Object findTagValueEx(TagInfo tag_info, String key, String value, FindTagInfo cur_tag_info, boolean findColor) {
		Object s_obj = null;
		final String str = tag_info.tag;
		// The node's own attributes are checked only when its tag matches and the cursor is
		// absent, unset, flagged, or points at this very node.
		if (str != null && key != null && tag_info.tag.compareToIgnoreCase(key) == 0 && (cur_tag_info==null || (cur_tag_info != null && cur_tag_info.getCurPos() == -1) || (cur_tag_info != null && cur_tag_info.bang) || cur_tag_info.getCurTag() == tag_info)) {
			for (int c=0; c<tag_info.attrs.size(); c++) {
				// Attributes at or before the recorded index are skipped: after a hit at index 1,
				// the next call starts at index 2.
				if (cur_tag_info!=null && cur_tag_info.getCurPos()>=0 && cur_tag_info.getCurPos()>=c) continue;
				if (cur_tag_info!=null && cur_tag_info.getCurPos()>=0 && cur_tag_info.getCurPos()<c) {
					cur_tag_info.setBang(true);
				}
				String str2 = tag_info.attrs.get(c);
				if (str2 != null && value != null && str2.compareToIgnoreCase(value) == 0) {
					if (cur_tag_info != null) cur_tag_info.setCurInfo(tag_info, c);
					s_obj = tag_info.values.get(c);
					break;
				}
			} // c=0;c<tag_info.attrs.size();c++
		} // tag_info.tag != null	
		if (s_obj == null && findColor) {
			boolean findCurTag = false;
			// Child nodes are searched only when this node gave no hit; text items are skipped.
			for (int c1=0; c1<tag_info.contents.size(); c1++) {
				Object info = tag_info.contents.get(c1);
				if (!(info instanceof TagInfo)) continue;
				int pos = -1;
				if (cur_tag_info != null && cur_tag_info.getCurTag() != null) {
					// Children before the recorded node are skipped; for children after it, the
					// recorded index is cleared to -1 so their attributes are checked from the
					// start, and pos keeps the value to restore.
					if (info != cur_tag_info.getCurTag() && !findCurTag) continue;
					pos = cur_tag_info.getCurPos();
					if (findCurTag) cur_tag_info.setCurInfo(cur_tag_info.getCurTag(), -1);
					findCurTag = true;
				}
				s_obj = findTagValueEx((TagInfo)info, key, value, cur_tag_info, findColor);
				// If the child gave no new hit, the index is still -1 and is put back.
				if (cur_tag_info!=null && cur_tag_info.getCurPos() == -1) cur_tag_info.setCurInfo(cur_tag_info.getCurTag(), pos);
				if (s_obj!=null) break;
			} // c1 = 0;c<tag_info.contents.size();c++
		} // not found && findColor == true
		return s_obj;
	}
	
	/**
	 * With no cursor and findColor false, only the given node's own attributes are checked, never
	 * its children.
	 */
	public static Object findTagValue(TagInfo tag_info, String key, String value) {
		return findTagValueEx(tag_info, key, value, null, false);
	}
	
	/**
	 * Depth-first: every node that has an attribute named tagName, ignoring case, is appended to
	 * dstTag.contents and removed from its parent's contents, and its own children are still
	 * searched. Returns whether this node matched.
	 */
	public static boolean findTag(TagInfo tag_info, TagInfo dstTag, String tagName) {
		boolean res = false;
		if ( tag_info.attrs.size() != 0 ) {
			for ( int i = 0; i < tag_info.attrs.size(); i++ ) {
				String str = tag_info.attrs.get(i);
				if (str!=null&&str.compareToIgnoreCase(tagName) == 0) {
					res = true;
					dstTag.contents.add(tag_info);
					break;
				}
			}
		}
		int size = tag_info.contents.size();
		boolean rtArr[] = new boolean[size];
		for ( int i = 0; i < tag_info.contents.size(); i++ ) {
			Object o = tag_info.contents.get(i);
			if ( o instanceof TagInfo ) {
				rtArr[i] = findTag((TagInfo)o, dstTag, tagName);
			} else {
				rtArr[i] = false;
			}
		}
		// Removal runs from the back so earlier indices stay valid; for <p align="c">x</p>y the
		// root keeps only "y".
		for ( int i=rtArr.length-1; i>=0; i-- ) {
			if ( rtArr[i] ) tag_info.contents.remove( i );
		}
		return res;
	}
	
	/**
	 * Replaces every occurrence of each entity with its character, row by row, e.g. "&lt;b&gt;"
	 * becomes "<b>" and "&apos;" becomes U+2018.
	 */
	public static String ReplaceLtGt(String html) {
		final String[][] replaceArray = replaceStr;
		StringBuffer htmlSB = new StringBuffer();
		htmlSB.append(html);
		for (int i=0; i<replaceArray.length;i++) {
			int pos = -1;
			while ((pos=htmlSB.indexOf(replaceArray[i][1]))>=0)
				htmlSB.replace(pos, pos + replaceArray[i][1].length(), replaceArray[i][0]);
		}
		return htmlSB.toString();
	}
	
	public static void correctHtml(StringBuffer html) {
		
	}
		
}
