package cn.pelvodex.eiyehd.ui;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * Plain FragmentActivity base with a toast helper. It sets no content and requests no window
 * feature, so subclasses may still call requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Empty text shows nothing; from a background thread the toast is posted to the UI thread.
     */
    public void toast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Toast needs a thread with a Looper. From any other thread the call is posted through
        // runOnUiThread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
