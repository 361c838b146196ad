/*
 * Holds one pkg_info row. SoftwareUpdate fills it either from an installed app's meta-data or from
 * a scanned .egn file, then passes it to the database helper and reads its name, search string and
 * private flag to build the language and cspkg entries.
 */
package com.dravoro.view.crosssearchwin.software;

import java.io.Serializable;

public class TablePkg implements Serializable{

	/** pkg_info表项:安装包名(使用于程序解压后的工作目录名) */
	private String pkgName;
	
	/** pkg_info表项:包类型(词典(www)/阅读/系统应用) */
	private String pkgType;

	/** pkg_info表项:语言信息*/
	private String pkgLanguage;

	/** pkg_info表项:搜索类别标识串*/
	private String pkgSearch;

	/** pkg_info表项:搜索icon*/
	private int pkgSearchIcon;

	/** pkg_info表项:词典短名*/
	private int pkgShortName;
	
	/** pkg_info表项:隐私搜索*/
	private int pkgPrivateSearch;

	/**
	 * Either an app package name or, for scanned extension files, a path key such as
	 * "data/mnt_sd2/data/local-0001.egn".
	 */
	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getPkgType() {
		return pkgType;
	}

	public void setPkgType(String pkgType) {
		this.pkgType = pkgType;
	}

	public String getPkgLanguage() {
		return pkgLanguage;
	}

	public void setPkgLanguage(String pkgLanguage) {
		this.pkgLanguage = pkgLanguage;
	}
	
	/**
	 * A "|"-separated list whose pieces each start with a language before "_"; "" means no
	 * cross-search.
	 */
	public String getPkgSearch() {
		return pkgSearch;
	}

	public void setPkgSearch(String pkgSearch) {
		this.pkgSearch = pkgSearch;
	}

	public int getPkgSearchIcon() {
		return pkgSearchIcon;
	}

	public void setPkgSearchIcon(int pkgSearchIcon) {
		this.pkgSearchIcon = pkgSearchIcon;
	}

	public int getPkgShortName() {
		return pkgShortName;
	}

	public void setPkgShortName(int pkgShortName) {
		this.pkgShortName = pkgShortName;
	}

	/**
	 * The value 1 keeps the package out of the language tables.
	 */
	public int getPkgPrivateSearch() {
		return pkgPrivateSearch;
	}

	public void setPkgPrivateSearch(int pkgPrivateSearch) {
		this.pkgPrivateSearch = pkgPrivateSearch;
	}

	private static final long serialVersionUID = -1055573112546009647L;
}
