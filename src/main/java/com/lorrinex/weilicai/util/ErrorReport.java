/*
 * Writes stack traces of uncaught exceptions to a daily log file, then passes the exception on to
 * the handler that was installed before. The constructor opens the file through init and only then
 * installs itself as the default handler, keeping the previous one for chaining.
 */
package com.lorrinex.weilicai.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ErrorReport implements Thread.UncaughtExceptionHandler{
	public static final String TAG = "ErrorReport";
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private FileOutputStream out = null;
	private String filePath;
	private String logStr; 
	
	public ErrorReport (Context context) {
		mContext = context;
		init(context);
		// Saved before being replaced, so uncaughtException can delegate to it; if none was set,
		// only the file write happens.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler(); 
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		
		ex.printStackTrace();
		logStr = getStackTrace(ex);
		sendReport(logStr);
		// Delegating after the write lets the earlier handler run its usual crash handling once
		// the trace is written.
		if(mDefaultHandler != null){
			mDefaultHandler.uncaughtException(thread, ex);
		}
		
	}

	private void sendReport(String stackTrace ) {
		byte[] bytes = stackTrace.getBytes();
		int b = bytes.length;
		// Skips writing when init could not open the file. The stream is closed after this write
		// and is not reopened.
		if (out == null) {
			return;
		}
		try {
			out.write(bytes, 0, b);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private String getStackTrace(Throwable th) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        Throwable cause = th;
        // Prints each throwable in the cause chain, outermost first, into one string.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String stacktraceAsString = result.toString();
        printWriter.close();
        return stacktraceAsString;
    }
	
	
	
	public void init(Context context) {
		// Mounted external storage puts logs in the public Downloads folder under
		// "wellatix_error". Otherwise the app's internal files folder under "wellatix" is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "wellatix_error";
			Log.e("getExternalStorageDirectory", filePath);
		} else {
			filePath = context.getFilesDir().getAbsolutePath() + File.separator + "wellatix";
		}
		File path = new File(filePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		try {
			// One file per day, for example "wellatix-yyyy-MM-dd.log". Opening in append mode
			// keeps earlier reports from the same day.
			out = new FileOutputStream(new File(filePath, "wellatix-" + CommonUtil.getFileName()
					+ ".log"), true);
		} catch (FileNotFoundException e) {
			// On failure, out stays null, so sendReport writes nothing.
			e.printStackTrace();
		}
	}
	

}
