package com.solsabex.framework.database;

/**
 * 表中一行对应的数据项.
 */
public class BaseItem {
}
