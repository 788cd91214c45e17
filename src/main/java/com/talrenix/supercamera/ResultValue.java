package com.talrenix.supercamera;

/**
 *   “>=0”   为具体返回数据
 *   “<0”    为相机错误信息
 */
public class ResultValue {
	//成功
	public static final int SUCCESS 				= 0;
	//设备不支持该功能
	public static final int ERROR_NOT_SUPPORT 		= -1;
	//初始化SupperCamera还未完成
	public static final int	ERROR_SUPPER_CAMERA_NULL		= -2;
	//相机为空
	public static final int ERROR_CAMERA_NULL 		= -3;
	//Parameters参数没取到
	public static final int ERROR_CAMERA_PARAM_NULL = -4;
	//不支持该种拍照模式
	public static final int ERROR_NOT_SUPPORT_THIS_MODE = -5;
	//列表为空
	public static final int ERROR_LIST_NULL			= -6;
	//该情况下没有尺寸选项
	public static final int ERROR_SIZE_NULL 		= -7;
	//没有这样规格的拍照或预览尺寸
	public static final int ERROR_NOT_THIS_SIZE 	= -8;
	//正处于忙状态不能执行目标动作
	public static final int IS_BUSY 				= -9;
}
