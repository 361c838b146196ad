// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: written from this app's callers.
package org.ksoap2;

/** One extra HTTP request header for a SOAP call. */
public class HeaderProperty {
	private final String key;
	private final String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
