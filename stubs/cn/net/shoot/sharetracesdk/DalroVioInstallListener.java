// Small working replacement for the trace SDK (outside code): the answer to getInstallTrace.
package cn.net.shoot.sharetracesdk;

public interface DalroVioInstallListener {

    void onInstall(AppData appData);

    void onError(int code, String message);
}
