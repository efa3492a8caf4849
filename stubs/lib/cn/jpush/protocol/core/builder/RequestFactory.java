// Stand-in for the push SDK (cn.jpush): builds a request to the push server from its data and
// type (1 = register) for an app key.
package cn.jpush.protocol.core.builder;

import cn.jpush.protocol.core.request.ServiceRequest;

public class RequestFactory {

    public static RequestFactory create(String data, int type) {
        return new RequestFactory();
    }

    public ServiceRequest build(String appKey) {
        return new ServiceRequest();
    }

}
