/*
 * Holds a pair made of an MPinTuanBulkShareConfig and a list of MPintuanBulkContent entries. Both
 * fields start null, and the getters return the stored references unchanged.
 */
package com.calretix.thalassa.model.pintuan.pintuanmain;

import java.util.List;

public class MPintuanBulk {


    private MPinTuanBulkShareConfig share_config;
    private List<MPintuanBulkContent> content;

    public MPinTuanBulkShareConfig getShare_config() {
        return share_config;
    }

    public void setShare_config(MPinTuanBulkShareConfig share_config) {
        this.share_config = share_config;
    }

    public List<MPintuanBulkContent> getContent() {
        return content;
    }

    public void setContent(List<MPintuanBulkContent> content) {
        this.content = content;
    }


}
