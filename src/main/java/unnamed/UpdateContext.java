/*
 * Holds the state of one update check: the host context and listener, a callback slot, and the
 * UpdateHandler that the result callback and the confirm listener post to.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 一次升级检查的上下文
 */
final class UpdateContext {
	final Context context;
	final UpdateListener listener;
	UpdateCallback callback;
	// 升级Handler，在调用checkUpdate的线程上创建
	UpdateHandler handler;

	UpdateContext(Context context, UpdateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 读取宿主应用manifest中名为channel的meta-data，没有时返回null
	 */
	String getChannel() {
		try {
			// Without the GET_META_DATA flag, ApplicationInfo.metaData would be null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("channel") != null) {
				// The value goes through toString, so non-string meta-data also works. A value of
				// "tv box" is sent as channel=tv+box, as UpdateCheckerTest checks.
				return info.metaData.get("channel").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Not finding its own package is only logged, and the method falls through to null.
			e.printStackTrace();
		}
		return null;
	}
}
