// Stand-in for the Hyphenate IM SDK (com.hyphenate): the result callback of an IM operation.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
