/*
 * Keeps per-key usage statistics for viewing and playing, timing sessions and counting them, and
 * writes them through the ContentResolver to a statistics URI for each key. Each key maps to a
 * two-entry list indexed by TYPE_VIEW (0) and TYPE_PLAY (1), so type must be 0 or 1. startRecord
 * and stopRecord are reference-counted, so nested starts time one interval. commitRecord adds any
 * open interval and inserts the totals. The map is static and shared through the lazily created
 * singleton, whose three record methods are synchronized on the instance.
 */
package com.nornezo.record;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class WasuVideoICUtil {

    private static final String TAG = "VideoICUtil";
    /**
     * Ten minutes in milliseconds. A start at least this long after the last full stop counts as a
     * new session.
     */
    private static final long STOP_THRESHOLD = 10 * 60 * 1000;

    public static final int TYPE_VIEW = 0;
    public static final int TYPE_PLAY = 1;

    private static WasuVideoICUtil sHelper = null;

    private static HashMap<String, ArrayList<RecordData>> sRecords;

    static {
        // Created in a static block so the map exists before the constructor's init adds the
        // "wasu" entry.
        sRecords = new HashMap<String, ArrayList<RecordData>>();
    }

    private WasuVideoICUtil() {
        init();
    }

    public static WasuVideoICUtil getInstance() {
        if (sHelper == null) {
            sHelper = new WasuVideoICUtil();
        }
        return sHelper;
    }

    private void init() {
        RecordData viewRd = new RecordData();
        RecordData playRd = new RecordData();

        ArrayList<RecordData> list = new ArrayList<RecordData>();
        list.add(viewRd);
        list.add(playRd);

        sRecords.put("wasu", list);
    }

    /**
     * type 为TYPE_PLAY时，返回播放时间，和次数 type为TYPE_VIEW时，返回浏览时间，和次数
     * 
     * @param context
     * @param type
     */
    private void insertRecord(Context context, String key, int type) {
        // Callers have already checked the key. type selects the view entry (0) or the play entry
        // (1), and any type other than TYPE_VIEW writes the play columns.
        RecordData rd = sRecords.get(key).get(type);
        // Commit record.
        Log.i(TAG, "Insert record, Type: " + type + ", Count: " + rd.count + ", Time: " + rd.totalTime);
        ContentValues values = new ContentValues();
        if (type == TYPE_VIEW) {
            values.put("view_time", rd.totalTime);
            values.put("view_count", rd.count);
        } else {
            values.put("play_time", rd.totalTime);
            values.put("play_count", rd.count);
        }

        // Exceptions from the insert are only printed, so a failed write still resets the totals
        // below.
        Uri uri = WasuVideoStore.STATISTICS.getContentUri(key);
        try {
            context.getContentResolver().insert(uri, values);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // count is never reset here, so it grows across inserts. The times return to zero, but an
        // open session goes on counting from now.
        rd.startTime = rd.ref > 0 ? System.currentTimeMillis() : 0;
        rd.stopTime = 0;
        rd.totalTime = 0;

    }

    /**
     * 如果当前还在统计时间，则累计到当前时间，并存入数据库
     */
    public synchronized void commitRecord(Context context, String key, int type) {
        ArrayList<RecordData> list = sRecords.get(key);
        // An unknown key is logged and ignored, which avoids a null list lookup.
        if (list == null) {
            Log.e(TAG, "Commit a inexistent record.");
            return;
        }
        RecordData rd = list.get(type);
        // Adds the time of an open session up to now. For example, a start at t=1000 ms committed
        // at t=61000 adds 60000 ms, and insertRecord then restarts the interval at the commit time
        // so that span is not counted twice.
        if (rd.ref > 0) {
            rd.stopTime = System.currentTimeMillis();
            rd.totalTime += rd.stopTime - rd.startTime;
        }

        insertRecord(context, key, type);
    }

    public void setAuthority(String authority) {
        WasuVideoStore.AUTHORITY = authority;
    }
    /*
     * 如果键值已经存在，则使用已有的记录 否则新增记录
     */
    public synchronized void startRecord(Context context, String key, int type) {
        ArrayList<RecordData> list = sRecords.get(key);
        if (list == null) {
            list = new ArrayList<RecordData>();
            RecordData viewRd = new RecordData();
            RecordData playRd = new RecordData();

            list.add(viewRd);
            list.add(playRd);
            sRecords.put(key, list);
        }
        RecordData rd = list.get(type);
        // Only the first of nested starts sets startTime. Later starts just raise ref, so
        // overlapping callers share one interval.
        if (rd.ref == 0) {
            rd.startTime = System.currentTimeMillis();
        }
        rd.ref++;
        Log.d(TAG, "Start record, Type: " + type + ", Start time: " + rd.startTime + ", Ref: " + rd.ref);
        // stopTime is non-zero only after a full stop. A stop at t=0 and a restart at t=600000
        // gives 600000 >= 600000, so count rises and the time gathered before the gap is inserted.
        if (rd.stopTime != 0 && rd.startTime - rd.stopTime >= STOP_THRESHOLD) {
            rd.count += 1;
            insertRecord(context, key, type);
        }
    }

    public synchronized void stopRecord(Context context, String key, int type) {
        ArrayList<RecordData> list = sRecords.get(key);
        if (list == null) {
            Log.e(TAG, "Stop a inexistent record.");
            return;
        }
        RecordData rd = list.get(type);
        // Extra stops at ref 0 change nothing except the log line. Time is added only when the
        // last holder stops.
        if (rd.ref > 0) {
            rd.ref--;
            if(rd.ref == 0) {
                rd.stopTime = System.currentTimeMillis();
                rd.totalTime += rd.stopTime - rd.startTime;
            }
        }
        Log.d(TAG, "Stop record, Type: " + type + ", Stop time: " + rd.stopTime + ", Ref: " + rd.ref);
    }

    /**
     * Times are milliseconds from System.currentTimeMillis. ref counts active starts, and count
     * counts sessions split by the stop threshold.
     */
    private class RecordData {
        private long startTime;
        private long stopTime;
        private long totalTime;
        private int count;
        private int ref;

        public RecordData() {
            startTime = 0;
            stopTime = 0;
            totalTime = 0;
            count = 0;
            ref = 0;
        }
    }

}
