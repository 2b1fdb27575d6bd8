/*
 * Defines a checked exception that carries lookup data instead of a message text: an int title, a
 * tag, a message id and an optional array of replacement words, each readable through a getter.
 * Constructors pick which of these to set, and anything not passed keeps its default of 0 or null.
 */
package com.zalnetor.todock.exception;

public class BaseException extends Exception {
	/**
	 * Stays 0 when a constructor without a title is used.
	 */
	private int title = 0;
	private String tag = null;
	private String messegeId = null;
	/**
	 * Holds the caller's array itself, not a copy, so later changes to that array show through
	 * getReplaceWords.
	 */
	private String[] replaceWords = null;

	public BaseException(String tag, String messegeId)
	{
		super();
		this.tag = tag;
		this.messegeId = messegeId;
	}

	public BaseException(String tag, String messegeId, Throwable cause)
	{
		// With a cause, Exception takes the cause's text as its message; the constructors without
		// a cause leave the message null.
		super(cause);
		this.tag = tag;
		this.messegeId = messegeId;
	}
	public BaseException(String tag, String messegeId, String[] replaceWords)
	{
		super();
		this.tag = tag;
		this.messegeId = messegeId;
		this.replaceWords = replaceWords;
	}

	public BaseException(String tag, String messegeId, String[] replaceWords, Throwable cause)
	{
		super(cause);
		this.tag = tag;
		this.messegeId = messegeId;
		this.replaceWords = replaceWords;
	}

	public BaseException(int title, String tag)
	{
		super();
		this.title = title;
		this.tag = tag;
	}
	public BaseException(int title, String tag, String messegeId)
	{
		this.title = title;
		this.tag = tag;
		this.messegeId = messegeId;
	}

	public BaseException(int title, String tag, String messegeId, String[] replaceWords)
	{
		super();
		this.title = title;
		this.tag = tag;
		this.messegeId = messegeId;
		this.replaceWords = replaceWords;
	}

	public BaseException(int title, String tag, String messegeId, String[] replaceWords, Throwable cause)
	{
		super(cause);
		this.title = title;
		this.tag = tag;
		this.messegeId = messegeId;
		this.replaceWords = replaceWords;
	}

	public int getTitle()
	{
		return this.title;
	}
	public String getTag()
	{
		return this.tag;
	}
	public String getMessegeId()
	{
		return this.messegeId;
	}
	public String[] getReplaceWords()
	{
		return this.replaceWords;
	}
}
