package com.zalnetor.todock.serializable;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 *     Use as serializable for Globals.
 * </p>
 */
public class GlobalsSerializable implements Serializable {

    /**
     * Android device information.
     */
    public AndroidInfoSerializable androidInfo = null;

    /**
     * Default URI for standard transfer.
     */
    public String uri = null;

    /**
     * URI for using on inner network.
     */
    public String uriForInner = null;

    /**
     * URI for using on other network.
     */
    public String uriForOuter = null;

    /**
     * Flag to using on Wi-Fi connection.
     */
    public boolean wifiOn = false;

    /**
     * The deliverable file name.
     */
    public String delivFileName = null;

    /**
     * The deliverable file as Zip file name.
     */
    public String delivZipFileName = null;

    /**
     * The downloaded master file as Zip file name.
     */
    public String downloadZipFileName = null;

    /**
     * Shipment data ID.
     */
    public long dataId = 0;

    /**
     * Authentication key.
     */
    public String authKey = null;

    /**
     * Version code of application on Android device.
     */
    public int appVersion = 0;

    /**
     * Application settings on database.
     */
    public List<AppSettingsSerializable> appSettings = null;

    /**
     * Delivery dates.
     */
    public List<WeekNoMappingsSerializable> weekMappings = null;

    /**
     * Information of staff.
     */
    public StaffInfoSerializable staffInfo = null;

    /**
     * Flag means that recovery is cancelled.
     */
    public boolean recoveryCancel = false;

    /**
     * Flag means that escalation is doing.
     */
    public boolean existEscalation = false;

    /**
     * Flag means that escalation items are used for delivery.
     */
    public boolean escalationUsing = false;

    /**
     * Changed delivery date.
     */
    public String changeDeliveryDate = null;

    /**
     * Actual delivery date.
     */
    public String actualDeliveryDate = null;

    /**
     * Flag means that shipment item display.
     */
    public boolean shipmentDisp = false;

    /**
     * Relation code.
     */
    public String relationCd = null;

}
