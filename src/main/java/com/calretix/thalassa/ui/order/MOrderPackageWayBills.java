/*
 * Describes one shipment's waybill: its number, the carrier's code and name, and a URL for looking
 * up delivery tracking. Every field is a string that starts as null and passes through its getter
 * and setter unchanged.
 */
package com.calretix.thalassa.ui.order;

public class MOrderPackageWayBills {

	private String waybill_no;
	private String shipping_code;
	private String shipping_name;
	private String express_query_url;


	public String getWaybill_no() {
		return waybill_no;
	}

	public void setWaybill_no(String waybill_no) {
		this.waybill_no = waybill_no;
	}

	public String getShipping_code() {
		return shipping_code;
	}

	public void setShipping_code(String shipping_code) {
		this.shipping_code = shipping_code;
	}

	public String getExpress_query_url() {
		return express_query_url;
	}

	public void setExpress_query_url(String express_query_url) {
		this.express_query_url = express_query_url;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}
}
