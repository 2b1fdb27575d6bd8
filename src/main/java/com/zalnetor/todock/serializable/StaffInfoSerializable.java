package com.zalnetor.todock.serializable;

import java.io.Serializable;

/**
 * <p>
 *     Serializable class for staff information.
 * </p>
 */
public class StaffInfoSerializable implements Serializable {

    /**
     * Center code.
     */
    public String centerCd = null;

    /**
     * Center name.
     */
    public String centerName = null;

    /**
     * Block code.
     */
    public String blockCd = null;

    /**
     * Course code.
     */
    public String courseCd = null;

    /**
     * Staff code.
     */
    public String staffCd = null;

    /**
     * Staff name.
     */
    public String staffName = null;

    /**
     * IP address as FTP connection location.
     */
    public String ipAddress = null;

    /**
     * Account for FTP login.
     */
    public String ftpUser = null;

    /**
     * Password for FTP login.
     */
    public String ftpPassword = null;

    /**
     * Directory path as FTP connection location.
     */
    public String ftpRecvDir = null;

    /**
     * Authentication key.
     */
    public String authKey = null;

}
