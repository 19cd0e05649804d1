/*
 * Opens the private "statistics" preferences file once, then builds Account and LastSeenStore
 * objects over that same file, so both read and write one shared set of stored values.
 */
package com.sytario.cheshmandaz.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytario.cheshmandaz.statistics.lastseen.Account;
import com.sytario.cheshmandaz.statistics.lastseen.LastSeenStore;

public class AccountHelper {
    public SharedPreferences prefs;

    public AccountHelper(Context context) {
        prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }

    public Account getAccount() {
        return new Account(prefs);
    }

    /**
     * Does no work and returns this same instance, so calls can be chained.
     */
    public AccountHelper open() {
        return this;
    }

    public LastSeenStore getLastSeenStore() {
        return new LastSeenStore(prefs);
    }
}
