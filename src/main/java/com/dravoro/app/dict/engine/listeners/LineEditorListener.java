/*
 * Callback contract for reporting an entered item and supplying a preview view for a given
 * message.
 */
package com.dravoro.app.dict.engine.listeners;

import android.view.View;
import android.view.ViewGroup;

public interface LineEditorListener {

    public int itemEnter(int msg);
    public View getPreView(int msg, View convertView, ViewGroup parent);
}
