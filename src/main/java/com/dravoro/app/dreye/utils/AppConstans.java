package com.dravoro.app.dreye.utils;

public class AppConstans {
	/** int extra for RegisterActivity: a LoginType ordinal */
	public static final String LOGIN_TYPE = "login_type";

	public enum LoginType {
		USER_REGISTER,
		USER_SEND_PWS_MAIL,
	}
}
