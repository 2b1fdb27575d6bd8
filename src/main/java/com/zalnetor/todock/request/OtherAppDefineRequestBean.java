/*
 * Adds no fields and declares only IBean, not IRequestBean.
 */
package com.zalnetor.todock.request;

import com.zalnetor.todock.IBean;

public class OtherAppDefineRequestBean extends RequestBean
        implements IBean {
}
