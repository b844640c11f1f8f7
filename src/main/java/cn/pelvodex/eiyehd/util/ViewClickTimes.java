/*
 * Fires a callback once a view has been clicked a set number of times within a time window. It
 * does this by installing a click listener that keeps the most recent click timestamps in a
 * sliding array.
 */
package cn.pelvodex.eiyehd.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

/**
 * 多次点击事件处理
 */
public class ViewClickTimes {

    public interface ViewClickListener{
        void onClickTimesReached();
    }

    public static void setClickTimes(View v, final int times, final long timeBetween, final ViewClickListener viewClickListener) {
        if (v == null) {
            return;
        }

        // Each slot holds one click's uptime, oldest first. The slots start at zero, so the check
        // stays false until `times` clicks are recorded, unless `timeBetween` exceeds the device
        // uptime. `times` must be at least 1 for index `times - 1` to exist.
        final long[] mHits = new long[times];
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //每次点击时，数组向前移动一位

                System.arraycopy(mHits, 1, mHits, 0, times - 1);
                //为数组最后一位赋值
                mHits[times - 1] = SystemClock.uptimeMillis();
                //从第一位开始，到最后一位结束
                if (mHits[times - 1] - mHits[0] <= timeBetween) {
                    Logger.d(String.format(Locale.getDefault(),"%d hits in %d milliseconds", times, timeBetween));
                    // Clearing after a hit means a new run needs `times` fresh clicks. With
                    // times=3 and timeBetween=500, clicks at 1000, 1200 and 1400 fire because
                    // 1400-1000=400, and a fourth click at 1500 does not fire.
                    Arrays.fill(mHits, 0);
                    if (viewClickListener != null) {
                        viewClickListener.onClickTimesReached();
                    }
                }
            }
        });
    }
}
