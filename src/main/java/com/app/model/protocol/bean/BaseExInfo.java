package com.app.model.protocol.bean;

/**
 * Extra app information that AppConfig holds.
 */
public class BaseExInfo {
}
