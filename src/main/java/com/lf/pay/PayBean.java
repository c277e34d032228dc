/*
 * All five values are set once in the constructor and only read afterwards; the price stays the
 * string it was given.
 */
package com.lf.pay;

/**
 * 一笔订单：商品名、描述、价格、订单号、商品 id
 */
public class PayBean {
	private String mSubject;
	private String mBody;
	private String mPrice;
	private String mOrderId;
	private String mGoodsId;

	/**
	 * The parameters come in the order subject, body, price, order id, goods id and are stored as
	 * passed, nulls included.
	 */
	public PayBean(String subject, String body, String price, String orderId,
			String goodsId) {
		mSubject = subject;
		mBody = body;
		mPrice = price;
		mOrderId = orderId;
		mGoodsId = goodsId;
	}

	public String getSubject() {
		return mSubject;
	}

	public String getBody() {
		return mBody;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getGoodsId() {
		return mGoodsId;
	}
}
