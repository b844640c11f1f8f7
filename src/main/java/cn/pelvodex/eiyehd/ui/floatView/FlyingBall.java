/*
 * Keeps one shared controller for a floating ball that a bound service draws. load and
 * startLoadVip turn server logo URLs into FloatViewConfig entries in configHashMap and start
 * background downloads into the cache; init binds the service, and on connection the service gets
 * the Activity and that same map. Show, hide and red-dot calls are forwarded only while
 * flyingBallService is set, so they do nothing before the connection arrives or after it drops.
 * The cpControl flag is shared by the show and hide paths and decides whether non-initiative calls
 * still get through. destroy unbinds and clears the static instance, so the next getInstance call
 * builds a fresh object.
 */
package cn.pelvodex.eiyehd.ui.floatView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelvodex.eiyehd.ApiClient;
import cn.pelvodex.eiyehd.CbnewstarService;
import cn.pelvodex.eiyehd.ThreadManager;
import cn.pelvodex.eiyehd.entities.InitResult;
import com.pelvodex.kvyebc.utils.SmallFileDownLoader;
import cn.pelvodex.eiyehd.support.http.HttpRequestManager;
import cn.pelvodex.eiyehd.support.http.ResponseErrorListener;
import cn.pelvodex.eiyehd.support.http.ResponseListener;
import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyingBall {

	/**
	 * Keys into configHashMap: load fills KEY_FLOAT, and a successful VIP response fills
	 * KEY_VIP_FLOAT.
	 */
	public static final String KEY_FLOAT = "float_view";
	public static final String KEY_VIP_FLOAT = "vip_float_view";
	private FbnewstarService flyingBallService = null;
	private static FlyingBall flyingBall;
	private Activity mContext = null;
	private Intent intent = null;
	/**
	 * Set true only when isdisplay is "1"; nothing in this class sets it back to false.
	 */
	private boolean hasOnlineLogo;
	/**
	 * Absolute cache paths for the logo PNGs, set before the download runs, so the file may not
	 * exist yet when a caller reads them.
	 */
	private String lightLogoPath;
	private String darkLogoPath;
	private String leftLogoPath;
	private String rightLogoPath;

	public boolean hasOnlineLogo() {
		return hasOnlineLogo;
	}

	public String getLightLogoPath() {
		return lightLogoPath;
	}

	public String getDarkLogoPath() {
		return darkLogoPath;
	}

	public String getLeftLogoPath() {
		return leftLogoPath;
	}

	public String getRightLogoPath() {
		return rightLogoPath;
	}

	private FlyingBall() {
	}

	/**
	 * After destroy clears the static field, the next call builds a new instance with empty fields
	 * and an empty config map.
	 */
	public static FlyingBall getInstance() {
		if (null == flyingBall) {
			synchronized (FlyingBall.class) {
				flyingBall = new FlyingBall();
			}
		}
		return flyingBall;
	}


	/**
	 * Latched true by a show or hide call with initiative false and controller true. Once latched,
	 * calls with both flags false are ignored. No code here resets it.
	 */
	boolean cpControl = false;

	private HashMap<String, FloatViewConfig> configHashMap = new HashMap<>(2);

	/**
	 * Does nothing unless isdisplay is "1". Each logo URL ending in png gets a cache path and a
	 * download; any other URL leaves its path null. The login logo is downloaded but kept in no
	 * field. The KEY_FLOAT entry uses alignment 2 and no top or bottom paths.
	 */
	public void load(Activity context, InitResult initResult) {
		if ("1".equals(initResult.getIsdisplay())) {
			hasOnlineLogo = true;
			File lightFile = buildFile(context, initResult.getLight_logo());
			if (lightFile != null) {
				lightLogoPath = lightFile.getAbsolutePath();
				loadImage(context, initResult.getLight_logo());
			}
			File darkFile = buildFile(context, initResult.getDark_logo());
			if (darkFile != null) {
				darkLogoPath = darkFile.getAbsolutePath();
				loadImage(context, initResult.getDark_logo());
			}
			File leftFile = buildFile(context, initResult.getLeft_logo());
			if (leftFile != null) {
				leftLogoPath = leftFile.getAbsolutePath();
				loadImage(context, initResult.getLeft_logo());
			}
			File rightFile = buildFile(context, initResult.getRight_logo());
			if (rightFile != null) {
				rightLogoPath = rightFile.getAbsolutePath();
				loadImage(context, initResult.getRight_logo());
			}
			loadImage(context, initResult.getLogin_logo());
			configHashMap.put(KEY_FLOAT, new FloatViewConfig(42, 2, lightLogoPath, darkLogoPath, rightLogoPath, leftLogoPath, null, null, ""));
		}

	}

	/**
	 * Returns null for empty URLs and for any URL whose text does not end in png; for example
	 * "a.png?v=1" fails.
	 */
	private File buildFile(Activity context, String logoUrl) {
		if (!TextUtils.isEmpty(logoUrl) && logoUrl.endsWith("png")) {
			return getFileByUrl(context, logoUrl, "png");
		}
		return null;
	}

	/**
	 * Names the file after EncoderUtil.encodeByMD5 of the URL, so one URL always maps to the same
	 * name under cacheDir/imgcache. The extension lets that name serve both as the .tmpl download
	 * target and the final .png.
	 */
	public File getFileByUrl(Context context, String logoUrl, String extension) {
		String md5Key = EncoderUtil.encodeByMD5(logoUrl);

		File parentFile = new File(context.getCacheDir(), "imgcache");
		if (!parentFile.exists()) {
			parentFile.mkdir();
		}
		return new File(parentFile, md5Key + "." + extension);
	}

	/**
	 * Skips URLs already cached as PNG. Otherwise it downloads into a .tmpl file and renames that
	 * to .png on completion, so the .png path the logo fields point to is never half-written. On
	 * failure the temp file is deleted and a later call tries again.
	 */
	private void loadImage(Activity context, final String logoUrl) {
		if (!TextUtils.isEmpty(logoUrl) && logoUrl.endsWith("png")) {
			final File imgPng = getFileByUrl(context, logoUrl, "png");
			if (imgPng.exists()) {
				return;
			}
			final File tmpFile = getFileByUrl(context, logoUrl, "tmpl");
			// Removes a temp file left by an earlier unfinished download before starting over.
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

			SmallFileDownLoader smallFileDownLoader = new SmallFileDownLoader(logoUrl, tmpFile.getAbsolutePath(), new SmallFileDownLoader.DownLoadListener() {
				@Override
				public void progress(int max) {
					Logger.d("progress:" + max);
				}

				@Override
				public void onComplete() {
					Logger.d("download onComplete:");
					tmpFile.renameTo(imgPng);
				}

				@Override
				public void onFailure() {
					tmpFile.delete();
				}
			});
			ThreadManager.getInstance().execute(smallFileDownLoader);
		}
	}

	/**
	 * 悬浮球初始化
	 */
	public void init(final Activity context) {
		// Binds only while no service is connected. flyingBallService is filled later by the
		// connection callback, so show or hide calls made right after init still see null and do
		// nothing.
		this.mContext = context;
		if (null == flyingBallService) {
			synchronized (FlyingBall.class) {
				intent = new Intent(mContext, FbnewstarService.class);
				mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * 显示悬浮球
	 */
	public void displayFull(final Activity context) {
		// Counts as an initiative call, so it ignores cpControl.
		if (null != flyingBallService) {
			displayFull(context, true, false);
		}
	}


	/**
	 * Three cases: initiative true always forwards. Initiative false with controller true forwards
	 * and latches cpControl. Both false forwards only while cpControl is still false. Example:
	 * disappear(false, true) followed by displayFull(activity, false, false) leaves the ball
	 * hidden.
	 */
	public void displayFull(final Activity context, boolean initiative, boolean controller) {
		if (initiative) {
			if (null != flyingBallService) {
				flyingBallService.displayFull(context);
			}
		} else {
			if (controller) {
				if (null != flyingBallService) {
					flyingBallService.displayFull(context);
				}
				this.cpControl = controller;
			} else {
				if (!cpControl) {
					if (null != flyingBallService) {
						flyingBallService.displayFull(context);
					}
				}
			}
		}
	}

	/**
	 * 隐藏悬浮球
	 */
	public void disappear() {
		if (null != flyingBallService) {
			disappear(true, false);
		}
	}

	/**
	 * Same three-way rule as displayFull, using the same cpControl flag, so a controller call on
	 * either path blocks later passive calls on both.
	 */
	public void disappear(boolean initiative, boolean controller) {
		if (initiative) {
			if (null != flyingBallService) {
				flyingBallService.disappear();
			}
		} else {
			if (controller) {
				if (null != flyingBallService) {
					flyingBallService.disappear();
				}
				this.cpControl = controller;
			} else {
				if (!cpControl) {
					if (null != flyingBallService) {
						flyingBallService.disappear();
					}
				}
			}
		}
	}

	/**
	 * 销毁悬浮球
	 */
	public void destroy() {
		// With a connected service it tears the service down and unbinds; with only a pending bind
		// (intent set) it just unbinds. If init never ran, it does nothing. The fields of this
		// object are not reset; only the static instance is dropped.
		if (null != flyingBallService) {
			flyingBallService.destroy();
			mContext.unbindService(serviceConnection);
			flyingBall = null;
		} else if (null != intent) {
			mContext.unbindService(serviceConnection);
			flyingBall = null;
		}
	}

	public void displayRedDot(boolean isMail, boolean isCoupon) {
		if (null != flyingBallService) {
			flyingBallService.displayRedDot(isMail, isCoupon);
		}
	}


	/**
	 * onServiceConnected hands the service the Activity from init and the shared map.
	 * onServiceDisconnected drops the reference, so forwarding calls become no-ops until a
	 * reconnect.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			flyingBallService = ((FbnewstarService.FlyingBallServiceBinder) service).getService();
			flyingBallService.init(mContext, configHashMap);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			flyingBallService = null;
		}
	};


	/**
	 * Does nothing without a session. The response is decrypted and parsed, and a missing vip_buoy
	 * object ends it quietly. Absent logo fields become empty strings, and location defaults to 1,
	 * which becomes the config's alignInParent. qqList, qq, status and desc go unused here, but
	 * they reach the config inside the full vip_buoy JSON stored as otherParams.
	 */
	public void startLoadVip(Map<String, String> params) {
		if (CbnewstarService.mSession != null) {
			HttpRequestManager.getInstance().submitStringHttpRequest(HttpRequestManager.METHOD.POST, ApiClient.getInstance(mContext).getVipInfo(CbnewstarService.mSession.sessionId, params), new ResponseListener<String>() {

				@Override
				public void onResponse(String s) {
					if (TextUtils.isEmpty(s)) {
						return;
					}
					try {
						String vipInfoJson = ApiClient.getInstance(mContext).decryptResponseResult(s);
						JSONObject jsonObject = new JSONObject(vipInfoJson);

						JSONObject vipBuoy = jsonObject.optJSONObject("vip_buoy");
						if (vipBuoy == null) {
							return;
						}
						String qqList = vipBuoy.optString("qq_list", "");
						String lightLogo = vipBuoy.optString("light_logo", "");
						String darkLogo = vipBuoy.optString("dark_logo", "");
						String leftLogo = vipBuoy.optString("left_logo", "");
						String rightLogo = vipBuoy.optString("right_logo", "");
						String topLogo = vipBuoy.optString("top_logo", "");
						String bottomLogo = vipBuoy.optString("bottom_logo", "");
						String qq = vipBuoy.optString("qq", "");
						int location = vipBuoy.optInt("location", 1);
						String status = vipBuoy.optString("status", "");
						String desc = vipBuoy.optString("desc", "");

						// Unlike load, the VIP config holds the logo URLs themselves, not cache
						// paths; downloads start only when an Activity is present.
						if (mContext != null) {
							loadImage(mContext, lightLogo);
							loadImage(mContext, darkLogo);
							loadImage(mContext, leftLogo);
							loadImage(mContext, topLogo);
							loadImage(mContext, rightLogo);
							loadImage(mContext, bottomLogo);
						}
						final FloatViewConfig floatViewConfig = new FloatViewConfig(42, location, lightLogo, darkLogo, rightLogo, leftLogo, topLogo, bottomLogo, vipBuoy.toString());
						configHashMap.put(KEY_VIP_FLOAT, floatViewConfig);
						// Reaches mContext without the null guard used just above. Before the
						// service connects, its init takes the config from configHashMap.
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (null != flyingBallService) {
									flyingBallService.updateConfig(mContext, KEY_VIP_FLOAT, floatViewConfig);
								}
							}
						});
					} catch (JSONException e) {
						// Malformed JSON is printed and dropped, leaving the map unchanged.
						e.printStackTrace();
					}
				}
			}, new ResponseErrorListener() {
				@Override
				public void onErrorResponse(Exception exception) {
					exception.printStackTrace();
				}
			});
		}

	}
}
