/*
 * Decodes one sub-class record from a dictionary sub-file into plain fields, given the dict id and
 * a byte offset. fillData seeks once and then reads the fields in file order: five 4-byte ints,
 * then either a UTF-16LE name or a name index, then the child address list, then two parallel
 * lists of subListNum ints. Each count goes through isValidCount before any buffer is sized, and a
 * bad count ends the read with empty lists.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.Reader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class SubClassInfo implements Serializable 
{
	private static final long serialVersionUID = 1L;
	private int attr; // 词典的属性
	private int fatherAddr; // 父词典
	private int upIconIdx; // 上分类名字图标索引
	private int dnIconIdx; // 下分类名字图标索引
	private int nameLen; // 分类名字长度,如果名字等于-1则表示后面名字索引 否则为名字字符串首地址
	private String nameStr; // 名字字符串
	private int nameIdx; // 在文件中m_lpSubClassFileName索引
	private int childNum; // 子分类词库的数量
	private int[] childAddrs; // 词库位置
	private int subListNum; // 子列表词库数量（m_lpSubClassFileName的索引）
	private int[] subLists; // 子列表索引(m_lpSubList索引)
	private int[] lstToSegMap; // 列表索引到逻辑段的映射（m_lpSegCodeInfo中的索引）

	public SubClassInfo()
	{
		super();
	}

	public int getAttr()
	{
		return attr;
	}

	public void setAttr(int attr)
	{
		this.attr = attr;
	}

	public int getFatherAddr()
	{
		return fatherAddr;
	}

	public void setFatherAddr(int fatherAddr)
	{
		this.fatherAddr = fatherAddr;
	}

	public int getUpIconIdx()
	{
		return upIconIdx;
	}

	public void setUpIconIdx(int upIconIdx)
	{
		this.upIconIdx = upIconIdx;
	}

	public int getDnIconIdx()
	{
		return dnIconIdx;
	}

	public void setDnIconIdx(int dnIconIdx)
	{
		this.dnIconIdx = dnIconIdx;
	}

	public int getNameLen()
	{
		return nameLen;
	}

	public void setNameLen(int nameLen)
	{
		this.nameLen = nameLen;
	}

	public String getNameStr()
	{
		return nameStr;
	}

	public void setNameStr(String nameStr)
	{
		this.nameStr = nameStr;
	}

	public int getNameIdx()
	{
		return nameIdx;
	}

	public void setNameIdx(int nameIdx)
	{
		this.nameIdx = nameIdx;
	}

	public int getChildNum()
	{
		return childNum;
	}

	public void setChildNum(int childNum)
	{
		this.childNum = childNum;
	}

	public int[] getChildAddrs()
	{
		return childAddrs;
	}

	public void setChildAddrs(int[] childAddrs)
	{
		this.childAddrs = childAddrs;
	}

	public int getSubListNum()
	{
		return subListNum;
	}

	public void setSubListNum(int subListNum)
	{
		this.subListNum = subListNum;
	}

	public int[] getSubLists()
	{
		return subLists;
	}

	public void setSubLists(int[] subLists)
	{
		this.subLists = subLists;
	}

	public int[] getLstToSegMap()
	{
		return lstToSegMap;
	}
	public void setLstToSegMap(int[] lstToSegMap)
	{
		this.lstToSegMap = lstToSegMap;
	}
	
	/**
	 * After the single seek, each read continues where the last one ended, so reordering or
	 * dropping a read shifts every later field.
	 */
	public void fillData(Reader reader, int dictId, int offset)
	{
		reader.seekSubFile(dictId, offset, 0);
		byte[] tmp = new byte[4];
		reader.readSubFile(dictId, tmp);
		this.attr = DataDecoder.byteArrayToInt(tmp, 0);
		reader.readSubFile(dictId, tmp);
		this.fatherAddr = DataDecoder.byteArrayToInt(tmp, 0);
		reader.readSubFile(dictId, tmp);
		this.upIconIdx = DataDecoder.byteArrayToInt(tmp, 0);
		reader.readSubFile(dictId, tmp);
		this.dnIconIdx = DataDecoder.byteArrayToInt(tmp, 0);
		reader.readSubFile(dictId, tmp);
		this.nameLen = DataDecoder.byteArrayToInt(tmp, 0);
		// Only one name form is read and assigned; for example, nameLen 5 reads 10 bytes, while -1
		// reads a 4-byte nameIdx instead.
		if(this.nameLen != -1)
		{
			// A negative length, or one whose byte count would overflow int, ends the read with
			// nameLen 0 and empty lists.
			if (!isValidCount(this.nameLen, 2))
			{
				this.nameLen = 0;
				clearLists();
				return;
			}
			byte[] nameBytes=new byte[this.nameLen*2];
			reader.readSubFile(dictId, nameBytes);
			// UTF-16LE is a charset every Java platform must support, so this catch is not
			// expected to run.
			try
            {
				this.nameStr=new String(nameBytes,"UTF-16LE");
			} catch (UnsupportedEncodingException e)
            {
			}
		} else
		{
			reader.readSubFile(dictId, tmp);
			this.nameIdx = DataDecoder.byteArrayToInt(tmp, 0);
		}
		reader.readSubFile(dictId, tmp);
		this.childNum = DataDecoder.byteArrayToInt(tmp, 0);
		if (!isValidCount(this.childNum, 4))
		{
			clearLists();
			return;
		}
		byte[] bytes = new byte[childNum * 4];
		reader.readSubFile(dictId, bytes);
		this.childAddrs = new int[childNum];
		for (int i = 0; i < this.childNum; i++)
			childAddrs[i] = DataDecoder.byteArrayToInt(bytes, i * 4);
		reader.readSubFile(dictId, tmp);
		this.subListNum = DataDecoder.byteArrayToInt(tmp, 0);
		// childAddrs is kept here; only the two sub-list arrays are reset.
		if (!isValidCount(this.subListNum, 4))
		{
			this.subListNum = 0;
			this.subLists = new int[0];
			this.lstToSegMap = new int[0];
			return;
		}
		bytes=new byte[this.subListNum*4];
		reader.readSubFile(dictId, bytes);
		this.subLists = new int[this.subListNum];
		for (int i = 0; i < this.subListNum; i++)
			subLists[i] = DataDecoder.byteArrayToInt(bytes, i * 4);
		// bytes is still subListNum*4 long, so it is reused for the second array, which is indexed
		// the same way as subLists.
		reader.readSubFile(dictId, bytes);
		this.lstToSegMap = new int[this.subListNum];
		for (int i = 0; i < this.subListNum; i++)
			lstToSegMap[i] = DataDecoder.byteArrayToInt(bytes, i * 4);
	}

	/**
	 * Accepts count when count*unitSize fits in an int; with unitSize 4 the largest accepted count
	 * is Integer.MAX_VALUE/4 = 536870911.
	 */
	private static boolean isValidCount(int count, int unitSize)
	{
		return count >= 0 && count <= Integer.MAX_VALUE / unitSize;
	}

	/**
	 * The arrays are left empty, not null, after a failed read.
	 */
	private void clearLists()
	{
		this.childNum = 0;
		this.childAddrs = new int[0];
		this.subListNum = 0;
		this.subLists = new int[0];
		this.lstToSegMap = new int[0];
	}
}
