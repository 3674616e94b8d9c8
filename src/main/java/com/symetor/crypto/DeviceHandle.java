/*
 * Abstract type with no members; openSession returns one and every other operation takes it.
 */
package com.symetor.crypto;

public abstract class DeviceHandle {

    
    public DeviceHandle() {
        
    }
    
  
}
