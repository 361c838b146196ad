/*
 * Sends a license request for a CD key and host ID as a hand-built SOAP POST over a raw socket,
 * and extracts the text of the get_licenseResult element from the reply. getLicense escapes both
 * inputs with escapeXml, writes the request, then reads the header and the body in two reads sized
 * from Content-Length. It either throws a VwCertificateException for an error-code reply or
 * returns the result with &lt; and &gt; turned back. ReplaceString does the literal substring
 * replacement that both helpers rely on.
 */
package kr.co.evvitia.vtlicensemodule;

import android.util.Log;

import com.dravoro.app.dreye.api.Api;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;

public class VwCertificateBySoap {
    public static String getLicense(String cdkey, String hostID) throws VwCertificateException {
        // If either input is null or empty, the method returns null before any network work rather
        // than throwing.
        if(null == cdkey || 0 == cdkey.length() || null == hostID || 0 == hostID.length())
            return null;

        //--- 1. Make HttpParams - Parameters
        String params = "";
        params = params + "      <cdkey>" + escapeXml(cdkey) + "</cdkey> \r\n";
        params = params + "      <host_id>" + escapeXml(hostID) + "</host_id> \r\n";

        String postDataString = "";

        postDataString += "<?xml version=\"1.0\" encoding=\"utf-8\"?> \r\n";
        postDataString += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n";
        postDataString += "  <soap:Body> \r\n";
        postDataString += "    <get_license xmlns=\"http://license.vendor.example/ws\"> \r\n";
        postDataString += params + "   </get_license> \r\n";
        postDataString += "  </soap:Body> \r\n";
        postDataString += "</soap:Envelope> \r\n";
        postDataString += "\r\n";

        // Counts the characters of the envelope, including its closing blank line, before the HTTP
        // header is put in front of it.
        String length = "Content-Length: " + postDataString.length() + "\r\n";

        String requestURI = "POST /ws/Verify.asmx HTTP/1.1\r\n";
        requestURI += "Host: license.vendor.example\r\n";
        requestURI += "Content-Type: text/xml; charset=utf-8\r\n";
        requestURI += length;
        requestURI += "SOAPAction: \"http://license.vendor.example/ws/get_license\" \r\n\r\n";

        postDataString = requestURI + postDataString;

        /** HTTP Connection */
        InputStream        in             = null;
        OutputStream    out            = null;
        Socket             socket        = null;

        /** HTTP Parsing */
        String            contents    = null;
        int                readsize    = 0;
        int                totalsize    = 0;

        try {
            URI server = URI.create(Api.host("http://license.vendor.example"));  // the hosts setting
            socket = new Socket(server.getHost(), server.getPort() == -1 ? 80 : server.getPort());
            out          = socket.getOutputStream();
            Writer writer = new OutputStreamWriter(out, "UTF-8");
            writer.write(postDataString);
            writer.flush();

            in           = socket.getInputStream();
            BufferedInputStream bufIn = new BufferedInputStream(in);

            byte[] tmp = new byte[400];

            // The first read takes up to 400 bytes and is expected to hold the whole HTTP header
            // plus the start of the XML body.
            bufIn.read(tmp, 0, 400);

            String tmpStr = new String(tmp);

            int keepalive = tmpStr.indexOf("Content-Length:");
            int beginbody = tmpStr.indexOf("<?xml");

            String lengthStr = tmpStr.substring(keepalive);
            String lineSeparator = System.getProperty("line.separator");
            // Offset 15 is the length of "Content-Length:". The slice ends at the platform line
            // separator, which is "\n" on Android, so "Content-Length: 512\r\n" yields " 512\r",
            // and trim() below reduces that to "512".
            lengthStr = lengthStr.substring(15, lengthStr.indexOf(lineSeparator));

            // body bytes already read together with the header
            readsize = tmpStr.substring(beginbody).length();

            lengthStr = ((String)lengthStr.trim());
            totalsize = (new Integer(lengthStr)).intValue();
            // Only the body bytes not taken by the first read remain: with Content-Length 512 and
            // 112 body bytes already read, the second read asks for 400.
            totalsize -= readsize;

            tmp    = new byte[totalsize];

            bufIn.read(tmp);
            contents = new String(tmp);

            // 19 is the length of "<get_licenseResult>", so s points at the first character of the
            // result text; the tag is looked for only in the bytes from the second read.
            int s = contents.indexOf("<get_licenseResult>") + 19;
            int e = contents.indexOf("</get_licenseResult>");
            contents = contents.substring(s,e);

            out.close();
            writer.close();
            in.close();
            bufIn.close();
            socket.close();

            if(null == contents)
                throw new VwCertificateException(VwCertificateException.ERROR_CODE_LICE_M56, VwCertificateException.ERROR_MSG_LICE_M56);

            // Searching from index 1 ignores a colon in the first position. A reply with no colon
            // is taken as a bare error code: "-2" becomes code -2 with "Invalid CD-KEY.", and
            // non-numeric text is thrown as code -155 with that text as its message.
            int offsetIndex = contents.indexOf(":", 1);
            if(-1 == offsetIndex) {
                int returnErrorInt;

                try
                {
                    returnErrorInt = (new Integer(contents)).intValue();
                }
                catch(Exception e2)
                {
                    throw new VwCertificateException(VwCertificateException.ERROR_CODE_COMM_155, contents);
                }

                String errorMessageString = VwCertificateException.getErrMessage(returnErrorInt);
                throw new VwCertificateException(returnErrorInt, errorMessageString);
            }

            String c = contents.substring(0, offsetIndex);
            c = c.trim();
            if(null == c)
                throw new VwCertificateException(VwCertificateException.ERROR_CODE_LICE_M57, VwCertificateException.ERROR_MSG_LICE_M57);

            // a numeric prefix before ':' is an error code from the server
            try
            {
                // A non-numeric prefix makes the parse fail, and the empty catch then lets the
                // reply fall through to be returned as the license.
                int returnErrorInt = (new Integer(c)).intValue();
                String errorMessageString = VwCertificateException.getErrMessage(returnErrorInt);
                throw new VwCertificateException(returnErrorInt, errorMessageString);
            }
            catch(NumberFormatException nfe)
            {
            }
        } catch(UnknownHostException uhe) {
            throw new VwCertificateException(VwCertificateException.ERROR_CODE_LICE_M107, VwCertificateException.ERROR_MSG_LICE_M107);
        } catch(VwCertificateException vwce) {
            // Exceptions thrown inside the try, including the server error codes above, land here
            // and are logged, then rethrown with the same code and message.
            Log.e("VwCertificateException", "ErrorCode : " + vwce.errorCode);
            Log.e("VwCertificateException", "ErrorMessage : " + vwce.errorMessage);
            throw new VwCertificateException(vwce.errorCode, vwce.errorMessage);
        } catch(Exception e2) {
            // Any other failure, such as a missing header field or an out-of-range index while
            // parsing, becomes code -155 carrying the original exception's message.
            throw new VwCertificateException(VwCertificateException.ERROR_CODE_COMM_155, e2.getMessage());
        }

        String rval = ReplaceString(contents, "&lt;", "<");
        rval = ReplaceString(rval, "&gt;", ">");

        return rval;
    }

    // escapes XML markup characters in a request parameter
    private static String escapeXml(String value)
    {
        // & is replaced first so that the & of the entities added next is not escaped again:
        // "a<b&c" becomes "a&lt;b&amp;c".
        String escaped = ReplaceString(value, "&", "&amp;");
        escaped = ReplaceString(escaped, "<", "&lt;");
        escaped = ReplaceString(escaped, ">", "&gt;");
        return escaped;
    }

    //
    // common functions
    //
    public static String ReplaceString(String UserString, String strFind, String strReplace)
    {
        // Replaces every literal occurrence of strFind from left to right without regular
        // expressions. Null or empty input gives "", and strFind must be non-empty because the
        // scan advances by its length.
        String Result;

        if (UserString == null || UserString.equals(""))
            return "";

        StringBuffer ReturnValue = new StringBuffer();

        int        SrcStart = 0;// strFind 탐색 시작 위치
        int        Pos;        // strFind 탐지 위치

        // 바꾸기를 다 끝냈을 때 까지
        while ( (Pos = UserString.indexOf(strFind, SrcStart)) >=  0 )
        {
            ReturnValue.append(UserString.substring(SrcStart, Pos));
            ReturnValue.append(strReplace);

            // Resuming after the match means replaced text is never scanned again: ("a&lt;b",
            // "&lt;", "<") appends "a" and "<", moves to index 5 and adds the tail "b".
            SrcStart = Pos + strFind.length();
        }
        // StringBuffer를 String으로 바꿈
        Result = ReturnValue.append(UserString.substring(SrcStart)).toString();

        return Result;
    }
}
