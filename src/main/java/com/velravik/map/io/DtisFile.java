/*
 * Static helpers for the file system: listing a directory's entries, writing, appending and
 * reading text, reading raw resources and whole files as bytes, opening input streams, and turning
 * byte counts into B/K/M/G strings. WriteTextFile builds on AppendTextFile after emptying the
 * file, and the string overload of bkmg parses its input and then delegates to the int overload.
 * The read and write helpers catch their exceptions, print a message and return an empty value,
 * null or nothing, so a caller can't tell a failure from empty content.
 */
package com.velravik.map.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

/**
 * 文件对象
 *
 */
@SuppressLint("DefaultLocale")
public class DtisFile {

	/**
	 * 获取外存根目录
	 * 
	 * @return
	 */
	public static String GetExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * 获取文件集合
	 * 
	 * @param path
	 * @return
	 */
	public static File[] GetFiles(String path) {
		File file = new File(path);
		// listFiles gives null, not an empty array, when the path is not a directory or can't be
		// read, so callers must check for null.
		return file.listFiles();
	}

	/**
	 * 获取文件集合
	 * 
	 * @param path
	 *            路径
	 * @param fileNameFilte
	 *            文件名过滤器
	 * @return
	 */
	public static File[] GetFiles(String path, FilenameFilter fileNameFilte) {
		File file = new File(path);
		return file.listFiles(fileNameFilte);
	}

	/**
	 * 获取文件集合
	 * 
	 * @param path
	 *            路径
	 * @param fileFilter
	 *            文件过滤器
	 * @return
	 */
	public static File[] GetFiles(String path, FileFilter fileFilter) {
		File file = new File(path);
		return file.listFiles(fileFilter);
	}

	/**
	 * 获取文件集合
	 * 
	 * @param path
	 *            路径
	 * @param endsWith
	 *            结尾字符串
	 * @return
	 */
	public static File[] GetFiles(String path, final String endsWith) {
		// Matching is a case-sensitive suffix test on the bare file name, so ".png" misses
		// "A.PNG", and directories whose names end with the suffix are returned too.
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename.endsWith(endsWith);
			}
		};
		File file = new File(path);
		return file.listFiles(filter);
	}

	/**
	 * 写内容到文本文件
	 * 
	 * @param path
	 *            文本文件路径
	 * @param data
	 *            写入的字符串
	 */
	public static void WriteTextFile(String path, String data) {
		File file = new File(path);
		// The old file is deleted first, so the data replaces its content.
		file.delete();
		try {
			// createNewFile followed by AppendTextFile's append mode on the now empty file gives a
			// full overwrite; any failure is printed and swallowed, which can leave the file
			// missing or empty.
			file.createNewFile();
			AppendTextFile(path, data);
		} catch (Exception ex) {
			System.out.println("写内容到文件出错:" + ex.getMessage());
			ex = null;
		}
	}

	/**
	 * 向文本文件追加内容
	 * 
	 * @param path
	 *            文本文件路径
	 * @param data
	 *            追加的字符串
	 */
	public static void AppendTextFile(String path, String data) {
		File file = new File(path);
		try {
			if (!file.exists())
				file.createNewFile();
			// true opens the file in append mode, so data goes after the existing bytes; the
			// writer encodes with the platform default charset, unlike the UTF-8 decoding used for
			// raw resources.
			OutputStream outputStream = new FileOutputStream(file, true);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					outputStream);
			BufferedWriter bufferedWriter = new BufferedWriter(
					outputStreamWriter);
			bufferedWriter.write(data);
			bufferedWriter.close();
			outputStreamWriter.close();
			outputStream.close();
		} catch (Exception ex) {
			System.out.println("向文件追加内容出错:" + ex.getMessage());
			ex = null;
		}
	}

	/**
	 * 从res中获取文件内容
	 * 
	 * @param context
	 *            环境
	 * @param resourceRawID
	 *            文本文件ID
	 * @return 文本文件的内容
	 */
	public static String ReadTextFile(Context context, int resourceRawID) {
		String data = "";
		try {
			// Only IOException is caught here, so other exceptions from opening the resource reach
			// the caller; on a caught error the empty string is returned.
			InputStream in = context.getResources().openRawResource(
					resourceRawID);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int lenght = 0;
			// Reads to the end of the stream; the whole content is decoded as UTF-8.
			while ((lenght = in.read(buffer)) != -1) {
				out.write(buffer, 0, lenght);
			}
			in.close();
			data = out.toString("UTF-8");
		} catch (IOException ex) {
			System.out.println("从资源中获取文件内容出错:" + ex.getMessage());
			ex = null;
		}
		return data;
	}

	/**
	 * 获取文件内容
	 * 
	 * @param path
	 *            文件路径
	 * @return 文本文件的内容
	 */
	public static String ReadTextFile(String path) {
		File file = new File(path);
		try {
			char buf[] = new char[1024];
			int len = 0;
			StringWriter stringWriter = new StringWriter();
			InputStream inputStream = new FileInputStream(file);
			// Decoding uses the platform default charset, the same one AppendTextFile encodes
			// with.
			InputStreamReader isr = new InputStreamReader(inputStream);
			BufferedReader br = new BufferedReader(isr);
			while ((len = br.read(buf)) != -1) {
				stringWriter.write(buf, 0, len);
			}
			br.close();
			isr.close();
			inputStream.close();
			stringWriter.close();
			return stringWriter.toString();
		} catch (Exception ex) {
			System.out.println("从文件中获取内容出错:" + ex.getMessage());
			ex = null;
			return "";
		}
	}

	/**
	 * 获取文件输入流
	 * 
	 * @param path
	 * @return 文件输入流
	 */
	public static InputStream GetFileStream(String path) {
		File file = new File(path);
		try {
			// The caller owns the returned stream and must close it; null signals that the file
			// could not be opened.
			return new FileInputStream(file);
		} catch (Exception ex) {
			System.out.println("获取文件流出错:" + ex.getMessage());
			return null;
		}
	}

	/**
	 * 获取文件字节数组
	 * 
	 * @param path
	 *            文件路径
	 * @return 字节数组
	 */
	public static byte[] GetFile(String path) {
		File file = new File(path);
		try {
			InputStream inputStream = new FileInputStream(file);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inputStream.close();
			return outStream.toByteArray();
		} catch (Exception ex) {
			System.out.println("从文件中获取字节数组出错:" + ex.getMessage());
			ex = null;
			// An empty array is returned on failure, the same result as for an empty file.
			return new byte[] {};
		}
	}

	/**
	 * 获取字节B/K/M/G内容
	 * 
	 * @param lengh
	 * @return 字符串
	 */
	public static String bkmg(String lengh) {
		// A string that fails to parse falls back to 1, so bkmg("abc") yields "1B".
		int length = 1;
		try {
			length = Integer.parseInt(lengh);
		} catch (Exception ex) {
		}
		return bkmg(length);
	}

	/**
	 * 获取字节B/K/M/G内容
	 * 
	 * @param length
	 * @return
	 */
	public static String bkmg(int length) {
		// Thresholds are powers of 1024, and values are formatted with two decimals in the default
		// locale: 1536 gives "1.50K", 1048576 gives "1.00M" and 1073741824 gives "1.00G". Negative
		// values fall into the first branch, so -5 gives "-5B".
		if (length < 1024) {
			return length + "B";
		}
		if (length < 1048576) {
			return String.format("%.2fK", (float) length / 1024);
		}
		if (length < 1073741824) {
			return String.format("%.2fM", (float) length / 1024 / 1024);
		}
		return String.format("%.2fG", (float) length / 1024 / 1024 / 1024);
	}

	/**
	 * 获取字节B/K/M/G内容
	 * 
	 * @param length
	 * @return
	 */
	public static String bkmg(long length) {
		// The thresholds match the int overload, but a long lets sizes of 2 GiB and above reach
		// the G branch, so 3221225472 gives "3.00G".
		if (length < 1024) {
			return length + "B";
		}
		if (length < 1048576) {
			return String.format("%.2fK", (float) length / 1024);
		}
		if (length < 1073741824) {
			return String.format("%.2fM", (float) length / 1024 / 1024);
		}
		return String.format("%.2fG", (float) length / 1024 / 1024 / 1024);
	}
}
