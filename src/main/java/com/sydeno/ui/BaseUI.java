package com.sydeno.ui;

/**
 * CommonActivity under the name that the "my" screens use.
 */
public class BaseUI extends CommonActivity {
}
