// Stand-in for the push SDK (cn.jpush): a request to the push server. With no server to send it
// to, it carries nothing.
package cn.jpush.protocol.core.request;

public class ServiceRequest {

}
