/*
 * Holds a merge_sn, a pay time range, a skip_paying flag, an MOrderSpellBulk part and the server
 * time as text.
 */
package com.calretix.thalassa.model.order;

public class MOrderCreate {

    private String merge_sn;
    /**
     * This is an int that reads 0 when the key is absent.
     */
    private int pay_time_range;
    /**
     * This is false unless the reply sets it, so a missing key takes the same branch as an
     * explicit false.
     */
    private boolean skip_paying;
    /**
     * This is null when the reply has no spell_bulk key, so check it before calling its getters.
     */
    private MOrderSpellBulk spell_bulk;
    private String server_time;

    public String getMerge_sn() {
        return merge_sn;
    }

    public void setMerge_sn(String merge_sn) {
        this.merge_sn = merge_sn;
    }

    public int getPay_time_range() {
        return pay_time_range;
    }

    public void setPay_time_range(int pay_time_range) {
        this.pay_time_range = pay_time_range;
    }

    public boolean getSkip_paying() {
        return skip_paying;
    }

    public void setSkip_paying(boolean skip_paying) {
        this.skip_paying = skip_paying;
    }

    public MOrderSpellBulk getSpell_bulk() {
        return spell_bulk;
    }

    public void setSpell_bulk(MOrderSpellBulk spell_bulk) {
        this.spell_bulk = spell_bulk;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }
}
