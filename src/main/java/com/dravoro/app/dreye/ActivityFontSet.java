/*
 * Lets the user choose one of four font sizes on a ruler seek bar and previews the choice on a
 * sample text. The font index stored in ApplicationHelper selects entries from two parallel
 * arrays: mSeeckBarProcess gives the bar position and mListFontSize gives the size in dip. When a
 * drag ends, the bar snaps to the nearest of the four stops, the sample is resized and the new
 * index is written back to the application object.
 */
package com.dravoro.app.dreye;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.utils.RulerSeekBar;

public class ActivityFontSet extends Activity {

    /*
  字体大小标识
  */
    static final int FONT_1 = 0;
    static final int FONT_2 = 1;
    static final int FONT_3 = 2;
    static final int FONT_4 = 3;

    /*
     Font字体标识
     */
    private int[] mListFontSize = new int[]{16, 20, 22, 24};
    /*
    Ruler Seek Bar标识
     */
    private int[] mSeeckBarProcess = new int[]{0, 33, 66, 100};
    /*
    自定义的SeekBar
    */
    private RulerSeekBar mRulerSeekBar;
    /*
    示例文字的View
     */
    private TextView mSampleText;
    /*
    应用全局的memory class
     */
    private ApplicationHelper mApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_font);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        mSampleText = findViewById(R.id.text_sample);
        mRulerSeekBar = findViewById(R.id.font_set_seekbar);

        findViewById(R.id.bt_return).setOnClickListener(view -> {
            finish();
        });

        // The application object holds the font index shared across screens; the cast throws
        // ClassCastException unless the running application class is ApplicationHelper.
        mApp = (ApplicationHelper) getApplication();


        // 设置Ruler的数量为 2
        mRulerSeekBar.setRulerCount(2);

        // 设置初始默认值
        mRulerSeekBar.setProgress(mSeeckBarProcess[mApp.getFontSize()]);
        // The stored index must be 0 to 3 because it indexes both four-element arrays; for
        // example, index 2 puts the bar at 66 and the text at 22 dip.
        mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[mApp.getFontSize()]);

       /*
        SeekBar的部分事件监听
        */
        mRulerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The handlers for progress changes and touch start do nothing, so the size only
            // changes once the user lets go.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The thresholds are midpoints between the stops 0, 33, 66 and 100; for example, a
                // release at 40 is below 50, so the bar snaps to 33 and size index 1 (20 dip) is
                // saved.
                int prog = mRulerSeekBar.getProgress();
                // 每一格的宽度差不多是33

                if (prog < 17) {
                    mRulerSeekBar.setProgress(0);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[0]);
                    mApp.setFontSize(0);
                } else if (prog < 50) {
                    mRulerSeekBar.setProgress(33);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[1]);
                    mApp.setFontSize(1);
                } else if (prog < 83) {
                    mRulerSeekBar.setProgress(66);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[2]);
                    mApp.setFontSize(2);
                } else {
                    // Any release from 83 upward, up to 100, lands on the last stop at 24 dip.
                    mRulerSeekBar.setProgress(100);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[3]);
                    mApp.setFontSize(3);
                }
            }
        });
    }
}
