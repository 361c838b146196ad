/*
 * A DictViewWindow subclass that adds no members and inherits all its behaviour.
 */
package com.dravoro.app.dict.engine.launch;

public class SmallDictViewWindow extends DictViewWindow {
}
