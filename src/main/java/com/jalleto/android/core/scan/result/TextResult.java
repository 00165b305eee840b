/*
 * Copies the decoded text and the language reported with it from a ZXing text parse result into a
 * serializable holder with final fields.
 */
package com.jalleto.android.core.scan.result;

import com.google.zxing.client.result.TextParsedResult;

public class TextResult extends Result {
    private final String text;
    private final String language;

    public TextResult(TextParsedResult result) {
        this.text = result.getText();
        this.language = result.getLanguage();
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }
}
