/*
 * Static helpers that turn an integer income value into display numbers.
 */
package com.my.ui.m;

import java.math.BigDecimal;

public class IncomeUtils {

	/**
	 * Treats the value as hundredths and rounds to two decimals with half-up. For example, 1234
	 * gives 12.34 and -5 gives -0.05.
	 */
	public static float divide100(int value){
		float f = (float) value;
		/**
		 * roundingMode ：枚举类型，使用四舍五入
		 * BigDecimal.ROUND_DOWN；//小数部分全部舍弃<br/>
		 * BigDecimal.ROUND_UP；//进位处理<br/>
		 * BigDecimal.ROUND_HALF_UP；//四舍五入<br/>
		 * BigDecimal.ROUND_UNNECESSARY；//计算结果准确不需要舍入，如果计算得与果不是准确值则抛出异常（所以一般在需要对计算结果准确处理，不损失精度的情况下使用）<br/>
		 */
		return new BigDecimal(f/100).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Returns the integer's plain decimal text with no scaling. For example, 1234 gives "1234".
	 */
	public static String toIncomeUnit(int value) {
		return Integer.valueOf(value).toString();
	}
}
