/*
 * The list given to build travels in the fragment arguments and is read back by getExtraParams.
 * processLogic then starts at slide 0 on the image view made by onChildCreateView, so both must
 * have run before it. The field current is shared by the timer runnable, the download callback and
 * the tap handler. webView being non-null is the signal that stops the automatic slide change.
 */
package com.pelvodex.kvyebc.ui.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.pelvodex.kvyebc.ThreadManager;
import com.pelvodex.kvyebc.bean.SlideBean;
import com.pelvodex.kvyebc.utils.SmallFileDownLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 活动公告
 * Slideshow popup: shows each slide's img_url image (downloaded off the main thread into
 * cacheDir/imgcache), moving to the next slide every few seconds when there is more than one.
 * A tap on the image opens the slide's url: open_type 1 in a WebView inside the card, open_type 2
 * in the system browser, any other value does nothing. The close button or back finishes the
 * activity (back first leaves an opened page).
 */
public class ActiveNoticeFragment extends NoticeCardFragment {
    /**
     * Argument key under which build stores the list and getExtraParams reads it back.
     */
    private static final String KEY_SLIDE = "slide";
    /**
     * Values of a slide's open_type that openSlide compares against; any other value makes a tap
     * do nothing.
     */
    private static final int OPEN_IN_PAGE = 1;
    private static final int OPEN_IN_BROWSER = 2;
    /**
     * Each slide stays for 4000 ms, four seconds, before nextSlide moves on; this runs only when
     * there are at least two slides.
     */
    private static final long SLIDE_INTERVAL_MS = 4000;

    /**
     * Never null once getExtraParams has run; it falls back to an empty list.
     */
    private ArrayList<SlideBean.Slideshow> slides;
    /**
     * Index of the slide on screen, written only by showSlide; the download callback and the tap
     * handler both read it.
     */
    private int current;
    private ImageView imageView;
    /**
     * Null until a slide with open_type 1 is tapped; while it is set, nextSlide no longer
     * advances.
     */
    private WebView webView;

    public static Fragment build(ArrayList<SlideBean.Slideshow> slides) {
        ActiveNoticeFragment fragment = new ActiveNoticeFragment();
        Bundle args = new Bundle();
        // Keeping the list in the arguments rather than a field lets it come back when the system
        // recreates the fragment.
        args.putParcelableArrayList(KEY_SLIDE, slides);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return buildCard(imageView);
    }

    @Override
    protected void getExtraParams() {
        Bundle args = getArguments();
        if (args != null) {
            slides = args.getParcelableArrayList(KEY_SLIDE);
        }
        // No arguments or no list under the key leaves an empty list, and processLogic then closes
        // at once.
        if (slides == null) {
            slides = new ArrayList<>();
        }
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void processLogic() {
        // With no slides, showSlide(0) would fail on get(0), so the fragment finishes instead.
        if (slides.isEmpty()) {
            finishFragment();
            return;
        }
        showSlide(0);
    }

    private void showSlide(int index) {
        current = index;
        // Clears the previous picture so it does not stay up while the new one downloads; a failed
        // download leaves the slide blank.
        imageView.setImageDrawable(null);
        loadImage(slides.get(index).getImg_url());
        if (slides.size() > 1) {
            // Removing before posting keeps at most one pending advance, so calls to showSlide
            // never stack extra timers.
            imageView.removeCallbacks(nextSlide);
            imageView.postDelayed(nextSlide, SLIDE_INTERVAL_MS);
        }
    }

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (webView == null && isAdded()) {
                // The modulo wraps to the start: with 3 slides and current 2, (2 + 1) % 3 gives 0.
                showSlide((current + 1) % slides.size());
            }
        }
    };

    private void loadImage(final String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) return;
        File dir = new File(getContext().getCacheDir(), "imgcache");
        dir.mkdirs();
        // The file name comes from the URL's hash in hex; a hashCode of 255 gives "slide_ff". The
        // same URL always maps to the same path.
        final String path = new File(dir, "slide_" + Integer.toHexString(imgUrl.hashCode())).getAbsolutePath();
        // Captures which slide asked for this image so a late result can be recognised.
        final int index = current;
        ThreadManager.getInstance().execute(new SmallFileDownLoader(imgUrl, path, new SmallFileDownLoader.DownLoadListener() {
            @Override
            public void progress(int progress) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onComplete() {
                // Decoding happens before the post, so the main thread only sets the bitmap; an
                // unreadable file yields null and nothing is shown.
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) return;
                // the main thread's handler: View.post from another thread may be lost while the view is being attached
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale images: if slide 0's download finishes after the show has
                        // moved to slide 1, that bitmap is ignored.
                        if (index == current) imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }));
    }

    @Override
    protected void setListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the slide showing at tap time, not the one whose image last loaded.
                openSlide(slides.get(current));
            }
        });
    }

    private void openSlide(SlideBean.Slideshow slide) {
        String url = slide.getUrl();
        // A slide without a url ignores taps.
        if (TextUtils.isEmpty(url)) return;
        if (slide.getOpen_type() == OPEN_IN_PAGE) {
            webView = newPageView();
            imageView.setVisibility(View.GONE);
            // Inserting at index 0 puts the page below the close button, which buildCard added
            // later, so the button stays on top.
            card.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.loadUrl(url);
        } else if (slide.getOpen_type() == OPEN_IN_BROWSER) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the page's own history; when it has none, the whole popup closes. It
        // always returns true, so back never goes further.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finishFragment();
        return true;
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending advance so nextSlide does not run against a view that is gone.
        imageView.removeCallbacks(nextSlide);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
