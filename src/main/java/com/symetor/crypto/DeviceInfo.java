/*
 * Descriptive strings that getDeviceInfo returns; each one stays null until something assigns it.
 */
package com.symetor.crypto;

public class DeviceInfo {
 
 //设备供售商
 public String nManufacturer = null;   
 //设备名称
 public String nDeviceName = null;
 //设备类型
 public String nDeviceType = null;
 //设备版本号
 public String nDeviceVersion = null;
 //设备生产日期
 public String nProduceDate = null;
 //设备序列号
 public String nSn = null;
 public String nVersion = null;
 
}
