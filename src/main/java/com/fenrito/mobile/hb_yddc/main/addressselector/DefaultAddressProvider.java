/*
 * Supplies each level of the address selector from the local T_DC_ADDRESS table through DbHelper's
 * DAO. Each method runs one SQL query and turns every row into a model, taking its id from XZQHDM
 * (aliased DM) and its name from JC (aliased DMNR). It then hands the list to the receiver on the
 * calling thread. Provinces are rows whose code contains "0000", and cities and counties are rows
 * whose FDM_XH equals the parent's id. When a query returns null, the receiver gets an empty list.
 */
package com.fenrito.mobile.hb_yddc.main.addressselector;

import android.content.Context;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.City;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.County;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.Province;
import com.fenrito.mobile.hb_yddc.main.addressselector.model.Street;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DefaultAddressProvider implements AddressProvider {


    /**
     * The context is not stored or used.
     */
    public DefaultAddressProvider(Context context) {
        
    }

    @Override
    public void provideProvinces(final AddressReceiver<Province> addressReceiver) {
        
        List<Province> provinces=new ArrayList<>();
        // The pattern matches "0000" anywhere in the code, not just at the end: both 110000 and
        // 100001 would qualify.
        JSONArray array = DbHelper.getDao().getListValue(" SELECT XZH,FDM_XH,XZQHDM AS DM,JC AS DMNR FROM T_DC_ADDRESS WHERE XZQHDM LIKE '%0000%'; ");
        if (array!=null) {
            for (int i=0;i<array.length();i++){
                Province province=new Province();
                // optInt gives 0 when DM is missing or not numeric, so such rows all get id 0.
                province.id=array.optJSONObject(i).optInt("DM");
                province.name=array.optJSONObject(i).optString("DMNR");
                provinces.add(province);
            }
        }
        addressReceiver.send(provinces);
    }

    @Override
    public void provideCitiesWith(int provinceId, final AddressReceiver<City> addressReceiver) {
        
        List<City> cities=new ArrayList<>();
        // The parent id is turned into text and compared with FDM_XH, so a child is found only if
        // its FDM_XH equals the parent's XZQHDM as a number. Leading zeros would break the match.
        JSONArray array = DbHelper.getDao().getListValue(" SELECT XZH,FDM_XH,XZQHDM AS DM,JC AS DMNR FROM T_DC_ADDRESS WHERE FDM_XH = '"+provinceId+"'; ");
        if (array!=null) {
            for (int i=0;i<array.length();i++){
                City city=new City();
                city.id=array.optJSONObject(i).optInt("DM");
                city.name=array.optJSONObject(i).optString("DMNR");
                cities.add(city);
            }
        }
        addressReceiver.send(cities);
    }

    @Override
    public void provideCountiesWith(int cityId, final AddressReceiver<County> addressReceiver) {

        List<County> counties=new ArrayList<>();
        // Same lookup as for cities, one level down.
        JSONArray array = DbHelper.getDao().getListValue(" SELECT XZH,FDM_XH,XZQHDM AS DM,JC AS DMNR FROM T_DC_ADDRESS WHERE FDM_XH = '"+cityId+"'; ");
        if (array!=null) {
            for (int i=0;i<array.length();i++){
                County county=new County();
                county.id=array.optJSONObject(i).optInt("DM");
                county.name=array.optJSONObject(i).optString("DMNR");
                counties.add(county);
            }
        }
        addressReceiver.send(counties);
    }

    @Override
    public void provideStreetsWith(int countyId, final AddressReceiver<Street> addressReceiver) {
        
        List<Street> streets=new ArrayList<>();
        // The filter is a fixed FDM_XH value and does not involve countyId, so every county gets
        // the same street list.
        JSONArray array = DbHelper.getDao().getListValue(" SELECT XZH,FDM_XH,XZQHDM AS DM,JC AS DMNR FROM T_DC_ADDRESS WHERE FDM_XH = '"+999999999+"'; ");
        if (array!=null) {
            for (int i=0;i<array.length();i++){
                Street street=new Street();
                street.id=array.optJSONObject(i).optInt("DM");
                street.name=array.optJSONObject(i).optString("DMNR");
                streets.add(street);
            }
        }
        // Called even when nothing matched, so the receiver always gets a reply.
        addressReceiver.send(streets);
    
        
    }
}
