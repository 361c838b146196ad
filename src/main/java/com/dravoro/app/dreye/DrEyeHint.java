/*
 * Shows seven hint images in a swipeable pager; swiping past the last one, or pressing Back, opens
 * DrEyeHome and closes this screen. The cacheVerify flag from the launching intent is kept and
 * passed on to DrEyeHome. The scroll-state listener works out when an idle pager on the last page
 * means the user tried to go further.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;

import java.util.ArrayList;
import java.util.List;

public class DrEyeHint  extends Activity {
    private ViewPager mHintViewPager;
    /**
     * Cleared when a drag starts and set once the pager settles, so an idle state with it still
     * false means the drag ended without any settling.
     */
    private boolean misScrolled;
    private boolean bCacheVerify=false;
    private List<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_eye_hint);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // Must run before the adapter is built, since the adapter takes viewList and would
        // otherwise get null.
        initPager();
        mHintViewPager = findViewById(R.id.hint_view_pager);
        mHintViewPager.setAdapter(new HintViewPagerAdapter(viewList));
        mHintViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // With seven pages this needs index 6 and a DRAGGING then IDLE sequence
                        // with no SETTLING in between; reaching index 6 from index 5 passes
                        // through SETTLING and does not navigate.
                        if (mHintViewPager.getCurrentItem()== mHintViewPager.getAdapter().getCount()-1
                                && !misScrolled) {
                            goToDrEyeListActivity();
                        }
                        // Set again so a later idle state without a new drag does not navigate.
                        misScrolled = true;
                        break;
                }
            }
        });
        Intent mIntent=getIntent();
        // Falls back to false when the extra is absent.
        if(mIntent!=null)bCacheVerify=getIntent().getBooleanExtra("cacheVerify",false);
    }
    public void initPager() {
        viewList = new ArrayList<>();
        int[] imageIds=new int[]{R.drawable.hint01, R.drawable.hint02, R.drawable.hint03,
                                R.drawable.hint04, R.drawable.hint05, R.drawable.hint06, R.drawable.hint07
        };
        for (int i = 0; i < imageIds.length; i++) {
            // 使用 ImageView 顯示圖片
            ImageView imageView = new ImageView(this);
            // 隨著介面自動適應大小
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewList.add(imageView);
            imageView.setImageResource(imageIds[i]);

        }
    }

    private void goToDrEyeListActivity() {
        Intent mIntent = new Intent(this, DrEyeHome.class);
        mIntent.putExtra("cacheVerify", bCacheVerify);
        startActivity(mIntent);
        // Finishing removes this screen from the back stack.
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the remaining hints and leads to the same place as swiping past the last
        // image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToDrEyeListActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
