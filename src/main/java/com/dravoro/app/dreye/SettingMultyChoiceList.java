/*
 * Shows the dictionary-setting entries from the setting_dict string array in a multi-select list
 * and reports clicks on them. Each entry becomes a one-key map shown through a SimpleAdapter. The
 * adapter gives every row a stable id so the ListView can report checked rows by id. Clicking a
 * row toasts the checked count and the clicked text, then logs each checked id. The title bar's
 * return button closes the screen.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.utils.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingMultyChoiceList extends Activity {
	private ListView lv_data;
	private boolean state = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_choice_list);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		View decorView = getWindow().getDecorView();
		// 状态栏与导航栏切换为浅色样式（8192即浅色状态栏值）
		decorView.setSystemUiVisibility(8192 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		// The return-button listener is handed to the title bar, which is expected to wire it to
		// bt_return, the id the listener checks.
		TitleBar.setHeader(this, getText(R.string.dict_setting), MultyListOnClickListener, null);
		
		lv_data = (ListView)findViewById(R.id.choice_lv);
		List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
		
		Resources r = getResources();
		String[] mEntries = r.getStringArray(R.array.setting_dict);
		// Each string is wrapped under the key "item", the only key the adapter maps onto
		// list_textview.
		for(int i=0;i<mEntries.length;i++){
		       HashMap<String, Object> map = new HashMap<String, Object>();
		        map.put("item", mEntries[i]);
		        data.add(map);
		}
		long[] index = lv_data.getCheckedItemIds();
		
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.choice_list_item,new String[]{"item"}, 
				new int[]{R.id.list_textview}){
            @Override
            public boolean hasStableIds() {
                return true;
            }
            
            @Override
            public long getItemId(int position) {
                // Ids are offset by 100, so position 0 has id 100 and position 2 has id 102.
                return 100 + position;
            }
            
        };
        lv_data.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_data.setAdapter(adapter);
        
        lv_data.addFooterView(new View(this));
		
		
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(ListView.CHOICE_MODE_MULTIPLE == lv_data.getChoiceMode()){
					@SuppressWarnings("unchecked")
					HashMap<String,Object> item = (HashMap<String,Object>)lv_data.getItemAtPosition(position);
					Toast.makeText(SettingMultyChoiceList.this, "当前为多选模式\n选中的条数：" + lv_data.getCheckedItemCount() + 
			        		"\n点击的数据：" + (String)item.get("item"), 2).show();  
					
					// With the first and third rows checked, this loop logs 100 and 102.
					long[] ids = lv_data.getCheckedItemIds();
					for(int i=0;i<ids.length;i++){
						Log.i("tag", ids[i] + "");  
					}
				}
				
			}
		});
		
	}
	
	View.OnClickListener MultyListOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_return) {
				finish();
			}
		}
	};

}
