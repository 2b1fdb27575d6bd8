/*
 * Logout request body that adds only an operation log list to the inherited RequestBean fields.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;
import com.zalnetor.todock.info.OperationLogInfo;

import java.util.List;

/**
 * ログアウトAPIのリクエストBeanクラス
 */
public class LogoutRequestBean extends RequestBean
        implements IBean, IOperationLogRequestBean {

	/** 操作ログ */
    private List<OperationLogInfo> operationLogInfos = null;
	@Override
	public List<OperationLogInfo> getOperationLogInfos() {
		return operationLogInfos;
	}
	@Override
	public void setOperationLogInfos(List<OperationLogInfo> operationLogInfos) {
		// Stores the reference as given; the list is null until this is called.
		this.operationLogInfos = operationLogInfos;
	}
    
}
