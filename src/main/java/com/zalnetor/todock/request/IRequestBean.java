/*
 * Declares accessors for the auth key, block, course, delivery date and version; RequestBean
 * already has matching public methods, so subclasses satisfy it with no code of their own.
 */
package com.zalnetor.todock.request;

public interface IRequestBean {
	
	public String getAuthKey();
	
	public void setAuthKey(String authKey);
	
	public String getBlockCd();
	
	public void setBlockCd(String blockCd);	
	
	public String getCourseCd();
	
	public void setCourseCd(String courseCd);
	
	public String getDeliveryDate();
	
	public void setDeliveryDate(String deliveryDate);
	
	public int getVersion();
	
	public void setVersion(int version);
	
}
