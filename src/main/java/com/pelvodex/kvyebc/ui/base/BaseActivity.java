/*
 * Base host activity that builds its view tree in code: a transparent, fullscreen, untitled root
 * RelativeLayout holding a FrameLayout with a fixed id that serves as the fragment container.
 * onCreate builds the root. initView then calls the subclass hook getExtraParams before the
 * container exists and processLogic after it is attached, so fragment swaps through
 * replaceFragment belong in processLogic or later. Back presses go to BackHandlerHelper first.
 */
package com.pelvodex.kvyebc.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private String TAG = "---BaseActivity---";

    private RelativeLayout mContentView;
    private static final int CONTAINER_ID = 0x00011111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this comes before the
        // setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = new RelativeLayout(this);
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        // Calls the superclass version because the override below adds views into mContentView,
        // and passing mContentView to it would add the root to itself.
        super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
    }

    private void initView() {
        getExtraParams();
        FrameLayout baseContent;
        RelativeLayout container = new RelativeLayout(this);
        RelativeLayout.LayoutParams mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(mLp);
        baseContent = new FrameLayout(this);
        baseContent.setTag("fl_container");
        baseContent.setId(CONTAINER_ID);
        FrameLayout.LayoutParams componentLp = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(baseContent, componentLp);
        mContentView.addView(container);
        processLogic();

    }

    /**
     * Returns 0 until onCreate has built the root; BaseFragment.jump treats 0 as no container.
     */
    public int getContentId(){
        if (mContentView != null){
            return CONTAINER_ID;
        }
        return 0;
    }

    /**
     * Clears every child of the root, including the fragment container built in initView.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        mContentView.removeAllViews();
        mContentView.addView(view, layoutParams);
    }

    public View getParentView() {
        return mContentView;
    }


    protected abstract void getExtraParams();

    protected abstract void processLogic();

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Looks a view up by its resource entry name among this package's id resources instead of by
     * numeric id.
     */
    public <T extends View> T findViewById(String id) {
        return super.findViewById(getId(id));
    }

    /**
     * Default back handling runs only when BackHandlerHelper reports that it did not handle the
     * press.
     */
    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    protected int getLayoutId(String resName) {
        return getResources().getIdentifier(resName, "layout", getPackageName());

    }



    private int getId(String id) {
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    /**
     * fragment 切换
     *
     * @param targetFragment 切换到哪个fragment
     */
    protected void replaceFragment(Class<? extends BaseFragment> targetFragment, Bundle bundle) {

        int containerId = getContentId();
        getSupportFragmentManager().beginTransaction().replace(containerId, createFragment(targetFragment, bundle)).commit();
    }
    /**
     * Returns null when the class cannot be instantiated, for example when it has no accessible
     * no-arg constructor; a null bundle becomes an empty one, so fragments built here always have
     * arguments.
     */
    protected Fragment createFragment(Class<? extends BaseFragment> targetFragment, Bundle bundle) {
        Fragment fragment;
        try {
            fragment = targetFragment.newInstance();
            fragment.setArguments(bundle == null ? new Bundle() : bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        return fragment;
    }
}
