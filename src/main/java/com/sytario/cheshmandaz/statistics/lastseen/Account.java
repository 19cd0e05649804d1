package com.sytario.cheshmandaz.statistics.lastseen;

import android.content.SharedPreferences;

public class Account {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private String statusKey="account.status";
	private String phoneKey="account.phone";
	private String codeKey="account.code";
	private String tokenKey="account.token";

	public Account(SharedPreferences prefs) {
		this.prefs=prefs;
		this.editor=prefs.edit();
	}

	// 0 logged out, 1 waiting for the SMS code, 2 must sign up, 3 logged in
	public int getState() {
		return prefs.getInt(statusKey,0);
	}
	public void setStatus(int status) {
		editor.putInt(statusKey, status);
		editor.commit();
	}

	public String getUsername() {
		return prefs.getString(phoneKey,"");
	}
	public void setMobile(String mobile) {
		editor.putString(phoneKey, mobile);
		editor.commit();
	}

	// the SMS code is the password login.php takes
	public String getPassword() {
		return prefs.getString(codeKey,"");
	}
	public void setCode(String code) {
		editor.putString(codeKey, code);
		editor.commit();
	}

	// the device id sent when the code was asked for
	public String getUid() {
		return prefs.getString(tokenKey,"");
	}
	public void setToken(String token) {
		editor.putString(tokenKey, token);
		editor.commit();
	}

	public void reset() {
		editor.remove(statusKey).remove(phoneKey).remove(codeKey).remove(tokenKey);
		editor.commit();
	}
}
