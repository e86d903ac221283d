/*
 * Builds every server URL by appending a fixed path to HOST, so the client talks to one server for
 * goods, users, orders, addresses, invoices and payment.
 */
package com.sydeno.tools;

/**
 * 服务器的地址: every URL comes from one server address, the setting (Java system property)
 * "shop.server", which defaults to this machine.
 */
public class CONSTANTS {

	/**
	 * Read once when the class loads, so setting shop.server afterwards changes none of these
	 * constants; with HOST set to X, LOAD_PAY_URL is X followed by /pay/load.
	 */
	public static final String HOST = System.getProperty("shop.server", "http://127.0.0.1:8080");

	public static final String IMG_HOST = HOST + "/img";

	public static final String GOODS_URL = HOST + "/goods/list";

	public static final String GOODS_DETAIL_URL = HOST + "/goods/detail";

	public static final String LOGIN = HOST + "/user/login";

	public static final String REG = HOST + "/user/reg";

	public static final String SAVE_ORDER_URL = HOST + "/order/save";

	public static final String ORDER_PAGE = HOST + "/order/list";

	public static final String SAVE_ADDRESS_URL = HOST + "/address/save";

	public static final String LOAD_ADDRESS_URL = HOST + "/address/load";

	public static final String SAVE_BILL_URL = HOST + "/bill/save";

	public static final String LOAD_BILL_URL = HOST + "/bill/load";

	public static final String SAVE_PAY_URL = HOST + "/pay/save";

	public static final String LOAD_PAY_URL = HOST + "/pay/load";
}
