/*
 * Launches a dictionary activity through an Intent after calling BestaTitleBar.set for the
 * caller's package and the engine package. A keyword in the Bundle at options[0] selects a
 * cross-search over a ';'-separated list of files. Without one, the single path in fileNames is
 * opened with a VIEW intent of type dict/egn.
 */
package com.dravoro.util.dictengineloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravoro.util.titlebar.BestaTitleBar;

import java.io.File;
import java.util.ArrayList;

public class BestaDictEngineLoader {
	private final static String enginePackName = "com.dravoro.app.dict.engine";
	public static final String CROSSSEARCH_ACTION = "com.dravoro.app.dict.CROSSSEARCH";




	public static void Load(Context context, String fileName, String fileNames,
			String pkgName, Object[] options) {
		BestaTitleBar.set(context, pkgName, fileName, pkgName);
		BestaTitleBar.set(context, enginePackName, fileName, pkgName);
			String word = null;
			if (options != null) {
				// When options is non-null it must have at least one element, and options[0] must
				// be a Bundle or null, or this throws.
				Object optc = options[0];
				if(optc != null) {
					Bundle stateBundle = (Bundle) optc;
					if (stateBundle != null) {
						word = stateBundle.getString("keyword");
					}
				}
			}
			Intent intent = new Intent();
			if (word != null) {
				intent.setAction(CROSSSEARCH_ACTION);
				intent.putExtra("keyword", word);
				intent.putExtra("fileNames", divideFileName(fileNames));
			} else {
				intent.setAction("android.intent.action.VIEW");
					{
					intent.setDataAndType(Uri.fromFile(new File(fileNames)),
						"dict/egn");
					}
			}
			intent.putExtra("enginePackName", fileNames);
			intent.putExtra("setPkgName", pkgName);
			intent.putExtra("dictPkgName", pkgName);
			intent.putExtra("dictTitleName", fileName);
			if (options != null) {
				if (options.length > 1) {
					Bundle bundle = (Bundle) options[1];
					intent.putExtra("controlBundle", bundle);
				}
			}
				context.startActivity(intent);
	}
	
	protected static ArrayList<String> divideFileName(String fileNames) {
		ArrayList<String> nameList = new ArrayList<String>();
		// split drops trailing empty strings, so "a.dat;b.dat;" gives [a.dat, b.dat]; a null
		// fileNames throws.
		String[] name = fileNames.split(";");
		for (int i = 0; i < name.length; i++) {
			nameList.add(name[i]);
		}
		return nameList;
	}

}
