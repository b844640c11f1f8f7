/*
 * Hosts the login-related screens as fragments inside one container view. create builds the
 * launching intent with a source-page string and a mode number. loadViewLayout installs a
 * FragmentBaseView, and getContentId exposes its container id. processLogic then reads the mode
 * and asks BRouter to place the matching screen into that container. getContentId returns 0 until
 * loadViewLayout has set the view, so routing relies on the layout step running first.
 */
package cn.pelvodex.eiyehd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pelvodex.eiyehd.ui.BaseForFragmentActivity;
import cn.pelvodex.eiyehd.ui.BaseFragment;
import cn.pelvodex.eiyehd.ui.dialog.HelpDialog;
import cn.pelvodex.eiyehd.ui.fragment.view.AbstractView;
import cn.pelvodex.eiyehd.ui.fragment.view.FragmentBaseView;
import cn.pelvodex.eiyehd.util.SpUtils;

import com.pelvodex.kvyebc.business.BRouter;

/**
 * 用来启动登录activity的
 */
public  class LgnewstarActivity extends BaseForFragmentActivity {

    /**
     * Mode values read from the FROM_TYPE extra. When the extra is absent it defaults to 0, and
     * any value other than 1 or 2 takes the default branch in processLogic.
     */
    private static final int TYPE_LOGIN = 0;
    private static final int TYPE_LOGOUT = 1;
    private static final int TYPE_REAL_NAME = 2;
    /**
     * These extra keys are also reused as keys in the Bundle forwarded to the real-name screen.
     */
    private static final String FROM_TYPE = "type";
    private static final String FROM_PAGE = "from_page";


    @Override
    protected void findViewById() {

    }

    @Override
    protected void getExtraParams() {

    }

    /**
     * Set by loadViewLayout; while it is still null, getContentId returns 0.
     */
    private AbstractView mContentView;

    /**
     * Builds an explicit intent for this activity; for example create(ctx, "pay", 2) makes
     * processLogic open the "realname" route with from_page "pay".
     */
    public static Intent create(Context context, String from,int loginType) {
        Intent intent = new Intent();
        intent.setClass(context, LgnewstarActivity.class);
        intent.putExtra(FROM_PAGE,from);
        intent.putExtra(FROM_TYPE,loginType);
        return intent;
    }

    /**
     * Any exception while building the help dialog is caught and shown as a short "error" toast
     * instead of propagating.
     */
    private void help() {
        try {
            //显示帮助dialog
            HelpDialog.buildAndShow(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void loadViewLayout() {
        mContentView = getBaseView();
        if (mContentView != null) {
            setContentView(mContentView, mContentView.layoutParams());
        }
    }

    /**
     * Gives the container id of the content view, or 0 when no view has been set yet.
     */
    public int getContentId(){
        return (mContentView != null) ? mContentView.getFragmentContainerId() : 0;
    }

    private AbstractView getBaseView(){
        return new FragmentBaseView(this, false, false);
    }

    private void replaceFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        int containerId = getContentId();
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, createFragment(fragmentClass,args))
                .commit();
    }

    /**
     * Instantiates the fragment through its no-arg constructor, so the class needs an accessible
     * one. Null args become an empty Bundle, so the fragment always has arguments. Returns null if
     * instantiation fails.
     */
    private Fragment createFragment(Class<? extends BaseFragment> fragmentClass,Bundle args) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args==null?new Bundle():args);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void processLogic() {
        // With no intent the mode is 3, which matches no case and falls to default; a missing
        // extra gives TYPE_LOGIN, which also lands in default.
        int loginType = getIntent()==null?3:getIntent().getIntExtra(FROM_TYPE,TYPE_LOGIN);
        switch (loginType){
            case TYPE_REAL_NAME:
                // A missing or empty source page is forwarded as "", so the real-name screen
                // always gets a non-null string.
                String from = TextUtils.isEmpty(getIntent().getStringExtra(FROM_PAGE))?"":getIntent().getStringExtra(FROM_PAGE);
                Bundle args = new Bundle();
                args.putString(FROM_PAGE,from);
                // The forwarded mode is always TYPE_LOGIN, whatever mode opened this activity.
                args.putInt(FROM_TYPE,TYPE_LOGIN);
                BRouter.get().jump(this,getContentId(),"realname",args);
                break;
            case TYPE_LOGOUT:
                BRouter.get().jump(this,getContentId(),"account/login",null);
                break;
            default:
                // With an existing session the login screen opens. Otherwise the "secondary_start"
                // preference decides: false on the very first launch, which opens register and
                // sets it to true; every later launch opens login_auto.
                if(CbnewstarService.mSession!=null){
                    BRouter.get().jump(this,getContentId(),"account/login",null);
                }else{
                    if(SpUtils.getBooleanValue(this,"secondary_start",false)){
                        BRouter.get().jump(this,getContentId(),"account/login_auto",null);
                    }else{
                        BRouter.get().jump(this,getContentId(),"account/register",null);
                        SpUtils.setBooleanValue(this,"secondary_start",true);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Public counterpart of replaceFragment, letting other code swap the fragment shown in the
     * same container.
     */
    public void jump(Class<? extends BaseFragment> fragmentClass, Bundle args){
        getSupportFragmentManager().beginTransaction()
                .replace(getContentId(), createFragment(fragmentClass,args))
                .commit();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
