/*
 * Builds the HTML page shown for a looked-up word from one or more dictionary engines held by the
 * application helper. A key string lists entries as items separated by |, and each item is a
 * one-character dictionary id followed by a list position. Each item is resolved through its
 * engine's listToContent and getContent, its ruby markers become HTML ruby tags, and the text is
 * wrapped in per-dictionary blocks. getEgnModelContent renders every item under a header built
 * from the skin CSS of engine 0, while getContentByReview renders only the first item. Both then
 * rewrite the px values of font-size declarations before </STYLE> to the size picked by the app's
 * font-size setting.
 */
package com.dravoro.app.dreye;

import android.content.Context;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.google.firebase.crash.FirebaseCrash;

import java.io.UnsupportedEncodingException;

public class EgnModelContent {
    /**
     * Dictionary ids: each one matches the first character of a key item and a key of the
     * application's engine map.
     */
    static final String JAPAN_CHINESE_DICT = "0";
    static final String CHINESE_JAPAN_DICT = "1";
    static final String JAPAN_FOREIGN_DICT = "2";
    static final String JAPAN_KANJI_DICT = "3";
    static final String DANJIANG_JC_DICT = "4";
    /**
     * Not a dictionary of its own; getEgnModelContent starts its previous-id tracker at this value
     * so that the first item opens a new group unless its id is also 5.
     */
    static final String MAX_DICT_NUMBER = "5";
    private ApplicationHelper myApp;

    private Context mContext;
    public EgnModelContent(Context context, ApplicationHelper application) {
        mContext = context;
        myApp = application;
    }
    /**
     * compareTo returning 0 is plain string equality here; ids 0 to 3 get their own titles, and
     * any other id, including 4, falls to the danJiangJC resource.
     */
    private String getEgnNameString(String key){
        String egnName = "";
        if(key.compareTo(JAPAN_CHINESE_DICT)==0)
            egnName = mContext.getString(R.string.riHua);
        else if(key.compareTo(CHINESE_JAPAN_DICT)==0)
            egnName = mContext.getString(R.string.huaRi);
        else if(key.compareTo(JAPAN_FOREIGN_DICT)==0)
            egnName = mContext.getString(R.string.waiLaiYu);
        else if(key.compareTo(JAPAN_KANJI_DICT)==0)
            egnName = mContext.getString(R.string.hanZiXiangJie);
        else
            egnName = mContext.getString(R.string.danJiangJC);
        return egnName;
    }
    /**
     * The dictionary id is the first character of an item; an empty item throws
     * StringIndexOutOfBoundsException.
     */
    private String getEgnmodelName(String key){
        return key.substring(0,1);
    }
    /**
     * Parses the list position that follows the id, so item 3405 gives 405; text that is not a
     * number throws NumberFormatException.
     */
    private int getListItemKeyPos(String key){
        int pos = 0;
        pos = Integer.parseInt(key);
        return pos;
    }
    /**
     * Decodes percent-escaped UTF-8: each %XX becomes a char holding that byte value, the chars
     * are turned back into bytes through ISO-8859-1, and those bytes are decoded as UTF-8. For
     * %C3%A9 the chars 0xC3 and 0xA9 become two bytes that decode to é. A % with fewer than two
     * characters after it runs past the end and throws, non-hex digits throw
     * NumberFormatException, and an encoding failure returns null.
     */
    public String utf8ToUnicodeString(String str) {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < str.length(); i++) {
            //一次取一位
            char c = str.charAt(i);
            if(c == '%') {
                StringBuffer tempSb = new StringBuffer();
                // The two pre-increments consume the hex digits, so the loop's own i++ then steps
                // past the second digit.
                tempSb.append(str.charAt(++i));
                tempSb.append(str.charAt(++i));
                buf.append((char)Integer.valueOf(tempSb.toString(),16).intValue());
            } else {
                buf.append(c);
            }
        }
        String resstr = null;
        try {
            resstr = new String(buf.toString().getBytes("ISO-8859-1"), "UTF8");
        } catch (UnsupportedEncodingException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

        return resstr;
    }

    /**
     * 获得词典内容
     * @param strkey 词典编号与条目序号，以|分隔
     * @param key 查询的词
     * @param IsNewWord 是否在生词本中
     * @return 生成的HTML内容
     */
    public StringBuffer getEgnModelContent(String strkey, String key, boolean IsNewWord){
        // For key 012|012|3405 the items are 012, 012 and 3405: the first two share one block for
        // dictionary 0, and the third opens a block for dictionary 3 at list position 405. An
        // empty key skips the loop and yields only the closing footer, while a trailing | leaves
        // an empty item that makes getEgnmodelName throw.
        StringBuffer result = new StringBuffer();
        String cssResult="";
        // egnmodelname and oldegnmodelname hold the current and previous dictionary id, m is where
        // the next item starts, and m0 counts the groups opened so far.
        String egnmodelname = MAX_DICT_NUMBER;
        String oldegnmodelname = egnmodelname;
        int m = 0;
        int m0 = 0;
        // The header always takes its CSS from engine 0, whichever dictionaries the items use.
        EngineModel engineModel = myApp.getEgnModelMap().get("0");
        boolean secondDict = false;
        boolean isHeaderSet = false;

        if(strkey == null){
            return result;
        }

        int keylength = strkey.length();
        int keyitemlast=0;
        // Each pass consumes one item; when no further | exists, the end index is set to the key
        // length, which ends the loop after that item.
        while(keyitemlast != keylength)
        {
            keyitemlast = strkey.indexOf("|",m);
            if(keyitemlast==-1)
                keyitemlast = keylength;

            String item = strkey.substring(m,keyitemlast);
            egnmodelname = getEgnmodelName(strkey.substring(m,keyitemlast));
            int listitemkey = getListItemKeyPos(item.substring(1));
            m = keyitemlast + 1;
            // The header is written once, on the first item. The background is inserted next to
            // font-size:16px; before resizeForTextFont changes that number, because the match
            // depends on the 16.
            if(!isHeaderSet) {
                cssResult = engineModel.getSkdString();
                cssResult = cssResult.replace("font-size:16px;", "font-size:16px;background:#F9F9F9;");
                result.append("<HEAD>\r\n");
                result.append(cssResult);
                result.append("<script type=\"text/javascript\">\n" +
                        "function showinfotab(){\n" +
                        "    if(document.getElementById('one').style.display=='none'){\n" +
                        "         document.getElementById('one').style.display='block'\n" +
                        "         document.getElementById('img_icon1').src = \"file:///android_asset/icon_up.jpg\";\n" +
                        "    }\n" +
                        "    else{\n" +
                        "         document.getElementById('one').style.display='none'\n" +
                        "         document.getElementById('img_icon1').src = \"file:///android_asset/icon_down.jpg\";\n" +
                        "    }\n" +
                        " }\n" +
                        "</script>\n");
                result.append("<STYLE type=\"text/css\">\r\n" +
                        "<!--\r\n" + ".dictname>* { color:#56BBD1; line-height:32px; vertical-align:middle;}\n" +
                        "div.block{\n" + "border:1px solid #eaeaea;\n" + "padding:5px;\n" + "color:353535;\n" +
                        "background:#ffffff;\n" + "border-radius:10px;\n" + "margin-bottom:10px;\n" + "}\n" +
                        "hr.separate{\n" +
                        "border-color:#c4e8f8;\n" +
                        "border-top-style: solid;\n" +
                        "border-width:1px 0px 0px 0px;\n" +
                        "margin-bottom:15px;\n" +
                        "}\n" +
                        "rp {color:#000000;} rt {color:#000000;}\n" +
                        "-->r\n" +
                        "</STYLE>\r\n" +
                        "</HEAD>\r\n");

                isHeaderSet = true;
            }
            // A change of dictionary id starts a new group, and consecutive items with the same id
            // are appended into the group already open.
            if(egnmodelname.compareTo(oldegnmodelname)!=0) {
                // For later groups, the first switch closes only the block opened by the first
                // group, which has no inner content div. From then on secondDict is true, and each
                // switch closes both the content div and its block before it opens a new block
                // whose trailing <div> holds the entries.
                if(m0>0) {

                    result.append("</div>");
                    if(secondDict == true) {
                        result.append("</div>");
                    }
                    result.append("<div class=\"block\" ><div class=\"dictname\" ><img src=\"file:///android_asset/manageword.png\" width=\"14\" height=\"16\"/>");
                    // Font settings 1 to 3 give the dictionary title size 3, and any other setting
                    // gives size 2.
                    if ((myApp.getFontSize() == 3) || (myApp.getFontSize() == 2) || (myApp.getFontSize() == 1))
                        result.append("<FONT size=\"3\">");
                    else
                        result.append("<FONT size=\"2\">");
                    result.append(" " + getEgnNameString(egnmodelname));
                    result.append("</FONT></div><div>");
                    secondDict = true;
                } else {
                    // First group only: the star script, the headword, the word-list and report
                    // links, then the first dictionary block.
                    String scriptStr = "<script type=\"text/javascript\">\n" +
                    "function showstar(isNewWord){\n" +
                            "    if(isNewWord){\n" +
                            "         document.getElementById('img_icon2').src = \"file:///android_asset/icon_fillstar.png\";\n" +
                            "    }\n" +
                            "    else{\n" +
                            "         document.getElementById('img_icon2').src = \"file:///android_asset/icon_star.png\";\n" +
                            "    }\n" +
                            " }\n" +
                            "</script>\n";
                    result.append(scriptStr);

                    // Settings 3 and 2 give the headword size 6, setting 1 gives 5, and any other
                    // value gives 4.
                    if (myApp.getFontSize() == 3) {
                        result.append("<br><FONT size=\"6\" COLOR=\"#000000\">");
                    }
                    else if (myApp.getFontSize() == 2){
                        result.append("<br><FONT size=\"6\" COLOR=\"#000000\">");
                    }
                    else if (myApp.getFontSize() == 1){
                        result.append("<br><FONT size=\"5\" COLOR=\"#000000\">");
                    } else {
                        result.append("<br><FONT size=\"4\" COLOR=\"#000000\">");
                    }

                    String word2 = ApplicationHelper.filterQuanNumberForList(key);
                    result.append(word2);
                    result.append("</FONT>");
                    // The star is drawn filled when the word is already in the word list; the link
                    // calls saveKey through the runjs: scheme.
                    if (IsNewWord)
                        result.append("<div style=\"float:right;\"><a href=\"runjs:saveKey()\"><img id=\"img_icon2\" src=\"file:///android_asset/icon_fillstar.png\" width=\"28\" height=\"22\"/>生字本</a></div>");
                    else
                        result.append("<div style=\"float:right;\"><a href=\"runjs:saveKey()\"><img id=\"img_icon2\" src=\"file:///android_asset/icon_star.png\" width=\"28\" height=\"22\"/>生字本</a></div>");
                    result.append("<div style=\"float:right;\"><a href=\"mailto:feedback@support.example\"><img id=\"img_icon3\" src=\"file:///android_asset/icon_cuozi.png\" width=\"28\" height=\"22\"/>錯誤回報</a></div>");
                    result.append("<br><br>");

                    result.append("<div class=\"block\" ><div class=\"dictname\" ><img src=\"file:///android_asset/manageword.png\" width=\"14\" height=\"16\"/>");
                    // In this first block, settings 0 to 2 give size 3 and any other setting gives
                    // size 2.
                    if ((myApp.getFontSize() == 0) || (myApp.getFontSize() == 1) || (myApp.getFontSize() == 2))
                        result.append("<FONT size=\"3\">");
                    else
                        result.append("<FONT size=\"2\">");
                    result.append(" " + getEgnNameString(egnmodelname));
                    result.append("</FONT></div>");
                }
                m0 = m0 + 1;
            }
            // The item's list position is mapped to a content index by its own dictionary's engine
            // before the entry text is fetched.
            engineModel = myApp.getEgnModelMap().get(egnmodelname);
            int listcontent = engineModel.listToContent(listitemkey);
            String str = engineModel.getContent(listcontent, -1, -1, 0, false, false);
            // Marker code points become ruby markup, so «base˂reading˃» turns into
            // <ruby>base<rp>(</rp><rt>reading</rt><rp>)</rp></ruby>, and ||| becomes a line break.
            str = str.replace("\u00ab", "<ruby>");
            str = str.replace("\u02c2", "<rp>(</rp><rt>")
                    .replace("\u02c3", "</rt><rp>)</rp>")
                    .replace("\u00bb", "</ruby>");
            str = str.replace("|||", "<br/>");
            // Remembered so that the next item can tell whether it stays in this group.
            oldegnmodelname = egnmodelname;
            result.append(str);

        }
        // Closes the last content div and its block, then adds a centered block whose link calls
        // searchOther through runjs:.
        result.append("</div></div><div class=\"block\"  ><div align=\"center\">");
        result.append("<a href=\"https:\"><font color=\"#56BBD1\"><div>");
        result.append("<a href=\"runjs:searchOther()\" style=\"color:blue;font-style:italic\"><u>");
        result.append(mContext.getString(R.string.search_wiki));
        result.append("</font></u></a></div></div>");

        // The setting indexes mContentFontSize, so setting 2 rewrites each font-size in the head
        // to 24px.
        resizeForTextFont(result, mContentFontSize[myApp.getFontSize()]);
        return result;
    }
    /**
     * 调整</STYLE>之前的font-size字号
     * @param result
     * @param fontsize
     */
    public void resizeForTextFont(StringBuffer result, int fontsize) {
        // Only the text before the last </STYLE> is rewritten: it is copied, changed and written
        // back over the same range, so font sizes inside the entry body keep their values. Without
        // a </STYLE>, the whole buffer is changed in place.
        StringBuffer fontResult = null;
        int cssIndex = result.lastIndexOf("</STYLE>");
        if(cssIndex!=-1) {
            fontResult = new StringBuffer(result.substring(0, cssIndex));
        }else
            fontResult = result;

        replaceForTextFont(fontResult, fontsize, "font-size:", "",  "px");

        if(cssIndex!=-1) {
            result.replace(0, cssIndex, fontResult.toString());
        }
    }
    /**
     * 结果不显示所有词典，只显示一个词典，并且使用不同的样式
     * @param strkey
     * @param key
     * @param mode 为1时去掉词条前面部分
     * @return
     */
    public StringBuffer getContentByReview(String strkey, String key, int mode){
        // Renders just the first item of the key, so 012|3405 shows only dictionary 0 at position
        // 12. Unlike getEgnModelContent, an empty key returns an empty buffer.
        StringBuffer result = new StringBuffer();
        String cssResult="";
        String egnmodelname;
        EngineModel engineModel = myApp.getEgnModelMap().get("0");

        if(strkey == null){
            return result;
        }

        int keylength = strkey.length();
        int keyitemlast = 0;

        if (keylength == 0) {
            return result;
        }
        String item;
        keyitemlast = strkey.indexOf("|",0);
        if(keyitemlast==-1)
            keyitemlast = keylength;
        item = strkey.substring(0, keyitemlast);
        egnmodelname = getEgnmodelName(strkey.substring(0, keyitemlast));
        int listitemkey = getListItemKeyPos(item.substring(1));

        String word2 = ApplicationHelper.filterQuanNumberForList(key);


        // Relative asset names in the skin CSS are pointed at files under android_asset, and the
        // line height is enlarged with margins.
        cssResult = engineModel.getSkdString();
        cssResult = cssResult.replace("height:16px", "height:24px; margin-top: 10px; margin-bottom: 10px;");
        cssResult = cssResult.replace("jquery-mobile.css", "file:///android_asset/js/jquery.mobile-1.4.5.min.css");
        cssResult = cssResult.replace("jquery.js", "file:///android_asset/js/jquery-3.4.1.min.js");
        cssResult = cssResult.replace("jquery-mobile.js", "file:///android_asset/js/jquery.mobile-1.4.5.min.js");
        cssResult = cssResult.replace("voice.png", "file:///android_asset/voice.png");
        //从外界控制，使得result可点
        cssResult = cssResult.replace("//jump_click_function",
                        "$(document).click(function(){\n" +
                        "    sendCommand_jump();\n" +
                        "});\n");
        cssResult = cssResult.replace("//sendCommand_jump",
                "function sendCommand_jump(){\n" +
                "    var url=\"jumptopage:\";\n" +
                "    document.location = url;\n" +
                "  }\n" +
                "\n");
        result.append("<HEAD>\r\n");
        result.append(cssResult);
        result.append("<link href=\"file:///android_asset/BestaSongSY.css\" rel=\"stylesheet\" type=\"text/css\"/>\n");
        result.append("</HEAD>\r\n");
        result.append("<jump>\r\n");

        engineModel = myApp.getEgnModelMap().get(egnmodelname);
        int listcontent = engineModel.listToContent(listitemkey);
        String str = engineModel.getContent(listcontent, -1, -1, 0, false, false);
        // 去掉汉日词典前面那部分，只需要义项
        if (mode == 1) {
            str = removeHanZiXiangJie(str);
        }

        result.append(str);

        result.append("</jump>\r\n");
        result.append("</a>");

        resizeForTextFont(result, mContentFontSize[myApp.getFontSize()]);
        return result;
    }

    /**
     * 去掉第一个</font>之前的内容，以及DJ:标记到其后</A>的部分
     * @param strkey
     */
    private String removeHanZiXiangJie(String strkey) {
        // Without a </font> the text is kept whole; otherwise everything through the first </font>
        // is dropped. If the DJ: anchor marker then appears, the text before it is dropped, and
        // the result is cut at an offset of 8 counted from the first </A> after the marker.
        String result = strkey;
        int cssIndex = result.indexOf("</font>");
        if(cssIndex!=-1) {
            cssIndex += "</font>".length();
            result = result.substring(cssIndex);
        }
        cssIndex = result.indexOf("DJ:<A style=\"font-family:BestaSongSY\" >");
        if (cssIndex != -1) {
            result = result.substring(cssIndex);
            cssIndex = result.indexOf("</A>");
            result = result.substring(cssIndex + 8);
        }


        return result;
    }
    /**
     * Pixel sizes indexed by the font-size setting 0 to 3; any other setting throws
     * ArrayIndexOutOfBoundsException.
     */
    private  int[] mContentFontSize = {16, 20, 24, 28};

    /**
     * 替换字号
     * @param result
     * @param fontsize
     * @param startKey
     * @param endKey
     * @param endTC
     */
    private void replaceForTextFont(StringBuffer result, int fontsize, String startKey, String endKey, String endTC) {
        // With an empty endKey and px as endTC, each pass finds startKey, moves the index just
        // past it, and replaces the text up to the next px with the new size, so font-size:16px;
        // with 24 becomes font-size:24px;. The index then skips the number and the px so that the
        // search resumes after them. A startKey with no later endTC gives an end index of -1, and
        // replace throws.
        int strIndex = 0;
        for(;;)
        {
            strIndex = result.indexOf(startKey,strIndex);
            if(strIndex == -1)
                break;
            strIndex = result.indexOf(endKey,strIndex+startKey.length())+endKey.length();
            int endTCIndex = result.indexOf(endTC,strIndex);
            String strFontSize = ""+fontsize;
            result.replace(strIndex, endTCIndex, strFontSize);
            strIndex += strFontSize.length()+endTC.length();
        }
    }
}
