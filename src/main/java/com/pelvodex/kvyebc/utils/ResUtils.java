/*
 * Resolves app resources by name at run time through a process-wide singleton that holds the
 * application Context stored by init. Most getters call Resources.getIdentifier with a fixed
 * resource type and this app's package name, and that call returns 0 when nothing matches.
 * getString and getDrawable(String) then load the value for a found id. Styleable arrays and
 * indexes are read by reflection from the package's generated R$styleable class. init must run
 * first: the two reflection lookups return null or 0 without a context, and the other methods use
 * the context directly.
 */
package com.pelvodex.kvyebc.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.lang.reflect.Field;

/**
 * @Description resource utils
 */
public class ResUtils {
    /**
     * Static, so one context serves every caller; init stores the application context, so no
     * Activity is held here.
     */
    private static Context ctx;
    /**
     * Reused buffer for the drawable path below API 16; created lazily while holding the class
     * lock.
     */
    TypedValue sTempValue = null;

    /**
     * Instance method that writes the static field; a later call replaces the context for all
     * callers.
     */
    public void init(Context ctx) {
        ResUtils.ctx = ctx.getApplicationContext();
    }

    private ResUtils() {
    }

    private static volatile ResUtils mInstance = null;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static ResUtils getInstance() {
        if (mInstance == null) {
            synchronized (ResUtils.class) {
                if (mInstance == null) {
                    mInstance = new ResUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * get string resource by its name in string.xml
     */
    public String getString(String key) {
        int id = getStringId(key);
        // getIdentifier yields 0 for an unknown name, so the placeholder text is returned instead
        // of a Resources.NotFoundException.
        if (id == 0) {
            return "res not found";
        }
        return (ctx.getResources().getString(id));
    }

    /**
     * get res id of string resource
     */
    public int getStringId(String key) {
        return (ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
    }

    /**
     * get res id of layout resource
     */
    public int getLayoutId(String key) {
        return (ctx.getResources().getIdentifier(key, "layout", ctx.getPackageName()));
    }

    /**
     * get res id of drawable resource
     */
    public int getDrawableId(String key) {
        return (ctx.getResources().getIdentifier(key, "drawable", ctx.getPackageName()));
    }

    /**
     * get res id of style resource
     */
    public int getStyleId(String key) {
        return (ctx.getResources().getIdentifier(key, "style", ctx.getPackageName()));
    }

    /**
     * get res id of component resource
     */
    public int getId(String key) {
        return (ctx.getResources().getIdentifier(key, "id", ctx.getPackageName()));
    }

    /**
     * get res id of animation resource
     */
    public int getAnimId(String key) {
        return (ctx.getResources().getIdentifier(key, "anim", ctx.getPackageName()));
    }

    /**
     * get res id of styleable resource
     */
    public Object getStyleableId(String key) {
        return (ctx.getResources().getIdentifier(key, "styleable", ctx.getPackageName()));
    }

    /**
     * Returns the dimen id, not its size; pass the result to getDimenValue to get the pixel value.
     */
    public int getDimen(String key) {
        return (ctx.getResources().getIdentifier(key, "dimen", ctx.getPackageName()));
    }

    /**
     * get res id of raw resource
     */
    public int getRaw(String key) {
        return (ctx.getResources().getIdentifier(key, "raw", ctx.getPackageName()));
    }

    public float getDimenValue(int id) {
        // getDimension converts to pixels for the current display metrics; for example, 8dp at
        // density 2.0 gives 16.0.
        return ctx.getResources().getDimension(id);
    }

    /**
     * get TypedArray
     */
    public TypedArray getTypedArray(AttributeSet attrs, String name) {
        // Resolves one attr by name, so index 0 of the returned TypedArray holds that attr; the
        // caller must recycle the array.
        int id = ctx.getResources().getIdentifier(name, "attr", ctx.getPackageName());
        return ctx.obtainStyledAttributes(attrs, new int[]{id});
    }

    public int getColorId(String key) {
        return ctx.getResources().getIdentifier(key, "color", ctx.getPackageName());
    }

    public int getAttrId(String key) {
        return ctx.getResources().getIdentifier(key, "attr", ctx.getPackageName());
    }

    public int getArrayId(String key) {
        return ctx.getResources().getIdentifier(key, "array", ctx.getPackageName());
    }

    public int getDimenId(String key) {
        return ctx.getResources().getIdentifier(key, "dimen", ctx.getPackageName());
    }

    /**
     * use reflect to get styleable
     *
     * @param name name of styleable
     * @return int[]
     */
    public final int[] getStyleableIntArray(String name) {
        try {
            if (ctx == null) {
                return null;
            }
            // The class name is built from the package name, so package a.b reads a.b.R$styleable;
            // a missing class or field is logged and yields null.
            Class<?> obj = Class.forName(ctx.getPackageName() + ".R$styleable");
            Field field = obj.getDeclaredField(name);
            return (int[]) field.get(null);
        } catch (Throwable t) {
            FLogger.Ex("fusion_utils", t);
        }
        return null;
    }

    /**
     * use reflect to get styleable index
     *
     * @param name String
     * @return int
     */
    public final int getStyleableIntArrayIndex(String name) {
        try {
            if (ctx == null) {
                return 0;
            }
            Class<?> obj = Class.forName(ctx.getPackageName() + ".R$styleable");
            Field field = obj.getDeclaredField(name);
            // Index fields are static ints, so the value is unboxed from Integer; an int[] field
            // fails this cast, is logged and gives 0.
            return (Integer) field.get(null);
        } catch (Throwable t) {
            FLogger.Ex("fusion_utils", t);
        }
        return 0;
    }

    /**
     * get the Drawable resource
     */
    public Drawable getDrawable(String name) {
        // Unknown names return null before any loading; the id is looked up again in each branch
        // below.
        if (getInstance().getDrawableId(name) == 0) {
            return null;
        }
        Drawable dr = null;
        try {
            // API 21 and later load through Context, which applies the theme; 16 to 20 use
            // Resources.getDrawable; lower levels resolve the value first.
            if (Build.VERSION.SDK_INT >= 21) {
                dr = ctx.getDrawable(getInstance().getDrawableId(name));
            } else if (Build.VERSION.SDK_INT >= 16) {
                dr = ctx.getResources().getDrawable(getInstance().getDrawableId(name));
            } else {
                synchronized (ResUtils.class) {
                    if (sTempValue == null) {
                        sTempValue = new TypedValue();
                    }
                    // resolveRefs true follows resource references, so resourceId names the final
                    // drawable, which is then loaded.
                    ctx.getResources().getValue(getInstance().getDrawableId(name), sTempValue, true);
                    int resId = sTempValue.resourceId;
                    dr = ctx.getResources().getDrawable(resId);
                }
            }
        } catch (Exception e) {
            // Any failure is printed and null is returned.
            e.printStackTrace();
        }
        return dr;
    }

    /**
     * get the Drawable resource
     */
    public Drawable getDrawable(int resId) {
        // Same version split as the name-based overload, but the id is used as given, so an
        // invalid id ends in the catch and returns null.
        Drawable dr = null;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                dr = ctx.getDrawable(resId);
            } else if (Build.VERSION.SDK_INT >= 16) {
                dr = ctx.getResources().getDrawable(resId);
            } else {
                synchronized (ResUtils.class) {
                    if (sTempValue == null) {
                        sTempValue = new TypedValue();
                    }
                    ctx.getResources().getValue(resId, sTempValue, true);
                    resId = sTempValue.resourceId;
                    dr = ctx.getResources().getDrawable(resId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dr;
    }
}
