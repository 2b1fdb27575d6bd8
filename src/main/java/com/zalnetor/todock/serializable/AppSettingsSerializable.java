package com.zalnetor.todock.serializable;

import java.io.Serializable;

/**
 * <p>
 *     Serializable class for application settings.
 * </p>
 */
public class AppSettingsSerializable implements Serializable {

    /**
     * Key to Settings.
     */
    public String settingKey = null;

    /**
     * The value of 1st column
     */
    public String value01 = null;

    /**
     * The value of 2nd column
     */
    public String value02 = null;

    /**
     * The value of 3rd column
     */
    public String value03 = null;

    /**
     * The value of 4th column
     */
    public String value04 = null;

    /**
     * The value of 5th column
     */
    public String value05 = null;

    /**
     * The value of 6th column
     */
    public String value06 = null;

    /**
     * The value of 7th column
     */
    public String value07 = null;

    /**
     * The value of 8th column
     */
    public String value08 = null;

    /**
     * The value of 9th column
     */
    public String value09 = null;

    /**
     * The value of 10th column
     */
    public String value10 = null;

}
