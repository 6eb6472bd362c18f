package com.tz.pattern;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式校验
 */
public class PatternCheck {
	public static boolean phoneCheck(String phone) {
		// 11 digits: a 1, then 3–9, then nine more digits, e.g. 13912345678.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	public static boolean emailCheck(String email) {
		// The domain needs at least one dot, so "a@b" fails.
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
