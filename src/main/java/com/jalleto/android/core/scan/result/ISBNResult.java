/*
 * Wraps a ZXing ISBN parse result by copying its ISBN string at construction into a serializable
 * holder.
 */
package com.jalleto.android.core.scan.result;

import com.google.zxing.client.result.ISBNParsedResult;

public class ISBNResult extends Result {
    private final String isbn;

    public ISBNResult(ISBNParsedResult result) {
        this.isbn = result.getISBN();
    }

    public String getISBN() {
        return isbn;
    }
}
