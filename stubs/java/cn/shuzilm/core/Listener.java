/* Stand-in for shuzilm's cn.shuzilm.core.Listener (the SDK is not served): receives the query id. */
package cn.shuzilm.core;

public interface Listener {
    void handler(String queryId);
}
