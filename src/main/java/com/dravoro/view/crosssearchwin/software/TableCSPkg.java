/*
 * Holds one row of the cross-search (cspkg) table. SoftwareUpdate fills one shared instance per
 * package or extension file and passes it to the database helper's insert or update calls; its int
 * fields are stored as 0/1 flags.
 */
package com.dravoro.view.crosssearchwin.software;

import java.io.Serializable;

public class TableCSPkg implements Serializable{
	private static final long serialVersionUID = -8668615744690117691L;

	/** cspkg表项:词典名*/
	private String cspkg_name;
	
	/** cspkg表项: 是否为EGN词典, 1:是, 0:否*/
	private int cspkg_isEgn;
	
	/** cspkg表项:EGN格式词典指定的语言单元, EGN路径*/
	private String cspkg_egnPath;
	   
	/** cspkg表项: 查阅使能 */
	private int cspkg_iscsEnable;
	
	/** cspkg表项: 是否是隐私查询词典*/
	private int cspkg_iscsPrivate;

	public String getCspkg_name() {
		return cspkg_name;
	}

	public void setCspkg_name(String cspkg_name) {
		this.cspkg_name = cspkg_name;
	}

	/**
	 * Set to 1 only when an egn path was found for the package, otherwise 0.
	 */
	public int getCspkg_isEgn() {
		return cspkg_isEgn;
	}

	public void setCspkg_isEgn(int cspkg_isEgn) {
		this.cspkg_isEgn = cspkg_isEgn;
	}

	public String getCspkg_egnPath() {
		return cspkg_egnPath;
	}

	public void setCspkg_egnPath(String cspkg_egnPath) {
		this.cspkg_egnPath = cspkg_egnPath;
	}

	public int getCspkg_iscsEnable() {
		return cspkg_iscsEnable;
	}

	public void setCspkg_iscsEnable(int cspkg_iscsEnable) {
		this.cspkg_iscsEnable = cspkg_iscsEnable;
	}

	public int getCspkg_iscsPrivate() {
		return cspkg_iscsPrivate;
	}

	public void setCspkg_iscsPrivate(int cspkg_iscsPrivate) {
		this.cspkg_iscsPrivate = cspkg_iscsPrivate;
	}
}
