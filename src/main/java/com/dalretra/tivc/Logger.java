/*
 * Static logging facade over a lazily created singleton. d, e and i behave the same way: each logs
 * at info level under TAG when debugable is on, and appends a line to a file when printToFile is
 * on. Both flags start false, so nothing is logged until a setter runs. setPrintToFile must run
 * before any file write, because writeToFile opens loggerFilePath. destroy closes the writer and
 * drops the singleton, so the next call starts with a fresh instance and both flags off.
 */
package com.dalretra.tivc;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class Logger {
	public final static String TAG ="TMBPlayer";
	private static Logger mLogger = new Logger();
	
	private String loggerFilePath;
	private BufferedWriter mBufferedWriter;
	
	private boolean debugable;
	private boolean printToFile;
	
	private Logger(){
		
	}
	public static final void d(String message){
		Logger logger = getInstance();
		if(logger.debugable){
			Log.i(TAG, message);
		}
		if(logger.printToFile){
			logger.writeToFile(message);
		}
	}
	public static void destroy(){
		Logger logger = getInstance();
		logger.loggerFilePath = null;
		if (logger.mBufferedWriter != null) {
			try{
				logger. mBufferedWriter.close();
			} catch (IOException e){
				e.printStackTrace();
			}
			logger.mBufferedWriter = null;
		}
		mLogger = null;
	}
	
	public static final void e(String message){
		Logger logger = getInstance();
		if(logger.debugable){
			Log.i(TAG, message);
		}
		if(logger.printToFile){
			logger.writeToFile(message);
		}
	}
	
	/**
	 * Not synchronized; it creates the instance on first use and again after destroy.
	 */
	private static Logger getInstance(){
		if(mLogger == null){
			mLogger = new Logger();
		}
		return mLogger;
	}
	
	public static final void i(String message){
		Logger logger = getInstance();
		if(logger.debugable){
			Log.i(TAG, message);
		}
		if(logger.printToFile){
			logger.writeToFile(message);
		}
	}
	
	public static void setDebugable(boolean debugable){
		Logger logger = getInstance();
		logger.debugable = debugable;
	}
	
	/**
	 * With a null path, logs go to a "tivc" folder on external storage, and file logging is
	 * switched off if that storage is not mounted.
	 */
	public static void setPrintToFile(boolean print, String path){
		Logger logger = getInstance();
		logger.printToFile = print;
		if(print){
			if(path == null){
				String state = Environment.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(state)) {
					Log.e(TAG, "External Storage is: "+state);
					logger.printToFile = false;
					return;
				}
				String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				defaultPath = defaultPath + File.separator + "tivc"; 
				path = defaultPath;
			} 
			File logDir = new File(path);
			if(!logDir.exists() || logDir.isFile()){
				logDir.mkdirs();
			}
			// Example: path "/data/logs" gives "/data/logs/logger.txt".
			logger.loggerFilePath = path+File.separator+"logger.txt";
		}
	}
	
	private void writeToFile(String message){
		try {
			// The first write deletes any existing file, so each writer starts an empty log.
			if(mBufferedWriter == null){
				File loggerFileName = new File(loggerFilePath);
				if(loggerFileName.exists() && loggerFileName.isFile()){
						loggerFileName.delete();
				}
				boolean isCreate = loggerFileName.createNewFile();
				if(isCreate){
					mBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(loggerFilePath),"utf-8"));
				}
			}
			mBufferedWriter.write(message);
			mBufferedWriter.newLine();
		} catch (Exception e) {
			if (mBufferedWriter != null) {
				try {
					mBufferedWriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mBufferedWriter = null;
			}
		} 
	}
}
