/*
 * Serializable holder for one byte array, which the setter stores and the getter returns without
 * copying.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class IdStamp implements Serializable {


	private static final long serialVersionUID = -5969797785684450045L;

	private byte[] Stamp;

	public byte[] getStamp() {
		return Stamp;
	}

	public void setStamp(byte[] stamp) {
		Stamp = stamp;
	}

	
}
