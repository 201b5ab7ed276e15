/*
 * Requests the device's OAID through MdidSdkHelper.InitSdk and hands it to an AppIdsUpdater.
 * getDeviceIds starts the request with this object as the IIdentifierListener and logs a message
 * for each listed return code. The identifier itself arrives later in OnSupport, which passes the
 * OAID to the listener, or an empty string when the device is unsupported.
 */
package com.wx.platform.utils;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.wx.common.tools.LogTools;

public class MiitHelper implements IIdentifierListener {
	private static MiitHelper instance = null;
	/**
	 * Set only by the public constructor. The instance from getInstance() has no listener, so
	 * OnSupport on that instance only logs.
	 */
	private AppIdsUpdater _listener;

	public static MiitHelper getInstance(){
		if(instance==null){
			synchronized (MiitHelper.class){
				if (instance==null){
					instance = new MiitHelper();
				}
			}
		}

		return instance;
	}

	private MiitHelper(){

	}

	public MiitHelper(AppIdsUpdater callback) {
		this._listener = callback;
	}

	public void getDeviceIds(Context cxt) {
		int nres = CallFromReflect(cxt);
		// Only these five codes produce a log line; any other return value passes silently.
		if (nres == 1008612) {
			LogTools.e("msa_action", "Error: 不支持的设备");
		} else if (nres == 1008613) {
			LogTools.e("msa_action", "Error: 加载配置文件出错");
		} else if (nres == 1008611) {
			LogTools.e("msa_action", "Error: 不支持的设备厂商");
		} else if (nres == 1008614) {
			LogTools.e("msa_action", "Error: 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
		} else if (nres == 1008615) {
			LogTools.e("msa_action", "Error: 反射调用出错");
		}
	}

	private int CallFromReflect(Context cxt) {
		return MdidSdkHelper.InitSdk(cxt, true, this);
	}

	private int DirectCall(Context cxt) {
		MdidSdk sdk = new MdidSdk();
		return sdk.InitSdk(cxt, this);
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier _supplier) {
		LogTools.e("msa_action", "isSupport: " + isSupport + ";IdSupplier: " + _supplier);
		// With a listener set, each OnSupport call yields exactly one callback: an empty string
		// when there is no supplier or no support, otherwise the OAID.
		if (_supplier == null || !isSupport){
			if (this._listener != null) {
				this._listener.OnIdsAvalid("");
			}		
			return;	
		}
		String oaid = _supplier.getOAID();
		// The OAID is read before shutDown. Reversing the two would query a supplier that has
		// already been shut down.
		_supplier.shutDown();
		
		if (this._listener != null) {
			this._listener.OnIdsAvalid(oaid);
		}		
	}

	//定义一个接口，用于回调返回值
	public interface AppIdsUpdater {
		void OnIdsAvalid(String oaid);
	}
}
