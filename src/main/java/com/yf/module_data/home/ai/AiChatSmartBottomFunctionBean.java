package com.yf.module_data.home.ai;

/**
 * Item type of AiFragment's bottom-function click listener; no member is read.
 */
public class AiChatSmartBottomFunctionBean {
}
