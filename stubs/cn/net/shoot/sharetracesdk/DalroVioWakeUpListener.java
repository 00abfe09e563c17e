// Small working replacement for the trace SDK (outside code): the answer to getWakeUpTrace.
package cn.net.shoot.sharetracesdk;

public interface DalroVioWakeUpListener {

    void onWakeUp(AppData appData);
}
