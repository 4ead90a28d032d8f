/*
 * Turns numeric error codes from the server into Android string resource IDs, with one nested
 * class per account operation. Each class keeps its known codes as constants and a static
 * getString that starts from a generic failure string and replaces it only when the code matches a
 * case. Codes are read per class, so the same number, such as 1001, gives different messages
 * depending on which class the caller uses. The caller must therefore pick the class that matches
 * the request that failed.
 */
package com.ellaza.xiaoanobd.obd.view;

import com.ellaza.xiaoanobd.R;

public class UserCenterError_server {
	static class CENTER_ERROR {
		/**
		 * No case in getString tests this value, so -1 returns the generic photo failure string.
		 */
		public final static int event_usercenter_fail = -1;

		public final static int event_setuserphoto_fail2 = 1085;
		public final static int event_setuserphoto_fail3 = 1087;
		public final static int event_setuserphoto_fail4 = 1088;
		public final static int event_setuserphoto_fail6 = 1403;

		/**
		 * Example: 1087 returns R.string.event_setuserphoto_fail3, while 1086 matches no case and
		 * returns R.string.event_setuserphoto_fail.
		 */
		public static int getString(int errorCode) {
			int rID = R.string.event_setuserphoto_fail;
			// With no default branch, rID keeps its initial fallback when nothing matches. Each
			// case ends in break, so one match is never overwritten by a later case.
			switch (errorCode) {
			case event_setuserphoto_fail2:
				rID = R.string.event_setuserphoto_fail2;
				break;
			case event_setuserphoto_fail3:
				rID = R.string.event_setuserphoto_fail3;
				break;
			case event_setuserphoto_fail4:
				rID = R.string.event_setuserphoto_fail4;
				break;
			case event_setuserphoto_fail6:
				rID = R.string.event_setuserphoto_fail6;
				break;
			}
			return rID;
		}
	}

	static class RETRIEVE_ERROR {
		public final static int event_retrieve_fail_not_exits = 1001;
		public final static int event_retrieve_fail_format_verify = 1004;
		public final static int event_retrieve_fail_sms_limit = 1006;

		/**
		 * Any code other than 1001, 1004 or 1006, including 0 or a negative value, returns
		 * event_retrieve_fail.
		 */
		public static int getString(int errorCode) {
			int rID = R.string.event_retrieve_fail;
			switch (errorCode) {
			case event_retrieve_fail_not_exits:
				rID = R.string.event_retrieve_fail_not_exits;
				break;
			case event_retrieve_fail_format_verify:
				rID = R.string.event_retrieve_fail_format_verify;
				break;
			case event_retrieve_fail_sms_limit:
				rID = R.string.event_retrieve_fail_sms_limit;
				break;
			}
			return rID;
		}
	}

	static class PWDMODIFI_ERROR {
		public final static int event_userpwdmdfy_fail_not_exits = 1001; // 该用户不存在
		public final static int event_userpwdmdfy_fail_oldpwd = 1002;
		public final static int event_userpwdmdfy_fail_2pwd = 1003;
		/**
		 * This shares the value 1401 with REGISTE_ERROR's token constant, but each class maps it
		 * to its own string resource.
		 */
		public final static int event_tonken_expire_error = 1401;

		public static int getString(int errorCode) {
			int rID = R.string.event_userpwdmdfy_fail;
			switch (errorCode) {
			case event_userpwdmdfy_fail_not_exits:
				rID = R.string.event_userpwdmdfy_fail_not_exits;
				break;
			case event_userpwdmdfy_fail_oldpwd:
				rID = R.string.event_userpwdmdfy_fail_oldpwd;
				break;
			case event_userpwdmdfy_fail_2pwd:
				rID = R.string.event_userpwdmdfy_fail_2pwd;
				break;
			case event_tonken_expire_error:
				rID = R.string.event_tonken_expire_error;
				break;
			}
			return rID;
		}
	}

	public static class REGISTE_ERROR {
		public final static int event_userregiste_fail_password_format_verify = 1400;
		public final static int event_userregiste_fail_tonken_expire = 1401;
		public final static int event_userregiste_fail_exists = 1409;
		public final static int event_userregiste_fail_account_format_verify_fail = 1070;
		public final static int event_userregiste_fail_tonken_alreadybind = 1072;

		/**
		 * Unmatched codes return R.string.event_userlogin_fail, the same fallback that
		 * LOGINING_ERROR.getString uses.
		 */
		public static int getString(int errorCode) {
			int rID = R.string.event_userlogin_fail;
			switch (errorCode) {
			case event_userregiste_fail_password_format_verify:
				rID = R.string.event_userregiste_fail_password_format_verify;
				break;
			case event_userregiste_fail_tonken_expire:
				rID = R.string.event_userregiste_fail_tonken_expire;
				break;
			case event_userregiste_fail_exists:
				rID = R.string.event_userregiste_fail_exists;
				break;
			case event_userregiste_fail_account_format_verify_fail:
				rID = R.string.event_userregiste_fail_account_format_verify_fail;
				break;
			case event_userregiste_fail_tonken_alreadybind:
				rID = R.string.event_userregiste_fail_tonken_alreadybind;
				break;
			}
			return rID;
		}
	}

	public static class ACTIVATE_ERROR {
		public final static int event_useractivate_fail_verify = 1001;

		/**
		 * Only 1001 gets a specific message, and every other code gives event_useractivate_fail.
		 */
		public static int getString(int errorCode) {
			int rID = R.string.event_useractivate_fail;
			switch (errorCode) {
			case event_useractivate_fail_verify:
				rID = R.string.event_useractivate_fail_verify;
				break;
			}
			return rID;
		}
	}

	public static class GETACTIVATE_ERROR {
		public final static int event_usergetactivatecode_fail_not_exits = 1001;
		public final static int event_usergetactivatecode_fail_not_email = 1004;
		public final static int event_usergetactivatecode_fail_sms_verify = 1006;

		/**
		 * Example: 1006 maps here to event_usergetactivatecode_fail_sms_verify, while
		 * RETRIEVE_ERROR maps the same 1006 to event_retrieve_fail_sms_limit.
		 */
		public static int getString(int errorCode) {
			int rID = R.string.event_usergetactivatecode_fail;
			switch (errorCode) {
			case event_usergetactivatecode_fail_not_exits:
				rID = R.string.event_usergetactivatecode_fail_not_exits;
				break;
			case event_usergetactivatecode_fail_not_email:
				rID = R.string.event_usergetactivatecode_fail_not_email;
				break;
			case event_usergetactivatecode_fail_sms_verify:
				rID = R.string.event_usergetactivatecode_fail_sms_verify;
				break;
			}
			return rID;
		}
	}

	public static class LOGINING_ERROR {
		public final static int event_userlogin_fail_account_not_exits = 1001;
		public final static int event_userlogin_fail_account_password_wrong = 1002;
		public final static int event_userlogin_fail_account_not_activated = 1071;

		/**
		 * Example: 1071 returns event_userlogin_fail_account_not_activated. 1003 matches no case
		 * here and returns event_userlogin_fail, even though PWDMODIFI_ERROR has a message for
		 * 1003.
		 */
		public static int getString(int errorCode) {
			int rID = R.string.event_userlogin_fail;
			switch (errorCode) {
			case event_userlogin_fail_account_not_exits:
				rID = R.string.event_userlogin_fail_account_not_exits;
				break;
			case event_userlogin_fail_account_password_wrong:
				rID = R.string.event_userlogin_fail_account_password_wrong;
				break;
			case event_userlogin_fail_account_not_activated:
				rID = R.string.event_userlogin_fail_account_not_activated;
				break;
			}
			return rID;
		}
	}
}
