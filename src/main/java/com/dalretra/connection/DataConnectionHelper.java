/*
 * Reads and edits the device's APN table through the telephony carriers content provider, and
 * offers a shared semaphore for waiting on network-state notifications. Callers get the shared
 * instance from getInstance, which also records the platform SDK level that addNewApn checks. Each
 * create method fills an ApnNode with fixed settings, takes the country and network codes from the
 * SIM when it can, and passes the node to addNewApn, which inserts a row and returns its id.
 * isApnExist and isDefaultAPN check ids, setDefaultApn makes one preferred, and the getDefaultApn
 * methods read the preferred row back. notifyState and waitNotification coordinate through one
 * static semaphore shared by all instances.
 */
package com.dalretra.connection;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalretra.tivc.Logger;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DataConnectionHelper {

	public static final String OPERATOR_UN = "unknow";
	public static final String OPERATOR_CM = "china mobile";
	public static final String OPERATOR_CU = "china union";
	public static final String OPERATOR_CT = "china telecom";
	/**
	 * The single shared instance. getInstance replaces it whenever it is given a different
	 * Context. It is public and not final, so any caller can also overwrite it.
	 */
	public static DataConnectionHelper defaultHelper = null;
	public static final int CONNECT_TYPE_SOCKET = 0x01;
	public static final int CONNECT_TYPE_HTTP = 0x02;
	
	public static final String REASON_VOICE_CALL_ENDED = "2GVoiceCallEnded";
    public static final String REASON_VOICE_CALL_STARTED = "2GVoiceCallStarted";
    public static final String REASON_APN_CHANGED = "apnChanged";
    public static final String REASON_RESTORE_DEFAULT_APN = "restoreDefaultApn";
    public static final String REASON_RADIO_TURNED_OFF = "radioTurnedOff";
    public static final String REASON_PDP_RESET = "pdpReset";
    public static final String REASON_TRY_SET_DATA_DENIED = "trySetupDataDenied";

    // reasons seen with data attach
    
    public static final String REASON_GPRS_ATTACHED = "gprsAttached";
    public static final String REASON_GPRS_DETACHED = "gprsDetached";
    public static final String REASON_ROAMING_ON = "roamingOn";
    public static final String REASON_ROAMING_OFF = "roamingOff";
    public static final String REASON_DATA_ENABLED = "dataEnabled";
    public static final String REASON_DATA_DISABLED = "dataDisabled";
    public static final String REASON_SIM_LOADED = "simLoaded";
    
    public static final String REASON_DEACTIVED_BY_NETWORK = "deactivedByNetwork";

    // The APN type used for 3GNET data connection.
    public static final String APN_TYPE_3GNET = "3gnet";
    // The APN type used for 3GWAP data connection.
    public static final String APN_TYPE_3GWAP = "3gwap";
    // The APN type used for CMNET data connection.
    public static final String APN_TYPE_CMNET = "cmnet";
    // The APN type used for CMWAP data connection.
    public static final String APN_TYPE_CMWAP = "cmwap";
    // The APN type used for CTNET data connection.
    public static final String APN_TYPE_CTNET = "ctnet";
    // The APN type used for CTWAP data connection.
    public static final String APN_TYPE_CTWAP = "ctwap";
    // The APN type used for UNINET data connection.
    public static final String APN_TYPE_UNINET = "uninet";
    // The APN type used for UNIWAP data connection.
    public static final String APN_TYPE_UNIWAP = "uniwap";
    // The APN type used for WIFI.
    public static final String APN_TYPE_WIFI = "wifi";
    // The APN type used for indicating there is no data connection.
    public static final String APN_TYPE_NONE = "none";
    // The APN type used for indicating other data connection.
    public static final String APN_TYPE_OTHER = "other";
    
    // Current access point name.
    public static final String DATA_APN_KEY = "apn";
    // The ID used for difference APN.
    public static final String DATA_APN_TYPE_KEY = "apnType";
    // The interface name of current data connection.
    public static final String DATA_IFACE_NAME_KEY = "iface";
    // for mobile data data connection failure cause notification
    public static final String FAILURE_REASON_KEY = "reason";
    
    /**
     * Holds the same text as FAILURE_REASON_KEY, so a lookup by either constant addresses the same
     * key.
     */
    public static final String STATE_CHANGE_REASON_KEY = "reason";
    public static final String PHONE_NAME_KEY = "phoneName";
    // state is one of CONNECTED, CONNECTING, DISCONNECTED, or SUSPENDED
    public static final String STATE_KEY = "state";
    public static final String NETWORK_UNAVAILABLE_KEY = "networkUnvailable";
    
    public enum DataState {
        CONNECTED, CONNECTING, DISCONNECTED, SUSPENDED
    }
    
    /**
     * Column names of the carriers table plus its URI. addNewApn builds its insert values from
     * these names, while the query methods spell the same columns as literal strings.
     */
    public static class Carriers {
    	/**
    	 * Not final, so it can be reassigned at runtime. isApnExist and addNewApn read it on each
    	 * call.
    	 */
    	public static Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
    	public final static String _ID = "_id";
    	public final static String NAME = "name";
    	public final static String APN = "apn";
    	public final static String PROXY = "proxy";
    	public final static String PORT = "port";
    	public final static String USER = "user";
    	public final static String SERVER = "server";
    	public final static String PASSWORD = "password";
    	public final static String MMSC = "mmsc";
    	public final static String MCC = "mcc";
    	public final static String MNC = "mnc";
    	public final static String MMSPROXY = "mmsproxy";
    	public final static String MMSPORT = "mmsport";
    	public final static String TYPE = "type";
    	public final static String CURRENT = "current";
    	public final static String PRELOADED = "preloaded";
    	public final static String NUMERIC = "numeric";
    	public final static String VISIBLE = "visible";
    	public final static String DEFAULT_SORT_ORDER = "name ASC";
    }
    
    // CMCC:460-00 China mobile 2G/3G
    // CU:460-01 China unicom 2G/3G
    // CT:460-03 China telecom CDMA
    // mcc: mobile country code
    // mnc: mobile network code
	
	private static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * The Context given at creation. getInstance compares it with equals to decide whether this
	 * instance can be reused.
	 */
	protected Context mContext = null;

	/**
	 * Platform SDK level set by getInstance. On a fresh instance it stays 1 if both reflective
	 * lookups fail. addNewApn writes the preloaded column only when this is above 3.
	 */
	private int sdk_version = 1;

	private DataConnectionHelper(Context context) {
		mContext = context;
	}

	/**
	 * Returns null for a null context. Otherwise it reuses the shared instance only when that
	 * instance's context equals the one given, and creates a new one if not. The SDK level is read
	 * again on every call, not only when the instance is created.
	 */
	public static DataConnectionHelper getInstance(Context context) {
		if(null == context)
			return null;

		if (defaultHelper == null
				|| (defaultHelper != null && !defaultHelper.mContext
						.equals(context))) {
			defaultHelper = new DataConnectionHelper(context);
		}
		
        try {
            // Reads Build.VERSION by reflection: first SDK_INT, and if that cannot be read, the
            // string field SDK parsed as an integer. If both paths fail, the error is swallowed
            // and sdk_version keeps its previous value.
            Class versionClass = Class.forName("android.os.Build$VERSION");
            try {
            	Field sdkInt = versionClass.getField("SDK_INT");
            	defaultHelper.sdk_version = sdkInt.getInt(null);
            } catch (Exception e) {
            	Field sdk = versionClass.getField("SDK");
            	String sdkStr = (String) sdk.get(null);
                defaultHelper.sdk_version = Integer.valueOf(sdkStr);
            }
        } catch (Exception e) {

        }
		return defaultHelper;
	}

	/**
	 * Returns the SIM's numeric operator code from TelephonyManager. The create methods treat
	 * null, or a length of three or less, as missing.
	 */
	public String getSimOperator() {
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = mTelephonyManager.getSimOperator();

		return simOperator;
	}

	/**
	 * Builds an internet-type entry with no proxy and inserts it through addNewApn, returning the
	 * new row id or -1.
	 */
	public int create3GNETApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "3gnet";
		node.name = "CU-3GNET";
		node.proxy = "";
		node.port = 0;
		node.user = "";
		node.password = "";
		// A missing or too-short operator code falls back to fixed codes. Otherwise the first
		// three characters become mcc and the rest mnc, so "46001" gives mcc "460" and mnc "01".
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "01";
			node.numeric = "46001";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "";
		node.mmsproxy = "";
		node.mmsport = "";
		node.type = "internet";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * Built the same way as create3GNETApn, but with a proxy on port 80 and type wap.
	 */
	public int create3GWAPApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "3gwap";
		node.name = "CU-3GWAP";
		node.proxy = "10.0.0.172";
		node.port = 80;
		node.user = "";
		node.password = "";
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "01";
			node.numeric = "46001";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "";
		node.mmsproxy = "";
		node.mmsport = "";
		node.type = "wap";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * Falls back to codes 460/00 when the SIM code is missing, where the 3G and UNI variants use
	 * 460/01.
	 */
	public int createCMNETApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "cmnet";
		node.name = "CM-CMNET";
		node.proxy = "";
		node.port = 0;
		node.user = "";
		node.password = "";
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "00";
			node.numeric = "46000";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "";
		node.mmsproxy = "";
		node.mmsport = "";
		node.type = "internet";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * The wap-type counterpart of createCMNETApn, which adds a proxy on port 80.
	 */
	public int createCMWAPApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "cmwap";
		node.name = "CM-CMWAP";
		node.proxy = "10.0.0.172";
		node.port = 80;
		node.user = "";
		node.password = "";
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "00";
			node.numeric = "46000";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "";
		node.mmsproxy = "";
		node.mmsport = "";
		node.type = "wap";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * Sets fixed user credentials and type default. Its apn text matches createCTWAPApn, so the
	 * two rows differ by name, proxy, user and MMS fields.
	 */
	public int createCTNETApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "#777";
		node.name = "CT-CTNET";
		node.proxy = "";
		node.port = 0;
		node.user = "ctnet@mycdma.cn";
		node.password = "vnet.mobi";
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "03";
			node.numeric = "46003";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "";
		node.mmsproxy = "";
		node.mmsport = "";
		node.type = "default";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * The only create method that fills the MMS fields. Its type value is "*".
	 */
	public int createCTWAPApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "#777";
		node.name = "CT-CTWAP";
		node.proxy = "10.0.0.200";
		node.port = 80;
		node.user = "ctwap@mycdma.cn";
		node.password = "vnet.mobi";
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "03";
			node.numeric = "46003";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "http://mmsc.vnet.mobi";
		node.mmsproxy = "10.0.0.200";
		node.mmsport = "80";
		node.type = "*";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * Same fields as create3GNETApn except for the apn and name text.
	 */
	public int createUNINETApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "uninet";
		node.name = "CU-UNINET";
		node.proxy = "";
		node.port = 0;
		node.user = "";
		node.password = "";
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "01";
			node.numeric = "46001";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "";
		node.mmsproxy = "";
		node.mmsport = "";
		node.type = "internet";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * The wap-type counterpart of createUNINETApn, with a proxy on port 80.
	 */
	public int createUNIWAPApn() {
		ApnNode node = new ApnNode();
		
		String simOpertor = getSimOperator();

		node.apn = "uniwap";
		node.name = "CU-UNIWAP";
		node.proxy = "10.0.0.172";
		node.port = 80;
		node.user = "";
		node.password = "";
		if (simOpertor == null || simOpertor.length() <= 3) {
			node.mcc = "460";
			node.mnc = "01";
			node.numeric = "46001";
		}
		else {
			node.mcc = simOpertor.substring(0, 3);
			node.mnc = simOpertor.substring(3);
			node.numeric = simOpertor;
		}
		node.mmsc = "";
		node.mmsproxy = "";
		node.mmsport = "";
		node.type = "wap";
		node.server = "";

		return addNewApn(node);
	}

	/**
	 * Reads the first row of the preferred-APN URI into a new ApnNode. Returns null when the query
	 * gives no cursor, gives no rows, or throws; an exception is only logged. numeric, the MMS
	 * fields and server are not read, so they keep whatever ApnNode starts them with.
	 */
	public ApnNode getDefaultApn() 
	{	
		ApnNode node = null;

		try
		{
			Cursor mCursor = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();

				node = new ApnNode();

				node.name = mCursor.getString(mCursor.getColumnIndex("name"));
				node.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
				node.apn = mCursor.getString(mCursor.getColumnIndex("apn"));
				// name, apn and proxy are changed from null to an empty string, but user,
				// password, mcc, mnc and type can still be null.
				node.name = (node.name == null) ? "" : node.name;
				node.apn = (node.apn == null) ? "" : node.apn;
				node.proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
				node.port = mCursor.getInt(mCursor.getColumnIndex("port"));
				node.proxy = (node.proxy == null) ? "" : node.proxy;
				node.port = (node.port == 0) ? 0 : node.port;
				node.user = mCursor.getString(mCursor.getColumnIndex("user"));
				node.password = mCursor.getString(mCursor.getColumnIndex("password"));
				node.mcc = mCursor.getString(mCursor.getColumnIndex("mcc"));
				node.mnc = mCursor.getString(mCursor.getColumnIndex("mnc"));
				node.type = mCursor.getString(mCursor.getColumnIndex("type"));

				mCursor.close();
				mCursor = null;

				return node;
			}
		}
		catch (Exception e)
		{
			Logger.i("get Default apn error: " + e.toString());
		}

		return node;
	}

	/**
	 * Returns the apn column of the preferred row. It returns null when no cursor comes back or
	 * when any exception occurs while querying or reading.
	 */
	public String getDefaultApnName() 
	{
		String apnName;
		try{
			Cursor mCursor = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
			if (mCursor != null) {	
				mCursor.moveToFirst();
				apnName = mCursor.getString(mCursor.getColumnIndex("apn"));
				mCursor.close();
				return apnName;
			}
		}catch(Exception e){
			return null;
		}	
		return null;
	}

	/**
	 * Like getDefaultApnName, but reads the name column and catches nothing, so a failure in the
	 * query or the read reaches the caller.
	 */
	public String getDefaultApnConnectionName()
	{
		Cursor mCursor = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);

		String connName = null;
		if (mCursor != null)
		{
			mCursor.moveToFirst();
			connName = mCursor.getString(mCursor.getColumnIndex("name"));
			mCursor.close();
		}

		return connName;
	}

	/**
	 * Writes apnid into the apn_id column at the preferred-APN URI, then queries that URI filtered
	 * by _id. The result depends only on the returned cursor being non-null, not on how many rows
	 * it has. Any exception yields false.
	 */
	public boolean setDefaultApn(int apnid) 
	{	
		ContentResolver resolver = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("apn_id", apnid);
		boolean res = false;
		try
		{
			resolver.update(PREFERRED_APN_URI, values, null, null);
			Cursor c = resolver.query(PREFERRED_APN_URI, new String[]{
					"name","apn"}, "_id=" + apnid, null, null);
			if(c!=null){
				res = true;
				c.close();
			}
		}
		catch (Exception e)
		{

		}

		return res;
	}

	/**
	 * Scans every carriers row and returns the _id of the first row whose name and apn both equal
	 * the node's. Returns -1 when no row matches or the query returns null. node.name and node.apn
	 * must be non-null, because equals is called on them.
	 */
	public int isApnExist(ApnNode node)
	{	
		int apnid = -1;

		ContentResolver mResolver = mContext.getContentResolver();
		Cursor c = mResolver.query(Carriers.CONTENT_URI, null, null, null, null);
		while (c != null && c.moveToNext())
		{
			int id = c.getInt(c.getColumnIndex("_id"));
			String name = c.getString(c.getColumnIndex("name"));
			String apn = c.getString(c.getColumnIndex("apn"));
			if(node.name.equals(name) && node.apn.equals(apn))
			{
				apnid = id;
				break;
			}
		}
		if (c != null) {
			c.close();
		}

		return apnid;
	}

	/**
	 * True when the preferred-APN URI, filtered by _id, returns at least one row for apnId.
	 */
	public boolean isDefaultAPN(int apnId) {
		Cursor cr = mContext.getContentResolver().query(PREFERRED_APN_URI, null, "_id = ?",
				new String[] { String.valueOf(apnId) }, null);
		boolean res = cr != null && cr.getCount() > 0;
		if (cr != null) {
			cr.close();
		}
		return res;
	}

	public int getSDKVersion() {
		return sdk_version;
	}

	/**
	 * Inserts the node as a carriers row, then queries the returned URI to read the new row's _id.
	 * Returns -1 if insert returns null or if any step throws, in which case the stack trace is
	 * printed.
	 */
	public int addNewApn(ApnNode node) {
		int id = -1;
		Uri uri = null;
		Cursor c = null;
		ContentResolver mResolver = mContext.getContentResolver();

		ContentValues values = new ContentValues();
		values.put(Carriers.NAME, node.name);
		values.put(Carriers.APN, node.apn);
		values.put(Carriers.PROXY, node.proxy);
		// A port of 0 is stored as an empty string rather than the number 0.
		if (node.port == 0)
			values.put(Carriers.PORT, "");
		else
			values.put(Carriers.PORT, Integer.valueOf(node.port));
		values.put(Carriers.USER, node.user);
		values.put(Carriers.PASSWORD, node.password);
		values.put(Carriers.MCC, node.mcc);
		values.put(Carriers.MNC, node.mnc);
		values.put(Carriers.NUMERIC, node.numeric);
		values.put(Carriers.TYPE, node.type);
		values.put(Carriers.MMSC, node.mmsc);
		values.put(Carriers.MMSPROXY, node.mmsproxy);
		values.put(Carriers.MMSPORT, node.mmsport);
		values.put(Carriers.SERVER, node.server);
		// Every inserted row is marked current.
		values.put(Carriers.CURRENT, Integer.valueOf(1));
		// The preloaded column is written only above SDK level 3, using the level read by
		// getInstance.
		if(sdk_version > 3){
			values.put(Carriers.PRELOADED, Integer.valueOf(0));
		}
		try {
			uri = mResolver.insert(Carriers.CONTENT_URI, values);
			if (uri != null) {
				c = mResolver.query(uri, null, null, null, null);
				int idindex = c.getColumnIndex(Carriers._ID);
				c.moveToFirst();
				id = c.getInt(idindex);
				Log.d("Alex", "New ID: " + id + ": Inserting new APN succeeded!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			c.close();
		}
		return id;
	}

	public static byte[] netLock = new byte[0];
	/**
	 * Static and starting with zero permits, so every notifyState release is shared by all
	 * waiters. A release made while nobody waits is kept, and the next wait then returns at once.
	 */
	public static Semaphore semaphore = new Semaphore(0);
	/**
	 * Adds one permit, which wakes one thread blocked in waitState or lets the next call succeed.
	 */
	public static void notifyState() {
		semaphore.release();
	}
	// a non-positive period waits in 300 ms slices until a notification arrives
	public static void waitNotification(long period) {
		// A positive period is split into slices of period/100 ms, or 1 ms when period is 100 or
		// less, and up to 99 slices are tried. For example, 5000 gives 50 ms slices, about 4950 ms
		// in total. The method returns on the first permit, and the caller cannot tell a timeout
		// from a notification.
		long pre_period = period <= 0 ? 300 : (period <= 100 ? 1 : period / 100);
		int count = 1;
		while (count < 100) {	
			if (waitState(pre_period))
				return;
			
			// count grows only for a positive period, which is why a non-positive period keeps
			// looping.
			if (period > 0)
				count++;
		}
	}
	/**
	 * For a positive period, uses a timed tryAcquire in milliseconds; otherwise blocks until a
	 * permit exists. An interrupt prints its stack trace and returns false.
	 */
	public static boolean waitState(long period) {
		boolean acquired = false;
		try {
			if (period > 0) {
				acquired = semaphore.tryAcquire(period, TimeUnit.MILLISECONDS);
			} else {
				semaphore.acquire();
				acquired = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return acquired;

	}
	
}
