package com.sytario.cheshmandaz.Main.database.model;

public class Message {
    private String title;
    private String body;
    private String code;

    public void setDuration(long timeout) {


    }

    public void setDismissable(boolean b) {

    }

    public void setPriority(int priority) {
    }

    public String getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
