/*
 * Base activity for screens shown full screen without a title over a transparent RelativeLayout
 * container. onCreate installs the container, then calls the subclass hooks in a fixed order:
 * getExtraParams, loadViewLayout, findViewById, setListener, processLogic. The View overloads of
 * setContentView put the view into that container, while the layout-id and layout-name overloads
 * replace the whole content through the superclass.
 */
package cn.pelvodex.eiyehd.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pelvodex.kvyebc.ui.base.BackHandlerHelper;

import com.pelvodex.kvyebc.utils.ResUtils;

public abstract class BaseForFragmentActivity extends BaseActivity implements View.OnClickListener {
    @SuppressWarnings("unused")
    private String TAG = "---BaseForLgnewstarActivity---";

    /**
     * 若用户不自定义 contentview，则会用该 view 作为容器
     */
    private RelativeLayout mContentView;

    protected abstract void findViewById();

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void processLogic();

    protected abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags are set before the container is installed,
        // because window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = new RelativeLayout(this);
        // 给 mContentView 一个透明的背景
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The hooks run only after mContentView exists, so a setContentView(View) call inside
        // loadViewLayout has a container to fill.
        initView();
    }

    private void initView() {
        getExtraParams();
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    public void setContentView(View view) {
        // A view passed without params is centred at its own wrapped size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Only one content view is kept; an earlier one is removed first.
        mContentView.removeAllViews();
        mContentView.addView(view, params);
        setStubClickListenerForView(view);
    }

    private void setStubClickListenerForView(View view) {
        // A do-nothing listener makes the content view clickable so taps on it are consumed there;
        // an existing listener is left in place.
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public View getParentView() {
        return mContentView;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setContentView(String layoutName) {
        super.setContentView(ResUtils.getInstance().getLayoutId(layoutName));
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View findViewById(String idName) {
        return super.findViewById(ResUtils.getInstance().getId(idName));
    }

    @Override
    public void onBackPressed() {
        // BackHandlerHelper gets the first chance, and the default back action runs only when it
        // reports false.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
