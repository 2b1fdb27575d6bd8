/*
 * Adds no fields and carries only what RequestBean defines.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;

public class RecoveryRequestBean extends RequestBean
        implements IBean, IRequestBean {

}
