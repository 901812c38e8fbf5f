/*
 * xUtils ORM mapping for the YDDC_COMMON table, with each field tied to the column of the same
 * name. PXH is an int, and CJSJ and XGSJ are longs; all other columns are Strings. No column is
 * marked isId. Several getters (ORGID, XGR, FDM, XGSJ, BZ) are declared to return Object even
 * though the setters take typed values. Callers must cast those results to use them as strings or
 * numbers.
 */
package com.fenrito.mobile.hb_yddc.main.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "YDDC_COMMON")
public class CommonBean
{
	@Column(name = "ORGID")
	private String ORGID;
	@Column(name = "XH")
	private String XH;
	@Column(name = "DM")
	private String DM;
	@Column(name = "DMMC")
	private String DMMC;
	@Column(name = "DMJBH")
	private String DMJBH;
	@Column(name = "FDM")
	private String FDM;
	@Column(name = "PXH")
	private int PXH;
	@Column(name = "SFYX")
	private String SFYX;
	@Column(name = "BZ")
	private String BZ;
	@Column(name = "XGR")
	private String XGR;
	@Column(name = "CJSJ")
	private long CJSJ;
	@Column(name = "CJR")
	private String CJR;
	@Column(name = "XGSJ")
	private long XGSJ;

	/**
	 * Declared as Object, so callers must cast to String before using string methods.
	 */
	public Object getORGID()
	{
		return ORGID;
	}

	public void setORGID(String oRGID)
	{
		ORGID = oRGID;
	}

	public long getCJSJ()
	{
		return CJSJ;
	}

	public void setCJSJ(long cJSJ)
	{
		CJSJ = cJSJ;
	}

	public int getPXH()
	{
		return PXH;
	}

	public void setPXH(int pXH)
	{
		PXH = pXH;
	}

	public Object getXGR()
	{
		return XGR;
	}

	public void setXGR(String xGR)
	{
		XGR = xGR;
	}

	public String getDMJBH()
	{
		return DMJBH;
	}

	public void setDMJBH(String dMJBH)
	{
		DMJBH = dMJBH;
	}

	public String getDM()
	{
		return DM;
	}

	public void setDM(String dM)
	{
		DM = dM;
	}

	public String getCJR()
	{
		return CJR;
	}

	public void setCJR(String cJR)
	{
		CJR = cJR;
	}

	public Object getFDM()
	{
		return FDM;
	}

	public void setFDM(String fDM)
	{
		FDM = fDM;
	}

	/**
	 * The long field is boxed into a Long when returned as Object; callers must cast or unbox it
	 * before doing arithmetic.
	 */
	public Object getXGSJ()
	{
		return XGSJ;
	}

	public void setXGSJ(long xGSJ)
	{
		XGSJ = xGSJ;
	}

	public String getXH()
	{
		return XH;
	}

	public void setXH(String xH)
	{
		XH = xH;
	}

	public String getSFYX()
	{
		return SFYX;
	}

	public void setSFYX(String sFYX)
	{
		SFYX = sFYX;
	}

	public Object getBZ()
	{
		return BZ;
	}

	public void setBZ(String bZ)
	{
		BZ = bZ;
	}

	public String getDMMC()
	{
		return DMMC;
	}

	public void setDMMC(String dMMC)
	{
		DMMC = dMMC;
	}
}
