/*
 * Hosts page fragments inside a FragmentBaseView container. create packs a page name, a page type
 * and a parameter Bundle into an Intent. At startup the base activity's hooks set the container as
 * the content view, then processLogic reads the type and uses BRouter to open either the agreement
 * route or the other route inside that container. An unknown type closes the activity. jump and
 * replaceFragment build a fragment class by reflection and swap it into the same container.
 */
package cn.pelvodex.eiyehd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pelvodex.eiyehd.ui.BaseForFragmentActivity;
import cn.pelvodex.eiyehd.ui.BaseFragment;
import cn.pelvodex.eiyehd.ui.dialog.HelpDialog;
import cn.pelvodex.eiyehd.ui.fragment.view.AbstractView;
import cn.pelvodex.eiyehd.ui.fragment.view.FragmentBaseView;

import com.pelvodex.kvyebc.business.BRouter;

public class WvnewstarActivity extends BaseForFragmentActivity implements View.OnClickListener {

    /** 协议页 */
    public static final int TYPE_AGREEMENT = 0;
    /** 其他页 */
    public static final int TYPE_OTHER = 1;

    /**
     * Extra keys shared by create and processLogic, so a rename has to change both sides.
     */
    private static final String FROM_PAGE = "from_page";
    private static final String FROM_TYPE = "type";
    private static final String ACTION_BUNDLE = "action_bundle";

    private AbstractView mContentView;


    /**
     * type should be TYPE_AGREEMENT or TYPE_OTHER; processLogic finishes the activity on any other
     * value.
     */
    public static Intent create(Context context, String fromPage, int type, Bundle params) {
        Intent intent = new Intent();
        intent.setClass(context, WvnewstarActivity.class);
        intent.putExtra(FROM_PAGE, fromPage);
        intent.putExtra(FROM_TYPE, type);
        intent.putExtra(ACTION_BUNDLE, params);
        return intent;
    }


    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void loadViewLayout() {
        // Must run before any fragment jump, because getContentId reads the container id from
        // mContentView.
        mContentView = getBaseView();
        if (mContentView != null) {
            setContentView(mContentView, mContentView.layoutParams());
        }
    }

    /**
     * 0 means no content view is set yet, so a transaction on it would have no valid container.
     */
    public int getContentId() {
        return mContentView != null ? mContentView.getFragmentContainerId() : 0;
    }

    private AbstractView getBaseView() {
        return new FragmentBaseView(this,false,false);
    }


    @Override
    protected void findViewById() {

    }
    /**
     * Any exception while building or showing the dialog is logged and replaced by a short toast,
     * so it does not reach the caller.
     */
    private void help(){
        try {
            HelpDialog.buildAndShow(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"error",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void processLogic() {

        int fromType;
        if (getIntent() == null) {
            fromType = 3;
        } else {
            // With no type extra the page defaults to TYPE_AGREEMENT.
            fromType = getIntent().getIntExtra(FROM_TYPE, TYPE_AGREEMENT);
        }
        // params is null when the intent carried no bundle, and it is passed to the router as it
        // is.
        Bundle params = getIntent().getBundleExtra(ACTION_BUNDLE);
        // Each route string is opened inside the view's fragment container, found through
        // getContentId.
        switch (fromType) {
            case TYPE_AGREEMENT:
                BRouter.get().jump(this,getContentId(),"common/agreement",params);

                break;
            case TYPE_OTHER:
                BRouter.get().jump(this, getContentId(),"common/other",params);
                break;
            default:
                finish();
                break;

        }
    }


    /**
     * Public form of replaceFragment; both look up the container id at call time and do nothing
     * when the fragment cannot be built.
     */
    public void jump(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        Fragment fragment = createFragment(fragmentClass, args);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(getContentId(), fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void replaceFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        int containerId = getContentId();

        Fragment fragment = createFragment(fragmentClass, args);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        }
    }

    /**
     * Needs an accessible no-argument constructor; instantiation or access failures are logged and
     * give null. A null args becomes an empty Bundle, so the fragment always gets a non-null
     * arguments Bundle.
     */
    private Fragment createFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            if (args == null) {
                args = new Bundle();
            }
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
