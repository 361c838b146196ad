/*
 * Builds one EngineModel per path in the "fileNames" extra, then configures the one at
 * "mainModelIndex" as the main model and records its id before calling the inherited
 * constructWindow. An EngException closes the window instead.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Intent;
import android.os.Bundle;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.ArrayList;

public class LineEditorWindow extends EngWindow {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        ArrayList<String> mEngFilePathList;

        mEngFilePathList = extras.getStringArrayList("fileNames");

        mDataModelList = new ArrayList<EngineModel>();
        try {
            int i;
            for (i = 0; i < mEngFilePathList.size(); i++) {
                // Every model gets -1 as its second argument; only the main model is configured
                // below.
                EngineModel model = new EngineModel(mEngFilePathList.get(i), -1);
                mDataModelList.add(model);
            }
            // An absent key reads as 0, so the first path becomes the main model.
            int modelIndex = extras.getInt("mainModelIndex");
            EngineModel model = mDataModelList.get(modelIndex);
            int deskId = extras.getInt("deskId");
            // A deskId of -1 leaves the model's desk id as created.
            if (deskId != -1) {
                model.setDeskId(deskId);
            }
            model.setPkgName(extras.getString("pkgName"));
            model.setUseEgnFileTitle(extras.getBoolean("useEgnFileTitle"));
            model.setSubClassInfoEntry(extras.getIntegerArrayList("entry"), true);
            mMainDataModelID = model.getId();

        } catch (EngException e) {
            e.printStackTrace();
            finish();
            // Returning skips constructWindow, so it never sees a partly built model list.
            return;
        }

        constructWindow(null, extras, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
