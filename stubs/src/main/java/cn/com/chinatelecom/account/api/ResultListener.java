// Stand-in for China Telecom's CtAuth SDK (cn.com.chinatelecom.account.api.ResultListener): receives the JSON
// answer of a CtAuth request.
package cn.com.chinatelecom.account.api;

public interface ResultListener {

    void onResult(String result);
}
