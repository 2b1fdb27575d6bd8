/*
 * Login request body holding a centre code, a block-course code, a password, a force-login flag, a
 * log string, a local timestamp and an operation log list, plus the inherited RequestBean fields.
 * It declares IOperationLogRequestBean but not IRequestBean, although its inherited methods match
 * that interface too.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.OperationLogInfo;

import java.util.List;

/**
 * ログインAPIのリクエストBeanクラス
 */
public class LoginRequestBean extends RequestBean
        implements IBean, IOperationLogRequestBean {

    /** センターコード */
    private String centerCd = null;
    public String getCenterCd() {
        return centerCd;
    }
    public void setCenterCd(String centerCd) {
        this.centerCd = centerCd;
    }

    /** ブロックコースコード */
    private String blockCourseCd = null;
    public String getBlockCourseCd() {
        return blockCourseCd;
    }
    public void setBlockCourseCd(String blockCourseCd) {
        this.blockCourseCd = blockCourseCd;
    }

    /** パスワード */
    private String password = null;
    public String getPassword() {
    	return password;
    }
    public void setPassword(String password) {
    	this.password = password;
    }

    /** 強制ログインフラグ */
    private boolean forceLoginFlg = false;
    /**
     * Starts false, so the flag is off unless a caller sets it.
     */
    public boolean isForceLoginFlg() {
        return forceLoginFlg;
    }
    public void setForceLoginFlg(boolean forceLoginFlg) {
        this.forceLoginFlg = forceLoginFlg;
    }
    
    /** ログ */
    private String log = null;
    /**
     * A single string, separate from the structured operation log list below.
     */
    public String getLog() {
        return log;
    }
    public void setLog(String log) {
        this.log = log;
    }

    /** ローカル現在時刻 */
    private long localTimeInMillis;
	/**
	 * Unlike the other fields it has no explicit initialiser, so it defaults to 0.
	 */
	public long getLocalTimeInMillis() {
		return localTimeInMillis;
	}
	public void setLocalTimeInMillis(long localTimeInMillis) {
		this.localTimeInMillis = localTimeInMillis;
	}
	
	/** 操作ログ */
    private List<OperationLogInfo> operationLogInfos = null;
	/**
	 * Returns the stored list itself, so a caller that changes it changes this bean.
	 */
	@Override
	public List<OperationLogInfo> getOperationLogInfos() {
		return operationLogInfos;
	}
	/**
	 * Keeps the caller's list reference; null is accepted and is also the starting value.
	 */
	@Override
	public void setOperationLogInfos(List<OperationLogInfo> operationLogInfos) {
		this.operationLogInfos = operationLogInfos;
	}
    
}
