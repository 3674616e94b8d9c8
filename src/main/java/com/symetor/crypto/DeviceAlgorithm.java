/*
 * Support flags that getDeviceAlgorithm returns, one boolean per algorithm; each starts false, so
 * a flag that nothing sets reads as unsupported.
 */
package com.symetor.crypto;

public class DeviceAlgorithm {
 //当某个值为true时，表示设备支持相应算法。
 public boolean nRsa1024 = false;
 public boolean nRsa2048 = false;
 public boolean nSm2 = false;
 public boolean nAse = false; 
 public boolean nDes = false;
 public boolean nDes3 = false;
 public boolean nIdea = false;
 public boolean nSm4 = false;
 public boolean nMd5 = false;
 public boolean nSha1 = false;
 public boolean nSha256 = false;
 public boolean nSha384 = false;
 public boolean nSha512 = false;
 public boolean nSm3 = false;
 
}
