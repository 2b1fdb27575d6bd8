/*
 * Adds no fields, so its reply is exactly ResponseBean's status, message, flags and comments.
 */
package com.zalnetor.todock.response;

import com.zalnetor.todock.IBean;

public class RegistStatusResponseBean extends ResponseBean implements IResposeBean, IBean {
}
