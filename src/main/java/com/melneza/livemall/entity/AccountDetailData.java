package com.melneza.livemall.entity;

/**
 * Type argument of the account detail view holder; rows are bound from DetailBean instead.
 */
public class AccountDetailData {
}
