/*
 * Collects an account name and password, sends them as a SOAP login request and reacts to the
 * server's status. A click on the login button runs userLogin, which checks the inputs and the
 * network, dispatches the request and returns true only then. The click handler then shows a
 * waiting dialog. When the response arrives, the completion callback reads the status and, on
 * success, saves the credentials and sid. It then tells mOnLoginCompleteListener, which dismisses
 * the dialog and, on success, broadcasts a refresh and opens AccountInfoActivity. The register and
 * forgot-password buttons open RegisterActivity with a LoginType ordinal.
 */
package com.dravoro.app.dreye.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.method.PublicMethodPreferences;
import com.dravoro.app.dreye.method.PublicMethodState;
import com.dravoro.app.dreye.soap.CloudManagement;
import com.dravoro.app.dreye.soap.SOAPTask;
import com.dravoro.app.dreye.soap.SoapContext;
import com.dravoro.app.dreye.soap.Util;
import com.dravoro.app.dreye.ui.CustomDialog;
import com.dravoro.app.dreye.ui.WaitingDialog;
import com.dravoro.app.dreye.utils.AppConstans;
import com.dravoro.app.dreye.utils.TitleBar;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 登录管理
 */

public class LoginActivity extends AppCompatActivity {
    EditText mETAccount;
    EditText mETPassword;

    /**
     * Non-null while a login request is pending; the login button ignores clicks until this is
     * cleared.
     */
    private WaitingDialog mWaitingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        View decorView = getWindow().getDecorView();
        // 状态栏与导航栏切换为浅色样式（8192即浅色状态栏值）
        decorView.setSystemUiVisibility(8192 | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // One listener serves the title bar's return button and the three buttons below,
        // dispatching on the view id.
        TitleBar.setHeader(this, getText(R.string.setting_id), onClickListener, null);

        mETAccount = (EditText) findViewById(R.id.et_login_account);
        mETPassword = (EditText) findViewById(R.id.et_login_pw);
        findViewById(R.id.bt_login).setOnClickListener(onClickListener);
        findViewById(R.id.bt_register).setOnClickListener(onClickListener);
        findViewById(R.id.bt_forget_pw).setOnClickListener(onClickListener);
    }

    /**
     * 按键操作事件
     * 执行点选（页面更新+UI更新）。
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.bt_return) {
                finish();
            } else if (id == R.id.bt_login) {
                // Blocks a second request while the first request's dialog is up.
                if (null == mWaitingDialog) {
                    String account = mETAccount.getText().toString();
                    String password = mETPassword.getText().toString();

                    // The dialog is created only after userLogin reports that the request was
                    // sent, so a validation failure shows just a toast.
                    if (userLogin(LoginActivity.this, account, password, mOnLoginCompleteListener)) {
                        mWaitingDialog = startLogin(LoginActivity.this);
                        if (null != mWaitingDialog) {
                            mWaitingDialog.show();
                        }
                    }
                }
            } else if (id == R.id.bt_register) {
                Intent intent=new Intent();
                // RegisterActivity picks its web page from this ordinal.
                intent.putExtra(AppConstans.LOGIN_TYPE, AppConstans.LoginType.USER_REGISTER.ordinal());
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            } else if (id == R.id.bt_forget_pw) {
                Intent forgetIntent = new Intent();
                forgetIntent.putExtra(AppConstans.LOGIN_TYPE, AppConstans.LoginType.USER_SEND_PWS_MAIL.ordinal());
                forgetIntent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(forgetIntent);
            }
        }
    };

    /**
     * Receives true only when the server status is "1"; every other outcome, including an empty
     * response, reports false.
     */
    public interface OnLoginCompleteListener {
        void onLoginComplete(boolean login_success);
    }

    private OnLoginCompleteListener mOnLoginCompleteListener = new OnLoginCompleteListener() {
        @Override
        public void onLoginComplete(boolean login_success) {
            // Dismissing the dialog and nulling the field lets the login button start another
            // attempt.
            if (null != mWaitingDialog) {
                if (mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                    mWaitingDialog = null;
                }
            }
            if (login_success) {
                // A local broadcast with action CART_BROADCAST and data "refresh", sent only on
                // success and before the screen changes.
                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST").putExtra("data", "refresh"));
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, AccountInfoActivity.class);
                startActivity(intent);
                // Finishing removes the login screen, so pressing back from the account screen
                // does not return here.
                finish();
            }
        }
    };

    /**
     * Returns false with a toast for an empty name, an empty password or no network. Otherwise it
     * sends the request and returns true at once, and the outcome arrives later through the
     * completion listener.
     */
    private boolean userLogin(final Context context, final String user_name, final String user_password,
                                final OnLoginCompleteListener onLoginCompleteListener) {
        if (null == user_name || 0 >= user_name.length()) {
            Toast.makeText(context, R.string.please_input_username, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (null == user_password || 0 >= user_password.length()) {
            Toast.makeText(context, R.string.please_input_password, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!PublicMethodState.isNetworkVailable(context)) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        SoapContext.getSoapResponse(context, SoapContext.getLoginSoapObject(context, user_name, user_password),
                CloudManagement.TaskType.Login, new SOAPTask.OnCompleteListener<Document>() {
            @Override
            public void complete(ArrayList<Document> result) {
                // A null or empty result is treated as a network failure.
                if (null == result || 0 >= result.size()) {
                    if (null != onLoginCompleteListener) {
                        onLoginCompleteListener.onLoginComplete(false);
                    }
                    Toast.makeText(context, context.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Document doc = result.get(0);
                NodeList nodes = doc.getElementsByTagName("status");
                // Reads the text of the first status element; for example, a status text of "-7"
                // leads to the activation dialog.
                String state = nodes.item(0).getChildNodes().item(0).getNodeValue();// 登录状态
                // Failure is reported to the listener before the status-specific message below is
                // shown.
                if (!state.equals("1")) {
                    if (null != onLoginCompleteListener) {
                        onLoginCompleteListener.onLoginComplete(false);
                    }
                }

                // Statuses 0, -1, -2 and -6 all show the same login_error toast; any other
                // unlisted status shows nothing beyond the listener call.
                if (state.equals("0")) {
                    Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                }
                else if (state.equals("-1")) {
                    Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                }
                else if (state.equals("-2")) {
                    Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                }
                else if (state.equals("-6")) {
                    Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                }
                else if (state.equals("-7")) {
                    showActiveAlertDialog(context);
                }
                else if (state.equals("1")) {// 合法用户
                    Toast.makeText(context, context.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    // The name and password are saved before the sid is read, then the login flag
                    // is set, and only then is the listener told of success.
                    PublicMethodPreferences.saveUserName(context, user_name);
                    PublicMethodPreferences.savePassword(context, user_password);

                    nodes = doc.getElementsByTagName("sid");
                    String sid = nodes.item(0).getChildNodes().item(0).getNodeValue();// 获得sid
                    Util.setSID(context, sid);

                    PublicMethodPreferences.setIsLogin(context, true);
                    if (null != onLoginCompleteListener) {
                        onLoginCompleteListener.onLoginComplete(true);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Only builds the dialog; the caller must show it.
     */
    public static WaitingDialog startLogin(Context context) { return new WaitingDialog(context, R.string.logining); }

    private void showActiveAlertDialog(final Context context) {
        // Both buttons have empty handlers, so the dialog only informs the user and changes no
        // state.
        CustomDialog.Builder(context)
                .setDialogIcon(R.drawable.ic_dialog_alert_dark)
                .setDialogTitle(R.string.active_account)
                .setDialogMessage(R.string.active_account_comment)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
