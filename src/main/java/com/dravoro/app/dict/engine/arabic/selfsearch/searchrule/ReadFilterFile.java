/*
 * Declares a public class with no fields or methods.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

public class ReadFilterFile {
}
