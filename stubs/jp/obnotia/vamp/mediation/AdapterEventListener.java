// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp.mediation;

public interface AdapterEventListener {

    void onEvent(Event event);
}
