// Stand-in for the Crosswalk runtime's activity (org.xwalk.core.XWalkActivity): the runtime counts
// as ready right after the first onResume, reported once on the main thread.
package org.xwalk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class XWalkActivity extends Activity {

    private boolean readyPosted;

    protected abstract void onXWalkReady();

    @Override
    protected void onResume() {
        super.onResume();
        if (!readyPosted) {
            readyPosted = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onXWalkReady();
                }
            });
        }
    }
}
