/*
 * Lets the user pick one value for font size, voice speed or voice gender, chosen by the int extra
 * "choice_list". That one extra selects the title, the string array shown and which
 * ApplicationHelper getter and setter are used. The stored setting is a row position. It
 * pre-checks that row when the screen opens, and each click writes the clicked position straight
 * back, so there is no confirm step.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.utils.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingSingleChoiceList extends Activity {

	/**
	 * Values of the choice_list extra; any value other than 0 or 1 is treated as the gender list.
	 */
	static final int FONT_CHOICE_LIST = 0;
	static final int SPEED_CHOICE_LIST = 1;
	static final int GENDER_CHOICE_LIST = 2;	
	
	private ListView listview;
	private int mListType;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_setting_choice_list);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		View decorView = getWindow().getDecorView();
		// 状态栏与导航栏切换为浅色样式（8192即浅色状态栏值）
		decorView.setSystemUiVisibility(8192 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		// The launching Intent must carry extras; a missing choice_list key reads as 0 and opens
		// the font list.
		int list_type = this.getIntent().getExtras().getInt("choice_list");
		mListType = list_type;

		if (mListType == FONT_CHOICE_LIST){
			TitleBar.setHeader(this, getText(R.string.font_size), SingleListOnClickListener, null);
		} else if (mListType == SPEED_CHOICE_LIST) {
			TitleBar.setHeader(this, getText(R.string.voice_speed), SingleListOnClickListener, null);
		}else{
			TitleBar.setHeader(this, getText(R.string.voice_gender), SingleListOnClickListener, null);
		}

		listview = (ListView)findViewById(R.id.choice_lv);
		List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		
		Resources r = getResources();
		String[] mEntries;

		// The literals 0 and 1 here match FONT_CHOICE_LIST and SPEED_CHOICE_LIST, so the title and
		// the entries always describe the same list.
		if (mListType == 0){
			mEntries = r.getStringArray(R.array.setting_fontsize);
		} else if (mListType == 1) {
			mEntries = r.getStringArray(R.array.setting_speed);
		} else{
			mEntries = r.getStringArray(R.array.setting_gender);
		}
		
		for(int i=0;i<mEntries.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item", mEntries[i]);
			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.choice_list_item,new String[]{"item"}, 
				new int[]{R.id.list_textview}){
            @Override
            public boolean hasStableIds() {
                return true; 
            }

            @Override 
            public long getItemId(int position) {
                return 100+position;
            }
        };
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setAdapter(adapter);
        // The stored setting is used as a row index, so it must lie within the array's length; for
        // example, a stored speed of 2 checks the third speed entry.
        if (mListType == 0){
        	listview.setItemChecked(((ApplicationHelper)getApplication()).getFontSize(), true);
		} else if (mListType == 1) {
			listview.setItemChecked(((ApplicationHelper)getApplication()).getVoiceSpeed(), true);
		} else{
			listview.setItemChecked(((ApplicationHelper)getApplication()).getVoiceGender(), true);
		}
        
		listview.addFooterView(new View(this));
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			/**
			*	将点击的列表项保存为对应的设置值
			*/
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is saved as-is, so the order of entries in each string array
				// defines the setting values, and reordering an array changes what the stored
				// values mean.
				if (mListType == 0){
					((ApplicationHelper)getApplication()).setFontSize(
							position);
				} else if (mListType == 1) {
					((ApplicationHelper)getApplication()).setVoiceSpeed(
							position);
				} else{
					((ApplicationHelper)getApplication()).setVoiceGender(
							position);
				}

			}
		});
		
	}

	View.OnClickListener SingleListOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_return) {
				finish();
			}
		}
	};	
}
