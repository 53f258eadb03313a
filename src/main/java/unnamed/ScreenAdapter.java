/*
 * A lazily created singleton that scales 1280x720 design sizes to the real display. It reads
 * display metrics only from the first Context passed in, and later calls return the same sizes.
 * For example, on a 1920-wide screen scaleWidth(640) returns 960.
 */
package unnamed;

import android.content.Context;

public final class ScreenAdapter {
	
	private static ScreenAdapter instance;
    public float screenWidth = 1280;
    public float screenHeight = 720;
    private float designWidth = 1280;
    private float designHeight = 720;
    
    private ScreenAdapter() {
	}
    
    public static ScreenAdapter getInstance(Context context){
		if(instance == null){
			instance = new ScreenAdapter();
			instance.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			instance.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		return instance;
	}
    
    /**
	 * 屏幕高度缩放
	 */
	public final float scaleHeight(float dpiHeight) {
		return screenHeight / designHeight * dpiHeight;
	}
	
	public final int scaleWidth(int dpiWidth) {
		return (int) (screenWidth / designWidth * dpiWidth);

	}
}
