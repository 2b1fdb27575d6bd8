/*
 * Abstract base for the request bodies, holding the requested function ID plus staff, auth key,
 * version, Android info, block, course and delivery-date fields, each null or 0 until set.
 * Subclasses add their own payload fields and inherit these accessors. The accessors cover every
 * method of IRequestBean, so a subclass that declares that interface needs no extra code.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.AndroidInfo;

/**
 * サーバーへのリクエストJsonに変換するBeanクラス（親）
 */
public abstract class RequestBean
        implements IBean {

    /** 要求機能ID */
    public static final String FU_ERROR = "FU9999";
    /**
     * Each function ID is FU plus four digits, and no two share a value; setFunctionId(FU_LOGIN),
     * for example, stores FU0101.
     */
    public static final String FU_LOGIN = "FU0101";
    public static final String FU_LOGOUT = "FU0102";
    public static final String FU_MUTUAL = "FU0301";
    public static final String FU_REGIST = "FU0201";
    public static final String FU_NOUHIN = "FU0702";
    public static final String FU_OTHER_APP_INSTALL = "FU0998";
    public static final String FU_REGIST_EDIT_PROMISE = "FU0504";
    public static final String FU_REGIST_NEW_PROMISE = "FU0502";
    public static final String FU_REGIST_STATUS = "FU0202";
    public static final String FU_REST_UPDATE = "FU0701";
    public static final String FU_SEND_EDIT_PROMISE = "FU0503";
    public static final String FU_SEND_NEW_PROMISE = "FU0501";
    public static final String FU_CHECK_EMERGENCY = "FU0401";
    public static final String FU_CHECK_RESERVE_EMERGENCY = "FU0402";
    public static final String FU_RECOVER_STATUS = "FU0901";
    public static final String FU_ESCALATION_CHECK = "FU0601";
    public static final String FU_ESCALATION_LIST = "FU0602";
    public static final String FU_ESCALATION_UPDATE = "FU0603";
    public static final String FU_STATUS_LOCK = "FU0902";

    /** 要求機能ID */
    private String functionId = null;
    /**
     * Null until set; this class does not check the value against the constants above.
     */
    public String getFunctionId() {
        return functionId;
    }
    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }
    
    /** スタッフコード */
    private String staffCd = null;
    public String getStaffCd() {
    	return staffCd;
    }
    
    public void setStaffCd(String staffCd) {
    	this.staffCd = staffCd;
    }

    /** 認証キー */
    private String authKey = null;
    public String getAuthKey() {
        return authKey;
    }
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
    
    /** バージョン */
    private int version = 0;
    /**
     * 0 until set, so a bean nobody has filled in reports version 0.
     */
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }    

    /** Android情報 */
    private AndroidInfo androidInfo = null;
    public AndroidInfo getAndroidInfo() {
        return androidInfo;
    }
    public void setAndroidInfo(AndroidInfo androidInfo) {
        this.androidInfo = androidInfo;
    }

    /** ブロックコード */
    private String blockCd = null;
    public String getBlockCd() {
        return blockCd;
    }
    public void setBlockCd(String blockCd) {
        this.blockCd = blockCd;
    }

    /** コースコード */
    private String courseCd = null;
    public String getCourseCd() {
        return courseCd;
    }
    public void setCourseCd(String courseCd) {
        this.courseCd = courseCd;
    }

    /** 配送日 */
    private String deliveryDate = null;
    /**
     * Kept as a plain string; this class sets no date format.
     */
    public String getDeliveryDate() {
        return deliveryDate;
    }
    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
