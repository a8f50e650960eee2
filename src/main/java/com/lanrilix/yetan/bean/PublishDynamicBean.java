/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.lanrilix.yetan.bean;

public class PublishDynamicBean {
}
