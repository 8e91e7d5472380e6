package com.privinex.parking.view.area;

/**
 * 城市选择条目
 */
public class CsxzBean {
}
