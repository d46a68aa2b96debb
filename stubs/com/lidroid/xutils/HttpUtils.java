/*
 * Stand-in for xUtils 2's HttpUtils: a small working replacement. Requests run on
 * HttpURLConnection in a background pool; results are posted to the main thread.
 * GET reply texts are kept in a process-wide cache by URL for the configured expiry.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});
	/** GET reply texts by URL: {text, time it expires} */
	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

	private int timeout = 15 * 1000;
	private String charset = "UTF-8";
	private long cacheExpiry = 60 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configResponseTextCharset(String charset) {
		this.charset = charset;
	}

	public void configCurrentHttpCacheExpiry(long expiry) {
		this.cacheExpiry = expiry;
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
		final boolean get = method == HttpRequest.HttpMethod.GET;
		if (get) {
			synchronized (CACHE) {
				Object[] hit = CACHE.get(url);
				if (hit != null && (Long) hit[1] > System.currentTimeMillis()) {
					deliver(callBack, (String) hit[0], null);
					return new HttpHandler<String>();
				}
			}
		}
		final long expiry = cacheExpiry;
		POOL.execute(() -> {
			try {
				HttpURLConnection conn = open(url);
				conn.setRequestMethod(method.name());
				List<NameValuePair> body = params == null ? null : params.getBodyParams();
				if (!get && body != null) {
					StringBuilder form = new StringBuilder();
					for (NameValuePair p : body) {
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), params.getCharset()))
								.append('=').append(URLEncoder.encode(p.getValue(), params.getCharset()));
					}
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + params.getCharset());
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.toString().getBytes(params.getCharset()));
					}
				}
				check(conn);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					copy(in, bytes);
				}
				String text = bytes.toString(charset);
				if (get) {
					synchronized (CACHE) {
						// Entries are only replaced by URL and never dropped, even once expired;
						// xUtils holds its GET cache in a size-limited LRU memory cache instead.
						CACHE.put(url, new Object[] { text, System.currentTimeMillis() + expiry });
					}
				}
				deliver(callBack, text, null);
			} catch (IOException e) {
				deliver(callBack, null, e);
			}
		});
		// The handle is not tied to the request and cannot stop it, unlike xUtils, whose
		// HttpHandler runs the request and can cancel it.
		return new HttpHandler<String>();
	}

	/**
	 * Saves the reply body to target. With autoResume an existing file is continued
	 * (a Range request); autoRename is not done here, the file keeps the given name.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
		POOL.execute(() -> {
			File file = new File(target);
			try {
				HttpURLConnection conn = open(url);
				long have = autoResume && file.exists() ? file.length() : 0;
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				check(conn);
				boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
					copy(in, out);
				}
				deliver(callBack, file, null);
			} catch (IOException e) {
				deliver(callBack, null, e);
			}
		});
		return new HttpHandler<File>();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	/** A status of 300 or more is a failure, as in xUtils. */
	private static void check(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code >= 300) {
			// The status code goes only into the message here; xUtils's HttpException also keeps
			// it as its exception code.
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}

	/** Runs the callback on the main thread. */
	private static <T> void deliver(final RequestCallBack<T> callBack, final T result, final IOException e) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (e == null) {
				callBack.onSuccess(new ResponseInfo<T>(result));
			} else {
				HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
