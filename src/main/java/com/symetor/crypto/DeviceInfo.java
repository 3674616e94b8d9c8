package com.symetor.crypto;

/**
 * Every field is null until filled from the device.
 */
public class DeviceInfo {
 
 //设备供售商
 String nManufacturer = null;   
 //设备名称
 String nDeviceName = null;
 //设备类型
 String nDeviceType = null;
 //设备版本号
 String nDeviceVersion = null;
 //设备生产日期
 String nProduceDate = null;
 //设备序列号
 String nSn = null;
 String nVersion = null;
 
}
