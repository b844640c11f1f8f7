/*
 * Shows announcements in a fragment chosen by the Intent's type extra. Type 0 puts an
 * InitNoticeFragment built from noticeCfg and typeId into the content container, type 1 puts an
 * ActiveNoticeFragment built from the slide list, and any other value shows a toast. Two static
 * starters build the matching Intents. Only the init starter stores a PageFinishListener, which
 * initFinish invokes and onDestroy clears. On Android 8.0 and 8.1, onCreate clears the requested
 * orientation through reflection around super.onCreate.
 */
package com.pelvodex.kvyebc.obbecz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.kvyebc.bean.SlideBean;
import com.pelvodex.kvyebc.primary.listenercallbacks.PageFinishListener;
import com.pelvodex.kvyebc.ui.base.BaseActivity;
import com.pelvodex.kvyebc.ui.notice.ActiveNoticeFragment;
import com.pelvodex.kvyebc.ui.notice.InitNoticeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 公告入口
 */

public class NtnewstarActivity extends BaseActivity {
    
    /**
     * Static so a starter can set it before the activity exists; a second init start overwrites
     * it.
     */
    static PageFinishListener mListener;
    protected void onCreate(Bundle savedInstanceState) {
        // handle Android 8.0 Only allow portrait orientations
        Pair result = new Pair(false, 0);
        // Only on API 26 and 27: sets the orientation to -1 before super.onCreate and keeps the
        // previous value in result.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            result = fixOrientation(-1);
            Log.i("FIX", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);

        // Restores the saved value only if the reflective write succeeded, e.g. a saved 1 is
        // written back as 1.
        if ((boolean) result.first) {
            fixOrientation((int) result.second);
        }
    }

    @SuppressLint("PrivateApi")
    private Pair<Boolean, Integer> fixOrientation(int requestedOrientation) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            int oldRequest = o.screenOrientation;
            o.screenOrientation = requestedOrientation;
            field.setAccessible(false);

            return new Pair(true, oldRequest);
        } catch (Exception e) {
            e.printStackTrace();

            return new Pair(false, 0);
        }
    }
    
    @Override
    protected void getExtraParams() {
    
    }
    
    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        if(intent == null) {
            finish();
            return;
        }
        
        // A missing type extra defaults to 0, the init notice.
        int type = intent.getIntExtra("type", 0);
        int contentId = getContentId();
        switch (type) {
        case 0://初始化公告
            String noticeCfg = intent.getStringExtra("noticeCfg");
            String typeId = intent.getStringExtra("typeId");
            getSupportFragmentManager().beginTransaction().replace(contentId,
                    InitNoticeFragment.build(noticeCfg,typeId)).commit();
            break;
        case 1://活动公告
            // The slide list arrives inside the Bundle that startActiveAnnouncementActivity put in
            // the Intent.
            Bundle b = intent.getExtras();
           getSupportFragmentManager().beginTransaction().replace(contentId,
                   ActiveNoticeFragment.build(b.getParcelableArrayList("slide"))).commit();
            break;
            default:
                Toast.makeText(this,"no intention",Toast.LENGTH_SHORT).show();
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListener = null;
    }
    
    /**
     * Does nothing if no listener was stored or onDestroy has already cleared it.
     */
    public void initFinish(){
        if(mListener != null){
            mListener.pageFinish();
        }
    }
    
    public static void startInitAnnouncementActivity(Activity activity,String noticeCfg,String typeId,PageFinishListener listener){
        // Stored before starting, so the listener is already in place when the new activity runs.
        mListener = listener;
        Intent intent = new Intent(activity,NtnewstarActivity.class);
        intent.putExtra("noticeCfg",noticeCfg);
        intent.putExtra("typeId",typeId);
        intent.putExtra("type",0);
        activity.startActivity(intent);
    }
    
    /**
     * Does not touch mListener, so no page-finish callback is tied to this start.
     */
    public static void startActiveAnnouncementActivity(Activity activity, ArrayList<SlideBean.Slideshow> slides){
        Intent intent = new Intent(activity,NtnewstarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("slide",slides);
        intent.putExtras(bundle);
        intent.putExtra("type",1);
        activity.startActivity(intent);
    }
}
