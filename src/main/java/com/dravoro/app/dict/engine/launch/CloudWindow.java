/*
 * On creation it prepares EngPropertyBean with this window, reads the launching intent's extras
 * and its "pkgName" string, and lets a CloudViewFactory build the main view from those extras.
 * Only after that does it set mHasConstruct.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Intent;
import android.os.Bundle;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.views.CloudViewFactory;

public class CloudWindow extends EngWindow {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        EngPropertyBean.prepare(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
        mdictPkgName = intent.getStringExtra("pkgName");
		mViewFactory = new CloudViewFactory(this);
		mMainView = mViewFactory.createContentView(bundle, null, 0);
		mHasConstruct = true;
	}
}
