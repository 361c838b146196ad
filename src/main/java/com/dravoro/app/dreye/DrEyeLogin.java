package com.dravoro.app.dreye;

import com.dravoro.app.dreye.account.LoginActivity;

/** The login screen the dictionary screens start: the account package's LoginActivity. */
public class DrEyeLogin extends LoginActivity {
}
