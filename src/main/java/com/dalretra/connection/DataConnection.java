package com.dalretra.connection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalretra.tivc.Logger;

import java.lang.reflect.Method;

/**
 * 数据链接管理类 <br>
 * 检测当前运营商、数据连接状态. <br>
 * 注册实例的网络状态监听器，监听并通知数据链接状态改变的消息.
 * 
 */
public final class DataConnection implements NetObserverInner {
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/** 数据状态改变 */
	public static final String DATA_STATE_CHANGE_ACTION = "android.intent.action.ANY_DATA_STATE";
	public static final String WIFI_SCAN_END_ACTION = "android.net.wifi.SCAN_RESULTS";

	/**
	 * Only the first getInstance call creates this; destroy clears it.
	 */
	private static DataConnection mDataConnection = null;
	protected Context iContext = null;
	protected ConnectivityManager iConnMgr = null;
	protected boolean isEnabled = true;// 手机网络是否存在
	protected boolean isConnecting = false;
	protected boolean iConnected = false;// 手机网络是否已经接通
	/** 当前运营商 */
	protected String iCurOperator = "unknow";
	public Method getApType = null;
	protected Method getInterfaceName = null;
	public String iNetInterface = null;
	protected boolean isOms = false;
	protected boolean isWifi = false;
	/** 当前apn名称英文 */
	public String iCurApnName = "none";
	protected int iCurApnId = -1;
	protected ApnNode iCurApnNode = null;
	protected NetStateListnerDefault iConnectivityListener = null;
	private String iCurWifiSSID;

	/** 单例，外部通过{@link #getInstance(Context)}获取 */
	private DataConnection(Context context) {
		iContext = context;

		iConnMgr = (ConnectivityManager) iContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		iConnected = false;
		isEnabled = true;

		// These methods may not exist on NetworkInfo; if lookup fails they stay null and detect
		// skips the interface-name lookup.
		try {
			@SuppressWarnings("rawtypes")
			Class parameterTypes[] = new Class[0];
			@SuppressWarnings("rawtypes")
			Class clazz = Class.forName("android.net.NetworkInfo");
            this.getApType = clazz.getMethod("getApType", parameterTypes);
            this.getInterfaceName = clazz.getMethod("getInterfaceName", parameterTypes);
		} catch (Exception e) {
			Logger.i("get NetWorkInfo method exception, details: " + e.getMessage());
		}

		// The background data setting is only logged; any reflection failure is ignored.
		try {
			@SuppressWarnings("rawtypes")
			Class clazz = ConnectivityManager.class;
			Method m = clazz.getMethod("getBackgroundDataSetting");
			if ((Boolean) m.invoke(iConnMgr)) {
				Logger.i("background data setting is opened!");
			} else {
				Logger.i("background data setting is closed!");
			}
		} catch (Exception e) {
		}

		// OMS is assumed when a nested class of Settings has "Data_connection" in its name or
		// oms.dcm.DataConnectivityConstants loads; isOms only gates the interface lookup in
		// detect.
		boolean isGoogleOmsDataConnectionOpen = false;
		try {
			@SuppressWarnings("rawtypes")
			Class settingClass = Class.forName("android.provider.Settings");
			@SuppressWarnings("rawtypes")
			Class[] allClass = settingClass.getClasses();
			if (null != allClass) {
				for (int i = 0; i < allClass.length; i++) {
					String clsName = allClass[i].getName();
					if (clsName.indexOf("Data_connection") != -1) {
						isGoogleOmsDataConnectionOpen = true;
						break;
					}
				}
			}
		} catch (Exception cfe) {
			cfe.printStackTrace();
		}

		boolean isFishOMSOpen = false;
		try {
			Class.forName("oms.dcm.DataConnectivityConstants");
			isFishOMSOpen = true;
		} catch (Exception CFE) {
		}

		if (isFishOMSOpen || isGoogleOmsDataConnectionOpen) {
			isOms = true;
		} else {
			isOms = false;
		}

		init(context);
	}

	/** 检测网络链接情况，通过当前手机实际链接情况获取 */
	private ApnNode detect() {
		ApnNode result = null;

		// first check wifi network
		WifiManager iWifiMgr = (WifiManager) iContext
				.getSystemService(Context.WIFI_SERVICE);
		int iWifiStatus = iWifiMgr.getWifiState();
        // Wifi counts as the active network when it is enabled or still enabling, before any
        // mobile check.
        if (iWifiMgr.isWifiEnabled() || iWifiStatus == WifiManager.WIFI_STATE_ENABLING) {
			isWifi = true;
			Logger.i("current active network: WIFI");

			result = new ApnNode();
			result.apn = "wifi";

			WifiInfo wifiinfo = ((WifiManager) iContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
			Logger.i("WIFI info: " + wifiinfo);
			// A non-null SSID is taken as connected; no other link state is checked.
			if (wifiinfo != null && wifiinfo.getSSID() != null) {
				iConnected = true;
				iCurWifiSSID = wifiinfo.getSSID();
			
			} else {	
				iConnected = false;
			}
			
			if (iWifiStatus == WifiManager.WIFI_STATE_ENABLING) {
				this.isConnecting = true;
			} else {
				this.isConnecting = false;
			}
		}
		// The mobile path runs only when both flags are false, which may still reflect a previous
		// detect call; a wifi node found above is discarded here.
		if (!(iConnected || isConnecting)) {
			isWifi = false;
			// 无可用的移动网络时不返回节点
			result = null;
			NetworkInfo activeNetworkInfo = iConnMgr.getActiveNetworkInfo();
			Logger.i("current active network: " + activeNetworkInfo);
			if (activeNetworkInfo != null) {
				String activeNetName = activeNetworkInfo.getExtraInfo();
				if(activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.isAvailable()) {
					if (isOms) {
						try {
							if (getInterfaceName != null) {
								iNetInterface = (String) getInterfaceName
										.invoke(activeNetworkInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// After an OMS lookup the interface name is never left null; it falls
							// back to "".
							if (iNetInterface == null) {
								iNetInterface = "";
							}
						}
					}

					// 获取配置的APN节点
					result = DataConnectionHelper.getInstance(iContext)
							.getDefaultApn();
					Logger.i("default apn node: " + result);
					
					iConnMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "*");
					
					if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
						iConnected = true;
						isConnecting = false;
						if (activeNetName != null) {							
							// getExtraInfo gives the APN name; a node is rebuilt from it when no
							// configured APN was found or its name differs.
							if (result == null || !result.apn.equals(activeNetName)) {
								// 如果未获取APN，或者active网络与APN不一致，则使用active网络
								result = new ApnNode();
								result.apn = activeNetName;

								if (activeNetName.equals("3gnet")
										|| activeNetName.equals("uninet")
										|| activeNetName.equals("cmnet")
										|| activeNetName.equals("ctnet")) {
									String simOperator = DataConnectionHelper
											.getInstance(iContext)
											.getSimOperator();
									if (simOperator != null
											&& simOperator.length() > 3) {
										// SIM operator splits into 3-digit MCC and the rest as
										// MNC, e.g. "46001" gives mcc "460", mnc "01".
										result.mcc = simOperator.substring(0, 3);
										result.mnc = simOperator.substring(3);
										result.numeric = simOperator;
									} else {
										// Fixed values are used only when the SIM operator is null
										// or 3 characters or fewer.
										result.mcc = "460";
										if (activeNetName.equals("3gnet")
												|| activeNetName.equals("uninet")) {
											result.mnc = "01";
											result.numeric = "46001";
										} else if (activeNetName
												.equals("cmnet")) {
											result.mnc = "00";
											result.numeric = "46000";
										} else {
											result.mnc = "03";
											result.numeric = "46003";
										}
									}
								} else if (activeNetName.equals("3gwap")
										|| activeNetName.equals("uniwap")
										|| activeNetName.equals("cmwap")
										|| activeNetName.equals("ctwap")) {
									String simOperator = DataConnectionHelper
											.getInstance(iContext)
											.getSimOperator();
									if (simOperator != null
											&& simOperator.length() > 3) {
										result.mcc = simOperator.substring(0, 3);
										result.mnc = simOperator.substring(3);
										result.numeric = simOperator;
									} else {
										result.mcc = "460";
										if (activeNetName.equals("3gwap")
												|| activeNetName.equals("uniwap")) {
											result.mnc = "01";
											result.numeric = "46001";
										} else if (activeNetName
												.equals("cmwap")) {
											result.mnc = "00";
											result.numeric = "46000";
										} else {
											result.mnc = "03";
											result.numeric = "46003";
										}
									}
									// Only the wap-style APNs get a proxy and port, which makes
									// isProxy() true for them.
									result.port = 80;
									if (activeNetName.equals("ctwap")) {
										result.proxy = "10.0.0.200";
									} else {
										result.proxy = "10.0.0.172";
									}
								} else {
									Logger.i("[WARNING]Unrecognized apn: "
											+ activeNetName);
								}
							}
						} else {
							// A connected network without an APN name is reported as "other" so
							// the node's apn is never empty.
							if (result == null) {
								result = new ApnNode();
								result.apn = "other";
							} else {
								if (result.apn.length() == 0) {
									result.apn = "other";
								}
							}
						}
					} else if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTING) {
						iConnected = false;
						isConnecting = true;
						
					} else {
						// 无网络连接
						iConnected = false;
						isConnecting = false;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Later calls reuse the first instance; their context is ignored, and the first call runs
	 * detect and reads telephony state.
	 */
	public static DataConnection getInstance(Context a_context) {
		if (mDataConnection == null) {
			mDataConnection = new DataConnection(a_context);
		}
		return mDataConnection;
	}
    protected static boolean isSamsungSepcial() {
        // True only for these two device names.
        if ((Build.DEVICE != null && (Build.DEVICE.equals("GT-I9008L") || // samsung
                                                                          // gt-i9008L
        Build.DEVICE.equals("GT-I9108"))))// samsung gt-i9108
        {
            return true;
        } else {
            return false;
        }
    }
	/**
	 * Clears the singleton so the next getInstance builds and detects afresh; getters on this
	 * instance return null or defaults afterwards.
	 */
	public final void destroy() {
		unregisterNetListener();
		isConnecting = false;
		iConnMgr = null;
		iNetInterface = null;
		iConnected = false;
		iCurApnNode = null;
		iCurOperator = null;
		iContext = null;
		iCurApnName = null;
		getInterfaceName = null;
		getApType = null;
		iCurWifiSSID = null;
		mDataConnection = null;
	}

	public final String getInterface() {
		return iNetInterface;
	}

	/**
	 * 当前运营商
	 * 
	 * @return
	 */
	public final String getOperator() {
		return iCurOperator;
	}

	public final int getPort() {
		return iCurApnNode == null ? 0 : iCurApnNode.port;
	}

	public final String getProxy() {
		return iCurApnNode == null ? null : iCurApnNode.proxy;
	}

	public final String getSSID() {
		return iCurWifiSSID;
	}

	public final void init(Context context) {
		// A null node marks the phone as having no usable connection.
		iCurApnNode = detect();

		// 未检测到连接
		if (iCurApnNode == null) {
			isEnabled = false;
			iConnected = false;
			isConnecting = false;
		} else {
			iCurApnName = iCurApnNode.apn;
			Logger.i("dectected apn: " + iCurApnName + ", with proxy: "
					+ iCurApnNode.proxy + " " + iCurApnNode.port);
		}

		// detect the operator of sim card
		String net = "unknow";
		TelephonyManager m = (TelephonyManager) iContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator stays "unknow" unless the SIM is ready.
		if (m.getSimState() == TelephonyManager.SIM_STATE_READY) {
			net = m.getNetworkOperator();
			if (m.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				Logger.i("current phone type : GSM");
				// Under GSM, "46000" and "46002" both map to china mobile; any other code is
				// unknown.
				if (net.equals("46000") || net.equals("46002")) {
					net = "china mobile";
				} else if (net.equals("46001")) {
					net = "china union";
				} else {
					net = "unknow";
				}
			} else if (net.equals("46003")) {
				Logger.i("current phone type : CDMA");
				net = "china telecom";
			} else {
				net = "unknow";
			}
		}
		iCurOperator = net;
	}

	public final boolean isConnected() {
		return iConnected;
	}

	public final boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Wifi nodes have an empty proxy and port 0, so this is false on wifi.
	 */
	public final boolean isProxy() {
		return iCurApnNode != null && iCurApnNode.proxy != null
				&& iCurApnNode.proxy.length() > 0 && iCurApnNode.port > 0;
	}
	
	public final boolean isWifi() {
		return isWifi;
	}

	/**
	 * This instance's own callbacks do nothing; when it is registered as observer below,
	 * broadcasts produce no action here.
	 */
	@Override
	public final void onNetChanged(Intent intent) {
	}

	@Override
	public final void onNetConnected(Intent intent) {
	}

	@Override
	public final void onNetConnecting(Intent intent) {
	}

	@Override
	public final void onNetDisconnect(Intent intent) {
	}

	/**
	 * @param broadcastString 广播内容
	 * @param obsIn 注册监听
	 */
	public final void registerNetListener(String broadcastString,NetObserverInner obsIn) {
		// Any earlier listener is stopped first, so at most one is active.
		unregisterNetListener();
		if(obsIn!=null && broadcastString!=null){
			iConnectivityListener = new NetStateListnerDefault(iContext, obsIn, this);
			iConnectivityListener.startListening(broadcastString);
		}else{
			// If either argument is null, this instance becomes the observer and only
			// DATA_STATE_CHANGE_ACTION is listened for.
			iConnectivityListener = new NetStateListnerDefault(iContext, this, this);
			iConnectivityListener.startListening(DATA_STATE_CHANGE_ACTION);
		}
	}

	public final void unregisterNetListener() {
		if (iConnectivityListener != null) {
			iConnectivityListener.stopListening();
			iConnectivityListener = null;
		}
	}

}
