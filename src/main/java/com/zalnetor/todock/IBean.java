/*
 * Declares the shared character-set name, the text "utf-8".
 */
package com.zalnetor.todock;

public interface IBean
{
	static final String  CHARSET		= "utf-8";
}
