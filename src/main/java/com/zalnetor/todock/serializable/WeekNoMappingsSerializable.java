package com.zalnetor.todock.serializable;

import java.io.Serializable;

/**
 * <p>
 *     Serializable class for delivery date information.
 * </p>
 */
public class WeekNoMappingsSerializable implements Serializable {

    /**
     * Week number.
     */
    public String weekNo = null;

    /**
     * Delivery date.
     */
    public String deliveryDate = null;

    /**
     * Start date of week.
     */
    public String weekStartDate = null;

}
