package com.elnoren.mobile.chat.bean;

/**
 * An expression picked from the chat's expression panel.
 */
public class ExpressionInfo {
}
