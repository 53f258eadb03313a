/*
 * End-to-end Robolectric tests of UpdateChecker against a local server. It answers /version with
 * the JSON held in versionJson, recording the query, and /app.apk with 300 KB of seeded random
 * bytes, optionally pausing halfway until released. check() starts checkUpdate and drains the main
 * looper to get the dialog. Tests then click buttons found by their text and pump the main looper
 * while background downloads post progress, toasts and installer intents. The installed
 * versionCode read in setUp is the base for newer and equal version codes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
	private HttpServer server;
	private Activity activity;
	private int installedCode;
	private volatile String versionJson;
	private volatile String query;
	private final byte[] apk = new byte[300 * 1024];
	private String apkMd5;
	private final CountDownLatch release = new CountDownLatch(1);
	private final CountDownLatch apkSent = new CountDownLatch(1);
	private volatile boolean holdBack;

	@Before
	public void setUp() throws Exception {
		new Random(7).nextBytes(apk);
		// The digest is formatted as 32 uppercase, zero-padded hex digits. Signum 1 makes
		// BigInteger read it as positive, and the uppercase form exercises the case-insensitive
		// comparison.
		apkMd5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			byte[] body = versionJson.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/app.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			OutputStream out = exchange.getResponseBody();
			try {
				// The first half is flushed before any pause, so the client reports progress while
				// the server holds back.
				out.write(apk, 0, apk.length / 2);
				out.flush();
				// holdBack is set only by the dismissal test. The wait ends on release or after 10
				// s.
				if (holdBack) {
					release.await(10, TimeUnit.SECONDS);
				}
				out.write(apk, apk.length / 2, apk.length - apk.length / 2);
			} catch (Exception e) {
				// 客户端已断开
			}
			exchange.close();
			// Write failures after a client disconnect are swallowed above, so this latch counts
			// down after every response, even an interrupted one.
			apkSent.countDown();
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Version codes in the JSON are built relative to this value: +1 is newer and equal is
		// not.
		installedCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The checker's URL is static, so resetting it keeps one test's server from leaking into
		// the next.
		UpdateChecker.setUrl(null);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private String json(int code, String md5) {
		return "{\"code\":" + code + ",\"version_name\":\"2.0\",\"log\":\"修复若干问题\",\"update_url\":\""
				+ url("/app.apk") + "\",\"hash_md5\":\"" + md5 + "\"}";
	}

	// 在主线程处理后台线程发来的消息，直到条件成立或超时
	private static void awaitMain(java.util.function.BooleanSupplier done) throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Up to 500 rounds of 10 ms, about 5 s, each running whatever background threads have
		// posted to the main looper.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			main.idle();
			Thread.sleep(10);
		}
		// One last drain, so messages that arrived with the final check, or after a timeout, still
		// run.
		main.idle();
	}

	private Dialog check(String body) throws Exception {
		versionJson = body;
		UpdateChecker.setUrl(url("/version"));
		UpdateChecker.checkUpdate(activity);
		// 等UpdateHandler的消息到达主线程
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Waits, up to about 5 s, only while the main looper has nothing queued, until the
		// UpdateHandler's first message arrives.
		for (int i = 0; i < 500 && main.isIdle(); i++) {
			Thread.sleep(10);
		}
		main.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// A null text matches the first view of the type, which avoids the TextView cast for
		// ProgressBar. With text given, the type must be a TextView subclass. The search is
		// depth-first, and the first match wins.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Intent nextInstaller() {
		// getNextStartedActivity consumes the intent and returns null when none was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void newerVersionOpensDialogWithLogAndSendsChannel() throws Exception {
		PackageManager pm = activity.getPackageManager();
		PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		// Reinstalling the package with this meta-data is what makes UpdateContext.getChannel
		// return "tv box".
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("channel", "tv box");
		shadowOf(pm).installPackage(info);

		// The md5 "x" is never used, because this test does not download.
		Dialog dialog = check(json(installedCode + 1, "x"));

		assertTrue(dialog.isShowing());
		View decor = dialog.getWindow().getDecorView();
		assertTrue(find(decor, TextView.class, "修复若干问题") != null);
		assertEquals("channel=tv+box", query);

		// 强制升级同样弹出对话框
		dialog.dismiss();
		// Runs the dismissal callbacks before starting the second check.
		shadowOf(Looper.getMainLooper()).idle();
		// forced != dialog confirms that a new dialog opened rather than the old one being reused.
		Dialog forced = check(json(installedCode + 1, "x").replace("}", ",\"force\":true}"));
		assertTrue(forced != dialog && forced.isShowing());
	}

	@Test
	public void installedVersionOrBadJsonOpensNoDialog() throws Exception {
		// An equal version code and an unparseable body both leave getLatestDialog at null.
		assertNull(check(json(installedCode, "x")));
		assertNull(check("not json"));
	}

	@Test
	public void missingUrlThrows() {
		UpdateChecker.setUrl(null);
		// checkUpdate throws synchronously, before any request, with this exact message.
		assertEquals("update url is null", assertThrows(NullPointerException.class, () -> UpdateChecker.checkUpdate(activity)).getMessage());
	}

	@Test
	public void confirmDownloadsWithProgressAndStartsInstaller() throws Exception {
		Dialog dialog = check(json(installedCode + 1, apkMd5));
		View decor = dialog.getWindow().getDecorView();
		find(decor, Button.class, "立即更新").performClick();
		// Waits until the download thread's completion has started the installer.
		awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent installer = nextInstaller();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer's file URI points at the downloaded file, whose bytes must match what was
		// served.
		assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// The final progress report has progress equal to total, which gives 100 percent.
		assertEquals(100, find(decor, ProgressBar.class, null).getProgress());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wrongMd5ShowsToastAndNoInstaller() throws Exception {
		// A well-formed 32-digit hash that differs from the real digest causes the mismatch that
		// posts message 2.
		Dialog dialog = check(json(installedCode + 1, "0123456789abcdef0123456789abcdef"));
		find(dialog.getWindow().getDecorView(), Button.class, "立即更新").performClick();
		awaitMain(() -> ShadowToast.getLatestToast() != null);

		assertEquals("安装包解析失败，请稍后尝试重新下载", ShadowToast.getTextOfLatestToast());
		assertNull(nextInstaller());
	}

	@Test
	public void cancelClosesDialog() throws Exception {
		Dialog dialog = check(json(installedCode + 1, "x"));
		find(dialog.getWindow().getDecorView(), Button.class, "以后再说").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dismissingDialogStopsDownload() throws Exception {
		// The server pauses after the first half, so the dismissal lands mid-download.
		holdBack = true;
		Dialog dialog = check(json(installedCode + 1, apkMd5));
		View decor = dialog.getWindow().getDecorView();
		find(decor, Button.class, "立即更新").performClick();
		// Progress above zero means the first half has arrived and the server is now waiting.
		awaitMain(() -> find(decor, ProgressBar.class, null).getProgress() > 0);

		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// The release lets the server finish writing, or fail against a closed connection, and
		// then signal apkSent.
		release.countDown();
		assertTrue(apkSent.await(10, TimeUnit.SECONDS));
		// The sleep gives the download thread time to end, and the idle lets any late message run,
		// before the check that no installer started.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextInstaller());
	}
}
