/*
 * Stores three integer settings for one help entry. Every field starts at -1 and changes only
 * through its setter, and unlike the structs beside it, this class has no byte-array decoding.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfEngineHelp{
	private int help_Id = -1;	/* 唯一标识, 0-9		: 主索引方式	*/
						/* 唯一标识, 10-100	: 扩展操作方式	*/
						/* 唯一标识, 100-32bit: 第三方程序调用*/

	private int help_type = -1;	/* 标识帮助文件译文类型,<= 128 为内部译文文件类型*/
	private int help_file_idx = -1;	/* 在对应的词典包中的序号 */

	public int getHelp_Id() {
		return help_Id;
	}

	public void setHelp_Id(int help_Id) {
		this.help_Id = help_Id;
	}

	public int getHelp_type() {
		return help_type;
	}

	public void setHelp_type(int help_type) {
		this.help_type = help_type;
	}

	public int getHelp_file_idx() {
		return help_file_idx;
	}

	public void setHelp_file_idx(int help_file_idx) {
		this.help_file_idx = help_file_idx;
	}
}
