// Stand-in for the Pgyer update SDK (not on Maven Central): the answer of an update check.
package com.pgyer.pgyersdk.callback;

import com.pgyer.pgyersdk.model.CheckSoftModel;

public interface CheckoutVersionCallBack {
    void onSuccess(CheckSoftModel model);

    void onFail(String message);
}
