/*
 * Checked exception that carries only a message string and no cause.
 */
package com.dravoro.content.data.hfile;

public class HFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public HFileException(String message) {
        super(message);
    }
}
