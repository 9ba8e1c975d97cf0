package com.lorrinex.weilicai.global;

import com.lorrinex.weilicai.util.CommonUtil;

/**
 * 常量
 */
public class Constants {
	/** 闪屏图在sd卡上的文件路径 */
	public static final String SD_LOADING_DIR = CommonUtil.getSDPath() + "/weilicai/loading.png";
	/** 产品列表首次进入时自动刷新一次的标记 */
	public static int HOMEPAGE2 = 1;
	/** 组合列表首次进入时自动刷新一次的标记 */
	public static int HOMEPAGE3 = 1;
}
