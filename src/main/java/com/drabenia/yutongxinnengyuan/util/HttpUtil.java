package com.drabenia.yutongxinnengyuan.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.drabenia.yutongxinnengyuan.model.UpdateInfo;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Http工具类
 * 
 */
public class HttpUtil {
	static {
		// Runs once when the class loads. With verbose logging off, the per-parameter LogUtils.v
		// call in get prints nothing.
		LogUtils.allowV = false;
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 * @return
	 */
	public static HttpHandler<String> post(String url, RequestParams params, RequestCallBack<String> callBack) {
		LogUtils.e(url);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		HttpUtils http = new HttpUtils();
		// POST gets a 30-second timeout, three times the one used by get.
		http.configTimeout(30 * 1000);// 设置超时时间
		http.configResponseTextCharset("utf-8");// 设置编码
		return http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 * @return
	 */
	public static HttpHandler<String> get(String url, RequestParams params, RequestCallBack<String> callBack) {
		String queryString = "";
		if (params != null) {
			if (params.getQueryStringParams() != null) {
				// Each pair is appended as name=encoded value followed by '&'. URLEncoder turns a
				// space into '+', so the value "a b" is written as "a+b".
				for (NameValuePair nameValuePair : params.getQueryStringParams()) {
					try {
						queryString += nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue(), "utf-8") + "&";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2".
				queryString = queryString.substring(0, queryString.length() - 1);
			}

			if (params.getBodyParams() != null) {
				// Adds a separator only when query parameters were already written. Query a=1 plus
				// body b=2 gives "a=1&b=2", and a body alone gives "b=2".
				queryString += queryString.equals("") ? "" : "&";
				for (NameValuePair nameValuePair : params.getBodyParams()) {
					LogUtils.v(nameValuePair.getName() + ":" + nameValuePair.getValue());
					try {
						queryString += nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue(), "utf-8") + "&";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				queryString = queryString.substring(0, queryString.length() - 1);
			}
		}
		// Both branches append "?" and the query only when the query is non-empty.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url=("http://" + url + (queryString.equals("") ? "" : ("?" + queryString)));
		}else {
			url=(url + (queryString.equals("") ? "" : ("?" + queryString)));
		}
		// 只记录不带参数的地址，避免 token 等写入日志
		LogUtils.e("发送的url:"+url.split("\\?")[0]);
		HttpUtils http = new HttpUtils();
		http.configTimeout(10 * 1000);// 设置超时时间
		http.configResponseTextCharset("utf-8");// 设置编码
		// Repeating the same full GET URL within 10 seconds may return the earlier response text
		// from the xUtils cache.
		http.configCurrentHttpCacheExpiry(10 * 1000);// 设置缓存时间
		// The params object is not passed on, because everything it held is already in the URL.
		return http.send(HttpRequest.HttpMethod.GET, 
				url, callBack);
	}

	/**
	 * 文件下载
	 */
	public static void download() {
		HttpUtils http = new HttpUtils();
		http.configTimeout(60 * 1000);// 设置超时时间
		http.configResponseTextCharset("utf-8");// 设置编码
		http.configCurrentHttpCacheExpiry(10 * 1000);// 设置缓存时间
		http.download("http://apache.dataguru.cn/httpcomponents/httpclient/source/httpcomponents-client-4.2.5-src.zip", "/sdcard/httpcomponents-client-4.2.5-src.zip", true, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	/**
	 * Opens a GET with a 6-second connect timeout and no read timeout set, and returns the raw
	 * response stream. The caller owns that stream and must close it, as readXML does.
	 */
	public static InputStream getJson(String path) throws Exception {

	URL url = new URL(path);

	HttpURLConnection conn = (HttpURLConnection) url.openConnection();

	conn.setRequestMethod("GET");

	conn.setDoInput(true);// 1, 设置允许从socket中读取数据

	conn.setConnectTimeout(6 * 1000);// 2, 设置连接超时

	conn.connect();// 3, 连接

	return conn.getInputStream();

	}
	public static UpdateInfo readXML(String path)throws Exception {
		
        //1,创建XmlPullParserFactory类

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

        //2,创建XmlPullParser类

        XmlPullParser parser = factory.newPullParser();
        //3,获取输入流

        InputStream in = getJson(path);

        //4,调用pullParser的setInput方法

        parser.setInput(in, "UTF-8");

        //5,调用XmlPullParser的getEventType方法，获取当前事件类型

        int type = parser.getEventType();

        UpdateInfo result = null;

        // Walks parser events until END_DOCUMENT. The UpdateInfo is created on START_DOCUMENT, so
        // it exists before any tag is handled.
        while(type!=XmlPullParser.END_DOCUMENT){

                switch(type){

                case XmlPullParser.START_DOCUMENT:

                        result = new UpdateInfo();

                        break;

                case XmlPullParser.START_TAG:

                        // Tags are matched by name alone at any depth. nextText reads the
                        // element's text, and a repeated tag overwrites the earlier value.
                        if(parser.getName().equals("version")){

                        String version = parser.nextText();

                        result.setVersion(version);

                        }

                        if(parser.getName().equals("content")){

                        String content = parser.nextText();

                        result.setContent(content);
                        }

                        if(parser.getName().equals("url")){

                        String url = parser.nextText();

                        result.setUrl(url);

                        }

                        break;

                default:

                        break;

                }

        //6,调用pullParser的next()方法

        type = parser.next();

        }
        in.close();
        return result;

        }
}
