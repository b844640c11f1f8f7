package cn.pelvodex.eiyehd.ui.fragment.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Full-screen root holding one fragment container. The container centres wrap-sized fragment
 * views; match_parent ones fill it.
 */
public class FragmentBaseView extends AbstractView {
    /**
     * Must not clash with any id in the fragment layouts, which are added under this container.
     */
    private static final int CONTAINER_ID = 0x00012222;

    /**
     * @param dimBackground      true dims the area around the fragment; false keeps it transparent
     * @param finishOnOutsideTap true finishes the activity on a tap outside the fragment view
     */
    public FragmentBaseView(final Activity activity, boolean dimBackground, boolean finishOnOutsideTap) {
        super(activity);
        // 0x99000000 is black at alpha 0x99 = 153 of 255, about 60 percent.
        setBackgroundColor(dimBackground ? 0x99000000 : Color.TRANSPARENT);
        RelativeLayout container = new RelativeLayout(activity);
        container.setId(CONTAINER_ID);
        container.setGravity(Gravity.CENTER);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (finishOnOutsideTap) {
            // A tap on the fragment stays inside only if its root view consumes touches, for
            // example by being clickable. Otherwise the tap reaches the container and finishes the
            // activity.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    @Override
    public ViewGroup.LayoutParams layoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getFragmentContainerId() {
        return CONTAINER_ID;
    }
}
