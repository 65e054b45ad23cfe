/*
 * Shared int constants for network types, photo request codes and a home banner interval; values
 * repeat across groups, so only the name tells them apart.
 */
package com.zero.zerolib.util;

public class ZeroConstant {
	// 网络检测结果常量
	public final static int NET_WORK_TYPE_NO = 0;
	public final static int NET_WORK_TYPE_WIFI = 1;
	public final static int NET_WORK_TYPE_CMWAP = 2;
	public final static int NET_WORK_TYPE_CMNET = 3;
	public final static int NET_WORK_CHECK_TYPE_MUSIC = 1;
	public final static int NET_WORK_CHECK_TYPE_MOVIE = 2;
	
	// 相机及相册请求码
	public static final int PHOTO_REQUEST_GALLERY = 10;
	public static final int PHOTO_REQUEST_TAKEPHOTO = 11;

	//首页方案切换界面的滑动时间
	public static final int TIME_PAGEHOME_BANNER_SWITCHER = 4*1000;
}
