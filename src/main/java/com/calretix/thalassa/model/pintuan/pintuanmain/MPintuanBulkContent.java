package com.calretix.thalassa.model.pintuan.pintuanmain;

/**
 * One entry of MPintuanBulk.content. PintuanRecycleAdapter reads each entry's "type" and
 * "data" from the raw JSON, so no field is read through this class.
 */
public class MPintuanBulkContent {
}
