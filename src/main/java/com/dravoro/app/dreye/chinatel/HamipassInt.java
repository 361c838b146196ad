/*
 * Declares an empty interface with no methods.
 */
package com.dravoro.app.dreye.chinatel;

public interface HamipassInt {

}
