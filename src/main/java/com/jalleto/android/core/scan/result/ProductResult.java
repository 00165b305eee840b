/*
 * Copies the product ID and its normalized form from a ZXing product parse result into a
 * serializable holder. Both fields are final and are read only through the getters.
 */
package com.jalleto.android.core.scan.result;

import com.google.zxing.client.result.ProductParsedResult;

public class ProductResult extends Result {
    private final String productID;
    private final String normalizedProductID;

    public ProductResult(ProductParsedResult result) {
        this.productID = result.getProductID();
        this.normalizedProductID = result.getNormalizedProductID();
    }

    public String getProductID() {
        return productID;
    }

    public String getNormalizedProductID() {
        return normalizedProductID;
    }
}
