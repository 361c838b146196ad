package com.dravoro.testsupplypinyin;

public class DataIDInfo {
	public int dwKeywordId;			// ID
	public int dwRefId;				// 关联读音串ID
	public byte ucState;			// 状态
	public short langType;              // 语言类型
	public boolean isRepeatFlag;		// 重复串标志
	public byte isPhrase;				//词汇是否为词组
	public byte isPreString;            // 前缀标识

}
