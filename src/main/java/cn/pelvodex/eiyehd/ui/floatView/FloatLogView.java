/*
 * A draggable debug overlay that streams filtered logcat output into a scrolling text view above
 * an Activity. getInstance keeps one instance tied to one Activity, and the constructor builds the
 * window params, then inflates and attaches the view. show posts WHAT_SHOW_LOG, which starts a
 * background thread running the logcat command. Each line comes back to the handler as
 * WHAT_NEXT_LOG and, when it passes mSearchTag and the search text, is kept in mContentList and
 * appended. Touches drag the window and snap it to the nearer side, and the buttons close it, save
 * the text to a file, or re-filter the kept lines.
 */
package cn.pelvodex.eiyehd.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvodex.eiyehd.ui.UiConstants;
import cn.pelvodex.eiyehd.util.FileIOUtils;
import cn.pelvodex.eiyehd.util.Logger;

import com.pelvodex.kvyebc.utils.ResUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FloatLogView implements View.OnTouchListener, View.OnClickListener {

    /**
     * The single shared instance, replaced when getInstance is called with another Activity.
     */
    private static FloatLogView instance;
    private Activity mContext;
    private WindowManager.LayoutParams wlp;
    private View floatView;
    private WindowManager wm;
    private TextView mLogTv;
    private ImageView mCloseIv;
    /**
     * Touch state: the finger's offset inside the view at ACTION_DOWN, the down and latest
     * positions in screen pixels minus the status-bar offset, and whether the finger has left the
     * touch slop.
     */
    private boolean isMoved = false;
    private float xInView, yInView;
    private float xDownRaw, yDownRaw;
    private float rawX, rawY;
    /**
     * Screen size is read once in createWM and used for the snap on release; it is not refreshed
     * afterwards.
     */
    private int screenWidth, screenHeight;
    private int mTouchSlop;
    private TextView mSaveTv;

    /**
     * Message codes: WHAT_SHOW_LOG starts the reader thread, and WHAT_NEXT_LOG carries one log
     * line in obj.
     */
    private final int WHAT_SHOW_LOG = 100;
    private final int WHAT_NEXT_LOG = 101;
    private long currClickTime = 0;
    private ImageView mEnterIv;
    private EditText mSearchEt;

    /**
     * When not empty, only lines containing this tag are kept and shown.
     */
    public String mSearchTag = "";

    private String searchContent = "";
    /**
     * Lines that passed the filters when they arrived; searchContent redraws from this list, and
     * nothing in this class removes entries.
     */
    private List<String> mContentList;

    /**
     * Both are volatile because the reader thread reads them while closeTask changes them from
     * another thread.
     */
    private volatile boolean isRunning = true;
    private volatile Process process;
    private Thread logThread;

    private String mCommand = "logcat qinaxi_sdk naf_sdk TeaLog DAQIAN_plugin naf_http bqi_sdk pb_sdk fusion_sdk motitor_sdk *:S";

    /**
     * Builds and attaches the overlay at once; calling this directly bypasses the single instance
     * kept by getInstance.
     */
    public FloatLogView(Activity context) {
        this.mContext = context;
        createWM();
    }

    /**
     * Keeps one instance per activity. A different activity removes the old overlay and stops the
     * old reader thread first.
     */
    public static FloatLogView getInstance(Activity context) {
        if (instance == null) {
            instance = new FloatLogView(context);
        }
        if (instance.mContext != context) {
            instance.closeTask();
            instance.hide();
            instance = new FloatLogView(context);
        }
        return instance;
    }

    private void createWM() {
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();

        // 窗口对象
        wlp = new WindowManager.LayoutParams();

        // TYPE_APPLICATION ties the window to the Activity, and FLAG_NOT_TOUCH_MODAL lets touches
        // outside the overlay reach the Activity; the window starts at the left edge, halfway
        // down.
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.RGBA_8888;
        wlp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        wlp.x = 0;
        wlp.y = screenHeight / 2;

        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // No view is inflated for a finishing Activity, so floatView stays null and show does
        // nothing.
        if (mContext != null && !mContext.isFinishing()) {
            initView();
        }
    }

    @SuppressLint("InflateParams")
    void initView() {
        // The layout and view ids are looked up by name at run time through ResUtils.
        floatView = LayoutInflater.from(mContext).inflate(ResUtils.getInstance().getLayoutId(UiConstants.get().getLayout().pb_float_view()), null);
        mLogTv = floatView.findViewById(ResUtils.getInstance().getId("tv_float_log_tv"));
        mCloseIv = floatView.findViewById(ResUtils.getInstance().getId("tv_flaot_log_close_iv"));
        mSaveTv = floatView.findViewById(ResUtils.getInstance().getId("tv_float_log_save_tv"));
        mEnterIv = floatView.findViewById(ResUtils.getInstance().getId("img_search_enter_iv"));
        mSearchEt = floatView.findViewById(ResUtils.getInstance().getId("et_search_content_et"));

        mCloseIv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mEnterIv.setOnClickListener(this);

        mLogTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        floatView.setOnTouchListener(this);

        mContentList = new ArrayList<>();

        // A failed add is only printed; the view then has no parent, so a later show tries addView
        // again.
        try {
            wm.addView(floatView, wlp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            if (floatView != null) {
                // An attached view only gets its params re-applied, so show can be called
                // repeatedly.
                if (floatView.getParent() != null) {
                    wm.updateViewLayout(floatView, wlp);
                } else {
                    wm.addView(floatView, wlp);
                }
                // A reader thread is started only when none is running, so lines are not doubled.
                mLogHandler.sendEmptyMessage(WHAT_SHOW_LOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during field initialization, so it uses the looper of the thread building the
     * instance; WHAT_NEXT_LOG updates views, which needs that to be the main thread.
     */
    private Handler mLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_LOG:
                    // Set before the alive check, so a show right after closeTask keeps an old
                    // thread looping if it has not yet re-checked the flag.
                    isRunning = true;
                    if (logThread != null && logThread.isAlive()) {
                        break;
                    }
                    (logThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // When logcat ends, a new process is started and logs that are
                                // still buffered are read again. closeTask ends the current
                                // stream by destroying its process.
                                while (isRunning) {
                                    process = Runtime.getRuntime().exec(mCommand);
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                                    String info = null;
                                    while ((info = bufferedReader.readLine()) != null) {
                                        Message message = mLogHandler.obtainMessage();
                                        message.what = WHAT_NEXT_LOG;
                                        message.obj = info;
                                        // Lines go to the handler instead of touching the views
                                        // from this background thread.
                                        mLogHandler.sendMessage(message);
                                    }
                                    process.destroy();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (process != null) {
                                    process.destroy();
                                }
                            }
                        }
                    })).start();
                    break;
                case WHAT_NEXT_LOG:
                    String strLog = (String) msg.obj;
                    // A line is kept and appended only if it contains mSearchTag when that is set
                    // and searchContent when that is set. With tag "net" and search "fail", a line
                    // holding only "net" is dropped and never stored.
                    if (!TextUtils.isEmpty(mSearchTag)) {
                        if (strLog.contains(mSearchTag)) {
                            if (!TextUtils.isEmpty(searchContent)) {
                                if (strLog.contains(searchContent)) {
                                    mContentList.add(strLog);
                                    append(strLog);
                                }
                            } else {

                                mContentList.add(strLog);
                                append(strLog);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(searchContent)) {
                            if (strLog.contains(searchContent)) {
                                mContentList.add(strLog);
                                append(strLog);
                            }
                        } else {

                            mContentList.add(strLog);
                            append(strLog);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * removeViewImmediate detaches synchronously; the view and its text are kept, so show can
     * attach them again.
     */
    public void hide() {
        if (floatView != null && floatView.getParent() != null && wm != null) {
            wm.removeViewImmediate(floatView);
        }
    }

    /**
     * Only drops the handler reference; it neither stops the reader thread nor detaches the view.
     */
    public void destroy() {
        if (mLogHandler != null) {
            mLogHandler = null;
        }
    }

    /**
     * Lines containing " E " go to showError and lines containing " W " to showWarning, which
     * colour them; other lines stay plain. Every line is preceded by a blank line.
     */
    private void append(String line) {
        if (line.contains(" E ")) {
            mLogTv.append("\n\n");
            showError(line);
        } else if (line.contains(" W ")) {
            mLogTv.append("\n\n");
            showWarning(line);
        } else {
            mLogTv.append("\n\n" + line);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();
                rawX = event.getRawX();// 相对于左上角的坐标
                rawY = event.getRawY() - getStatusBarHeight();// 相对于左上角的坐标
                xDownRaw = event.getRawX();
                yDownRaw = event.getRawY() - getStatusBarHeight();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // isMoved flips once the finger leaves the touch slop around the down point and is
                // reset on each ACTION_DOWN.
                if (!isMoved && !isClick(xDownRaw - event.getRawX(), yDownRaw
                        - (event.getRawY() - getStatusBarHeight()))) {
                    isMoved = true;
                }
                rawX = event.getRawX();
                rawY = (event.getRawY()) - getStatusBarHeight();
                // The window's top-left follows the finger minus the grab offset, so the view does
                // not jump under the finger.
                int left = (int) (rawX - xInView);
                int top = (int) (rawY - yInView);

                wlp.x = left;
                wlp.y = top;

                wm.updateViewLayout(floatView, wlp);

                break;
            case MotionEvent.ACTION_UP:
                // On release the window snaps to x = 0 or x = screenWidth depending on which half
                // holds its left edge: on a 1080-wide screen x = 600 goes to 1080 and x = 300 goes
                // to 0.
                if (wlp.x >= screenWidth / 2) {
                    wlp.x = screenWidth;
                } else if (wlp.x < screenWidth / 2) {
                    wlp.x = 0;
                }
                wm.updateViewLayout(floatView, wlp);

                break;

            default:
                break;
        }
        return false;
    }

    /**
     * True while both offsets are within the system touch slop; a 5-px drift with a slop of 8
     * still counts as a click.
     */
    private boolean isClick(float xDiff, float yDiff) {
        if (Math.abs(xDiff) > mTouchSlop) {
            return false;
        }
        if (Math.abs(yDiff) > mTouchSlop) {
            return false;
        }
        return true;
    }

    /**
     * Takes the top of the visible display frame as the status-bar height, so the offset is 0 when
     * nothing covers the top.
     */
    private int getStatusBarHeight() {
        View rootView = floatView.getRootView();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    private int dp2Px(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void showWarning(String content) {
        showLine(content, "#ba8a27");
    }

    private void showError(String content) {
        showLine(content, "red");
    }

    private void showLine(String content, String color) {
        if (content.contains("http://") || content.contains("https://")) {
            // Everything from the first "http://" or "https://" onward is treated as the link.
            int start = content.contains("http://") ? content.indexOf("http://") : content.length();
            start = content.contains("https://") ? Math.min(start, content.indexOf("https://")) : start;
            String httpUrl = TextUtils.htmlEncode(content.substring(start));
            mLogTv.append(Html.fromHtml("<font color='" + color + "'>" + TextUtils.htmlEncode(content.substring(0, start)) + "</font>"));
            mLogTv.append(Html.fromHtml("<a href='" + httpUrl + "'>" + httpUrl + "</a>"));
        } else {
            mLogTv.append(Html.fromHtml("<font color='" + color + "'>" + TextUtils.htmlEncode(content) + "</font>"));
        }
    }

    /**
     * Stores the search text for lines that arrive later, resets the view to a header and
     * re-appends the kept lines containing it. Lines dropped by an earlier filter were never
     * stored, so widening the search cannot bring them back.
     */
    private void searchContent(String content) {
        this.searchContent = content;
        mLogTv.setText("--------------search info------------\n");
        for (String info : mContentList) {
            if (info.contains(content)) {
                append(info);
            }
        }
    }

    /**
     * Destroying the process ends the current readLine loop, and isRunning false stops a new
     * process from starting; the thread exits on its own and this call does not wait for it.
     */
    public void closeTask() {
        isRunning = false;
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * 刷新日志视图
     */
    void refreshLogView() {
        // Scrolls so the last line sits at the bottom: total text height minus the visible height,
        // so 200 lines of 20 px in a 1000-px view scroll to 3000.
        final int scrollAmount = mLogTv.getLineCount() * mLogTv.getLineHeight();
        if (scrollAmount > mLogTv.getHeight()) {
            mLogTv.scrollTo(0, scrollAmount - mLogTv.getHeight());
        }
    }

    @Override
    public void onClick(View v) {
        if (mCloseIv == v) {
            closeTask();
            hide();
        } else if (mSaveTv == v) {
            // Save clicks within 10 seconds of the previous click are ignored, and each ignored
            // click restarts that 10-second window.
            long nowClickTime = System.currentTimeMillis();
            if (nowClickTime - currClickTime < 10*1000) {
                currClickTime = nowClickTime;
                return;
            }
            currClickTime = nowClickTime;
            try {
                // Writes to a log folder under the app's external files directory, in a file named
                // after the current time in milliseconds; a failed write is only logged, with no
                // toast.
                String path = mContext.getExternalFilesDir(null) + File.separator + "log/";

                boolean writeResult = FileIOUtils.writeFileFromString(path + System.currentTimeMillis() + "_log.txt", mLogTv.getText().toString());
                if (writeResult) {
                    Toast.makeText(mContext, ResUtils.getInstance().getString("pb_string_save_log_success"), Toast.LENGTH_LONG).show();
                }
                Logger.d("save log is:" + writeResult);
            } catch (Exception e) {
                Logger.d("save log err:" + e.getMessage());
            }
        } else if (mEnterIv == v) {
            // The trimmed text from the search box becomes the new search filter.
            String tag = mSearchEt.getText().toString().trim();
            searchContent(tag);
        }
    }
}
