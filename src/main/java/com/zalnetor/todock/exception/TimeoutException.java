/*
 * Defines a subclass of BaseException that adds no fields or logic; each of its eight constructors
 * forwards its arguments unchanged to the BaseException constructor with the same parameter list,
 * so title, tag, message id, replacement words and cause behave exactly as there.
 */
package com.zalnetor.todock.exception;

public class TimeoutException extends BaseException {
	public TimeoutException(int title, String tag, String messegeId)
	{
		super(title, tag, messegeId);
	}
	public TimeoutException(String tag, String messegeId, String[] replaceWords)
	{
		super(tag, messegeId, replaceWords);
	}
	public TimeoutException(int title, String tag, String messegeId, String[] replaceWords)
	{
		super(title, tag, messegeId, replaceWords);
	}
	public TimeoutException(String tag, String messegeId, Throwable cause)
	{
		super(tag, messegeId, cause);
	}
	public TimeoutException(String tag, String messegeId, String[] replaceWords, Throwable cause)
	{
		super(tag, messegeId, replaceWords, cause);
	}
	public TimeoutException(int title, String tag, String messegeId, String[] replaceWords,Throwable cause)
	{
		super(title, tag, messegeId, replaceWords,cause);
	}
	public TimeoutException(int title, String tag)
	{
		super(title, tag);
	}
	/**
	 * Leaves the title at 0 and the replacement words null, as BaseException does.
	 */
	public TimeoutException(String tag, String messegeId)
	{
		super(tag, messegeId);
	}
}
