/*
 * Mutable holder for one picture record, made of string fields with one getter and one setter
 * each. Every field starts null, and no method derives or checks a value. Unlike the other
 * entities here, it carries no table or JSON-key annotations and does not implement Serializable.
 */
package com.fenrito.dbdc.library.entity;

public class PicFile {

    private String eid;
    private String recordId;
    private String name;
    /**
     * localPath and compressPath are independent fields, so setting one never updates the other,
     * and compressPath stays null until set.
     */
    private String localPath;
    /**
     * Kept apart from localPath, so a record can hold a link, a local path, both or neither.
     */
    private String link;
    private String cjr;
    private String cjsj;
    private String xgr;
    private String xgsj;
    private String compressPath;
    /**
     * Free string with no link to name; it is left null unless set.
     */
    private String label;

    public String getEid() {
        return eid;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLink() {
        return link;
    }

    public String getCjr() {
        return cjr;
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getXgr() {
        return xgr;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCjr(String cjr) {
        this.cjr = cjr;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
