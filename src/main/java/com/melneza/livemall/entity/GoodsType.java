package com.melneza.livemall.entity;

/**
 * Element of GoodsTypeInfo.type_list. Nothing reads its fields.
 */
public class GoodsType {
}
