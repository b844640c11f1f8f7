/*
 * Base fragment that inflates a layout chosen by the subclass and drives hook methods like the
 * activity base, plus helpers for toasts, a single loading dialog and a focus bar beside edit
 * fields. In onCreateView, loadViewLayout is expected to call setContentView with a layout id or
 * name; only then is the layout inflated and findViewById, processLogic and setListener run, in
 * that order. The hidden state is saved with the instance state and reapplied in onCreate after
 * recreation, and the loading dialog is dismissed on destroy.
 */
package cn.pelvodex.eiyehd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pelvodex.eiyehd.LgnewstarActivity;
import cn.pelvodex.eiyehd.ui.dialog.LoadingDialog;
import com.pelvodex.kvyebc.ui.base.BackHandlerHelper;
import cn.pelvodex.eiyehd.ui.fragment.BaseView;
import com.pelvodex.kvyebc.ui.base.FragmentBackHandler;
import cn.pelvodex.eiyehd.util.Logger;

import com.pelvodex.kvyebc.utils.ResUtils;

public abstract class BaseFragment<T> extends PermissionFragment implements
        View.OnClickListener, FragmentBackHandler,BaseView<T> {
    public static final String IS_PORTRAIT = "_is_portrait";
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    protected FragmentActivity mActivity;
    public LayoutInflater mInflater;
    public View mContentView;
    Dialog loadingDialog;
    /**
     * Layout id set by setContentView; 0 means none was chosen, and onCreateView then falls back
     * to the superclass view.
     */
    private int resId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        getExtraParams();
        loadViewLayout();
        // Without a layout the later hooks are skipped and mContentView stays null, so the
        // findViewById helpers, which go through it, throw NullPointerException.
        if (resId != 0) {
            mContentView = inflater.inflate(resId, container, false);
            findViewById();
            processLogic();
            setListener();
            // Focusable in touch mode and focused, so the root holds focus once shown.
            mContentView.setFocusableInTouchMode(true);
            mContentView.requestFocus();
            return mContentView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected String getFragmentTitle() {
        return "title";
    }

    protected abstract void findViewById();

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void processLogic();

    protected abstract void setListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the saved flag is reapplied with its own transaction, so a fragment
        // that was hidden comes back hidden.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            Logger.d("isSupportHidden:" + isSupportHidden);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the host; the cast throws ClassCastException if the host
        // is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    public void setContentView(int resId) {
        this.resId = resId;
    }

    public void setContentView(String layoutName) {
        this.resId = ResUtils.getInstance().getLayoutId(layoutName);
    }

    /**
     * Both lookups search only the inflated layout and need onCreateView to have set mContentView.
     */
    public View findViewById(String idName) {
        return mContentView.findViewById(ResUtils.getInstance().getId(idName));
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }


    protected void finishActivity() {
        try {
            // Any exception, such as a NullPointerException when the fragment is detached and
            // getActivity() returns null, is printed instead of thrown.
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * 描述：显示吐司。
     */
    public void toast(final String tips) {
        // Empty text and a detached fragment are ignored; off the main thread the toast is posted
        // to the UI thread instead of being shown directly.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    protected int getContentId() {
        FragmentActivity activity = getActivity();
        // Returns 0 when the fragment is detached or the host is not LgnewstarActivity.
        if (activity == null || !(activity instanceof LgnewstarActivity)) {
            return 0;
        }
        return ((LgnewstarActivity) activity).getContentId();
    }

    protected void showLoading(String msg) {
        // At most one loading dialog is held; a previous one is dismissed and replaced.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = LoadingDialog.show(getContext(),msg,false);
        loadingDialog.show();
    }

    protected void dismissLoading() {
        try {
            if (null != loadingDialog && loadingDialog.isShowing())
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reference is cleared even when dismiss throws, so the next showLoading starts
            // fresh.
            loadingDialog = null;
        }
    }

    public void showToast(String body) {
        // Unlike toast, this makes no empty, detached or thread check.
        Toast.makeText(getContext(), body, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void close() {
        // close from BaseView finishes the host activity.
        finishActivity();
    }

    /**
     * Adds a 5 px orange bar at index 0 of the EditText's parent that shows while the field has
     * focus; parents other than LinearLayout and RelativeLayout get nothing. INVISIBLE rather than
     * GONE keeps the bar's space, so the text does not shift when focus changes, and the new focus
     * listener replaces any one already set.
     */
    public void setEditViewFocus(final EditText editText) {
        ViewParent parent = editText.getParent();
        if (null == parent) {
            return;
        }
        int borderColor = Color.parseColor("#FE9129");//橙色
        if (parent instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) parent;
            final View view = new View(editText.getContext());
            view.setBackgroundColor(borderColor);
            view.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 10, 0, 10);
            // Index 0 puts the bar first in the LinearLayout, before the field in a horizontal
            // row.
            linearLayout.addView(view, 0, layoutParams);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) parent;
            final View view = new View(editText.getContext());
            view.setBackgroundColor(borderColor);
            view.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 10, 0, 10);
            // Only vertical centring is set, so the bar sits at the RelativeLayout's default
            // horizontal position and, at index 0, is drawn beneath later children.
            relativeLayout.addView(view, 0, layoutParams);

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

}
