/*
 * Builds the shop's seven products from parallel tables indexed 0 to 6 and hands them out by
 * index. InitProductsInfo must run first, because it reads each description from the app's
 * resources; until it has run, GetProductInfo returns null.
 */
package com.dalrolio.defender;

import android.content.res.Resources;

/**
 * The seven products of the shop, index 0 to 6.
 */
public class ProductManager {
	public static class Product {
		/** A letter then the product's number (index + 1): ElexPay reads the category back from it. */
		public String productId;
		public String desc;
		public double gross;
		public String currency;
		public int gold;
		public int stone;
	}

	/**
	 * Parallel tables where entry i of each one describes product i. For example, index 6 costs
	 * 19.99 USD and grants 50000 gold and 300 stone. All four tables must keep the same length,
	 * since the loop sizes itself by DESC_IDS.
	 */
	private static final int[] DESC_IDS = { R.string.shop_item_0_desc, R.string.shop_item_1_desc,
			R.string.shop_item_2_desc, R.string.shop_item_3_desc, R.string.shop_item_4_desc,
			R.string.shop_item_5_desc, R.string.shop_item_6_desc };
	private static final double[] PRICES = { 0.99, 4.99, 9.99, 0.99, 4.99, 9.99, 19.99 };
	private static final int[] GOLD = { 2000, 12000, 30000, 0, 0, 0, 50000 };
	private static final int[] STONE = { 0, 0, 0, 10, 60, 130, 300 };

	private Product[] products;

	public void InitProductsInfo(Resources res) {
		products = new Product[DESC_IDS.length];
		for (int i = 0; i < products.length; i++) {
			Product p = new Product();
			p.productId = "A" + (i + 1);
			p.desc = res.getString(DESC_IDS[i]);
			p.gross = PRICES[i];
			p.currency = "USD";
			p.gold = GOLD[i];
			p.stone = STONE[i];
			products[i] = p;
		}
	}

	/**
	 * Returns null for a negative index, for an index past the last product, and for any index
	 * before InitProductsInfo has run.
	 */
	public Product GetProductInfo(int index) {
		if (products == null || index < 0 || index >= products.length) {
			return null;
		}
		return products[index];
	}
}
