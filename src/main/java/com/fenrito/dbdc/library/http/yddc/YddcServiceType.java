/*
 * Gathers the backend service paths as string constants. Callers pass them to the params
 * constructors, which append them directly to the stored server path. Paths that end in "/" leave
 * room for a further segment that the caller appends, while the others are complete endpoints that
 * take their inputs as query or body values. DOC_DETAIL and DOC_LABEL_DETAIL hold the same path
 * string, so both reach the same endpoint.
 */
package com.fenrito.dbdc.library.http.yddc;

/**
 * Every member is a static constant, so callers use the class by name and never need an instance.
 */
public class YddcServiceType {

    /**
     * BASE_URL is a full address with host, port and context path, while every other constant here
     * is a relative path that starts with "/".
     */
    public static final String BASE_URL = "http://10.100.244.56:8081/yddc";
    /* 调查工作列表*/
    public static final String DC_LIST = "/yddc/dcgzgl/jbxx/dcgzManageController/queryDcgzs";

    /* 调查工作详情*/
    public static final String DC_DETAIL = "/yddc/dcgzgl/jbxx/dcgzManageController/detailData/";

    /* 添加调查工作*/
    public static final String ADD_DCRW = "/yddc/dcgzgl/jbxx/dcgzManageController/saveDcgz/";

    /* 获取区域列表数据*/
    public static final String AREA_DATA = "/business/administrativeregion/administrativeregiontreecontroller/findHblses";

    /* 查询当前的调查任务 ，type类型*/
    public static final String QUERY_CURRENT_TASK = "/yddc/dcgzgl/dqrw/dcgzdqrwcontroller/queryDqrw";

    /* 设置当前调查任务，注意type类型,dcgzid*/
    public static final String SET_CURRENT_TASK = "/yddc/dcgzgl/dqrw/dcgzdqrwcontroller/setDqrw/";

    /* 查询证据记录 ,dcgzid，linecode：<1,1.1>*/
    public static final String EVIDENCE_LIST = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/queryDcgzQzjlgls";

    /* 获取证据详情 */
    public static final String EVIDENCE_DETAIL = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/detailData/";


    /* 删除附件 */
    public static final String DELETE_EVIDENCE = "/platform/file/filemanagecontroller/deletefile/";


    /* 上传附件，实体*/
    public static final String UPLOAD_EVIDENCE = "/platform/file/filemanagecontroller/upload";


    /* 添加证据记录*/
    public static final String SAVE_EVIDENCE = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/saveDcgzQzjlgl";

    /* 提交证据记录*/
    public static final String SUBMIT_EVIDENCE = "/yddc/dcgzgl/qzjlgl/dcgzqzjlglcontroller/tiQzjl";

    /*联系人selectbox接口 */
    public static final String COMMON_PEOPLE = "/business/admin/user/businessadminusercontroller/getUsers";

    /*所属单位selectbox接口 */
    public static final String COMMON_DEPART = "/platform/rms/deptcontroller/searchdept";

    /*公共下拉框 */
    public static final String COMMON_DATA = "/platform/system/commoncodecontroller/getCommonCodes";

    /*通用下载接口（文件,附件） */
    public static final String DOWNLOAD_FJ = "/platform/file/filemanagecontroller/downloadfilebyid/";

    /*获取证据的附件 ,bid*/
    public static final String EVIDENCE_FJ = "/platform/file/filemanagecontroller/queryfileinfos/";

    /*获取人员信息列表 ,ryfwid*/
    public static final String EVIDENCE_DETAIL_RYXX = "/yddc/dcgzgl/ryfw/ryfwcontroller/queryRyfwsForList";

    /*文档管理列表接口 */
    public static final String DOC_LIST = "/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/queryYsydWdglManages";


    /*文档详情接口 */
    public static final String DOC_DETAIL = "/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/detailData/";

    /*文件详情接口 */
    public static final String FILE_DETAIL = "/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/detail/";

    /*标签管理接口 */
    public static final String DOC_LABEL_DETAIL = "/yddc/ysyd/wdgl/manage/ysydwdglmanagecontroller/detailData/";

}
