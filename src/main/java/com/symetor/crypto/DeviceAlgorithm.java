package com.symetor.crypto;

/**
 * Every flag starts false and is set only where the device reports the matching algorithm.
 */
public class DeviceAlgorithm {
 //当某个值为true时，表示设备支持相应算法。
 boolean nRsa1024 = false;
 boolean nRsa2048 = false;
 boolean nSm2 = false;
 boolean nAse = false; 
 boolean nDes = false;
 boolean nDes3 = false;
 boolean nIdea = false;
 boolean nSm4 = false;
 boolean nMd5 = false;
 boolean nSha1 = false;
 boolean nSha256 = false;
 boolean nSha384 = false;
 boolean nSha512 = false;
 boolean nSm3 = false;
 
}
