/*
 * Static hooks for dictionary-engine usage events and activity lifecycle calls, with no instance
 * state. event_PlayVoice and event_BestaRead each pass their key and a fresh HashMap to onEvent,
 * which stamps the model's file name into the map and then applies the isVilidableDevice gate that
 * onResume, onPause and updateOnlineConfig also apply.
 */
package com.dravoro.app.dict.engine.statistics;

import android.content.Context;

import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticManager {
	
	public final static String PLAY_VOICE = "PlayVoice";// 播放发音
	public final static String BESTA_V_READ = "BestaRead";// 点读
	public final static String SYLIABLE = "BestaSyliable";// 音节
	public final static String LNK_TUTOR = "LnkTutor";
	public final static String DICT_FILE_NAME = "DictFileName";// 词典名字
	/*
	 * 可用的设备列表
	 */
	private  static List<String> deviceList = new ArrayList<String>();
	static{
		deviceList.add("GC0071AABM");
		deviceList.add("GC0071AABS");
	}
	public static void onEvent(Context context, String key, Map<String, String> map, EngineModel model) {
		// The caller's map is changed in place, so it must be mutable and model must be non-null;
		// the entry is added before the device gate runs.
		map.put(DICT_FILE_NAME, model.getEngFileName());
		if (!isVilidableDevice()) {
			return;
		}
	}
	/**
	 * 播放发音
	 */
	public static void event_PlayVoice(Context context,EngineModel model) {		
		onEvent(context, PLAY_VOICE, new HashMap<String, String>(), model);
	}
	/**
	 * 点读
	 */
	public static void event_BestaRead(Context context,EngineModel model) {		
		onEvent(context, BESTA_V_READ, new HashMap<String, String>(), model);
	}
	
	public static void onResume(Context context) {
		if (!isVilidableDevice()) {
			return;
		}
	}
	
	public static void onPause(Context context) {
		if (!isVilidableDevice()) {
			return;
		}
	}
	
	public static void updateOnlineConfig(Context context) {
		if (!isVilidableDevice()) {
			return;
		}
	}
	
	public static boolean isVilidableDevice(){
		return true;
	}
}
