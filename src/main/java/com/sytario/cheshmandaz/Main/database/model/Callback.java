package com.sytario.cheshmandaz.Main.database.model;

public class Callback {
    public void onMessage(String message) {

    }

    public void onComplete(boolean success) {
    }

    public void onUpdate(long value) {
    }
}
