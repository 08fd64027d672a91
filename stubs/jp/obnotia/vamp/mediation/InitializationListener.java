// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp.mediation;

public interface InitializationListener {

    void onSuccess();

    void onFail(String message);
}
