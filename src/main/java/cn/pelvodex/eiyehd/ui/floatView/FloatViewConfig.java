/*
 * Holds the settings for one floating ball: its size, an alignment value, a set of image file
 * paths and a free-form parameter string. One constructor fills only the show and hide GIF paths.
 * The other fills the full, touch and four edge paths. Any path the chosen constructor does not
 * take stays null.
 */
package cn.pelvodex.eiyehd.ui.floatView;

public class FloatViewConfig {
	/**
	 * Both constructors overwrite ballSize, so this initial 42 never survives construction;
	 * callers in FlyingBall pass 42 themselves.
	 */
	public int ballSize = 42;
	public int alignInParent = 0;
	public String showGifPath;
	public String hideGifPath;
	public String fullPath;
	public String touchPath;
	public String rightPath;
	public String leftPath;
	public String topPath;
	public String bottomPath;
	public String otherParams;

	public FloatViewConfig(int ballSize, int alignInParent, String showGifPath, String hideGifPath, String otherParams) {
		this.ballSize = ballSize;
		this.alignInParent = alignInParent;
		this.showGifPath = showGifPath;
		this.hideGifPath = hideGifPath;
		this.otherParams = otherParams;
	}

	/**
	 * Callers in FlyingBall fill the string arguments in the order light, dark, right, left, top,
	 * bottom logo, so fullPath gets the light logo and touchPath the dark one.
	 */
	public FloatViewConfig(int ballSize, int alignInParent, String fullPath, String touchPath, String rightPath, String leftPath, String topPath, String bottomPath, String otherParams) {
		this.ballSize = ballSize;
		this.alignInParent = alignInParent;
		this.fullPath = fullPath;
		this.touchPath = touchPath;
		this.rightPath = rightPath;
		this.leftPath = leftPath;
		this.topPath = topPath;
		this.bottomPath = bottomPath;
		this.otherParams = otherParams;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getTouchPath() {
		return touchPath;
	}

	public void setTouchPath(String touchPath) {
		this.touchPath = touchPath;
	}

	public String getRightPath() {
		return rightPath;
	}

	public void setRightPath(String rightPath) {
		this.rightPath = rightPath;
	}

	public String getLeftPath() {
		return leftPath;
	}

	public void setLeftPath(String leftPath) {
		this.leftPath = leftPath;
	}

	public String getTopPath() {
		return topPath;
	}

	public void setTopPath(String topPath) {
		this.topPath = topPath;
	}

	public String getBottomPath() {
		return bottomPath;
	}

	public void setBottomPath(String bottomPath) {
		this.bottomPath = bottomPath;
	}

	/**
	 * alignInParent has no getter and is reached only through its public field; only the path
	 * fields have setters.
	 */
	public int getBallSize() {
		return ballSize;
	}

	public String getOtherParams() {
		return otherParams;
	}
}
