/*
 * Toast display plus regex checks for phone numbers and e-mail addresses.
 */
package com.wx.common.tools;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkTools {

	/**
	 * 显示Toast提示信息
	 * @param context 所处的Activity
	 * @param message 提示的信息内容
	 */
	public static void showToast(Context context, String message){
		if (context != null){
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 验证手机号码的正确性
	 * @param moblie
	 * @return 如果是正确的手机号码则返回true，否则false
	 */
	public static boolean checkPhoneNumber(String moblie) {
		// Exactly eleven digits starting with 1, e.g. "10000000000" matches while "+10000000000"
		// or a ten-digit string does not.
		String phonePattern = "^1\\d{10}$";
		Pattern pattern = Pattern.compile(phonePattern);
		Matcher matcher = pattern.matcher(moblie);
		return matcher.matches();
	}

	/**
	 * 验证邮箱的正确性
	 * @param mail
	 * @return 如果是正确的邮箱则返回true，否则false
	 */
	public static boolean checkMailBox(String mail){
		Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
		Matcher matcher = pattern.matcher(mail);
		return  matcher.matches();
	}

}
