// Stand-in for the Unity Ads SDK 3.7, an ad service that can't be reached here: no network, ads "play" at once.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings for the SDK, kept in the context's SharedPreferences "unityads-metadata" once committed.
 */
public class MetaData {

    private final Context context;
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
        this.context = context;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        SharedPreferences.Editor editor = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Values are stored as strings in SharedPreferences; the real SDK keeps them in its
            // own JSON storage instead.
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }
}
