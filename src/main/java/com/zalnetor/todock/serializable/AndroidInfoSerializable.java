package com.zalnetor.todock.serializable;

import java.io.Serializable;

/**
 * <p>
 *     Serializable for Android information
 * </p>
 */
public class AndroidInfoSerializable implements Serializable {

    /**
     * Brand name of OS
     */
    public String brand = null;
    /**
     * Device name
     */
    public String device = null;
    /**
     * Model name of OS
     */
    public String model = null;
    /**
     * IP address of device.
     */
    public String ipaddress = null;
    /**
     * Line number
     */
    public String lineNumber = null;

    /**
     * API level of the device; stays 0 until set, like the other fields default to null.
     */
    public int apiLevel = 0;

}
