// Stand-in for the push SDK (cn.jpush): a request that sends an extra message to the push server.
package cn.jpush.protocol.core.request;

public class ExtraRequest extends ServiceRequest {

    public ExtraRequest(long rid, String appKey, String message) {
    }

}
