// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp;

import android.util.Log;

public class VAMPLogger {

    private final String tag;

    public VAMPLogger(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void w(String message) {
        Log.w(tag, message);
    }
}
