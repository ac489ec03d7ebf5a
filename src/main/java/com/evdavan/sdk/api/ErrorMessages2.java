package com.evdavan.sdk.api;

public class ErrorMessages2 {
}
