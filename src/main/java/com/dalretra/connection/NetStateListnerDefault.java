/*
 * Turns platform connectivity broadcasts into onNetConnected, onNetConnecting and onNetDisconnect
 * calls on a NetObserverInner. startListening registers one receiver for a single action. The
 * receiver sends mobile data-state intents to dataStateChange, and connectivity-change intents to
 * wifiChange or connectiviyChange depending on whether the DataConnection reports Wi-Fi. Each
 * handler drops the first event after registering when DataConnectionHelper reports an SDK version
 * above 3. The public isCreatedAndConnecting flag is raised when a data-state broadcast gives the
 * reason trySetupDataDenied, and lowered on CONNECTED. stopListening clears the context and
 * receiver, so one instance can be started only once.
 */
package com.dalretra.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.dalretra.tivc.Logger;

public class NetStateListnerDefault {
	/**
	 * Supplies isWifi, which picks the connectivity handler, and the reflective getApType method
	 * used only for logging.
	 */
	DataConnection iDataConnection = null;
	private Context iContext = null;
	private ConnectivityReceiver iReceiver = null;
	private NetObserverInner iObserver = null;
	private boolean mListening = false;
	private String iAction = null;
	/**
	 * Shared by all three handlers: the first of them to pass its SDK check clears it, so only one
	 * event per registration is dropped.
	 */
	private boolean isFirstRegister = true;
	public boolean isCreatedAndConnecting = false ;

	public String getAction() {
		return iAction;
	}

	public NetStateListnerDefault(Context context, NetObserverInner observer,
			DataConnection dataconn) {
		iContext = context;
		iObserver = observer;
		iDataConnection = dataconn;
		iReceiver = new ConnectivityReceiver();
		
	}

	public synchronized void startListening(String action) {
		if (!mListening) {
			this.iAction = action;
			IntentFilter filter = new IntentFilter(iAction);
			// -1000 is the lowest priority the platform defines, so for an ordered broadcast this
			// receiver runs after the others.
			filter.setPriority(-1000);
			Logger.i("Register net state Receiver FOR action: " + iAction);
			// Reset before registering so the event that arrives right after registration is
			// dropped.
			isFirstRegister = true;
			iContext.registerReceiver(iReceiver, filter);
			mListening = true;
		}
	}

	public synchronized void stopListening() {
		if (mListening) {
			Logger.i("unregister net state Receiver FOR action: "
					+ iAction);
			iContext.unregisterReceiver(iReceiver);
			isFirstRegister = false;
			iContext = null;
			iAction = null;
			iReceiver = null;
			mListening = false;
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		@SuppressWarnings("deprecation")
		public void onReceive(Context context, Intent intent) {
			// Also drops broadcasts that are still queued when stopListening has already cleared
			// iAction or mListening.
			if (iAction == null || !intent.getAction().equals(iAction)
					|| !mListening) {
				return;
			}

			if (iAction.equals("android.intent.action.ANY_DATA_STATE")) {
				dataStateChange(intent);
			} else if (iAction.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				if (iDataConnection.isWifi()) {
					wifiChange(intent);
				} else {

					connectiviyChange(intent);
				}
			}
		}
	}

	private void wifiChange(Intent intent) {

		
		Logger.i("Received Action:" + intent.getAction());
		NetworkInfo netInfo = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		if (isFirstRegister
				&&DataConnectionHelper.getInstance(iContext).getSDKVersion() > 3) {
			isFirstRegister = false;
			Logger.i("drop first connection event, onReceive(): NetworkInfo= "
					+ netInfo);
			return;
		}

		Logger.i("onReceive(): " + netInfo);
		if (netInfo != null) {
			String typeName = netInfo.getTypeName();
			// Only the "WIFI" type name is handled here; any other type produces no callback.
			if (typeName != null && typeName.equals("WIFI")) {
				State wifiState = netInfo.getState();
				if (wifiState == State.CONNECTED) {
					String bssid = intent
							.getStringExtra(WifiManager.EXTRA_BSSID);
					Logger.i("connected wifi bssid:" + bssid);
					iObserver.onNetConnected(intent);
				} else if (wifiState == State.CONNECTING) {
					iObserver.onNetConnecting(intent);
					
					
				} else if (wifiState == State.DISCONNECTED) {
					iObserver.onNetDisconnect(intent);
				}
			}

		}
	}

	private void dataStateChange(Intent intent) {
		if (iObserver==null) {
			return ; 
		}
		Logger.i("Receive action: " + iAction);
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// Used when the extras carry no "state" entry.
		DataConnectionHelper.DataState state = DataConnectionHelper.DataState.DISCONNECTED
				;
		String stateName = bundle.getString("state");
		if (stateName != null) {
			// A name that is not a DataState constant throws IllegalArgumentException, and nothing
			// in this method or onReceive catches it.
			state = Enum.valueOf(DataConnectionHelper.DataState.class, stateName);
		}
		String reason = bundle.getString("reason");
		String apnName = bundle.getString("apn");
		String apnType = bundle.getString("apnType");

		if (isFirstRegister
				&& DataConnectionHelper.getInstance(iContext).getSDKVersion() > 3) {
			Logger.i("drop first connection event: " + "Received "
					+ intent.getAction() + ", state = " + state
					+ ", apnName = " + apnName + ", apnType = " + apnType
					+ ", reason = "
					+ ((reason == null) ? "(unspecified)" : reason));
			isFirstRegister = false;
			return;
		}

		// Read with a default of false and only logged; it does not change which callback runs.
		boolean networkUnvailable = bundle.getBoolean(
				"networkUnvailable", false);
		Logger.i("Received " + intent.getAction() + " broadcast"
				+ " - state = " + state + ", unavailable = "
				+ networkUnvailable + ", reason = "
				+ ((reason == null) ? "(unspecified)" : reason) + ", apnName = "
				+ apnName);

		// 掉网时，广播上来的state==null 应该为DISCONNECTED
		if (state == DataConnectionHelper.DataState.DISCONNECTED) {

			Logger.i("Current apn net has been disconnect");

			iObserver.onNetDisconnect(intent);
			
		} else if (reason != null && reason.equals("trySetupDataDenied")) {
			// No observer call is made for a denied setup; the flag stays raised until a later
			// CONNECTED clears it.
			isCreatedAndConnecting = true ;
			Logger.i("desert this CONNECTED message! by reason : "
					+ "trySetupDataDenied");
		} else {
			/** 查看apn net 状态 */
			if (state == DataConnectionHelper.DataState.CONNECTING) 
 				
			{
				
				
				iObserver.onNetConnecting(intent);
			}
			// Any DataState other than DISCONNECTED, CONNECTING or CONNECTED produces no callback.
			if (state == DataConnectionHelper.DataState.CONNECTED) {
				
				isCreatedAndConnecting =false ;  
				
				iObserver.onNetConnected(intent);
			}

		}
	}

	private void connectiviyChange(Intent intent) {

		if (iObserver==null) {
			return ; 
		}
		
		Logger.i("Receive action: " + iAction);
		NetworkInfo info = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		if (isFirstRegister
				&& DataConnectionHelper.getInstance(iContext).getSDKVersion() > 3) {
			Logger.i("drop first connection event, onReceive(): NetworkInfo= "
					+ info);
			isFirstRegister = false;
			return;
		}

		// Logged only, and never used to choose a callback.
		NetworkInfo otherInfo = (NetworkInfo) intent
				.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
		intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
		Logger.i("onReceive(): mNetworkInfo - " + info);
		Logger.i("onReceive(): NetworkInfo Extra - " + otherInfo);

		if (info != null) {

			// Wi-Fi entries that arrive here are ignored; only other network types reach the
			// observer.
			int type = info.getType();

			/** type == 1 WIFI */
			if (type != ConnectivityManager.TYPE_WIFI) {

				Logger.i("STATE ATTENTION -  [MOBILE]");
				String apType = "";
				try {
					// If the reflective call fails, apType stays "" and only the log line is
					// affected.
					apType = (String) iDataConnection.getApType.invoke(info);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Logger.i("STATE ATTENTION -  [apType] - " + apType);

				State state = info.getState();

				Logger.i("STATE ATTENTION -  [state] - " + state);
				if (state == State.DISCONNECTED) {

					Logger.i("Current apn net has been disconnect");

					iObserver.onNetDisconnect(intent);
					
				}
				/*
				 * 正在链接
				 */
				if (state == State.CONNECTING) {

					iObserver.onNetConnecting(intent);
				}
				/*
				 * 链接成功
				 */
				if (state == State.CONNECTED) {

					isCreatedAndConnecting = false ;
					iObserver.onNetConnected(intent);
				}


			}
		}
	}
}
