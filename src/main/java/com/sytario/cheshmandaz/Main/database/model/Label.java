/*
 * Holds one package-visible text value, exposed through getText.
 */
package com.sytario.cheshmandaz.Main.database.model;

public class Label {
    String text;

    public String getText() {
        return text;
    }
}
