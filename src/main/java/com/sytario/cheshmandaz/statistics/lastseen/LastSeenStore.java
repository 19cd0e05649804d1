/*
 * Keeps one long value per content kind under fixed keys in the preferences it is given. Each
 * setter writes its one key and commits at once. The getter falls back to 1 for a key never
 * written, and resetAll writes 1 to every key.
 */
package com.sytario.cheshmandaz.statistics.lastseen;

import android.content.SharedPreferences;

public class LastSeenStore {
	SharedPreferences prefs;
	/**
	 * One editor is created in the constructor and reused for every write; each setter commits it
	 * before returning.
	 */
	SharedPreferences.Editor editor;
	
	private String newsKey="last.news";
	private String categoryKey="last.category";
	private String productKey="last.product";
	private String modelKey="last.model";
	private String certificateKey="last.certificate";
	private String teamKey="last.team";
	private String sliderKey="last.slider";
	private String scrollNewKey="last.ScrollNew";
	private String scrollNewNashrKey="last.ScrollNewNashr";
	private String scrollNewTodayKey="last.ScrollNewToday";



	public LastSeenStore(SharedPreferences prefs) {
		this.prefs=prefs;
		this.editor=prefs.edit();
	}
	
	
	
	public long getLastNews() {
		// Returns 1 when nothing is stored yet, the same value resetAll writes.
		return prefs.getLong(newsKey,1);
	}
	/**
	 * Writes 1 to all ten keys, one setter at a time, so ten separate commits run in sequence.
	 */
	public void resetAll()
	{
		setLastProduct(1);
		setLastModel(1);
		setLastNews(1);
		setLastCategory(1);
		setLastCertificate(1);
		setLastTeam(1);
		setLastSlider(1);
		setLastScrollNew(1);
		setLastScrollNewNashr(1);
		setLastScrollNewToday(1);

	}
	
	
	public void setLastCategory(long lastCategory) {
		editor.putLong(categoryKey, lastCategory);
		// commit() writes synchronously and returns whether it succeeded; that result is dropped
		// here.
		editor.commit();
	}
	public void setLastCertificate(long lastCertificate) {
		editor.putLong(certificateKey, lastCertificate);
		editor.commit();
	}
	public void setLastModel(long lastModel) {
		editor.putLong(modelKey, lastModel);
		editor.commit();
	}
	public void setLastNews(long lastNews) {
		editor.putLong(newsKey, lastNews);
		editor.commit();
	}
	public void setLastProduct(long lastProduct) {
		editor.putLong(productKey, lastProduct);
		editor.commit();
	}
	public void setLastScrollNew(long scrollNew) {
		editor.putLong(scrollNewKey, scrollNew);
		editor.commit();
	}
	public void setLastScrollNewNashr(long scrollNewNashr) {
		editor.putLong(scrollNewNashrKey, scrollNewNashr);
		editor.commit();
	}
	public void setLastScrollNewToday(long scrollNewToday) {
		editor.putLong(scrollNewTodayKey, scrollNewToday);
		editor.commit();
	}
	public void setLastSlider(long lastSlider) {
		editor.putLong(sliderKey, lastSlider);
		editor.commit();
	}
	public void setLastTeam(long lastTeam) {
		editor.putLong(teamKey, lastTeam);
		editor.commit();
	}

}
