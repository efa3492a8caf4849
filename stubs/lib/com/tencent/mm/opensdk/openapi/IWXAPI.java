// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), called by wxpay.WechatPayHelper:
// the handle that sends requests to the WeChat client.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /**
     * @return false when no WeChat client takes the request
     */
    boolean sendReq(BaseReq req);
}
