/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.lanrilix.yetan.bean;

public class CircleDataBean {
}
