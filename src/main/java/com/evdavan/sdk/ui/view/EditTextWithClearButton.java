package com.evdavan.sdk.ui.view;

public class EditTextWithClearButton {
}
