package cn.pelvodex.eiyehd.ui.fragment.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root view of a fragment host activity: it is set as the activity content with layoutParams()
 * and holds a container that fragment transactions target.
 */
public abstract class AbstractView extends FrameLayout {

    /**
     * This class adds no children; subclasses add the fragment container themselves.
     */
    public AbstractView(Context context) {
        super(context);
    }

    /**
     * The params the host passes to setContentView along with this view.
     */
    public abstract ViewGroup.LayoutParams layoutParams();

    /**
     * The id of the fragment container. It is the same in every instance, so fragments restored
     * after recreation find their container again.
     */
    public abstract int getFragmentContainerId();
}
