/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.lanrilix.yetan.bean;

public class IsShowRefund {
}
