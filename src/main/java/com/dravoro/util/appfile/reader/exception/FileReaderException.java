/*
 * Checked exception that carries only a message string.
 */
package com.dravoro.util.appfile.reader.exception;

public class FileReaderException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileReaderException(String message) {
		super(message);
	}
}
