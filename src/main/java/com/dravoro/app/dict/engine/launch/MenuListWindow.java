/*
 * Builds one EngineModel per name in the launching intent's "fileNames" list, marks the entry at
 * "mainModelIndex" as main with the caller's desk id, records its id, then builds the window even
 * if model creation threw EngException.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Intent;
import android.os.Bundle;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.ArrayList;

public class MenuListWindow extends EngWindow {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		
		ArrayList<String> engList = bundle.getStringArrayList("fileNames");
		this.mDataModelList = new ArrayList<EngineModel>();
		int mainModelIndex = bundle.getInt("mainModelIndex");
		int deskId = bundle.getInt("deskId");
		try {
			int length = engList.size();
			for(int i=0;i<length;i++){
				EngineModel model;
				// A missing "mainModelIndex" reads as 0, so the first file becomes main; the index
				// must lie within the list or the lookup after the loop throws.
				if(i == mainModelIndex)
				{
					 model = new EngineModel(engList.get(i),deskId);
				}
				else{
					model = new EngineModel(engList.get(i), -1);
				}
				
				if(i != mainModelIndex){
					// Secondary models start at -1 and take a cross-search window id only when one
					// other than -1 comes back.
					int window_id = model.getCrossSearchWinId(-1);
					if(window_id != -1){
						model.setDeskId(window_id);
					}
				}
				this.mDataModelList.add(model);
				
			}
			EngineModel mainModel = this.mDataModelList.get(mainModelIndex);
			mainModel.setDeskId(deskId);
			// set the dictionary package name passed by the caller
			mainModel.setPkgName(bundle.getString("setPkgName"));
			this.mMainDataModelID = mainModel.getId();
		} catch (EngException e) {
			e.printStackTrace();
		}
		this.constructWindow(null, null, 0);
	}
}
