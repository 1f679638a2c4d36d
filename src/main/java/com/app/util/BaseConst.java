package com.app.util;

public class BaseConst {
    public static final String AGORA_APP_ID = "";
}
