/*
 * Adds no fields and carries only the fields inherited from RequestBean.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;

public class CheckEmergencyRequestBean extends RequestBean
        implements IBean, IRequestBean {

}
