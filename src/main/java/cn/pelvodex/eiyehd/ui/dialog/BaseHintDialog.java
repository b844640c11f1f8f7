/*
 * The constructor inflates the layout, finds its views by resource name through ResUtils, gives
 * the buttons default labels, and points all three buttons at dismiss. The setters then override
 * labels and listeners one at a time, and showBottomAction switches from the single button to the
 * pair. A listener that replaces the default no longer dismisses the dialog unless it calls
 * dismiss itself.
 */
package cn.pelvodex.eiyehd.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.pelvodex.eiyehd.ui.UiConstants;

import com.pelvodex.kvyebc.utils.ResUtils;

/**
 * Hint dialog with a title, a content text and either one action button or, after
 * showBottomAction, two bottom buttons (left: cancel-like, right: confirm-like). A button with no
 * click listener just dismisses the dialog.
 */
public class BaseHintDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnAction;
    private View llBottom;
    private TextView btnLeft;
    private TextView btnRight;

    public BaseHintDialog(Context context) {
        // The theme is looked up by name at run time.
        super(context, ResUtils.getInstance().getStyleId(UiConstants.get().getStyle().pbDialog()));
        // Must come before setContentView below, since a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Blocks only outside taps; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(ResUtils.getInstance().getLayoutId(UiConstants.get().getLayout().pb_base_dialog()), null);
        tvTitle = (TextView) view.findViewById(ResUtils.getInstance().getId("tv_base_dialog_title"));
        tvContent = (TextView) view.findViewById(ResUtils.getInstance().getId("tv_base_dialog_content"));
        btnAction = (TextView) view.findViewById(ResUtils.getInstance().getId("btn_base_dialog_action"));
        llBottom = view.findViewById(ResUtils.getInstance().getId("ll_base_dialog_bottom"));
        btnLeft = (TextView) view.findViewById(ResUtils.getInstance().getId("btn_base_dialog_left"));
        btnRight = (TextView) view.findViewById(ResUtils.getInstance().getId("btn_base_dialog_right"));

        // Defaults that stay in place unless a setAction overload passes non-empty text.
        btnAction.setText(ResUtils.getInstance().getString("pb_string_ok"));
        btnLeft.setText(ResUtils.getInstance().getString("pb_string_cancle"));
        btnRight.setText(ResUtils.getInstance().getString("pb_string_ok"));
        // One shared listener, so every button closes the dialog until a caller replaces it.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        btnAction.setOnClickListener(dismiss);
        btnLeft.setOnClickListener(dismiss);
        btnRight.setOnClickListener(dismiss);
        setContentView(view);
    }

    /**
     * An overload taking String: a String argument lands here in the layout's title view, while a
     * CharSequence goes to Dialog's own window title, which FEATURE_NO_TITLE hides.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Label of the single action button. Empty text keeps the default.
     */
    public void setAction(String action) {
        // Null counts as empty too, so the default label stays.
        if (!TextUtils.isEmpty(action)) {
            btnAction.setText(action);
        }
    }

    /**
     * Labels of the two bottom buttons. Empty text keeps the default.
     */
    public void setAction(String left, String right) {
        if (!TextUtils.isEmpty(left)) {
            btnLeft.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            btnRight.setText(right);
        }
    }

    public void setActionClick(View.OnClickListener listener) {
        // Null keeps the dismissing default; a non-null listener replaces it.
        if (listener != null) {
            btnAction.setOnClickListener(listener);
        }
    }

    /**
     * Hides the single action button and shows the two bottom buttons.
     */
    public void showBottomAction() {
        // GONE takes the single button out of the layout, not just out of sight, so it leaves no
        // empty gap.
        btnAction.setVisibility(View.GONE);
        llBottom.setVisibility(View.VISIBLE);
    }

    public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
        // Either side may be null and then keeps its default dismissal.
        if (left != null) {
            btnLeft.setOnClickListener(left);
        }
        if (right != null) {
            btnRight.setOnClickListener(right);
        }
    }
}
