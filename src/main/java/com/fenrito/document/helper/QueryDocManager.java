/*
 * Builds request parameters for document list queries and turns the JSON rows those queries return
 * into CommonData items for display. A manager is created with a QueryType that fixes its starting
 * QueryState. setState narrows the query, and setParams or setParamsWDZX store the search fields.
 * getInvokeParams then picks the service and filter fields from the type and state, and
 * getDataList parses the returned array into the matching entity class before mapping each row.
 * For JBGW, both methods delegate to the received, outgoing or sign-report branch that state
 * selects, while this.type stays JBGW and changes the labels and filters used there.
 */
package com.fenrito.document.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrito.dbdc.library.entity.CommonData;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.document.entity.FWListData;
import com.fenrito.document.entity.QBListData;
import com.fenrito.document.entity.SWListData;
import com.fenrito.document.entity.WDZX;
import com.fenrito.document.entity.WXCX;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class QueryDocManager {
	public enum QueryType {
		SWCX,//收文查询
		FWCX,//发文查询
		QBCX,//签报查询
		JBGW,//经办公文
		WXCX,
		HYZT,
		WDZX,//文档中心
		YBLB;
	}
	public enum QueryState {YBJ,//已办件
		WBJ,//未办件
		ALL,//查询全部
		YD,//已读
		WD,//未读
		SW,//只查询收文的公文信息
		FW,//只查询发文的公文信息
		QB;//只查询签报的公文信息
	}
	/**
	 * Set only by the constructor. Both switch methods compare against it to tell a JBGW manager
	 * from a plain query, even when they are called with a different type argument.
	 */
	private QueryType type;
	/**
	 * Read by getInvokeParams to build the YWZT and SFYD filters, and by getDataList to pick the
	 * JBGW branch.
	 */
	private QueryState state;
	private Context mContext;
	/**
	 * Every type except JBGW and YBLB starts with state ALL. JBGW starts with FW, so it lists
	 * outgoing documents unless setState picks SW or QB. YBLB falls to default, which leaves state
	 * null until setState is called.
	 */
	public QueryDocManager(QueryType type,Context context) {
		this.type = type;
		mContext = context;
		switch (type) {
		case SWCX:
			state = QueryState.ALL;
			break;
		case FWCX:
			state = QueryState.ALL;
			break;
		case QBCX:
			state = QueryState.ALL;
			break;
		case JBGW:
			state = QueryState.FW;
			break;
		case HYZT:
			state = QueryState.ALL;
			break;
		case WXCX:
			state = QueryState.ALL;
			break;
		case WDZX:
			state = QueryState.ALL;
			break;
		default:
			break;
		}
	}
	/**
	 * Takes effect on the next getInvokeParams or getDataList call. Earlier results are not
	 * rebuilt.
	 */
	public void setState(QueryState state) {
		this.state = state;
	}
	/** 
	 * 拿到json字符串之后，转换成需要的对象集合
	 * @param jsonArr 需要转换的json数组
	 * @param type 解析请求的类型
	 * @return 返回的是解析json后对应的对象集合
	 */
	public ArrayList<CommonData> getDataList(JSONArray jsonArr,QueryType type) {
		// The type argument picks the entity class and mapping, while this.type only changes
		// labels inside the chosen branch.
		ArrayList<CommonData> dataList = new ArrayList<CommonData>();
		Gson gson = new Gson();
		switch (type) {
		case SWCX:
			ArrayList<SWListData> swListData = new ArrayList<SWListData>();
			// The TypeToken keeps the generic element type, so Gson builds SWListData objects
			// rather than plain maps.
			Type fstype = new TypeToken<ArrayList<SWListData>>() {}.getType();  
			List<SWListData> swld = gson.fromJson(jsonArr.toString(), fstype);
			for (SWListData data:swld) {
				CommonData cdata;
				// A JBGW manager shows BZCLR in the fourth field and always passes true. Otherwise
				// the received date is shown and the flag is true unless YWZT equals "Finished",
				// e.g. "Underway" gives true. getYWZT must be non-null on this path, since equals
				// is called on it.
				if(this.type == QueryType.JBGW){
					cdata = new CommonData(data.getLWBT(), "收文", data.getDQBZMC(), data.getBZCLR(),true);
				}else{
					cdata = new CommonData(data.getLWBT(), "收文", data.getDQBZMC(), data.getSWRQ(),!data.getYWZT().equals("Finished"));
				}
				// The same four keys and the BZDYBH/BZCLR pair are copied in the SWCX, FWCX and
				// QBCX branches alike.
				cdata.setData(data.getLCLXBH(), data.getLCSLBH(), data.getBZBH(), data.getXH());
				cdata.setData1(data.getBZDYBH(),data.getBZCLR());
				dataList.add(cdata);
			}
			break;
		case FWCX:
			ArrayList<FWListData> fwListData = new ArrayList<FWListData>();
			Type fftype = new TypeToken<ArrayList<FWListData>>() {}.getType();  
			List<FWListData> fwld = gson.fromJson(jsonArr.toString(), fftype);
			for (FWListData data:fwld) {
				CommonData cdata;
				if(this.type == QueryType.JBGW){
					cdata = new CommonData(data.getBT(), "发文", data.getDQBZMC(), data.getBZCLR(),true);
				}else{
					// Outgoing rows show NGSJ as their date, and sign reports below use NGRQ.
					cdata = new CommonData(data.getBT(), "发文", data.getDQBZMC(), data.getNGSJ(),!data.getYWZT().equals("Finished"));
				}
				cdata.setData(data.getLCLXBH(), data.getLCSLBH(), data.getBZBH(), data.getXH());
				cdata.setData1(data.getBZDYBH(),data.getBZCLR());
				dataList.add(cdata);
			}
			break;
		case QBCX:
			ArrayList<QBListData> qbListData = new ArrayList<QBListData>();
			Type lastype = new TypeToken<ArrayList<QBListData>>() {}.getType();  
			List<QBListData> lastfwld = gson.fromJson(jsonArr.toString(), lastype);
			for (QBListData data:lastfwld) {
				CommonData cdata;
				if(this.type == QueryType.JBGW){
					cdata = new CommonData(data.getBT(), "签报", data.getDQBZMC(), data.getBZCLR(),true);
				}else{
					cdata = new CommonData(data.getBT(), "签报", data.getDQBZMC(), data.getNGRQ(),!data.getYWZT().equals("Finished"));
				}
				cdata.setData(data.getLCLXBH(), data.getLCSLBH(), data.getBZBH(), data.getXH());
				cdata.setData1(data.getBZDYBH(),data.getBZCLR());
				dataList.add(cdata);
			}
			break;
		case JBGW:
			// JBGW recurses with the concrete type that state selects. Because this.type stays
			// JBGW, the recursive call still uses the JBGW labelling. States other than SW and QB
			// parse the rows as FWCX.
			switch (state) {
			case SW:
				dataList = getDataList(jsonArr, QueryType.SWCX);
				break;
			case FW:
				dataList = getDataList(jsonArr, QueryType.FWCX);
				break;
			case QB:
				dataList = getDataList(jsonArr, QueryType.QBCX);
				break;
			default:
				dataList = getDataList(jsonArr, QueryType.FWCX);
				break;
			}
			break;
		case HYZT:
			ArrayList<WDZX> hytzListData = new ArrayList<WDZX>();
			Type hytztype = new TypeToken<ArrayList<WDZX>>() {}.getType();  
			List<WDZX> hyld = gson.fromJson(jsonArr.toString(), hytztype);
			for (WDZX data:hyld) {
				// The second field is cut from LMMC with substring(0, 2), so LMMC here needs at
				// least two characters. The item is unread unless SFYD is "1". setXH runs after
				// add, but the list holds the same object, so the stored item still gets XH.
				CommonData cdata = new CommonData(data.getBT(), data.getLMMC().substring(0, 2), data.getLMMC(), data.getZZ(), !data.getSFYD().equals("1"));
				dataList.add(cdata);
				cdata.setXH(data.getXH());
				}
			break;
		case WXCX:
			ArrayList<WXCX> wccxListData = new ArrayList<WXCX>();
			Type wccxtype = new TypeToken<ArrayList<WXCX>>() {}.getType();  
			List<WXCX> wxld = gson.fromJson(jsonArr.toString(), wccxtype);
			for (WXCX data:wxld) {
				// CJSJ needs at least ten characters and only its first ten are shown. The label
				// goes through getWdzxTitle, so short or empty column names are handled.
				CommonData cdata = new CommonData(data.getBT(), getWdzxTitle(data.getLMMC()), data.getLMMC(), data.getCJSJ().substring(0,10), !data.getSFYD().equals("1"));
				dataList.add(cdata);
				cdata.setXH(data.getXH());
				}
			break;
		case WDZX:
			ArrayList<WDZX> wdzxListData = new ArrayList<WDZX>();
			Type application = new TypeToken<ArrayList<WDZX>>() {}.getType();  
			List<WDZX> wdld = gson.fromJson(jsonArr.toString(), application);
			for (WDZX data:wdld) {
				CommonData cdata = new CommonData(data.getBT(), getWdzxTitle(data.getLMMC()), data.getLMMC(), data.getZZ(), !data.getSFYD().equals("1"));
				dataList.add(cdata);
				cdata.setXH(data.getXH());
				}
			break;
		default:
			break;
		}
		// YBLB reaches default and returns an empty list.
		return dataList;
	}
	/** 取栏目名称的前两个字作为标题，名称为空时返回"文" */
	private String getWdzxTitle(String lmmc) {
		String result;
		if(TextUtils.isEmpty(lmmc)){
			result = "文";
		}
		else{
			// A one-character name is taken whole because subSequence(0, 2) would throw on it. For
			// example, "A" gives "A" and "ABCD" gives "AB".
			switch (lmmc.length()) {
			case 1:result = lmmc.subSequence(0, 1).toString();break;
			default:result = lmmc.subSequence(0, 2).toString();break;
			}
		
		}
		return result;
	}
	/**
	 * Stored by setParams or setParamsWDZX and sent with every query. They stay null until a
	 * setter runs.
	 */
	private String title,author,startDate,endDate;
	private String columnId;
	private InvokeParams params;
	/**
	 * Leaves columnId as it was, so a value from an earlier setParamsWDZX call is still sent by
	 * WDZX queries.
	 */
	public void setParams(String title,String author,String startDate,String endDate){
		this.title = title;
		this.author = author;
		this.startDate = startDate;
		this.endDate = endDate;
	}
	public void setParamsWDZX(String title,String author,String startDate,String endDate,String columnId){
		this.title = title;
		this.author = author;
		this.startDate = startDate;
		this.endDate = endDate;
		this.columnId = columnId;
	}
	/**
	 * Each call replaces the params field with a new InvokeParams and appends TYPE, the name of
	 * the type argument. JBGW returns from its recursive call before that final step, so its TYPE
	 * is the concrete one, e.g. "FWCX", not "JBGW".
	 */
	public InvokeParams getInvokeParams(QueryType type) {
		switch (type) {
		case SWCX:
			params = new InvokeParams(ClientServiceType.GWGL_LWXX_QUERY);
			params.add("LWBT", title);
			params.add("SWDJR", author);
			params.add("KSSJ", startDate);
			params.add("JSSJ", endDate);
			// A JBGW manager sends SFJB "true" in place of YWZT, so its state does not filter by
			// business status here.
			if (this.type == QueryType.JBGW) {
				params.add("SFJB", "true");
			}else{
				// ALL sends an empty YWZT, WBJ sends "Underway" and every other state, YBJ
				// included, sends "Finished".
				String sh = state == QueryState.ALL ? "" : state == QueryState.WBJ ? "Underway":"Finished" ;
				params.add("YWZT", sh);
			}
			break;
		case FWCX:
			params = new InvokeParams(ClientServiceType.GWGL_FWXX_QUERY);
			params.add("BT", title);
			params.add("NGR", author);
			params.add("KSSJ", startDate);
			params.add("JSSJ", endDate);
			if (this.type == QueryType.JBGW) {
				params.add("SFJB", "true");
			}else{
				String sh = state == QueryState.ALL ? "" : state == QueryState.WBJ ? "Underway":"Finished" ;
				params.add("YWZT", sh);
			}
			break;
		case QBCX:
			params = new InvokeParams(ClientServiceType.GWGL_QBXX_QUERY);
			params.add("BT", title);
			params.add("NGR", author);
			params.add("KSSJ", startDate);
			params.add("JSSJ", endDate);
			if (this.type == QueryType.JBGW) {
				params.add("SFJB", "true");
			}else{
				String lastsh = state == QueryState.ALL ? "" : state == QueryState.WBJ ? "Underway":"Finished" ;
				params.add("YWZT", lastsh);
			}
			break;
		case JBGW:
			// The JBGW state only chooses which concrete query to build. States other than SW and
			// QB fall back to the outgoing query, matching getDataList.
			switch (state) {
			case SW:
				return getInvokeParams(QueryType.SWCX);
			case FW:
				return getInvokeParams(QueryType.FWCX);
			case QB:
				return getInvokeParams(QueryType.QBCX);
			default:
				return getInvokeParams(QueryType.FWCX);
			}
		case HYZT:
			params = new InvokeParams(ClientServiceType.XXGL_WDLIST_QUERY);
			// ALL omits SFYD entirely, WBJ sends "0", and any other state sends "1".
			if (state != QueryState.ALL) {
				String hzyd = state == QueryState.WBJ ? "0":"1";
				params.add("SFYD", hzyd);
			}
			// HYZT always queries this fixed column id, while WDZX takes its column from columnId.
			params.add("LMXH", "e4c49c59-11c6-4b58-a6a2-5d31872988f9");
			params.add("BT", title);
			params.add("FBR", author);
			params.add("KSSJ", startDate);
			params.add("JSSJ", endDate);
			break;
		case WDZX:
			params = new InvokeParams(ClientServiceType.XXGL_WDLIST_QUERY);
			if (state != QueryState.ALL) {
				// WDZX tests WD rather than WBJ, so WD sends "0" and YD or any other non-ALL state
				// sends "1".
				String sfyd = state == QueryState.WD ? "0":"1";
				params.add("SFYD", sfyd);
			}
			params.add("BT", title);
			params.add("FBR", author);
			params.add("KSSJ", startDate);
			params.add("JSSJ", endDate);
			params.add("LMXH",columnId);
			break;
		case WXCX:
			params = new InvokeParams(ClientServiceType.DB_WXLIST_POST);
			if (state != QueryState.ALL) {
				String wxyd = state == QueryState.WBJ ? "0":"1";
				params.add("SFYD", wxyd);
			}
			params.add("LMXH", "14c80cc3-2271-403b-9196-d7b33d190b3d");
			params.add("BT", title);
			params.add("FBR", author);
			params.add("KSSJ", startDate);
			params.add("JSSJ", endDate);
			break;
		case YBLB:
			params = new InvokeParams(ClientServiceType.XXGL_WDLIST_QUERY);
			// Any state other than ALL, including a null state left by the constructor, sends SFYD
			// "0".
			if (state != QueryState.ALL) {
				String yb = "0";
				params.add("SFYD", yb);
			}
			params.add("BT", title);
			params.add("FBR", author);
			params.add("KSSJ", startDate);
			params.add("JSSJ", endDate);
			break;
		default:
			break;
		}
		// Reached by every branch that builds params itself, so TYPE is always the last field
		// added.
		params.add("TYPE", type.toString());
		return params;
	}
}
