/*
 * Lets callers read and replace the operation log list on any request body that carries one.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.info.OperationLogInfo;

import java.util.List;

public interface IOperationLogRequestBean {

    public List<OperationLogInfo> getOperationLogInfos();

    public void setOperationLogInfos(List<OperationLogInfo> operationLogInfos);

}
