/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dravoro.media.audio.realvoice;

public class GetStoragePath {
}
