/*
 * Mutable record of two int ids plus language and flag fields, public and without methods.
 */
package com.dravoro.content.supplypinyin;

public class DataIDInfo
{

	public int dwKeywordId;
	public int dwRefId;
	
	public short langType;
	public byte isPhrase;
	public byte ucState;
	public byte isPreString; //是否为念词的前序列

	public boolean isRepeatFlag;
}
