/*
 * Handles update messages on the Looper's thread. what 0 carries a VersionInfo, whose version is
 * compared with the installed versionCode. When dialogs are enabled, a newer version opens an
 * AlertDialog with an UpdateView showing the change log, plus confirm, cancel and dismiss
 * listeners. what 2 shows a toast saying the package failed to parse. what 1 and any other code do
 * nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.shafa.update.view.UpdateView;

/** 
 * 升级Handler 
 */  
public final class UpdateHandler extends Handler{
	
	private UpdateContext updater = null;
	
	public UpdateHandler(UpdateContext updater){
		this.updater = updater;
	}
	
	@Override  
    public void handleMessage(Message msg) {
		if(updater == null){
			return;
		}
		switch (msg.what) {  
		case 0: {
			final VersionInfo info = (VersionInfo) msg.obj;
			if(updater.context == null){
				throw new NullPointerException("context is null");
			}
			if(info == null){
				break;
			}
			// Example: installed 5 and server 6 unforced leaves 0; if forced, the flag is 2.
			// Installed 6 or higher, or a failed package lookup, gives 1, so no dialog is shown.
			int flag = 0;
			PackageManager packageManager = updater.context.getPackageManager();
			try {
				int versionCode = packageManager.getPackageInfo(updater.context.getPackageName(), 0).versionCode;
				if (versionCode < info.getVersionCode()) {
					if (info.isForce()) {
						flag = 2;
					}
				} else {
					flag = versionCode >= info.getVersionCode() ? 1 : 3;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				flag = 1;
			}
			// 如果dialog模式启用则显示dialog
			if (UpdateConfig.dialogEnabled) {
				// Optional (0) and forced (2) updates open the same dialog; info, with its force
				// value, is passed to the listeners.
				switch (flag) {
				case 0:
				case 2: {
					// 有新版本（含强制升级）
					if(updater.context == null){
						throw new NullPointerException("context is null");
					}
					// The confirm and dismiss listeners share this one Downloader and so its
					// cancelled flag.
					Downloader downloader = new Downloader();
					AlertDialog dialog = new AlertDialog.Builder(updater.context).create();
					// The dialog is shown before setContentView and setLayout. Its width is 640
					// design pixels scaled by ScreenAdapter, for example 960 on a 1920-wide
					// screen.
					dialog.show();
					UpdateView view = new UpdateView(updater.context);
					WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
					dialog.getWindow().setAttributes(attributes);
					dialog.setContentView(view);
					dialog.getWindow().setLayout(ScreenAdapter.getInstance(updater.context).scaleWidth(640), WindowManager.LayoutParams.WRAP_CONTENT);
					view.initView();
					view.setContent(info.getLog());
					view.setOnConfirmBtnListener(new ConfirmBtnListener(updater, dialog, view, info, downloader));
					view.setOnCancelBtnListener(new CancelBtnListener(updater, dialog, info));
					view.requestButtonFocus();
					dialog.setOnDismissListener(new DialogDismissListener(updater, downloader));
					break;
				}
				default:
					break;
				}
			}
			break;
		}
		case 1:
			break;
		case 2:
			if(updater.context != null){
				Toast.makeText(updater.context, "安装包解析失败，请稍后尝试重新下载", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}  
    }  
}
