/*
 * Shows the logged-in user's name, read from PublicMethodPreferences, and offers logout. Logging
 * out calls logOut, clears the login flag and then closes the screen. The title bar's back
 * listener closes the screen without touching the stored account.
 */
package com.dravoro.app.dreye.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.utils.TitleBar;

/**
 * 用户信息管理
 */

public class AccountInfoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_info);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        View decorView = getWindow().getDecorView();
        // 状态栏与导航栏切换为浅色样式（8192即浅色状态栏值）
        decorView.setSystemUiVisibility(8192 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // This listener finishes on any click without checking the view id.
        TitleBar.setHeader(this, getText(R.string.setting_id), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);

        TextView tvAccountInfo = findViewById(R.id.tv_account_info);
        tvAccountInfo.setText(PublicMethodPreferences.getUserName(this));

        View btLogout = findViewById(R.id.bt_logout);
        btLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logOut is followed by setIsLogin(false), which resets the flag that
                // LoginActivity sets to true on a successful login.
                PublicMethodPreferences.logOut(AccountInfoActivity.this);
                PublicMethodPreferences.setIsLogin(AccountInfoActivity.this, false);
                finish();
            }
        });
    }
}
