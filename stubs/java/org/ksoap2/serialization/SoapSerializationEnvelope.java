// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: written from this app's callers.
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes bodyOut (a SoapObject) as a SOAP 1.1 request and reads the answer's body into bodyIn.
 * RPC/encoded by default: the method element in its namespace, every property an element of that name with an
 * xsi:type; a SoapObject value is a struct, a List value a SOAP-ENC array whose items are named after their type.
 * With dotNet set: document/literal, properties in the method's namespace, no types.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request document for bodyOut. */
	public String write() {
		// ksoap2 writes the envelope through an XmlSerializer passed to write; this stub takes no
		// writer and returns the whole request document as a String.
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(ENV).append("\" xmlns:SOAP-ENC=\"").append(ENC)
				.append("\" xmlns:xsi=\"").append(XSI).append("\" xmlns:xsd=\"").append(XSD).append('"');
		if (!dotNet)
			sb.append(" SOAP-ENV:encodingStyle=\"").append(ENC).append('"');
		sb.append("><SOAP-ENV:Body>");
		SoapObject body = (SoapObject) bodyOut;
		if (dotNet) {
			sb.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
			writeProperties(sb, body, null);
			sb.append("</").append(body.getName()).append('>');
		} else {
			Map<String, String> prefixes = new HashMap<String, String>();
			String p = prefix(prefixes, body.getNamespace());
			sb.append('<').append(p).append(':').append(body.getName()).append(" xmlns:").append(p).append("=\"")
					.append(escape(body.getNamespace())).append("\">");
			writeProperties(sb, body, prefixes);
			sb.append("</").append(p).append(':').append(body.getName()).append('>');
		}
		sb.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");
		return sb.toString();
	}

	private void writeProperties(StringBuilder sb, SoapObject obj, Map<String, String> prefixes) {
		for (int i = 0; i < obj.names.size(); i++)
			writeElement(sb, obj.names.get(i), obj.values.get(i), prefixes);
	}

	/** prefixes == null: literal (dotNet), no types. */
	private void writeElement(StringBuilder sb, String name, Object value, Map<String, String> prefixes) {
		sb.append('<').append(name);
		if (value == null) {
			sb.append(" xsi:nil=\"true\"/>");
			return;
		}
		if (value instanceof SoapObject) {
			SoapObject obj = (SoapObject) value;
			if (prefixes != null)
				sb.append(typeAttr(prefixes, obj));
			sb.append('>');
			writeProperties(sb, obj, prefixes);
		} else if (value instanceof List) {
			List<?> list = (List<?>) value;
			if (prefixes != null) {
				String itemType = "xsd:anyType";
				if (!list.isEmpty() && list.get(0) instanceof SoapObject) {
					SoapObject first = (SoapObject) list.get(0);
					itemType = prefix(prefixes, first.getNamespace()) + ":" + first.getName();
				} else if (!list.isEmpty()) {
					itemType = xsdType(list.get(0));
				}
				sb.append(" xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"").append(itemType).append('[')
						.append(list.size()).append("]\"");
				if (itemType.startsWith("n"))
					sb.append(" xmlns:").append(itemType.substring(0, itemType.indexOf(':'))).append("=\"")
							.append(escape(((SoapObject) list.get(0)).getNamespace())).append('"');
			}
			sb.append('>');
			for (Object item : list)
				writeElement(sb, item instanceof SoapObject ? ((SoapObject) item).getName() : "item", item, prefixes);
		} else {
			if (prefixes != null)
				sb.append(" xsi:type=\"").append(xsdType(value)).append('"');
			sb.append('>').append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	private String typeAttr(Map<String, String> prefixes, SoapObject obj) {
		String p = prefix(prefixes, obj.getNamespace());
		return " xsi:type=\"" + p + ":" + obj.getName() + "\" xmlns:" + p + "=\"" + escape(obj.getNamespace()) + "\"";
	}

	private static String prefix(Map<String, String> prefixes, String namespace) {
		String key = namespace == null ? "" : namespace;
		String p = prefixes.get(key);
		if (p == null) {
			p = "n" + prefixes.size();
			prefixes.put(key, p);
		}
		return p;
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
			return "xsd:int";
		if (value instanceof Long)
			return "xsd:long";
		if (value instanceof Boolean)
			return "xsd:boolean";
		if (value instanceof Double || value instanceof Float)
			return "xsd:double";
		return "xsd:string";
	}

	static String escape(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Reads the first element inside the answer's Body into bodyIn: elements with children become SoapObjects, others their text. */
	public void parseBody(String response) throws XmlPullParserException, IOException {
		// ksoap2's parseBody takes an XmlPullParser; here the answer arrives as a String and the
		// parser is built from it.
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(response));
		bodyIn = null;
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
				while ((type = parser.next()) != XmlPullParser.START_TAG) {
					if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT)
						return;
				}
				// A SOAP Fault in the Body is read like any other element, whereas ksoap2 makes
				// bodyIn a SoapFault.
				Object body = readElement(parser);
				bodyIn = body instanceof SoapObject ? body : new SoapObject(parser.getNamespace(), parser.getName()).addProperty("return", body);
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the answer");
	}

	private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				obj.addProperty(name, readElement(parser));
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the answer");
			}
		}
		if (obj.getPropertyCount() > 0)
			return obj;
		// Leaf values come back as plain Strings, where ksoap2 gives SoapPrimitive objects.
		return nil ? null : text.toString();
	}
}
