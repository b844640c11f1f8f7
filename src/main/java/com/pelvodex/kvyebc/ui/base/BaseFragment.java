/*
 * Base fragment for screens hosted in BaseActivity's container. onCreateView is final and runs a
 * fixed sequence: read arguments, let the subclass build its view, fall back to the platform
 * default, then find views, run logic and attach listeners. The hidden flag is saved with instance
 * state and re-applied on recreation. jump swaps the next fragment into the host's container
 * through the container id. Helpers cover toasts, dp conversion and a focus bar beside an
 * EditText.
 */
package com.pelvodex.kvyebc.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvodex.kvyebc.utils.FLogger;
import com.pelvodex.kvyebc.utils.ResUtils;

public abstract class BaseFragment extends Fragment implements FragmentBackHandler {
    public static final String IS_PORTRAIT = "_is_portrait";
    /**
     * Bundle key that carries isHidden() across recreation.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    /**
     * Set in onCreateView; both findViewById helpers read it, so they work only after the view has
     * been created.
     */
    public View mContentView;
    protected FragmentActivity mActivity;


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getExtraParams();
        mContentView = onChildCreateView(inflater, container, savedInstanceState);
        if (mContentView == null){
            mContentView = super.onCreateView(inflater, container,savedInstanceState);
        }
        if (mContentView == null) {
            // This only requests that the activity finish, so the hooks below are skipped.
            finishFragment();
            return null;
        }
        findViewById();
        processLogic();
        setListener();
        mContentView.requestFocus();
        mContentView.setFocusableInTouchMode(true);
        return mContentView;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 解决重叠问题
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

           FLogger.d("isSupportHidden:" + isSupportHidden);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存状态,解决重叠问题
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    public abstract View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected String getFragmentTitle() {
        return "title";
    }

    protected abstract void getExtraParams();

    protected abstract void processLogic();

    protected abstract void setListener();

    protected abstract void findViewById();

    /**
     * Both onAttach overloads cast the host to FragmentActivity, so attaching to any other kind of
     * activity throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressWarnings("deprecation")
    @Override

    public void onAttach(Activity activity) {

        super.onAttach(activity);

        mActivity = (FragmentActivity) activity;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resolves the name to an id through ResUtils, then searches inside mContentView.
     */
    public <T extends View> T findViewById(String id) {
        return mContentView.findViewById(ResUtils.getInstance().getId(id));
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * Ends the whole host activity, not just this fragment; any exception, such as a null activity
     * after detach, is printed and ignored.
     */
    protected void finishFragment() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    public void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when detached. The host is cast to BaseActivity, so it must be one, and a
     * container id of 0 means its root is not built yet. commitAllowingStateLoss lets the swap go
     * through even after state was saved, but then the swap can be lost if the activity is
     * restored.
     */
    public void jump(Class<? extends BaseFragment> targetFragment, Bundle bundle) {
        FragmentActivity activity =  getActivity();
        if (activity == null){
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            Toast.makeText( activity, "error", Toast.LENGTH_SHORT).show();
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentTransaction == null) {
            Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
            return;
        }
        int containerId = ((BaseActivity) activity).getContentId();
        if (containerId != 0){
            fragmentTransaction.replace(containerId, createFragment(targetFragment, bundle)).commitAllowingStateLoss();
        }else {
            Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Behaves like BaseActivity.createFragment: null when instantiation fails, empty arguments
     * when bundle is null.
     */
    private Fragment createFragment(Class<? extends BaseFragment> targetFragment, Bundle bundle) {
        Fragment fragment;
        try {
            fragment = targetFragment.newInstance();
            fragment.setArguments(bundle == null ? new Bundle() : bundle);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
        return fragment;
    }

    /**
     * 在输入框左侧添加一个获得焦点时显示的竖向指示条
     *
     * @param editText 要设置样式的EditText
     */

    public void setEditViewFocus(final EditText editText) {

        // The bar is a 5-pixel-wide view inserted at index 0 of the EditText's parent, with
        // 10-pixel vertical margins in raw pixels. Only LinearLayout and RelativeLayout parents
        // are handled; other parents get nothing. The focus listener set here replaces any the
        // EditText had, and each call adds another bar.
        ViewParent viewParent = editText.getParent();
        if (viewParent == null) {
            return;
        }
        int color = Color.parseColor("#FE9129");
        if (viewParent instanceof LinearLayout) {

            final LinearLayout parent = (LinearLayout) viewParent;
            final View view = new View(editText.getContext());
            view.setBackgroundColor(color);
            view.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(5,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpView.gravity = Gravity.CENTER_VERTICAL;
            lpView.setMargins(0, 10, 0, 10);
            // Index 0 places the bar first among the children, so in a horizontal LinearLayout it
            // sits left of the field.
            parent.addView(view, 0, lpView);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {// 获得焦点
                    if (hasFocus) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else if (viewParent instanceof RelativeLayout) {

            final RelativeLayout parent = (RelativeLayout) viewParent;
            final View view = new View(editText.getContext());
            view.setBackgroundColor(color);
            view.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpView.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            lpView.setMargins(0, 10, 0, 10);
            // In a RelativeLayout, index 0 only changes draw order; with no horizontal rule the
            // bar sits at the parent's left edge, centred vertically.
            parent.addView(view, 0, lpView);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 获得焦点
                    if (hasFocus) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

    }

    /**
     * Converts dp to pixels with the current display density and truncates; at density 2.0, dp(10)
     * returns 20.
     */
    protected int dp(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
