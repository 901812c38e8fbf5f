/*
 * Holds one evidence-collection record as plain fields with getters and setters. transitonTxt
 * turns seven stored codes into display text by querying the YDDC_COMMON and T_DC_ADDRESS tables
 * through DbHelper, so it should run after those codes are set and before any *_TXT value is read.
 * setSaveJson builds a fresh JSON snapshot of fifteen fields plus one caller-chosen key.
 * getSaveJson returns that snapshot, or null before the first setSaveJson call.
 */
package com.fenrito.mobile.hb_yddc.main.model;

import com.fenrito.android.platform.db.DbHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动执法-取证界面-取证信息实体类
 */
public class EvidenceBean {
	// 物理主键
	private String XH;

	private String PXH;
	// 创建人
	private String CJR;
	// 修改时间
	private long XGSJ;
	// 创建时间
	private long CJSJ;
	// 任务名称
	private String RWMC;
	// 调查工作的序号
	private String DCGZ_XH;
	// 取证分类
	private String QZLX;
	// 取证方式
	private String QZFS;
	// 取证名称
	private String QZMC;
	// 取证开始时间-结束时间
	private String QZSJ;
	// 取证数量
	private String QZSL;
	// 取证备注
	private String QZBZ;
	// 经度
	private double ZB_JD;
	// 纬度
	private double ZB_WD;
	// 取证地点
	private String QZDD;

	// 取证地点1级行政区划编码
	private String QZDD_1S;
	// 取证地点2级行政区划编码
	private String QZDD_2S;
	// 取证地点3级行政区划编码
	private String QZDD_3X;
	// 取证地点4级行政区划编码
	private String QZDD_4J;
	// 详细地址
	private String QZDD_XXDZ;
	// 取证进度
	private String QZJD;
	/**
	 * Replaced, not merged, on each setSaveJson call, and null on a new instance.
	 */
	private JSONObject saveJson;
	

	private String XCMS;
	
	/**
	 * QZJD_TXT through QUXIAN_TXT are filled by transitonTxt from QZJD, QZBZ, QZLX, QZFS, QZDD_1S,
	 * QZDD_2S and QZDD_3X; they are null until it runs and an empty string when no row matches.
	 */
	private String QZJD_TXT;
	
	private String QZBZ_TXT;
	
	private String QZLX_TXT;
	
	private String QZFS_TXT;
	
	private String SHENG_TXT;
	
	private String SHI_TXT;
	
	private String QUXIAN_TXT;
	
	private String GG_QZJD;
	
	private String GG_QZZT;
	
	private String XGR;
	
	private String QZSJ_FMT_DAY;
	
	private String GZJD;
	
	private String SFYX;
	
	private String GG_QZBZ;
	
	private String SHENG;
	
	private String SHI;
	
	private String GG_QZFS;
	
	private String GG_QZLX;
	
	private String QZZT;

	private String ORGID;

	public String getPXH() {
		return PXH;
	}

	public void setPXH(String PXH) {
		this.PXH = PXH;
	}

	public String getGG_QZJD() {
		return GG_QZJD;
	}

	public void setGG_QZJD(String GG_QZJD) {
		this.GG_QZJD = GG_QZJD;
	}

	public String getGG_QZZT() {
		return GG_QZZT;
	}

	public void setGG_QZZT(String GG_QZZT) {
		this.GG_QZZT = GG_QZZT;
	}

	public String getXGR() {
		return XGR;
	}

	public void setXGR(String XGR) {
		this.XGR = XGR;
	}

	/**
	 * Declared to return Object though the field is a String, so callers must cast to use it as
	 * text; the getters for GZJD, SFYX, BZ, GG_QZBZ, QZSL, QZSJ and QZDD_4J do the same.
	 */
	public Object getQZSJ_FMT_DAY() {
		return QZSJ_FMT_DAY;
	}

	public void setQZSJ_FMT_DAY(String QZSJ_FMT_DAY) {
		this.QZSJ_FMT_DAY = QZSJ_FMT_DAY;
	}

	public String getQZJD() {
		return QZJD;
	}

	public void setQZJD(String QZJD) {
		this.QZJD = QZJD;
	}

	public String getQZZT() {
		return QZZT;
	}

	public void setQZZT(String QZZT) {
		this.QZZT = QZZT;
	}

	public String getCJR() {
		return CJR;
	}

	public void setCJR(String CJR) {
		this.CJR = CJR;
	}

	public String getQZDD_XXDZ() {
		return QZDD_XXDZ;
	}

	public void setQZDD_XXDZ(String QZDD_XXDZ) {
		this.QZDD_XXDZ = QZDD_XXDZ;
	}

	public Object getGZJD() {
		return GZJD;
	}

	public void setGZJD(String GZJD) {
		this.GZJD = GZJD;
	}

	public String getQZDD() {
		return QZDD;
	}

	public void setQZDD(String QZDD) {
		this.QZDD = QZDD;
	}

	public String getQZFS() {
		return QZFS;
	}

	public void setQZFS(String QZFS) {
		this.QZFS = QZFS;
	}

	public String getQZDD_3X() {
		return QZDD_3X;
	}

	public void setQZDD_3X(String QZDD_3X) {
		this.QZDD_3X = QZDD_3X;
	}

	public String getDCGZ_XH() {
		return DCGZ_XH;
	}

	public void setDCGZ_XH(String DCGZ_XH) {
		this.DCGZ_XH = DCGZ_XH;
	}

	public String getQZLX() {
		return QZLX;
	}

	public void setQZLX(String QZLX) {
		this.QZLX = QZLX;
	}

	public String getQZDD_1S() {
		return QZDD_1S;
	}

	public void setQZDD_1S(String QZDD_1S) {
		this.QZDD_1S = QZDD_1S;
	}

	public Object getSFYX() {
		return SFYX;
	}

	public void setSFYX(String SFYX) {
		this.SFYX = SFYX;
	}

	public String getSHI() {
		return SHI;
	}

	public void setSHI(String SHI) {
		this.SHI = SHI;
	}

	public String getGG_QZFS() {
		return GG_QZFS;
	}

	public void setGG_QZFS(String GG_QZFS) {
		this.GG_QZFS = GG_QZFS;
	}

	/**
	 * Both coordinates are primitive doubles, so an unset one reads as 0.0, never null, and
	 * setSaveJson writes it as 0.0.
	 */
	public double getZB_WD() {
		return ZB_WD;
	}

	public void setZB_WD(double ZB_WD) {
		this.ZB_WD = ZB_WD;
	}

	public String getGG_QZLX() {
		return GG_QZLX;
	}

	public void setGG_QZLX(String GG_QZLX) {
		this.GG_QZLX = GG_QZLX;
	}

	public Object getBZ() {
		return BZ;
	}

	public void setBZ(String BZ) {
		this.BZ = BZ;
	}

	public String getQZMC() {
		return QZMC;
	}

	public void setQZMC(String QZMC) {
		this.QZMC = QZMC;
	}

	public String getORGID() {
		return ORGID;
	}

	public void setORGID(String ORGID) {
		this.ORGID = ORGID;
	}

	public long getCJSJ() {
		return CJSJ;
	}

	public void setCJSJ(long CJSJ) {
		this.CJSJ = CJSJ;
	}

	public double getZB_JD() {
		return ZB_JD;
	}

	public void setZB_JD(double ZB_JD) {
		this.ZB_JD = ZB_JD;
	}

	public Object getGG_QZBZ() {
		return GG_QZBZ;
	}

	public void setGG_QZBZ(String GG_QZBZ) {
		this.GG_QZBZ = GG_QZBZ;
	}

	public Object getQZSL() {
		return QZSL;
	}

	public void setQZSL(String QZSL) {
		this.QZSL = QZSL;
	}

	public Object getQZSJ() {
		return QZSJ;
	}

	public void setQZSJ(String QZSJ) {
		this.QZSJ = QZSJ;
	}

	public Object getQZDD_4J() {
		return QZDD_4J;
	}

	public void setQZDD_4J(String QZDD_4J) {
		this.QZDD_4J = QZDD_4J;
	}

	public String getQZBZ() {
		return QZBZ;
	}

	public void setQZBZ(String QZBZ) {
		this.QZBZ = QZBZ;
	}

	public long getXGSJ() {
		return XGSJ;
	}

	public void setXGSJ(long XGSJ) {
		this.XGSJ = XGSJ;
	}

	public String getXH() {
		return XH;
	}

	public void setXH(String XH) {
		this.XH = XH;
	}

	public String getXCMS() {
		return XCMS;
	}

	public void setXCMS(String XCMS) {
		this.XCMS = XCMS;
	}

	public String getSHENG() {
		return SHENG;
	}

	public void setSHENG(String SHENG) {
		this.SHENG = SHENG;
	}

	public String getQZDD_2S() {
		return QZDD_2S;
	}

	public void setQZDD_2S(String QZDD_2S) {
		this.QZDD_2S = QZDD_2S;
	}

	public String getRWMC() {
		return RWMC;
	}

	public void setRWMC(String RWMC) {
		this.RWMC = RWMC;
	}

	/**
	 * Declared after getBZ and setBZ, which Java allows; neither transitonTxt nor setSaveJson
	 * reads it.
	 */
	private String BZ;

	public String getQZJD_TXT() {
		return QZJD_TXT;
	}

	public void setQZJD_TXT(String QZJD_TXT) {
		this.QZJD_TXT = QZJD_TXT;
	}

	public String getQZBZ_TXT() {
		return QZBZ_TXT;
	}

	public void setQZBZ_TXT(String QZBZ_TXT) {
		this.QZBZ_TXT = QZBZ_TXT;
	}

	public String getQZLX_TXT() {
		return QZLX_TXT;
	}

	public void setQZLX_TXT(String QZLX_TXT) {
		this.QZLX_TXT = QZLX_TXT;
	}

	public String getQZFS_TXT() {
		return QZFS_TXT;
	}

	public void setQZFS_TXT(String QZFS_TXT) {
		this.QZFS_TXT = QZFS_TXT;
	}

	public String getSHENG_TXT() {
		return SHENG_TXT;
	}

	public void setSHENG_TXT(String SHENG_TXT) {
		this.SHENG_TXT = SHENG_TXT;
	}

	public String getSHI_TXT() {
		return SHI_TXT;
	}

	public void setSHI_TXT(String SHI_TXT) {
		this.SHI_TXT = SHI_TXT;
	}

	public String getQUXIAN_TXT() {
		return QUXIAN_TXT;
	}

	public void setQUXIAN_TXT(String QUXIAN_TXT) {
		this.QUXIAN_TXT = QUXIAN_TXT;
	}

	// 转义单引号，防止拼接到 SQL 字符串中时被注入
	private static String escapeSql(Object value) {
		// String.valueOf turns a null code into the text null, so an unset code looks up DM =
		// 'null' rather than failing; each quote is doubled, e.g. A'B becomes A''B.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Runs seven separate single-value queries, one per code, with no caching: four read DMMC from
	 * YDDC_COMMON and three read JC from T_DC_ADDRESS. QZDD_4J is not translated.
	 */
	public void transitonTxt(){
		JSONObject qzjd=DbHelper.getDao().getSingleValue("SELECT DMMC FROM YDDC_COMMON WHERE DM ='"+escapeSql(this.getQZJD())+"' ;");
		JSONObject qzbz=DbHelper.getDao().getSingleValue("SELECT DMMC FROM YDDC_COMMON WHERE DM ='"+escapeSql(this.getQZBZ())+"' ;");
		JSONObject qzlx=DbHelper.getDao().getSingleValue("SELECT DMMC FROM YDDC_COMMON WHERE DM ='"+escapeSql(this.getQZLX())+"' ;");
		JSONObject qzfs=DbHelper.getDao().getSingleValue("SELECT DMMC FROM YDDC_COMMON WHERE DM ='"+escapeSql(this.getQZFS())+"' ;");
		JSONObject sheng=DbHelper.getDao().getSingleValue("SELECT JC FROM T_DC_ADDRESS WHERE XZQHDM ='"+escapeSql(this.getQZDD_1S())+"' ;");
		JSONObject shi=DbHelper.getDao().getSingleValue("SELECT JC FROM T_DC_ADDRESS WHERE XZQHDM ='"+escapeSql(this.getQZDD_2S())+"' ;");
		JSONObject quxian=DbHelper.getDao().getSingleValue("SELECT JC FROM T_DC_ADDRESS WHERE XZQHDM ='"+escapeSql(this.getQZDD_3X())+"' ;");
		
		// A null lookup result becomes an empty string, and so does a row without the column,
		// since optString falls back to one.
		this.setQZJD_TXT(qzjd!=null?qzjd.optString("DMMC"):"");
		this.setQZBZ_TXT(qzbz!=null?qzbz.optString("DMMC"):"");
		this.setQZLX_TXT(qzlx!=null?qzlx.optString("DMMC"):"");
		this.setQZFS_TXT(qzfs!=null?qzfs.optString("DMMC"):"");
		this.setSHENG_TXT(sheng!=null?sheng.optString("JC"):"");
		this.setSHI_TXT(shi!=null?shi.optString("JC"):"");
		this.setQUXIAN_TXT(quxian!=null?quxian.optString("JC"):"");
	}

	/**
	 * 偷梁换柱 可以替换到存储信息
	 * 
	 * @param key
	 * @param value
	 * */
	public JSONObject setSaveJson(String key, String value) {
		// A new object each call, so a key passed in an earlier call does not carry over.
		saveJson = new JSONObject();
		try {
			saveJson.put("DCGZ_XH", this.getDCGZ_XH());
			saveJson.put("RWMC", this.getRWMC());
			saveJson.put("QZJD", this.getQZJD());
			saveJson.put("QZBZ", this.getQZBZ());
			saveJson.put("QZLX", this.getQZLX());
			saveJson.put("QZFS", this.getQZFS());
			saveJson.put("QZMC", this.getQZMC());
			saveJson.put("QZDD", this.getQZDD());
			// put throws JSONException for a NaN or infinite coordinate and for a null key; a null
			// value instead removes the key, so unset String fields are simply absent.
			saveJson.put("ZB_JD", this.getZB_JD());
			saveJson.put("ZB_WD", this.getZB_WD());
			saveJson.put("QZDD_1S", this.getQZDD_1S());
			saveJson.put("QZDD_2S", this.getQZDD_2S());
			saveJson.put("QZDD_3X", this.getQZDD_3X());
			saveJson.put("QZDD_XXDZ", this.getQZDD_XXDZ());
			saveJson.put("XCMS", this.getXCMS());
			// Written last so it overrides the fields above: setSaveJson("QZMC", "x") replaces the
			// name, and a key such as XH is added beside them; overriding ZB_JD this way stores a
			// string, not a number.
			saveJson.put(key, value);
		} catch (JSONException e) {
			// The remaining puts are skipped, and the partly filled object is still kept and
			// returned.
			e.printStackTrace();
		}
		return saveJson;
	}

	/**
	 * Returns the stored instance itself, so a caller's edits to it are seen by later callers.
	 */
	public JSONObject getSaveJson() {
		return saveJson;
	}

}
