/*
 * Drives two serial links. One goes through a revThread that open creates and opens, clsoe closes,
 * and send writes to. The other is a native TAU1312Jni UART: opengps or opengpsWithBaut opens it
 * and starts a revgpsThread, clsoegps tears it down, and sendgps writes to it. Each thread field
 * doubles as the "link is open" flag, so repeated opens are ignored until the matching close
 * clears the field. Outgoing data is split into packets, with a 2500-byte limit on the first link
 * and 800 bytes on the second.
 */
package com.example.bdcomsdk.handler;

import android.content.Context;
import android.ext.UartRsManager;
import android.util.Log;

import com.android.tau1312.TAU1312Jni;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.bdcomsdk.thread.revThread;
import com.example.bdcomsdk.thread.revgpsThread;

import java.io.UnsupportedEncodingException;

public class BDCOMHandler extends baseHandler{

	/**
	 * Null means the revThread link is closed; send writes nothing while it is null.
	 */
	private revThread revthread = null;
	/**
	 * Null means the GPS UART is closed; the open methods check this so the UART is opened and the
	 * thread started only once.
	 */
	private revgpsThread revgpsthread = null;
	/**
	 * Stays null when the listener-only constructor is used, so threads created afterwards receive
	 * a null context.
	 */
	public android.content.Context mContext = null;

	public final static String ACTION_DATA_AVAILABLE = "com.blutest.ACTION_DATA_AVAILACOM";
	public final static String EXTRA_DATA = "com.blutest.EXTRA_DATA";


	protected BDCOMHandler(Context $context, AgentCOMListener listener) {
		super( listener);
		mContext = $context;
	}

	protected BDCOMHandler( AgentCOMListener listener) {
		super( listener);
	}
	public void open() {
		if (null == revthread) {revthread = new revThread(mContext);revthread.openBdcom();Log.i("FB3511","FB3511.openUart()");}
	}

	public void clsoe() {
		if (null != revthread) {
			revthread.clsoeBdcom();
			revthread = null;
			Log.i("FB3511","FB3511.clsoeBdcom()");
		}
	}
	/**
	 * Uses a fixed rate of 115200; the openUart result is only logged, and the thread starts even
	 * if opening failed.
	 */
	public void opengps() {
		if (null == revgpsthread) {
			revgpsthread = new revgpsThread(mContext);
			long i = TAU1312Jni.openUart(115200);//波特率为115200
			Log.i("TAU1312Jni","TAU1312Jni.openUart();"+i);
			revgpsthread.start();
		}
	}

	public void opengpsWithBaut(int baut) {
		if (null == revgpsthread) {

			revgpsthread = new revgpsThread(mContext);
			long i = TAU1312Jni.openUart(baut);
			Log.i("TAU1312Jni","TAU1312Jni.openUart();"+i);
			revgpsthread.start();
		}
	}

	/**
	 * The order is stop the thread, close the UART, wait for the thread to end, then clear the
	 * field so a later opengps can reopen. The field is cleared even if the join is interrupted.
	 */
	public void clsoegps() {
		if (null != revgpsthread) {
			revgpsthread.stopThread();
			Log.i("TAU1312Jni","TAU1312Jni.closeUart();"+TAU1312Jni.closeUart());
			try {
				revgpsthread.join();
			} catch (InterruptedException e) {
				Log.i("TAU1312Jni","InterruptedException"+ e.toString());
			}
			revgpsthread = null;
		}
	}

	/**
	 * Copies length bytes starting at off; System.arraycopy throws if off + length exceeds
	 * b.length.
	 */
	public byte[] subByte(byte[] b,int off,int length){
		byte[] b1 = new byte[length];
		System.arraycopy(b, off, b1, 0, length);
		return b1;
	}

	@Override
	public void send(byte[] paramArrayOfByte) {
		MyLogManager.d("send", "revthread ="+revthread);
		// When the link is closed nothing is written, but onStrSend below is still called with the
		// decoded text.
		if (null != revthread) {
			if(paramArrayOfByte.length <= 2500){

				try {
					MyLogManager.d("send", "paramArrayOfByte ="+new String(paramArrayOfByte, "gbk"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				revthread.sendUart(paramArrayOfByte, paramArrayOfByte.length);
			}else {

				try {
					MyLogManager.d("send", "paramArrayOfByte ="+new String(paramArrayOfByte, "gbk"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				//分包处理
				byte[] byte_1 = subByte(paramArrayOfByte, 0, 2500);
				revthread.sendUart(byte_1, byte_1.length);
				// The second write carries the whole remainder: 3000 bytes go out as 2500 + 500,
				// and 6000 bytes as 2500 + 3500.
				byte[] byte_2 = subByte(paramArrayOfByte, 2500, paramArrayOfByte.length-2500);
				revthread.sendUart(byte_2, byte_2.length);
			}
		}
		try {
			COMManager.getInstance().onStrSend(new String(paramArrayOfByte, "gbk"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the "ext" system service is unavailable, as well as when getBDExtState
	 * reports false.
	 */
	public  boolean getBdStaus(Context context){//获取当前bd的状态
		UartRsManager	mComLibModule = (UartRsManager)context.getSystemService("ext");
		if(mComLibModule != null){
			// 若bd模块已插入，则返回true，否则返回false
			boolean mtmp = mComLibModule.getBDExtState();
			return mtmp;
		}
		return false;
	}

	@Override
	public void sendgps(byte[] paramArrayOfByte) {
		if(paramArrayOfByte.length <= 800){
			TAU1312Jni.sendUart(paramArrayOfByte);
		}else {
			//分包处理
			int size_gps = 800;//每包指定大小为800字节
			// Ceiling division: 1700 bytes gives 2 full packets plus 1 for the 100-byte remainder,
			// so 3; 1600 bytes gives exactly 2.
			int n_gps = paramArrayOfByte.length / size_gps + (paramArrayOfByte.length % size_gps == 0 ? 0 : 1);
			for (int i = 0; i < n_gps; i++) {
				// Only the last packet takes the leftover length; with 1700 bytes, packet 2 starts
				// at 1600 and has 100 bytes.
				int len = (i == n_gps - 1) ? (paramArrayOfByte.length - size_gps * i) : size_gps;
				byte[] byte_3 = subByte(paramArrayOfByte, i*size_gps , len);
				Log.i("sendgps","i*size_gps "+i*size_gps+" len -> "+len+" byte_3 "+byte_3.length);
				TAU1312Jni.sendUart(byte_3);
			}
		}
	}
}
