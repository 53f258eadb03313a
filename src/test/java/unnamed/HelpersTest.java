/*
 * Robolectric tests for the helpers. A local HttpServer serves seeded random bytes at /file, JSON
 * at /json, status 500 at /error and 404 elsewhere. Downloader and DownloadTask are checked for
 * file placement, progress, and refusing bad URLs, missing files, cut connections and unwritable
 * targets. RequestTask is checked for query encoding and its error strings, then Md5Util,
 * ScreenAdapter scaling and RecycleBin's scrap order. Each test gets a fresh server on a free
 * port, and the static download dir is reset afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.shafa.widgets.SFGridView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * At 250 KB the download spans many reads, and seed 3 makes the bytes the same on every run.
	 */
	private final byte[] data = new byte[250 * 1024];
	/**
	 * Counted down after any response, so the 404 test knows the server has answered before
	 * asserting that nothing was written.
	 */
	private final CountDownLatch missingServed = new CountDownLatch(1);
	private volatile String lastRequest;

	@Before
	public void setUp() throws Exception {
		new java.util.Random(3).nextBytes(data);
		// Port 0 lets the OS pick a free port, and url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Records the method and raw query for the query-encoding assertion.
			lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery();
			// Every path except /file gets the JSON body, including the 404 and 500 responses.
			byte[] body = path.equals("/file") ? data : "{\"ok\":1}".getBytes("UTF-8");
			int status = path.equals("/file") || path.equals("/json") ? 200 : path.equals("/error") ? 500 : 404;
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			missingServed.countDown();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// UpdateConfig.downloadDir is static, so leaving it set would leak into later tests.
		UpdateConfig.downloadDir = null;
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	// 记录下载回调
	private static final class Recorder implements DownloadListener {
		volatile int progress;
		volatile int total;
		/**
		 * Capacity 1: a second onDownloaded call for the same recorder would make add throw.
		 */
		final BlockingQueue<File> done = new ArrayBlockingQueue<File>(1);

		public void onProgress(int progress, int total) {
			this.progress = progress;
			this.total = total;
		}

		public void onDownloaded(File target) {
			done.add(target);
		}
	}

	@Test
	public void downloadWritesServedBytesToConfiguredDirOrFilesDir() throws Exception {
		UpdateConfig.downloadDir = tmp.getRoot().getPath();
		Recorder external = new Recorder();
		// After a full download, the last progress report has progress equal to total, both being
		// the 256,000 bytes served.
		assertTrue(new Downloader().download(context, url("/file"), "a.apk", external, true));
		File file = external.done.poll(10, TimeUnit.SECONDS);
		assertEquals(new File(tmp.getRoot(), "a.apk"), file);
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		assertEquals(data.length, external.progress);
		assertEquals(data.length, external.total);

		Recorder internal = new Recorder();
		// With false, downloadDir is ignored and the file lands in context.getFilesDir().
		new Downloader().download(context, url("/file"), "b.apk", internal, false);
		assertEquals(new File(context.getFilesDir(), "b.apk"), internal.done.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void downloadRefusesNullUrlAndSkipsMissingFile() throws Exception {
		UpdateConfig.downloadDir = tmp.getRoot().getPath();
		Recorder recorder = new Recorder();
		// A null URL returns false at once and starts no download.
		assertFalse(new Downloader().download(context, null, "a.apk", recorder, true));
		new Downloader().download(context, url("/missing"), "a.apk", recorder, true);
		assertTrue(missingServed.await(10, TimeUnit.SECONDS));
		// The latch only proves the 404 was sent. The sleep gives the download thread time to call
		// back, if it were going to.
		Thread.sleep(300);
		assertNull(recorder.done.poll());
		assertFalse(new File(tmp.getRoot(), "a.apk").exists());

		// 读到一半断开：不报下载完成
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Downloader().download(context, "http://127.0.0.1:" + cut.getLocalPort() + "/", "c.apk", recorder, true);
			try (Socket socket = cut.accept()) {
				socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nab".getBytes("UTF-8"));
			}
		}
		assertNull(recorder.done.poll(2, TimeUnit.SECONDS));
		// 目标文件打不开：任务正常结束，不报下载完成
		File blocked = tmp.newFolder("d.apk");
		new File(blocked, "x").createNewFile();
		// run() is called on the test thread, so the failure happens synchronously and must not
		// throw out of run().
		new DownloadTask(new Downloader(), url("/file"), blocked, recorder).run();
		assertNull(recorder.done.poll());
	}

	@Test
	public void md5OfFile() throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		// The well-known MD5 of "abc" in lowercase hex. A file that does not exist gives null.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Of(file.getPath()));
		assertNull(Md5Util.md5Of(new File(tmp.getRoot(), "none").getPath()));
	}

	// parsed为false时parse返回null
	private final class TestRequest implements JsonRequest<String> {
		final String path;
		final boolean parsed;

		TestRequest(String path, boolean parsed) {
			this.path = path;
			this.parsed = parsed;
		}

		public String parse(String jsonStr) {
			return parsed ? "parsed " + jsonStr : null;
		}

		public String getUrl() {
			return url(path);
		}

		public Map<String, String> getParams() {
			Map<String, String> params = new HashMap<String, String>();
			// Holds a space and a non-ASCII character to check form encoding: a space becomes +
			// and 中 becomes its three UTF-8 bytes percent-encoded.
			params.put("b", "x y");
			params.put("C", "中");
			return params;
		}
	}

	private Object request(String path, boolean parsed) throws Exception {
		// poll returns null after 10 s if neither callback fires, which fails the equality
		// assertions.
		final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(1);
		TaskRunner.execute(new RequestTask(new ResultCallback() {
			public void onSuccess(Object json) {
				results.add(json);
			}

			public void onError(String errorMsg) {
				results.add("error " + errorMsg);
			}
		}, new TestRequest(path, parsed)));
		return results.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void requestTaskSendsSortedQueryAndReportsResult() throws Exception {
		assertEquals("parsed {\"ok\":1}", request("/json", true));
		// The expected query puts b before C, although 'C' comes first in plain code-point order.
		assertEquals("GET b=x+y&C=%E4%B8%AD", lastRequest);
		// A parse that returns null reports HttpJsonAnalysisError. The 500 response on the next
		// line reports HttpNoJsonResult.
		assertEquals("error http HttpJsonAnalysisError", request("/json", false));
		assertEquals("error http HttpNoJsonResult", request("/error", true));
		// An empty URL is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> new HttpClient().request("", null));
	}

	@Test
	public void screenAdapterScalesByDesignSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ScreenAdapter adapter = ScreenAdapter.getInstance(context);
		// A value of 640 maps to half the screen width and 360 to half the height, so the design
		// size is 1280×720. Width scaling returns an int and height scaling a float.
		assertEquals(metrics.widthPixels / 2, adapter.scaleWidth(640));
		assertEquals(metrics.heightPixels / 2f, adapter.scaleHeight(360), 0.01f);
	}

	@Test
	public void recycleBinScrapsActiveViewsLastFirst() {
		// moveToScrap removes a view from activeViews by key and returns it. getScrapView hands
		// scraps back last in, first out, then null once the scrap pile is empty.
		RecycleBin bin = new RecycleBin(new SFGridView(context));
		View first = new View(context);
		View second = new View(context);
		bin.activeViews.put(1, first);
		bin.activeViews.put(2, second);
		assertSame(first, bin.moveToScrap(1));
		assertNull(bin.activeViews.get(1));
		bin.moveToScrap(2);
		assertSame(second, bin.getScrapView());
		assertSame(first, bin.getScrapView());
		assertNull(bin.getScrapView());
	}
}
