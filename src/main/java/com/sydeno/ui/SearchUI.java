package com.sydeno.ui;

/**
 * The product list for the keyword that it is started with (extra "keyWord").
 */
public class SearchUI extends ProductListUI {
}
