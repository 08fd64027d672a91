// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp.mediation;

import android.content.Context;

import java.util.List;

/**
 * What the host SDK calls on a mediation adapter that it loads.
 */
public interface Adapter {

    String getAdapterVersion();

    String getAdNetworkName();

    String getAdNetworkVersion();

    AdapterConfiguration getConfiguration();

    void initialize(Context context, List<AdapterConfiguration> configurations, InitializationListener listener);

    boolean isReady();

    boolean isSupported();

    boolean isValid();

    void load(Context context);

    boolean prepare(Context context, AdapterConfiguration configuration, AdapterEventListener eventListener);

    void show(Context context);

    void destroy();
}
