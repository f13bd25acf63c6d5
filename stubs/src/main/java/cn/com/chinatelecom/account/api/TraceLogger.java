// Stand-in for China Telecom's CtAuth SDK (cn.com.chinatelecom.account.api): receives the SDK's trace lines.
package cn.com.chinatelecom.account.api;

public interface TraceLogger {

    void info(String tag, String message);
}
