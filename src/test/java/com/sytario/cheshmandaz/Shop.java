package com.sytario.cheshmandaz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import shop.ShopServer;

/** Test helper: the stub shop server, started once and set as AppData.baseUrl before ApiEndpoints loads. */
public class Shop {
    private static ShopServer server;

    public static ShopServer server() throws Exception {
        if (server == null) {
            server = ShopServer.start();
            AppData.baseUrl = server.baseUrl();
        }
        return server;
    }

    /** Runs the main looper until the background work that the app started is done. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.call()) throw new AssertionError("timed out");
    }
}
