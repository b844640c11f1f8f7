/*
 * Looks up resource ids by name and type in the calling context's own package through
 * Resources.getIdentifier, so the values come from the host app's resources and not from compiled
 * R references. Each lookup method returns 0 when no resource matches. The styleable lookup reads
 * the generated R$styleable class by reflection instead.
 */
package com.module.jpush.sdk.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ResourceUtil {

	public static int getLayoutId(Context context, String layoutName) {

		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}

	public static int getStringId(Context context, String stringName) {

		return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
	}
	
	public static int getDrawableId(Context context, String drawableName) {

		return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
	}
	
	public static int getStyleId(Context context, String styleName) {

		return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
	}

	public static int getId(Context context, String id) {

		return context.getResources().getIdentifier(id, "id", context.getPackageName());
	}

	public static int getColorId(Context context, String color) {

		return context.getResources().getIdentifier(color, "color", context.getPackageName());
	}

	public static int getAnimId(Context context, String anim) {

		return context.getResources().getIdentifier(anim, "anim", context.getPackageName());
	}

	public static Object getStyleableId(Context context, String name) {

		// Styleables are not in the resource table but fields of R$styleable: an int[] for the
		// styleable, an int for each attribute's index; callers must cast it back.
		try {
			return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (Exception e) {
			// On any failure the result is the boxed Integer 0, so a caller expecting an int[]
			// must check the type before casting.
			return 0;
		}
	}

	/**
	 * 获取资源Id.
	 */
	public static int getDimen(Context context, String id) {
		// Returns only the id; pass it to getDimenValue to get the size.
		return context.getResources().getIdentifier(id, "dimen",
				context.getPackageName());
	}

	public static int getRaw(Context context, String id) {
		return context.getResources().getIdentifier(id, "raw",
				context.getPackageName());
	}

	/**
	 * 获取资源值
	 */
	public static float getDimenValue(Context context, int id) {
		// Returns the dimension converted to pixels for the current display metrics; an id of 0
		// makes Resources throw NotFoundException.
		return context.getResources().getDimension(id);
	}
	
	public static TypedArray getTypedArray(Context context, AttributeSet attrs, String attr){
		// Asks for a single attribute, so its value sits at index 0 of the TypedArray; the caller
		// must recycle the array when done.
		return context.obtainStyledAttributes(attrs, new int[]{context.getResources().getIdentifier(attr, "attr", context.getPackageName())});
	}
}
