/*
 * Holds the result of a version query as plain mutable data: an outer object with a String flag
 * and a list of DataBean entries, each entry a set of version attributes. No method computes or
 * checks anything. Each setter stores its argument as given and the matching getter returns it
 * unchanged, so callers see only what other code has set, and get null (or 0 for appSize) before
 * that.
 */
package com.galdarix.iservice.module.login.body;

import java.util.List;

public class UpdateVersionBean {

    /**
     * The list reference is kept exactly as passed in, so later changes to that list show through
     * getData. A null or empty list is accepted without complaint.
     */
    private List<DataBean> data;
    private String updateFlag;

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }


    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested class, so an entry can be created without an outer instance, and no entry
     * refers back to the UpdateVersionBean that lists it.
     */
    public static class DataBean {

        private Object archiveBaseDate;
        private String creationDate;
        private String sysSymbol;
        private String rowId;
        private String versionNo;
        private String updateShow;
        private String downloadUrl;
        /**
         * This is the only primitive field. Unlike the String and Object fields it cannot be null,
         * and it reads 0 until setAppSize is called.
         */
        private int appSize;
        private String isHeadVersion;
        /**
         * Typed Object, so any value is accepted and readers must check or cast it themselves.
         */
        private Object offset;
        private Object sortField;
        private Object sortOrder;
        /**
         * Kept as a String rather than a boolean, and nothing here parses it, so callers decide
         * which values count as true.
         */
        private String isForceUpdate;
        public Object getArchiveBaseDate() {
            return archiveBaseDate;
        }

        public void setArchiveBaseDate(Object archiveBaseDate) {
            this.archiveBaseDate = archiveBaseDate;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public String getSysSymbol() {
            return sysSymbol;
        }

        public void setSysSymbol(String sysSymbol) {
            this.sysSymbol = sysSymbol;
        }

        public String getRowId() {
            return rowId;
        }

        public void setRowId(String rowId) {
            this.rowId = rowId;
        }

        public String getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(String versionNo) {
            this.versionNo = versionNo;
        }

        public String getUpdateShow() {
            return updateShow;
        }

        public void setUpdateShow(String updateShow) {
            this.updateShow = updateShow;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public int getAppSize() {
            return appSize;
        }

        public void setAppSize(int appSize) {
            this.appSize = appSize;
        }

        public String getIsHeadVersion() {
            return isHeadVersion;
        }

        public void setIsHeadVersion(String isHeadVersion) {
            this.isHeadVersion = isHeadVersion;
        }

        public Object getOffset() {
            return offset;
        }

        public void setOffset(Object offset) {
            this.offset = offset;
        }

        public Object getSortField() {
            return sortField;
        }

        public void setSortField(Object sortField) {
            this.sortField = sortField;
        }

        public Object getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(Object sortOrder) {
            this.sortOrder = sortOrder;
        }

        public String getIsForceUpdate() {
            return isForceUpdate;
        }

        public void setIsForceUpdate(String isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
        }
    }
}
