/*
 * Downloads a URL on a new background thread that the constructor starts, in one of three modes
 * picked by the constructor used: the whole body collected into a byte array, written to a file at
 * a target path, or handed over as an open stream. Each constructor stores the URL, path and
 * callback in fields, and the matching Runnable reads them on its own thread. The callback's doing
 * receives the result and error receives any exception, and both run on that background thread,
 * not the caller's.
 */
package com.velravik.map.network;

import android.util.Log;

import com.velravik.map.common.DtisCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 网络下载类，下载在后台线程中进行
 */
public class DtisDownloader {
	/**
	 * Read only by the Runnables, which start after the constructor has assigned it.
	 */
	private String urlStr = "";
	private String targetPath = "";
	private DtisDownloaderDoing dtisDownloaderDoing = null;
	private DtisDownloaderFileDoing dtisDownloaderFileDoing = null;
	private DtisDownloaderStreamDoing dtisDownloaderStreamDoing = null;
	/**
	 * Connect timeout in milliseconds for the byte-array and file modes; the stream mode sets its
	 * own 30000.
	 */
	private int connTimeOut = 15000;

	/*
	 * 网络下载到字节数组
	 */
	public DtisDownloader(String url, DtisDownloaderDoing dtisDownloaderDoing) {
		try {
			this.urlStr = url;
			this.dtisDownloaderDoing = dtisDownloaderDoing;
			// The Runnable fields are set by field initializers, which run before any constructor
			// body, so downloadRun is non-null here.
			new Thread(downloadRun).start();
		} catch (Exception ex) {
			Log.e(DtisCommon.TargetName, "DtisDownloader " + ex.getMessage());
		}
	}

	/**
	 * Byte-array mode: the status code is not checked, but HttpURLConnection's getInputStream
	 * throws for error statuses, which lands in the catch and reaches error.
	 */
	private Runnable downloadRun = new Runnable() {
		public void run() {
			URL url = null;
			HttpURLConnection urlConn = null;
			InputStream inputStream = null;
			ByteArrayOutputStream outStream = null;

			try {
				url = new URL(urlStr);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(connTimeOut);
				inputStream = urlConn.getInputStream();
				outStream = new ByteArrayOutputStream();

				int len = 0;
				byte[] buffer = new byte[1024];

				// Reads in 1024-byte chunks and writes only len bytes, because a read can fill the
				// buffer partly; for example, a 2500-byte body could arrive as 1024, 1024 and 452.
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}

				outStream.close();
				inputStream.close();
				if (dtisDownloaderDoing != null) {
					// An exception thrown inside doing is caught below, so error is then also
					// called for the same download.
					dtisDownloaderDoing.doing(outStream.toByteArray());
				}

				outStream = null;
				inputStream = null;
				urlConn.disconnect();
				urlConn = null;
				url = null;
			} catch (Exception ex) {
				Log.e(DtisCommon.TargetName, "下载到字节数组出错:" + url + " " + ex.getMessage());

				try {
					if (inputStream != null) inputStream.close();
					if (urlConn != null) urlConn.disconnect();
					outStream = null;
					inputStream = null;
					urlConn = null;
					url = null;
				} catch (Exception es) {
				}

				if (dtisDownloaderDoing != null) {
					dtisDownloaderDoing.error(ex);
				}
			}
		}
	};

	/*
	 * 网络下载到文件
	 */
	public DtisDownloader(String url, String targetPath, DtisDownloaderFileDoing dtisDownloaderFileDoing) {
		try {
			this.urlStr = url;
			this.targetPath = targetPath;
			this.dtisDownloaderFileDoing = dtisDownloaderFileDoing;
			new Thread(downloadFileRun).start();
		} catch (Exception ex) {
			Log.e(DtisCommon.TargetName, "DtisDownloader " + ex.getMessage());
		}
	}

	/**
	 * File mode: proceeds only on status 200, and FileOutputStream replaces any existing file at
	 * targetPath.
	 */
	private Runnable downloadFileRun = new Runnable() {
		public void run() {
			URL url = null;
			HttpURLConnection urlConn = null;
			InputStream inputStream = null;
			File file = null;
			FileOutputStream outStream = null;

			try {
				url = new URL(urlStr);
				urlConn = (HttpURLConnection) url.openConnection();
				// 设置超过时间
				urlConn.setConnectTimeout(connTimeOut);

				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = urlConn.getInputStream();
					file = new File(targetPath);
					outStream = new FileOutputStream(file);

					int len = 0;
					byte[] buffer = new byte[1024];

					while ((len = inputStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}

					outStream.close();
					inputStream.close();
					if (dtisDownloaderFileDoing != null) {
						// doing is only ever called with true here; failures go to error instead.
						dtisDownloaderFileDoing.doing(true);
					}
				} else {
					// Any status other than 200 becomes a RuntimeException, handled by the catch
					// below like a network failure.
					throw new RuntimeException("请求URL失败！");
				}
				outStream = null;
				file = null;
				inputStream = null;
				urlConn.disconnect();
				urlConn = null;
				url = null;
			} catch (Exception ex) {
				try {
					if (outStream != null) outStream.close();
					if (inputStream != null) inputStream.close();
					if (urlConn != null) urlConn.disconnect();
					outStream = null;
					file = null;
					inputStream = null;
					urlConn = null;
					url = null;
				} catch (Exception es) {
				}

				System.out.println("下载到文件出错:" + ex.getMessage());
				if (dtisDownloaderFileDoing != null) {
					dtisDownloaderFileDoing.error(ex);
				}
			}
		}
	};

	/*
	 * 网络下载到流
	 */
	public DtisDownloader(String url, DtisDownloaderStreamDoing dtisDownloaderStreamDoing) {
		try {
			this.urlStr = url;
			this.dtisDownloaderStreamDoing = dtisDownloaderStreamDoing;
			new Thread(downloadStreamRun).start();
		} catch (Exception ex) {
			Log.e(DtisCommon.TargetName, "DtisDownloader " + ex.getMessage());
		}
	}

	/**
	 * Stream mode: uses a 30000 ms connect timeout and an explicit GET.
	 */
	private Runnable downloadStreamRun = new Runnable() {
		public void run() {
			URL url = null;
			HttpURLConnection urlConn = null;
			InputStream inputStream = null;

			try {
				url = new URL(urlStr);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(30000);
				urlConn.setRequestMethod("GET");
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = urlConn.getInputStream();
					if (dtisDownloaderStreamDoing != null) {
						// The callback must consume the stream before returning, because the
						// connection is disconnected right after doing returns.
						dtisDownloaderStreamDoing.doing(inputStream);
					}
				} else {
					if (dtisDownloaderStreamDoing != null) {
						// On a status other than 200, inputStream has not been assigned, so the
						// callback receives null.
						dtisDownloaderStreamDoing.doing(inputStream);
					}
				}

				urlConn.disconnect();
				urlConn = null;
			} catch (Exception ex) {
				try {
					// If the URL failed to parse, urlConn is still null; the resulting
					// NullPointerException is swallowed by the inner catch.
					urlConn.disconnect();
					url = null;
					urlConn = null;
					inputStream = null;
				} catch (Exception es) {
				}

				System.out.println("下载到流对象出错:" + ex.getMessage());
				if (dtisDownloaderStreamDoing != null) {
					dtisDownloaderStreamDoing.error(ex);
				}
			}
		}
	};
}
