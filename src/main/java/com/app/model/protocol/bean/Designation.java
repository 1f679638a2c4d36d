package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * A designation gift's answer.
 */
public class Designation extends BaseProtocol {
}
