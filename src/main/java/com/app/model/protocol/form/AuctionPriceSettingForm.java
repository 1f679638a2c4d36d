package com.app.model.protocol.form;

public class AuctionPriceSettingForm {
}
