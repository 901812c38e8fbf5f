/*
 * xUtils ORM mapping for T_DC_ADDRESS, the same table DefaultAddressProvider reads with raw SQL.
 * Each field maps to the column with the same name. XZH is the integer primary key, and every
 * other column is held as a String with a plain getter and setter.
 */
package com.fenrito.mobile.hb_yddc.main.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_DC_ADDRESS")
public class AddressBean
{
	/**
	 * The parent reference that the provider's city and county queries compare against a parent's
	 * id.
	 */
	@Column(name = "FDM_XH")
	private String FDM_XH;
	/**
	 * Read by the provider as a level's numeric id, so it must hold digits only.
	 */
	@Column(name = "XZQHDM")
	private String XZQHDM;
	/**
	 * 行政号
	 */
	@Column(name = "XZH", isId = true)
	private int XZH;
	@Column(name = "JC")
	private String JC;
	@Column(name = "XZJB")
	private String XZJB;
	@Column(name = "SFYX")
	private String SFYX;
	public String getFDM_XH()
	{
		return FDM_XH;
	}
	public void setFDM_XH(String fDM_XH)
	{
		FDM_XH = fDM_XH;
	}
	public String getXZQHDM()
	{
		return XZQHDM;
	}
	public void setXZQHDM(String xZQHDM)
	{
		XZQHDM = xZQHDM;
	}
	public int getXZH()
	{
		return XZH;
	}
	public void setXZH(int xZH)
	{
		XZH = xZH;
	}
	public String getJC()
	{
		return JC;
	}
	public void setJC(String jC)
	{
		JC = jC;
	}
	public String getXZJB()
	{
		return XZJB;
	}
	public void setXZJB(String xZJB)
	{
		XZJB = xZJB;
	}
	public String getSFYX()
	{
		return SFYX;
	}
	public void setSFYX(String sFYX)
	{
		SFYX = sFYX;
	}

}
