/*
 * Empty class that declares no fields or methods.
 */
package com.dravoro.content.romheadread;

public class DBBFileHelper {

}
