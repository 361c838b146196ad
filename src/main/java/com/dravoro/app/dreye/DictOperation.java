/*
 * Keeps one shared dictionary handle that resolves where dictionary files live on the device,
 * tracks the active translation direction, and turns raw GBK entry bytes into text. The static
 * init and get methods create that instance on first use and return the same object each time, so
 * a direction set through getDictEcceOperateHandle applies to every holder. The database directory
 * must be stored first, through initDictOperateHandleDatabasePath or initDictionary, because
 * initDictonary fails while no directory is stored. Entry text is CRLF-separated lines where '~'
 * plus one marker character tags a line; contentFormat and contentFormatOxford produce that form,
 * and the tone and preview helpers read it back by marker.
 */
package com.dravoro.app.dreye;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictOperation {

    /**
     * Used only by getDatabaseFileDir's fallback, where it sits between the external storage root
     * and the requested directory name.
     */
    public static final String DIR_PATH_SDCARD      = "DrEye/";
    public static final String DIR_DATABASE         = "dict";
    public static final String DIR_DATABASE2        = "dict2";

    /**
     * Holds the masked dictionary number from the last initDictonary call, and is updated even
     * when that call fails.
     */
    private int dictId;

    /**
     * The one instance every static getter returns; volatile so an assignment made in the
     * synchronized block is seen by other threads.
     */
    private static volatile DictOperation DictOperateHandle = null;

    /**
     * ENtoCN and ENtoEN share direct value 0 and CNtoEN has 1, so getDirect alone cannot tell the
     * two English-source directions apart.
     */
    public enum DictionaryDirection{

        ENtoCN (0),
        CNtoEN (1),
        ENtoEN (0);

        public int getDirect() {
            return direct;
        }

        private final int direct;
        private DictionaryDirection(int direct){
            this.direct = direct;
        }
        /**
         * Maps a stored id back to a direction: any id matching neither the ENtoEN nor the CNtoEN
         * id falls to ENtoCN, and a null id throws NullPointerException at equals.
         */
        public static DictionaryDirection getDictDirectByStorageId(String dictId){
            if (dictId.equals(ENtoEN.getDictIdForStorage())){
                return ENtoEN;
            } else if (dictId.equals(CNtoEN.getDictIdForStorage())){
                return CNtoEN;
            } else {//default;
                return ENtoCN;
            }
        }

        /**
         * Only ENtoCN gives "03" as its target id; CNtoEN and ENtoEN both give "01".
         */
        public String getToLanguageId() {
            switch (this) {
                case ENtoCN:
                    return "03";
                default:
                    return "01";
            }
        }

        /**
         * Mirrors getToLanguageId: only CNtoEN gives "03" as its source id, and the other two give
         * "01".
         */
        public String getFormLanguageId() {
            switch (this) {
                case CNtoEN:
                    return "03";
                default:
                    return "01";
            }
        }

        public String getDictIdForStorage(){
            switch (this){
                case CNtoEN:
                    return "00010103";
                case ENtoEN:
                    return "00120101";
                default:
                    return "00010301";
            }
        }
    };

    private DictionaryDirection dictDirect = DictionaryDirection.ENtoCN;
    private DictOperation() {}

    private String databaseDirPath = null;

    /**
     * Creates the shared instance if needed, then resolves and stores the external database
     * directory (isInternalFile is false) and returns that path, which always ends with a
     * separator.
     */
    public static String initDictOperateHandleDatabasePath(Context context,
                                                           String databaseDirPathStr){
        if (null == DictOperateHandle) {
            synchronized (DictOperation.class) {
                DictOperateHandle = new DictOperation();
            }
        }
        return DictOperateHandle.initDatabasePath(context, databaseDirPathStr);
    }

    /**
     * Stores the directory like initDictOperateHandleDatabasePath, then switches the shared
     * instance to ENtoCN; since that getter creates the instance when absent, the result turns on
     * whether the directory is readable.
     */
    public static boolean initDictionary(Context context,
                                         String databaseDirPathStr) {
        if (null == DictOperateHandle) {
            synchronized (DictOperation.class) {
                DictOperateHandle = new DictOperation();
            }
        }
        String databasePath = DictOperateHandle.initDatabasePath(context,
                databaseDirPathStr);
        if (!new File(databasePath).canRead()) {
            return false;
        }
        return DictOperation.getDictEcceOperateHandle(DictionaryDirection.ENtoCN) != null;
    }

    /**
     * Changes the direction of the shared instance, so every other holder of the handle sees the
     * new direction too.
     */
    public static DictOperation getDictEcceOperateHandle(DictionaryDirection directionPara){
        if( null == DictOperateHandle ){
            synchronized( DictOperation.class ) {
                DictOperateHandle = new DictOperation();
            }
        }
        if(DictOperateHandle.getDictionaryDirection() != directionPara){
            DictOperateHandle.setDictionaryDirection(directionPara);
        }
        return DictOperateHandle;
    }


    /**
     * Returns the same shared instance without touching its direction.
     */
    public static DictOperation getDictOxfordOperateHandle() {
        if (null == DictOperateHandle) {
            synchronized (DictOperation.class) {
                DictOperateHandle = new DictOperation();
            }
        }
        return DictOperateHandle;
    }

    private String initDatabasePath(final Context context, final String databaseDirPathStr) {
        databaseDirPath = getDatabaseFileDir(context, databaseDirPathStr, false);
        return databaseDirPath;
    }


    /**
     * @return 字典是否被成功初始化
     */
    private boolean initDictonary(int dictNo, DictionaryDirection direction){
        // Clearing bit 0x0800 keeps the id at most 0xF7FF, so parsePath's four-digit hex name
        // always fits; for example 0x0812 becomes 0x0012 and maps to the folder "0012".
        int id = dictNo & 0xf7ff;
        dictId = id;
        String databasePath = parsePath(databaseDirPath, id);

        if (databasePath != null && new File(databasePath).canRead()) {
            System.out.println(databasePath);
        } else {

            String msg = null == databasePath ? "null" : databasePath;
            Log.e("databasePath", msg);
            return false;
        }
        // The direction is stored only after the path check passes; a failed check leaves the
        // previous direction.
        dictDirect = direction;
        return true;
    }

    /**
     * Decodes the bytes up to the first zero as GBK and returns the text before the first '#'; an
     * encoding failure is reported to crash reporting.
     */
    public String getWordByIndex(int index) {
        byte[] a = new byte[256];
        String keyword = null;
        try {
            keyword = encodeTransfer(a);
        } catch (UnsupportedEncodingException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        String[] s = keyword.split("#");
        if (s.length > 0) {
            return s[0];
        } else {
            return "";
        }
    }

    /**
     * The match is exact and case-sensitive: the word stored at the looked-up index must equal the
     * input, so a near neighbour in the index does not count.
     */
    public boolean isContainsWord(String word){
        if(word == null || word.length() == 0){
            return false;
        }
        int index = getIndexByKeyword(word);
        String wordByIndex = getWordByIndex(index);
        return word.equals(wordByIndex);
    }

    public int getDictID(){
        return dictId;
    }

    private String encodeTransfer(byte[] a) throws UnsupportedEncodingException {

        byte[] buffer = getBuffer(a);
        return new String(buffer, getCurrentEncode());
    }

    /**
     * Copies the bytes before the first zero; the array must contain a zero byte, or the counting
     * loop runs past its end and throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] getBuffer(byte[] a) {
        int count = 0;
        for (int i = 0; a[i] != 0; i++) {
            count++;
        }
        byte[] buffer = new byte[count];
        for (int i = 0; i < count; i++) {
            buffer[i] = a[i];
        }
        return buffer;
    }

    /**
     * Works only for non-Oxford ENtoCN. Text of '~M' lines is joined with newlines and a '~N'
     * line's text ends the result; for lines "~Mab", "~Xcd", "~Nef" the result is "ab\nef".
     */
    public String getToneStringByKeyword(String keyword){
        String tone ="";
        if(!isOxfordDict() && dictDirect == DictionaryDirection.ENtoCN) {
            String value = getDefinationByKeyword(keyword);
            String lines[] = value == null ? new String[0] : value.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                String text = lines[i];
                if (text.startsWith("~")) {
                    if (text.length() <= 2 ){
                        continue;
                    }
                    char id = text.charAt(1);
                    String trim = text.substring(2);
                    if (id == 'M' || id == 'N') {
                        tone += trim;
                        if (id == 'N') {
                            break;
                        }
                        tone += "\n";
                    }
                }
            }
        }
        return tone;
    }
    /**
     * Resolves the keyword to an index and reads the definition there, so a keyword lookup yields
     * the same text as the index lookup.
     */
    public String getDefinationByKeyword(String keyword){
        return getDefinationByIndex(getIndexByKeyword(keyword));
    }

    /**
     * For non-Oxford dictionaries a null definition becomes "" before the sub-page text is
     * appended, so the result is never null there.
     */
    public String getCompleteExplainByKeyword(String keyword){
        String definationByKeyword = getDefinationByKeyword(keyword);
        if(isOxfordDict()){
            return definationByKeyword;
        }else{
            return (definationByKeyword == null ? "" : definationByKeyword) + getSubPageWithoutDefination(keyword);
        }
    }

    /**
     * Index-based twin of getCompleteExplainByKeyword, with the same null handling.
     */
    public String getCompleteExplainByIndex(int index){
        String definationByKeyword = getDefinationByIndex(index);
        if(isOxfordDict()){
            return definationByKeyword;
        }else{
            return (definationByKeyword == null ? "" : definationByKeyword) + getSubPageWithoutDefination(index);
        }
    }

    public String getDefinationByIndex(int mYValue) {
        byte[] infoByte = new byte[1024 * 64];
        Arrays.fill(infoByte, (byte) 0);    // 十六进制：\x00
        byte[] buffer = new byte[0];
        System.arraycopy(infoByte, 0, buffer, 0, 0);
        // An encoding failure is reported to crash reporting and the method returns null.
        try {
            return contentFormat(buffer);
        } catch (UnsupportedEncodingException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds definition bytes line by line as GBK text with CRLF endings; an empty or null
     * buffer gives null. A '\r' as the very last byte makes the CRLF test read past the end and
     * throw.
     */
    private String contentFormat(byte[] buffer) throws UnsupportedEncodingException {
        if (buffer == null || buffer.length <= 0) {
            return null;
        } else {
            StringBuilder b = new StringBuilder();
            int length  = buffer.length;

            String encode = getCurrentEncode();
            boolean isComplete = false;
            int s = 0;
            while (s < length)
            {
                // Set once a '~N' line is seen: the remaining bytes are then decoded in one piece
                // and appended unchanged.
                if (isComplete) {
                    String value = new String(buffer, s, length - s, encode);
                    return (b.toString() + value);
                }
                List<Byte> line = new ArrayList<>();
                while (s < buffer.length) {
                    byte c = buffer[s];
                    if (c == '\r' && buffer[s + 1] == '\n') {
                        break;
                    }
                    line.add(c);
                    s += 1;
                }
                // Only the first '~' in a line is used; the byte after it is the marker.
                if (line.contains((byte) 0x7E)) {
                    int index = 0;
                    while (line.get(index) != 0x7E) {
                        index += 1;
                    }
                    // '~' is the last byte of the line: the position is not advanced here
                    if (index >= line.size() - 1) {
                        // The next pass starts at the CRLF, reads an empty line and emits a bare
                        // CRLF, so the '~' line is replaced by an empty one.
                        continue;
                    }
                    byte type = line.get(index + 1);
                    b.append('~');
                    b.append((char) (type & 0xFF));
                    byte[] value = new byte[line.size()];
                    for (int val = 0; val < line.size(); val ++) {
                        value[val] = line.get(val);
                    }
                    // 'M' keeps parsing, 'N' marks the rest as complete, and any other marker
                    // returns the whole buffer decoded as is; e.g. "ab\r\n~Qc" comes back
                    // unchanged.
                    switch (type) {
                        case 'M':
                            break;
                        case 'N':
                            isComplete = true; // 音标 N 肯定是末尾
                            break;
                        default:
                            if (!isComplete) {
                                return new String(buffer, 0, length, encode);
                            }
                    }
                    b.append("\r\n");
                } else {
                    // s now points at the line's CRLF, so s minus the line length is where the
                    // line began.
                    b.append(new String(buffer, s - line.size(), line.size(), encode));
                    b.append("\r\n");
                }
                // Skips the CRLF; a final line without one has already moved s to the end, so the
                // loop ends.
                s += 2;
            }
            return b.toString();
        }
    }

    /**
     * Splits the buffer at each CRLF and formats each line with lineFormatOxford, ending every
     * output line with CRLF, including the last.
     */
    private String contentFormatOxford(byte[] buffer) throws UnsupportedEncodingException {
        if (buffer == null || buffer.length <= 0) {
            return null;
        } else {
            StringBuilder b = new StringBuilder();
            int length  = buffer.length;
            for(int s = 0; s < length; s +=2) {
                int index = 0;
                while (s + index < buffer.length) {
                    if (buffer[s + index] == '\r' && buffer[s + index + 1] == '\n') {
                        break;
                    }
                    index += 1;
                }
                byte[] line = new byte[index];
                System.arraycopy(buffer, s, line, 0, index);
                b.append(lineFormatOxford(line));
                b.append("\r\n");
                // Moves s onto the CRLF; the loop step of 2 then skips it.
                s += index;
            }
            return b.toString();
        }
    }

    /**
     * Turns one raw line into chars byte by byte, with no multi-byte decoding.
     */
    private static String lineFormatOxford(byte[] line) {
        StringBuilder b = new StringBuilder();
        for(int j = 0; j < line.length; j++) {
            byte c = line[j];
            char value = (char) (c & 0xFF);
            if (value > 0x7F) {
                // Byte 156 (0x9C) becomes char 339 (0x153); every other byte above 0x7F keeps its
                // own value as a char.
                if ((c & 0xFF) == 156) {
                    b.append((char) 339);
                } else {
                    b.append((char) (c & 0xFF));
                }
            } else if ((j + 1) < line.length && ((c == 0x07) && (line[j + 1] >= 1 && line[j + 1] <= 5))) {
                b.append("~" + line[j + 1]);
                j += 1;
            } else if ((j + 2) < line.length && ((c == 0x26) && (line[j + 1] == 0x23) && ((line[j + 2] == 0x78) || line[j + 2] == 0x58))) {
                String code = "";
                int k = j + 3;
                while(k < line.length){
                    if (line[k] == 0x3B) {
                        break;
                    }
                    byte d = line[k];
                    code += (char) d;
                    k += 1;
                }
                if (code.length() > 0) {
                    int codeValue = Integer.parseInt(code, 16);
                    if (codeValue == 0x25B8) {
                        b.append("&bull;");
                    } else {
                        char i = (char) codeValue;
                        b.append(i);
                    }
                }
                // j lands on the ';', which the loop increment then skips; with no ';' it lands at
                // the line end.
                j = k;
            } else {
                b.append((char) (c & 0xFF));
            }
        }
        String line1 = b.toString();
        return line1;
    }

    public static boolean isEntoCn(String keyword) {
        return isEntoCn(keyword, null);
    }

    /**
     * Treats the first char of keyword, or of word when keyword is empty, as English when its
     * UTF-8 form is under 3 bytes: "a" is 1 byte and true, "中" is 3 bytes and false. Both empty or
     * null give true, as does an encoding failure.
     */
    public static boolean isEntoCn(String keyword, String word) {
        try {

            byte[] keyBytes = new byte[0];
            if (keyword != null && keyword.length() > 0) {
                String keyHeadStr = keyword.substring(0, 1);
                keyBytes = keyHeadStr.getBytes("UTF8");
            } else if (word != null && word.length() > 0) {
                String wordHeadStr = word.substring(0, 1);
                keyBytes = wordHeadStr.getBytes("UTF8");
            }

            if (keyBytes.length < 3) {
                return true;
            } else {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The one charset used for every byte-to-text conversion above.
     */
    private String getCurrentEncode(){
      return "GBK";
    }

    public static boolean isExistWord(String keyword, boolean b) {
        return false;
    }
    public int getIndexByKeyword(String keyword) {
        return 0;
    }
    public void setDictionaryDirection(DictionaryDirection direction) {
        dictDirect = direction;
    }
    public DictionaryDirection getDictionaryDirection() {
        return dictDirect;
    }

    public int getKeyWordCount() {
        return 0;
    }
    public void releaseDictonary() {
    }
    /**
     * The result always ends with a separator. Internal mode asks for the database path first; the
     * external files dir is used next, and if that is null the path becomes <external
     * root>/DrEye/<dir>/.
     */
    public static String getDatabaseFileDir(final Context context, final String dir,
                                            final boolean isInternalFile) {
        File filesDir = null;
        if (isInternalFile) {
            filesDir = context.getDatabasePath(dir);
        }
        if (null == filesDir) {
            filesDir = context.getExternalFilesDir(dir);
        }
        String path = null;
        if (null != filesDir) {
            path = filesDir.getAbsolutePath();
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
        } else {
            String externalStoragePath = Environment
                    .getExternalStorageDirectory().getAbsolutePath();
            if (!externalStoragePath.endsWith(File.separator)) {
                externalStoragePath += File.separator;
            }
            path = String.format("%s%s%s%s", externalStoragePath,
                    DIR_PATH_SDCARD, dir, File.separator);
        }
        return path;
    }

    /**
     * A null directory gives null, which initDictonary treats as unreadable; otherwise the id is
     * appended as four uppercase hex digits plus a separator, e.g. 0x12 gives "0012/".
     */
    private static String parsePath(String databaseDirPath, int dictNo) {
        return null != databaseDirPath ? databaseDirPath
                + String.format("%04X", dictNo) + File.separator : null;
    }

    public static String getDefinationPreview(String defination) {
        return getDefinationPreview(defination, 1);
    }

    /**
     * Collects the text of '~C', '~T', '~I' and '~J' lines. With limit 1, "~Cfoo\r\n~Tbar" gives
     * "foo". The trailing newline is trimmed only on an early return; if the loop ends first, it
     * stays.
     */
    public static String getDefinationPreview(String defination, int limit) {
        StringBuilder b = new StringBuilder();
        int count = 0;
        String[] values = defination.split("\r\n");
        for (int i = 0; i < values.length; i++) {
            String v = values[i];
            if (!v.startsWith("~")) {
                continue;
            }
            if (v.length() <= 2) {
                continue;
            }
            char c = v.charAt(1);
            String value = v.substring(2);
            switch (c) {
                case 'C':
                case 'T':
                case 'I':
                case 'J':
                    count += 1;
                    b.append(value).append("\n");
                    break;
                default:
                    break;
            }
            // Checked after every '~' line longer than two chars, whatever its marker. limit must
            // be at least 1: otherwise a check can run on an empty builder, and substring(-1)
            // throws.
            if (count >= limit || b.length() >= 100) {
                String s = b.substring(b.length() - 1);
                if (s.equals("\n")) {
                    b.delete(b.length() - 1, b.length());
                }
                return b.toString();
            }
        }
        return b.toString();
    }
    /**
     * getToneStringByKeyword and the complete-explain methods branch on this; it returns false, so
     * they take the non-Oxford path.
     */
    public boolean isOxfordDict() {
        return false;
    }
    /**
     * Resolves the keyword to an index first, like getDefinationByKeyword.
     */
    public String getSubPageWithoutDefination(String keyword){
        return getSubPageWithoutDefination(getIndexByKeyword(keyword));
    }
    public String getSubPageWithoutDefination(int mYValue) {
        String encode = getCurrentEncode();
        for(int subPage = 1; subPage < 0x06; subPage += 1) {
        }
        return "";
    }
}
