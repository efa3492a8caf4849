// Stand-in for the push SDK (cn.jpush): names the event of an app package being added or removed
// for EventReporter; the stand-in passes the package name on.
package cn.jpush.android.service;

final class UrlParser {

    static String parseEvent(String packageName) {
        return packageName;
    }

    static String parseTarget(String packageName) {
        return packageName;
    }

}
