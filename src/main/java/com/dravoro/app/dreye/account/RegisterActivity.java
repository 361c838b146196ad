/*
 * Hosts a ContentOnlineLayout that loads a web page chosen by the int LOGIN_TYPE extra.
 * USER_REGISTER loads the register page and USER_SEND_PWS_MAIL loads the password-mail page.
 * LoginActivity sends one of these two ordinals.
 */
package com.dravoro.app.dreye.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.ui.ContentOnlineLayout;
import com.dravoro.app.dreye.utils.AppConstans;

public class RegisterActivity extends AppCompatActivity {

    ContentOnlineLayout contentOnlineLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        View decorView = getWindow().getDecorView();
        // 状态栏与导航栏切换为浅色样式（8192即浅色状态栏值）
        decorView.setSystemUiVisibility(8192 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // The layout is created in code and added to the root layout at runtime, not declared in
        // XML.
        contentOnlineLayout = new ContentOnlineLayout(this, false);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_register);
        layout.addView(contentOnlineLayout);

        String url = null;
        Intent intent = this.getIntent();
        // The launching Intent must carry extras; values are compared to LoginType ordinals, so
        // reordering that enum changes which page each caller gets.
        int type = intent.getExtras().getInt(AppConstans.LOGIN_TYPE);
        if (type == AppConstans.LoginType.USER_REGISTER.ordinal()) {
            url = getResources().getString(R.string.web_site_user_register);;
        } else if (type == AppConstans.LoginType.USER_SEND_PWS_MAIL.ordinal()) {
            url = getResources().getString(R.string.web_site_user_send_pws_mail);
        } else {
            finish();
        }

        contentOnlineLayout.loadUrl(url);
    }
}
