/*
 * Declares static JNI entry points through which Java passes payment results, goods IDs, ad
 * outcomes, paths and init data to native code, and reads a key and goods IDs back; each call
 * throws UnsatisfiedLinkError unless the native library is loaded.
 */
package com.rentetra.downwithheroes;

public class devilHelper {
	public static native void onGooglePayResult(int resultCode,String json);

	public static native void setPaths(String pathName);

	public static native String getKey();

	public static native void initData(String json);

	public static native void initGoods(int index,String goodsID);
	
	public static native String getGoodsID(int index);

	public static native void initADResult(int index,int result);

	public static native void setBuyGoodsResult(int ordinal, String outticketno, int _amount, int status, String extra, String serverId);
	
	public static native void ADCallback(int type, String slotid, String clickType);
	
	public static native void ADLoadCallback(int type, String slotid);
}
